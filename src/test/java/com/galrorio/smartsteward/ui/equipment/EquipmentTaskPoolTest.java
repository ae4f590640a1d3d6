package com.galrorio.smartsteward.ui.equipment;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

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
                // If several fragments match, the last one wins; if none matches, page stays null
                // and every later lookup throws.
                page = f.getView();
            }
        }
        // The points load asynchronously, so without this wait a test could count zero rows.
        Looping.until(() -> list(R.id.recycler_view).getAdapter().getItemCount() > 0);
    }

    @Test
    public void receivesTheCheckedPointOfARoom() throws Exception {
        Screens.row(list(R.id.eqRoomList), "锅炉房").performClick();
        RecyclerView points = list(R.id.recycler_view);
        // Picking the 锅炉房 row filters the point list down to exactly one row.
        assertEquals(1, points.getAdapter().getItemCount());
        ((CheckBox) Screens.row(points, "1号锅炉").findViewById(R.id.checkbox)).setChecked(true);
        page.findViewById(R.id.receive_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Looping.until(() -> "接单成功!".equals(ShadowToast.getTextOfLatestToast()));
        // Receiving moves the record to state "2" and puts an employee guid on it.
        assertEquals("2", server.find("equipment_points", "sdtpGuid", "sdtp-guid-31").get(0).get("sdtpIState").getAsString());
        assertEquals("emp-guid-1001", server.find("equipment_points", "sdtpGuid", "sdtp-guid-31").get(0).get("sdtpEmpGuid").getAsString());
    }

    @Test
    public void nothingCheckedIsRefused() {
        page.findViewById(R.id.receive_btn).performClick();
        // The refusal happens at once with no dialog, so no Looping wait is needed.
        assertEquals("你选择任务后重试~", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Unwraps the EasyRecyclerView to its inner RecyclerView, which Screens.row and the adapter
     * counts work on.
     */
    private RecyclerView list(int id) {
        return ((EasyRecyclerView) page.findViewById(id)).getRecyclerView();
    }
}
