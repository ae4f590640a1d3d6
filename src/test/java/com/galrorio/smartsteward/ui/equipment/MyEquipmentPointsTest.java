/*
 * Robolectric tests of the equipment tab in MyTaskActivity. setUp creates the activity through
 * Session.entrance, moves the ViewPager to index 3 before the rest of the lifecycle runs, keeps
 * the EquipmentTaskListFragment and waits for its points. A row button starts
 * EquipmentFinishActivity or EquipmentStopActivity for a result. The test pops that intent, builds
 * the screen itself and drives it. Because that screen is built separately, its result never
 * returns on its own, so the test calls the fragment's onActivityResult with code 1 and waits for
 * the row to leave the list.
 */
package com.galrorio.smartsteward.ui.equipment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.MyTaskActivity;
import com.galrorio.smartsteward.ui.OfflineUploadActivity;
import com.galrorio.smartsteward.ui.fragment.EquipmentTaskListFragment;
import com.google.gson.JsonObject;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的设备任务 (MyTaskActivity, tab 设备任务): a point inspected with "all normal", saved or submitted; a device stopped. */
@RunWith(RobolectricTestRunner.class)
public class MyEquipmentPointsTest {

    private StandInServer server;
    private MyTaskActivity host;
    private Fragment fragment;

    @Before
    public void setUp() throws Exception {
        server = Session.login("zhangsan");
        // opened on the 设备任务 tab (the 系统任务 tab's rows are another area's)
        ActivityController<MyTaskActivity> controller = Session.entrance(MyTaskActivity.class, "巡航", "待办事项").create();
        host = controller.get();
        ((ViewPager) host.findViewById(R.id.viewpager)).setCurrentItem(3);
        // The remaining lifecycle steps run only after the page is chosen, so the fragments start
        // with the device tab current.
        controller.start().postCreate(null).resume().visible();
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof EquipmentTaskListFragment) {
                // The last matching fragment is kept; the tests call onActivityResult and getView
                // on it directly.
                fragment = f;
            }
        }
        // saved while the 工单 tab beside it saves its orders to the same per-user database
        Looping.until(() -> points().getAdapter().getItemCount() > 0);
    }

    @Test
    public void allNormalSavedLeavesThePending() throws Exception {
        EquipmentFinishActivity finish = allNormal("2号锅炉");
        finish.findViewById(R.id.btn_save).performClick();
        // Saving asks through an AlertDialog that appears asynchronously, so the test waits until
        // it is showing before pressing a button.
        Looping.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Waiting for the finish screen to close keeps the result hand-over below from running
        // before the save has ended.
        Looping.until(finish::isFinishing);
        // Request code 1 with RESULT_OK is handed over by hand, since the separately built finish
        // screen cannot deliver it.
        fragment.onActivityResult(1, Activity.RESULT_OK, null);
        Looping.until(() -> !Screens.has(points(), "2号锅炉"));
        // 4号锅炉 must still be listed, which shows that only the saved point left the list.
        assertTrue(Screens.has(points(), "4号锅炉"));
    }

    @Test
    public void allNormalSubmitted() throws Exception {
        EquipmentFinishActivity finish = allNormal("3号锅炉");
        finish.findViewById(R.id.submit_btn).performClick();
        Looping.until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // Submitting sets state "3" and stores exactly one file, the photo added by
        // Screens.inspect.
        assertEquals("3", server.find("equipment_points", "sdtpGuid", "sdtp-guid-33").get(0).get("sdtpIState").getAsString());
        assertEquals(1, server.find("equipment_files", "sdtfSdtpGuid", "sdtp-guid-33").size());
        Looping.until(() -> !Screens.has(points(), "3号锅炉"));
    }

    @Test
    public void aStoppedDeviceIsSavedThenUploaded() throws Exception {
        Screens.row(points(), "1号变压器").findViewById(R.id.button1).performClick();
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        // The stop screen is built from the exact intent the row's button started.
        EquipmentStopActivity stop = Robolectric.buildActivity(EquipmentStopActivity.class, intent).setup().get();
        TextView content = stop.findViewById(R.id.content_tv);
        // The standard's items arrive asynchronously and are shown numbered, one per line;
        // submitting earlier would act on an empty screen.
        Looping.until(() -> "1、外观及指示灯\n2、运行温度".equals(content.getText().toString()));
        stop.findViewById(R.id.submit_btn).performClick();
        Looping.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Looping.until(stop::isFinishing);
        // The intent the stop screen starts as it closes is kept and later used to open the upload
        // screen, where the stopped point is uploaded.
        Intent go = shadowOf(stop).getNextStartedActivity();
        fragment.onActivityResult(1, Activity.RESULT_OK, null);
        Looping.until(() -> !Screens.has(points(), "1号变压器"));

        OfflineUploadActivity upload = Robolectric.buildActivity(OfflineUploadActivity.class, go).setup().get();
        Screens.upload(upload, "1号变压器");
        JsonObject point = server.find("equipment_points", "sdtpGuid", "sdtp-guid-12").get(0);
        assertEquals("3", point.get("sdtpIState").getAsString());
        assertEquals("1", point.get("sdtpIsDeal").getAsString());
        List<JsonObject> results = server.find("equipment_results", "sdtrSdtpGuid", "sdtp-guid-12");
        // Two results are stored for the point, and the second one carries the stop text.
        assertEquals(2, results.size());
        assertEquals("设备停机", results.get(1).get("sdtrContent").getAsString());
    }

    private EquipmentFinishActivity allNormal(String point) throws Exception {
        // Most tests need a photo, so this overload always adds one.
        return allNormal(point, true);
    }

    /** Taps 全部正常 on the point's row, fills the number item in range and adds a photo. */
    private EquipmentFinishActivity allNormal(String point, boolean photo) throws Exception {
        Screens.row(points(), point).findViewById(R.id.button2).performClick();
        // getNextStartedActivityForResult pops the intent the row button just started; the same
        // intent builds the inspection screen.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        EquipmentFinishActivity finish = Robolectric.buildActivity(EquipmentFinishActivity.class, intent).setup().get();
        Screens.inspect(finish, photo);
        return finish;
    }

    private RecyclerView points() {
        // The list is looked up afresh on each call through the fragment's current view.
        return ((EasyRecyclerView) fragment.getView().findViewById(R.id.recycler_view)).getRecyclerView();
    }
}
