/*
 * Robolectric tests for the device tab of the record screen: its list of records, a record's
 * detail, the detail screen's refusal without its task, recovery after a failed first load, and a
 * pull to refresh once the only record is gone. openDeviceTab selects the tab before the
 * activity's lifecycle runs, then finds the list inside the EquipmentRecordFragment. The failure
 * test points the steward.server property at an address where nothing listens and restores it
 * afterwards. The last test adds a point to the server table and then removes it.
 */
package com.galrorio.smartsteward.ui.equipment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.MyTaskRecordActivity;
import com.galrorio.smartsteward.ui.fragment.EquipmentRecordFragment;
import com.google.gson.JsonObject;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static com.galrorio.smartsteward.testing.Views.pullToRefresh;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的记录, tab 设备 (EquipmentRecordFragment): my device records, and a record's detail with its results. */
@RunWith(RobolectricTestRunner.class)
public class EquipmentRecordsTest {

    @Test
    public void myRecordsAndARecordsDetail() throws Exception {
        Session.login("zhangsan");
        // Only created here; openDeviceTab picks the tab before the rest of the lifecycle runs.
        ActivityController<MyTaskRecordActivity> controller = Robolectric.buildActivity(MyTaskRecordActivity.class).create();
        MyTaskRecordActivity host = controller.get();
        RecyclerView records = openDeviceTab(controller).getRecyclerView();
        Looping.until(() -> records.getAdapter().getItemCount() > 0);
        assertFalse(Screens.has(records, "生活水泵2号"));   // still in the pool, nobody's record
        // layout_item is the click target inside the row.
        View item = Screens.row(records, "9号锅炉").findViewById(R.id.layout_item);
        assertTrue(Screens.texts(item).contains("9号锅炉"));   // the tap target holds the row
        item.performClick();

        EquipmentTaskDetailActivity detail = Robolectric.buildActivity(EquipmentTaskDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("9号锅炉", ((TextView) detail.findViewById(R.id.tv_device_name)).getText().toString());
        RecyclerView results = (RecyclerView) detail.findViewById(R.id.detail_list);
        // The adapter may be set late, so it is checked for null before the two results are
        // counted.
        Looping.until(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 2);
        assertTrue(Screens.has(results, "运行温度"));
    }

    @Test
    public void aDetailWithoutItsTaskClosesWithATip() throws Exception {
        Session.login("zhangsan");
        // Built with no extras: the screen shows a tip and finishes during setup.
        EquipmentTaskDetailActivity detail = Robolectric.buildActivity(EquipmentTaskDetailActivity.class).setup().get();
        assertTrue(detail.isFinishing());
        assertEquals("参数传递错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedFirstLoadShowsTheErrorViewThatRetries() throws Exception {
        Session.login("zhangsan");
        // The current value is kept and restored in finally, so later tests reach their server
        // again.
        String server = System.getProperty("steward.server");
        System.setProperty("steward.server", "http://127.0.0.1:1");   // nothing answers there: no network
        EasyRecyclerView list;
        try {
            list = openDeviceTab(Robolectric.buildActivity(MyTaskRecordActivity.class).create());
            View error = list.getErrorView();
            Looping.until(() -> error.getVisibility() == View.VISIBLE);
        } finally {
            System.setProperty("steward.server", server);
        }
        // With the address restored, clicking the error view retries the load, which now finds the
        // record.
        list.getErrorView().performClick();
        RecyclerView records = list.getRecyclerView();
        Looping.until(() -> Screens.has(records, "9号锅炉"));
    }

    /** 赵六's only record, gone on the server: the pull shows no rows, not the old one. */
    @Test
    public void aPullAfterTheLastRecordIsGoneShowsNoRows() throws Exception {
        StandInServer server = Session.login("zhaoliu");
        // A copy of an existing point is given a new guid, employee and device name, then added to
        // the table.
        JsonObject point = server.find("equipment_points", "sdtpGuid", "sdtp-guid-43").get(0).deepCopy();
        point.addProperty("sdtpGuid", "sdtp-zhaoliu-gone");
        point.addProperty("sdtpEmpGuid", "emp-guid-1004");
        point.addProperty("sdtpStpName", "刷新测试锅炉");
        server.table("equipment_points").add(point);
        EasyRecyclerView list = openDeviceTab(Robolectric.buildActivity(MyTaskRecordActivity.class).create());
        Looping.until(() -> Screens.has(list.getRecyclerView(), "刷新测试锅炉"));
        // Removed from the same table before the pull; the adapter must then count 0.
        server.table("equipment_points").remove(point);
        pullToRefresh(list.getRecyclerView());
        assertEquals(0, ((RecyclerArrayAdapter) list.getRecyclerView().getAdapter()).getCount());
    }

    /** 我的记录 (created) shown on its 设备 tab; the tab's list. */
    private static EasyRecyclerView openDeviceTab(ActivityController<MyTaskRecordActivity> controller) {
        ((ViewPager) controller.get().findViewById(R.id.viewpager)).setCurrentItem(3);
        // The lifecycle runs after setCurrentItem(3), so the tab at index 3 is the one shown.
        controller.start().postCreate(null).resume().visible();
        EasyRecyclerView list = null;
        // list stays null if no EquipmentRecordFragment is attached.
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof EquipmentRecordFragment) {
                list = (EasyRecyclerView) f.getView().findViewById(R.id.recycler_view);
            }
        }
        return list;
    }
}
