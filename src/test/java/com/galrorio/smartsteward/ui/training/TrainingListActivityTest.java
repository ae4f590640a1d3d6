/*
 * Robolectric tests for the course list screen, each opened through Session.entrance and run with
 * setup(). Rows load asynchronously, so each test first waits with Looping.until for its course's
 * row before tapping that row's buttons. The sign-up test confirms the AlertDialog, waits for the
 * toast, then checks both the server's training_signs records and the list. The detail test takes
 * the Intent the list started, builds TrainingDetailActivity from it by hand, and opens a file
 * through picture(), which builds ViewImageActivity the same way.
 */
package com.galrorio.smartsteward.ui.training;

import com.galrorio.smartsteward.testing.Views;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.ViewImageActivity;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Courses: browse, sign up for an open one, a closed one refused, a course's detail with its files. */
@RunWith(RobolectricTestRunner.class)
public class TrainingListActivityTest {

    /**
     * Set anew before each test; the sign-up test reads the saved record back from it.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        // Runs before every test, so each one starts from the session and server given by
        // Session.login("zhangsan").
        server = Session.login("zhangsan");
    }

    @Test
    public void signUpForAnOpenCourse() throws Exception {
        Activity list = Session.entrance(TrainingListActivity.class, "培训", "培训报名").setup().get();
        // row() returns null until the list has loaded, so tapping the row earlier would throw a
        // NullPointerException.
        Looping.until(() -> row(list, "物业管理条例解读") != null);

        row(list, "物业管理条例解读").findViewById(R.id.sign_up_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The sign-up completes asynchronously, so waiting for the "报名成功" toast ensures the record
        // exists before the server is queried.
        Looping.until(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));

        // find takes the table name, then field/value pairs; a non-empty result means a sign-up
        // record for that course and employee was stored.
        assertFalse(server.find("training_signs", "csGuid", "cs-guid-05", "empGuid", "emp-guid-1001").isEmpty());
        assertNull(row(list, "物业管理条例解读"));
    }

    @Test
    public void closedCourseIsRefused() throws Exception {
        Activity list = Session.entrance(TrainingListActivity.class, "培训", "培训报名").setup().get();
        Looping.until(() -> row(list, "园林绿化养护") != null);

        row(list, "园林绿化养护").findViewById(R.id.sign_up_btn).performClick();

        // No waiting here: the refusal toast is shown directly by the click.
        assertEquals("未开启报名，请留意！", ShadowToast.getTextOfLatestToast());
        // A null latest dialog shows the click opened no confirmation dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void courseDetailShowsItsFiles() throws Exception {
        Activity list = Session.entrance(TrainingListActivity.class, "培训", "培训报名").setup().get();
        Looping.until(() -> row(list, "消防安全基础") != null);
        row(list, "消防安全基础").findViewById(R.id.detail_btn).performClick();
        // The click only queues the Intent; Robolectric does not launch it, so the detail activity
        // is built from it below.
        Intent intent = shadowOf(list).getNextStartedActivity();

        Activity detail = Robolectric.buildActivity(TrainingDetailActivity.class, intent).setup().get();
        RecyclerView files = (RecyclerView) detail.findViewById(R.id.image_grid_list);
        // The file grid gets its adapter only once the files have loaded.
        Looping.until(() -> files.getAdapter() != null);

        assertEquals("消防安全基础", ((TextView) detail.findViewById(R.id.tv_kcourse_title)).getText().toString());
        assertEquals("周老师", ((TextView) detail.findViewById(R.id.tv_emp_name)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_file).getVisibility());
        assertEquals(2, files.getAdapter().getItemCount());

        // the picture, listed after a text file, opens as the first of one picture
        Activity viewer = picture(detail, files, 1);
        assertEquals("1/1", ((TextView) viewer.findViewById(R.id.page_size)).getText().toString());
    }

    /** Taps the file grid's cell and opens the screen it asks for. */
    static Activity picture(Activity detail, RecyclerView files, int position) {
        // scrollToPosition alone creates no rows; the measure and layout at 480x800 make
        // RecyclerView bind the cell, so findViewHolderForAdapterPosition does not return null.
        files.scrollToPosition(position);
        files.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        files.layout(0, 0, 480, 800);
        files.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image_view).performClick();
        return Robolectric.buildActivity(ViewImageActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
    }

    /** The row of the screen's list (R.id.recycler_view) that shows the given text, or null. */
    static View row(Activity activity, String text) {
        // EasyRecyclerView wraps a plain RecyclerView, and it is that inner list that Views.row
        // searches.
        RecyclerView recycler = ((EasyRecyclerView) activity.findViewById(R.id.recycler_view)).getRecyclerView();
        return Views.row(recycler, text);
    }

}
