package com.galrorio.smartsteward.ui.equipment;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.PendingTastActivity;
import com.galrorio.smartsteward.ui.fragment.EquipmentTaskFragment;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;

/** 设备任务池 (PendingTastActivity, tab 设备任务): filter by machine room, select, receive. */
@RunWith(RobolectricTestRunner.class)
public class EquipmentTaskPoolTest {

    private StandInServer server;
    private View page;

    @Before
    public void setUp() throws Exception {
        server = Session.login("zhangsan");
        PendingTastActivity activity = Robolectric.buildActivity(PendingTastActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(3);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof EquipmentTaskFragment) {
                page = f.getView();
            }
        }
        Looping.until(() -> list(R.id.recycler_view).getAdapter().getItemCount() > 0);
    }

    @Test
    public void receivesTheCheckedPointOfARoom() throws Exception {
        row(list(R.id.eqRoomList), "锅炉房").performClick();
        RecyclerView points = list(R.id.recycler_view);
        assertEquals(1, points.getAdapter().getItemCount());
        ((CheckBox) row(points, "1号锅炉").findViewById(R.id.checkbox)).setChecked(true);
        page.findViewById(R.id.receive_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Looping.until(() -> "接单成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", server.find("equipment_points", "sdtpGuid", "sdtp-guid-31").get(0).get("sdtpIState").getAsString());
        assertEquals("emp-guid-1001", server.find("equipment_points", "sdtpGuid", "sdtp-guid-31").get(0).get("sdtpEmpGuid").getAsString());
    }

    @Test
    public void nothingCheckedIsRefused() {
        page.findViewById(R.id.receive_btn).performClick();
        assertEquals("你选择任务后重试~", ShadowToast.getTextOfLatestToast());
    }

    private RecyclerView list(int id) {
        return ((EasyRecyclerView) page.findViewById(id)).getRecyclerView();
    }

    /** The row whose texts contain the given one, scrolled into view. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            list.measure(0, 0);
            list.layout(0, 0, 480, 4000);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && texts(holder.itemView).contains(text)) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no row " + text);
    }

    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((android.view.ViewGroup) view).getChildAt(i))).append('|');
            }
        }
        return sb.toString();
    }
}
