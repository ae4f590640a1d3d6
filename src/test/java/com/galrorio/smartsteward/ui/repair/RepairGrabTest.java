/*
 * Follows one order from the pool to a worker. The pool row's 抢单 button publishes the order, and
 * the test waits for the server's push log. PushLogFragment is then hosted alone, its matching row
 * opens RepairTaskPushDetailActivity, and that screen's button2 grabs the order. The expected end
 * state on the server is tskComplete 2, the worker guid set on the task, and a grab record whose
 * state is no longer "0".
 */
package com.galrorio.smartsteward.ui.repair;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.RepairTaskPushDetailActivity;
import com.galrorio.smartsteward.ui.fragment.PushLogFragment;
import com.google.gson.JsonObject;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** 抢单: the dispatcher publishes an order from the pool, a worker grabs it from 待接任务 (PushLogFragment). */
@RunWith(RobolectricTestRunner.class)
public class RepairGrabTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = Session.login("zhangsan");
    }

    @Test
    public void publishedOrderIsGrabbedFromPushLog() throws Exception {
        View row = Rows.find(RepairTaskPoolTest.openPool(), "抢单测试：水管漏水");
        // On this row repair_weiwai carries the 抢单 label, and its confirmation dialog goes ahead
        // through the positive button.
        Button grab = (Button) row.findViewById(R.id.repair_weiwai);
        assertEquals("抢单", grab.getText().toString());
        grab.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Publishing counts as done once a push log row for rt-a8-grab exists; the fragment below
        // must then show that row.
        Looping.until(() -> !server.find("repair_push_logs", "pslTskGuid", "rt-a8-grab").isEmpty());

        PushLogFragment logs = new PushLogFragment();
        Activity host = FragmentHost.host(logs);
        RecyclerView list = ((EasyRecyclerView) logs.getView().findViewById(R.id.recycler_view)).getRecyclerView();
        Rows.find(list, "有新工单可抢：水电维修 a8-grab").performClick();
        // Clicking the row starts the detail screen, and its intent is replayed into a separately
        // built activity.
        Intent intent = shadowOf(host).getNextStartedActivity();

        RepairTaskPushDetailActivity detail = Robolectric.buildActivity(RepairTaskPushDetailActivity.class, intent).setup().get();
        final Button button2 = (Button) detail.findViewById(R.id.button2);
        // button2 is hidden until the detail screen has loaded, so the test waits for it before
        // reading its label.
        Looping.until(() -> button2.getVisibility() == View.VISIBLE);
        assertEquals("抢单", button2.getText().toString());
        button2.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        final JsonObject task = server.find("repair_tasks", "tskGuid", "rt-a8-grab").get(0);
        // In this grab dialog the negative button is the one that goes ahead; the test then polls
        // the stored task until tskComplete reads 2.
        Looping.until(() -> task.get("tskComplete").getAsInt() == 2);
        assertEquals("emp-guid-1001", task.get("tskEmpGuid").getAsString());
        assertFalse(server.find("repair_grabs", "tglTskGuid", "rt-a8-grab").get(0).get("tglState").getAsString().equals("0"));
    }
}
