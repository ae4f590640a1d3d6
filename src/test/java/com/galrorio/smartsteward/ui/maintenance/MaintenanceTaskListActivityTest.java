/*
 * Tests the maintenance task pool screen and holds the count and row helpers the other maintenance
 * tests call. One test narrows the list by start date and keyword to one task and ticks it. It
 * receives the task through the confirm dialog, then checks the server task's tskComplete and
 * tskEmpGuid and that the task left the adapter. Another searches with only an end date and checks
 * the one result and the tskEndTime the last server call carried. The third refuses receiving when
 * no box is ticked.
 */
package com.galrorio.smartsteward.ui.maintenance;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.google.gson.JsonObject;
import com.galrorio.smartsteward.data.MaintenanceTask;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The task pool: search by date and keyword (each task once, without its devices), select a task, receive it. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceTaskListActivityTest {

    /**
     * Returned by Session.login; find and calls show the state the app left behind and the
     * requests it sent.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = Session.login("zhangsan");
    }

    @Test
    public void searchSelectAndReceive() throws Exception {
        MaintenanceTaskListActivity activity = Robolectric.buildActivity(MaintenanceTaskListActivity.class).setup().get();
        final RecyclerView list = ((EasyRecyclerView) activity.findViewById(R.id.recycler_view)).getRecyclerView();
        // The first load must finish before the search, so its rows do not mix with the search
        // results.
        Looping.until(() -> count(list) > 0);

        MaintenanceQueryActivityTest.pickDate(activity, R.id.start_date, 3);
        ((EditText) activity.findViewById(R.id.edt_search)).setText("暖通空调");
        activity.findViewById(R.id.btn_search).performClick();
        // The latest dialog right after the click is the search's progress dialog, so its closing
        // marks the end of the search.
        final Dialog searching = ShadowDialog.getLatestDialog();
        Looping.until(() -> !searching.isShowing() && list.getChildCount() >= 1);
        // This is the adapter count, so a task repeated for each of its devices would show as more
        // than one.
        assertEquals(1, count(list));
        assertEquals("空调机组季度保养", ((TextView) list.getChildAt(0).findViewById(R.id.task_title)).getText().toString());

        ((CheckBox) list.getChildAt(0).findViewById(R.id.checkbox)).setChecked(true);
        activity.findViewById(R.id.receive_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button of the confirm dialog sends the receive; the toast is awaited
        // because the reply comes later.
        Looping.until(() -> "接单成功！".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject task = server.find("maintenance_tasks", "tskGuid", "ptsk-guid-05").get(0);
        // After receiving, tskComplete is 2 and the task carries the receiving employee's GUID.
        assertEquals(2, task.get("tskComplete").getAsInt());
        assertEquals("emp-guid-1001", task.get("tskEmpGuid").getAsString());
        // getAllData covers every item in the adapter, not only the attached rows.
        for (Object row : ((RecyclerArrayAdapter<?>) list.getAdapter()).getAllData()) {
            assertNotEquals("ptsk-guid-05", ((MaintenanceTask) row).getTskGuid());
        }
    }

    @Test
    public void searchUpToAnEndDateLeavesOutLaterTasks() throws Exception {
        MaintenanceTaskListActivity activity = Robolectric.buildActivity(MaintenanceTaskListActivity.class).setup().get();
        final RecyclerView list = ((EasyRecyclerView) activity.findViewById(R.id.recycler_view)).getRecyclerView();
        Looping.until(() -> count(list) > 0);

        MaintenanceQueryActivityTest.pickDate(activity, R.id.end_date, 2);
        // The end date's text is read after picking, so it can be compared with what the search
        // sent.
        String end = ((TextView) activity.findViewById(R.id.end_date)).getText().toString();
        activity.findViewById(R.id.btn_search).performClick();
        final Dialog searching = ShadowDialog.getLatestDialog();
        Looping.until(() -> !searching.isShowing());
        // Only ptsk-guid-01 falls on or before the end date two days back.
        assertEquals(1, count(list));
        assertEquals("ptsk-guid-01", ((MaintenanceTask) ((RecyclerArrayAdapter<?>) list.getAdapter()).getItem(0)).getTskGuid());
        // The last recorded call is the search; str reads its tskEndTime field.
        assertEquals(end, server.calls.get(server.calls.size() - 1).str("tskEndTime"));
    }

    /**
     * Reads the adapter's item count, which includes rows not attached to the view; an adapter
     * other than RecyclerArrayAdapter fails the cast.
     */
    static int count(RecyclerView list) {
        return ((RecyclerArrayAdapter<?>) list.getAdapter()).getCount();
    }

    /** The row at a position, scrolled into view as the user would. */
    static View row(RecyclerView list, int position) {
        // Scrolling and then idling 100 ms lets layout bind the row; without it
        // findViewHolderForAdapterPosition can return null and the itemView read throws.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void receivingWithNothingSelectedIsRefused() throws Exception {
        MaintenanceTaskListActivity activity = Robolectric.buildActivity(MaintenanceTaskListActivity.class).setup().get();
        final RecyclerView list = ((EasyRecyclerView) activity.findViewById(R.id.recycler_view)).getRecyclerView();
        Looping.until(() -> count(list) > 0);
        activity.findViewById(R.id.receive_btn).performClick();
        // Nothing is ticked after the first load, so the receive is refused with a toast.
        assertEquals("你还没有选择要提交的内容！", ShadowToast.getTextOfLatestToast());
    }
}
