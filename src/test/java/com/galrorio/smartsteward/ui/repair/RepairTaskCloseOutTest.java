/*
 * Exercises closing out verified orders. openCloseOut opens RepairTaskDestroyListActivity, clicks
 * a row's repair_accept button and builds RepairTaskDestroyActivity from the intent that click
 * started. One test rates, comments and submits, then expects tskComplete 7 with the comment
 * stored. One returns RESULT_OK to the list and expects the row to be found again. One submits
 * without a rating and expects a toast.
 */
package com.galrorio.smartsteward.ui.repair;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.RepairTaskDestroyActivity;
import com.galrorio.smartsteward.ui.RepairTaskDestroyListActivity;
import com.google.gson.JsonObject;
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
import static org.robolectric.Shadows.shadowOf;

/** 工单销单: the verified orders (home tool), closed out with a rating and a comment. */
@RunWith(RobolectricTestRunner.class)
public class RepairTaskCloseOutTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = Session.login("zhangsan");
    }

    /**
     * The description passed in must match a row of the list; the close-out screen is built from
     * the intent that row's click started.
     */
    private static Activity openCloseOut(String desc) throws Exception {
        RepairTaskDestroyListActivity list = Robolectric.buildActivity(RepairTaskDestroyListActivity.class).setup().get();
        RecyclerView rows = ((EasyRecyclerView) list.findViewById(R.id.recycler_view)).getRecyclerView();
        Rows.find(rows, desc).findViewById(R.id.repair_accept).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(RepairTaskDestroyActivity.class, intent).setup().get();
    }

    @Test
    public void closesOutWithRatingAndComment() throws Exception {
        Activity destroy = openCloseOut("销单测试：栏杆松动");
        // Satisfaction choice 0 is enough to pass the rating check that the last test runs into.
        RepairTaskStepsTest.pick(destroy, R.id.satisfaction, 0);
        RepairTaskStepsTest.type(destroy, R.id.comments, "维修及时");
        RepairTaskStepsTest.type(destroy, R.id.record, "已回访");
        destroy.findViewById(R.id.submit_btn).performClick();
        // The latest dialog must be an AlertDialog; when it is showing with a negative button,
        // that button is pressed to move past it.
        AlertDialog wifi = (AlertDialog) ShadowDialog.getLatestDialog();
        if (wifi.isShowing() && wifi.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
            wifi.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        final JsonObject task = server.find("repair_tasks", "tskGuid", "rt-a8-close").get(0);
        Looping.until(() -> task.get("tskComplete").getAsInt() == 7);
        assertEquals("维修及时", task.get("tskComments").getAsString());
    }

    @Test
    public void listShowsServerOrdersAgainAfterACloseOut() throws Exception {
        RepairTaskDestroyListActivity list = Robolectric.buildActivity(RepairTaskDestroyListActivity.class).setup().get();
        RecyclerView rows = ((EasyRecyclerView) list.findViewById(R.id.recycler_view)).getRecyclerView();
        Rows.find(rows, "未评价测试：路灯不亮").findViewById(R.id.repair_accept).performClick();
        // Answers the close-out screen with RESULT_OK and no data, as if an order had been closed,
        // without running that screen.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), Activity.RESULT_OK, null);
        // The same row must be found again after the result comes back.
        Rows.find(rows, "未评价测试：路灯不亮");
    }

    @Test
    public void closeOutWithoutRatingIsRefused() throws Exception {
        Activity destroy = openCloseOut("未评价测试：路灯不亮");
        RepairTaskStepsTest.type(destroy, R.id.comments, "维修及时");
        destroy.findViewById(R.id.submit_btn).performClick();
        // Without a satisfaction choice, the refusal toast is expected at once, even with a
        // comment typed.
        assertEquals("请选择满意度", ShadowToast.getTextOfLatestToast());
    }
}
