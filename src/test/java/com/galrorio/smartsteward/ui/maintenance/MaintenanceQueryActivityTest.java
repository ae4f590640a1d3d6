/*
 * Tests the maintenance query form and the screens it leads to. The first test sets a start date
 * 25 days back and the second status option, then searches and builds MaintenanceQueryListActivity
 * from the started intent. It finds the elevator task by checking every row, then opens its detail
 * and checks four item rows. The second test picks a range from 400 to 300 days back and expects a
 * nothing-found toast. pickDate is shared with MaintenanceTaskListActivityTest, whose count and
 * row helpers are used here.
 */
package com.galrorio.smartsteward.ui.maintenance;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Maintenance records: the query form, the list of found tasks, a task's detail. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceQueryActivityTest {

    /**
     * The server object from login is not needed in these tests.
     */
    @Before
    public void setUp() {
        Session.login("zhangsan");
    }

    /** A date some days back picked in the date view as the user picks it (also for the maintenance lists). */
    static void pickDate(Activity activity, int dateView, int daysBack) {
        // The click opens the date dialog; idling first lets the dialog show before
        // getLatestDialog reads it.
        activity.findViewById(dateView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar from = Calendar.getInstance();
        // A negative add counts back and lets Calendar roll month and year, so on March 2, 3 days
        // back is February 27 or 28.
        from.add(Calendar.DAY_OF_MONTH, -daysBack);
        // Calendar.MONTH is zero-based, which is what DatePickerDialog.updateDate expects as well.
        picker.updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        // Only the positive button hands the date to the screen, and the idle that follows lets
        // the date text update.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void findDoneTasksAndOpenOnesDetail() throws Exception {
        final MaintenanceQueryActivity query = Robolectric.buildActivity(MaintenanceQueryActivity.class).setup().get();
        pickDate(query, R.id.start_date, 25);
        query.findViewById(R.id.status).performClick();
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 1 is the second option; a real item view from the adapter is passed so the list
        // click is handled as from a tap.
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
        assertEquals("已完成", ((TextView) query.findViewById(R.id.status)).getText().toString());
        query.findViewById(R.id.search_btn).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it.
        Looping.until(() -> shadowOf(query).peekNextStartedActivity() != null);
        Intent toList = shadowOf(query).getNextStartedActivity();

        MaintenanceQueryListActivity found = Robolectric.buildActivity(MaintenanceQueryListActivity.class, toList).setup().get();
        RecyclerView list = ((EasyRecyclerView) found.findViewById(R.id.recycler_view)).getRecyclerView();
        // Stays -1 unless a row's name matches; when several match, the last index wins.
        int elevator = -1;
        // count reads the adapter, and row scrolls each position into view, so rows below the
        // visible part are checked too.
        for (int i = 0; i < MaintenanceTaskListActivityTest.count(list); i++) {
            if ("电梯月度保养".equals(((TextView) MaintenanceTaskListActivityTest.row(list, i).findViewById(R.id.tv_task_name)).getText().toString())) {
                elevator = i;
            }
        }
        // The elevator task must be among the results found.
        assertTrue(elevator >= 0);
        assertEquals("已保养", ((TextView) MaintenanceTaskListActivityTest.row(list, elevator).findViewById(R.id.tv_complete)).getText().toString());
        MaintenanceTaskListActivityTest.row(list, elevator).performClick();

        // The row click must have started the detail screen, whose intent is built straight into
        // the activity.
        MaintenanceDetailActivity detail = Robolectric.buildActivity(MaintenanceDetailActivity.class, shadowOf(found).getNextStartedActivity()).setup().get();
        final RecyclerView rows = ((EasyRecyclerView) detail.findViewById(R.id.recycler_view)).getRecyclerView();
        // Rows are zero-based, so the checks below read the second and fourth item rows.
        Looping.until(() -> MaintenanceTaskListActivityTest.count(rows) == 4);
        assertEquals("机房清洁", ((TextView) MaintenanceTaskListActivityTest.row(rows, 1).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("已完成", ((TextView) MaintenanceTaskListActivityTest.row(rows, 1).findViewById(R.id.tv_result)).getText().toString());
        assertEquals("已保养", ((TextView) MaintenanceTaskListActivityTest.row(rows, 3).findViewById(R.id.tv_state)).getText().toString());
    }

    @Test
    public void nothingFoundIsSaid() throws Exception {
        MaintenanceQueryActivity query = Robolectric.buildActivity(MaintenanceQueryActivity.class).setup().get();
        // Both dates lie a year or more back, a window in which no record is expected.
        pickDate(query, R.id.start_date, 400);
        pickDate(query, R.id.end_date, 300);
        query.findViewById(R.id.search_btn).performClick();
        Looping.until(() -> "查询不到记录".equals(ShadowToast.getTextOfLatestToast()));
    }
}
