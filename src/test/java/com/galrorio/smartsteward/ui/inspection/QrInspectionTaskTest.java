/*
 * Exercises QR-code routes from the 巡检任务 list. A task's 开始 button starts
 * StartInspectionTaskActivity for a result. Each point's scan button starts a ZXing scan whose
 * result the test feeds back by hand, and a matching code ticks the point. The helpers share the
 * tasks activity built in setUp, and open can rebuild the route screen from one saved intent,
 * which is how ticks are shown to survive a new activity. Submitting must update the server's QR
 * record and finish with RESULT_OK, and once that result is delivered the task leaves the list.
 */
package com.galrorio.smartsteward.ui.inspection;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.MyInspectionTaskActivity;
import com.galrorio.smartsteward.ui.StartInspectionTaskActivity;
import com.google.gson.JsonObject;
import com.google.zxing.client.android.Intents;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static com.galrorio.smartsteward.ui.inspection.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 巡检任务 of QR routes: scanned points are ticked and kept, and the ticked points are submitted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class QrInspectionTaskTest {

    /**
     * Returned by Session.login; find and calls are read to check what the app sent.
     */
    private StandInServer server;
    private MyInspectionTaskActivity tasks;

    @Before
    public void setUp() throws Exception {
        server = Session.login("zhangsan");
        // The task list, reached as the user reaches it from the 巡检 tool's 巡检任务 entry.
        tasks = Session.entrance(MyInspectionTaskActivity.class, "巡检", "巡检任务").setup().get();
    }

    @Test
    public void scannedPointsAreTickedKeptAndSubmitted() throws Exception {
        // The start request is kept so the same intent can reopen the route and later carry the
        // route's result back to tasks.
        ShadowActivity.IntentForResult start = start("夜间安保巡更");
        StartInspectionTaskActivity route = open(start.intent);
        scan(route, "1号楼大堂打点", "QPTY-GUID-01");
        // After one scan, only the scanned point shows its done layout; the next point still
        // offers its scan button.
        assertEquals(View.VISIBLE, point(route, "1号楼大堂打点").findViewById(R.id.layout_done).getVisibility());
        assertEquals(View.VISIBLE, point(route, "2号楼大堂打点").findViewById(R.id.btn_start_inspecting).getVisibility());

        // Progress is kept: the route opened again shows the ticked point.
        route = open(start.intent);
        // This is a newly built activity, so the tick must come from kept state, not from the
        // earlier screen.
        assertEquals(View.VISIBLE, point(route, "1号楼大堂打点").findViewById(R.id.layout_done).getVisibility());
        scan(route, "2号楼大堂打点", "QPTY-GUID-02");
        // preview_text is the submit control on this screen.
        route.findViewById(R.id.preview_text).performClick();
        StartInspectionTaskActivity submitted = route;
        Looping.until(submitted::isFinishing);
        // The success toast is checked only after the route activity is finishing.
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        // Record qrr-guid-01 is the one the submit must have changed.
        JsonObject record = server.find("inspection_qr_records", "qrRecordGuid", "qrr-guid-01").get(0);
        assertEquals("1", record.get("qrRecordStatus").getAsString());
        // Both scanned point codes are joined by a comma in scan order.
        assertEquals("QPTY-GUID-01,QPTY-GUID-02", record.get("qRouteTaskGuid").getAsString());
        // Only the length is checked, since the end time comes from the clock when the route is
        // submitted.
        assertEquals(19, record.get("qrRecordEndTime").getAsString().length());

        // Robolectric does not pass results back by itself, so the route's result code is handed
        // to tasks here.
        shadowOf(tasks).receiveResult(start.intent, shadowOf(route).getResultCode(), null);
        // feedback_btn is the list's id on both screens; the submitted task's row must vanish from
        // it.
        Looping.until(() -> row(tasks.findViewById(R.id.feedback_btn), "夜间安保巡更") == null);
        assertEquals(Activity.RESULT_OK, shadowOf(route).getResultCode());
    }

    @Test
    public void codeOfAnotherPointIsNotTicked() throws Exception {
        StartInspectionTaskActivity route = open(start("白天消防巡更").intent);
        // Point 2's code is scanned on point 1's button, so the code does not match that point.
        scan(route, "1号楼大堂打点", "QPTY-GUID-02");
        assertEquals("打点的二维码不正确", ShadowToast.getTextOfLatestToast());
        // The refused scan leaves point 1's done layout GONE.
        assertEquals(View.GONE, point(route, "1号楼大堂打点").findViewById(R.id.layout_done).getVisibility());
    }

    @Test
    public void nothingTickedIsNotSubmitted() throws Exception {
        StartInspectionTaskActivity route = open(start("白天消防巡更").intent);
        // The number of calls is saved first, so the equal count after the click shows the refusal
        // sent no request.
        int calls = server.calls.size();
        route.findViewById(R.id.preview_text).performClick();
        assertEquals("请打点", ShadowToast.getTextOfLatestToast());
        assertEquals(calls, server.calls.size());
    }

    /** Taps 开始 on the task's row; the start of its route is asked for. */
    private ShadowActivity.IntentForResult start(String taskName) throws Exception {
        // On the tasks screen, feedback_btn is the list id that row searches under.
        View list = tasks.findViewById(R.id.feedback_btn);
        Looping.until(() -> row(list, taskName) != null);
        row(list, taskName).findViewById(R.id.btn_start).performClick();
        // The route screen must be started for a result, so the later receiveResult has a request
        // to answer.
        ShadowActivity.IntentForResult start = shadowOf(tasks).getNextStartedActivityForResult();
        assertEquals(StartInspectionTaskActivity.class.getName(), start.intent.getComponent().getClassName());
        return start;
    }

    private static StartInspectionTaskActivity open(Intent intent) throws Exception {
        StartInspectionTaskActivity route = Robolectric.buildActivity(StartInspectionTaskActivity.class, intent).setup().get();
        // Every route opened here shows 東门岗亭打点, so waiting on that row means the point list has
        // loaded before callers use it.
        point(route, "东门岗亭打点");
        return route;
    }

    private static View point(StartInspectionTaskActivity route, String name) throws Exception {
        // The lookup runs again after the wait, since the condition only tests for a non-null row.
        Looping.until(() -> row(route.findViewById(R.id.feedback_btn), name) != null);
        return row(route.findViewById(R.id.feedback_btn), name);
    }

    /** Taps the point's scan button and hands back what the scanner read. */
    private static void scan(StartInspectionTaskActivity route, String pointName, String contents) throws Exception {
        point(route, pointName).findViewById(R.id.btn_start_inspecting).performClick();
        // The scan button must start an activity for a result with the ZXing scan action.
        ShadowActivity.IntentForResult scanner = shadowOf(route).getNextStartedActivityForResult();
        assertEquals(Intents.Scan.ACTION, scanner.intent.getAction());
        // The scanned text goes back under Intents.Scan.RESULT with RESULT_OK, the way a ZXing
        // scan returns what it read.
        shadowOf(route).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, contents));
        // Work the result handler posted runs now, before the caller checks the point's views.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }
}
