/*
 * Opens the undispatched-order list through the 维修 tool's 取消工单 entry and starts the reject screen
 * from one row's repair_accept button. It gives a reason and submits, then polls the server until
 * that order's tskComplete reads 4.
 */
package com.galrorio.smartsteward.ui.repair;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.RepairTaskCancelListActivity;
import com.galrorio.smartsteward.ui.RepairTaskRejectActivity;
import com.google.gson.JsonObject;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** 取消工单: undispatched orders (the 维修 tool's entry), each cancelled with a reason. */
@RunWith(RobolectricTestRunner.class)
public class RepairTaskCancelListTest {

    @Test
    public void cancelsUndispatchedOrder() throws Exception {
        StandInServer server = Session.login("zhangsan");
        // Session.entrance hands back a controller for the entry's screen, and setup() brings that
        // screen to resumed.
        RepairTaskCancelListActivity list = Session.entrance(RepairTaskCancelListActivity.class, "维修", "取消工单").setup().get();
        RecyclerView rows = ((EasyRecyclerView) list.findViewById(R.id.recycler_view)).getRecyclerView();
        Rows.find(rows, "批量取消测试：车库门异响").findViewById(R.id.repair_accept).performClick();
        // The row click only starts an activity, so its intent is replayed into a
        // RepairTaskRejectActivity built here.
        Intent intent = shadowOf(list).getNextStartedActivity();
        Activity cancel = Robolectric.buildActivity(RepairTaskRejectActivity.class, intent).setup().get();
        RepairTaskStepsTest.type(cancel, R.id.reason, "重复报修");
        cancel.findViewById(R.id.submit_btn).performClick();
        final JsonObject task = server.find("repair_tasks", "tskGuid", "rt-a8-undispatched").get(0);
        // Cancelling is asynchronous; the test passes once the stored order reaches state 4.
        Looping.until(() -> task.get("tskComplete").getAsInt() == 4);
    }
}
