/*
 * Checks the audit screen for a submitted patrol task against the logged-in session's server. open
 * builds the TaskSearchData extra the screen reads and starts TaskReviewActivity with it. Each
 * test then drives the radio choice, the description and the submit button. The pass case waits
 * for the server record to change, confirms the closing dialog and expects the screen to finish
 * with RESULT_OK. The fail case expects a toast and an unchanged record.
 */
package com.galrorio.smartsteward.ui.patrol;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.TaskSearchData;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.TaskReviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 4: audit a submitted task, opened from a 审核任务 row as TaskSearchFragment opens it. */
@RunWith(RobolectricTestRunner.class)
public class TaskReviewTest {

    /**
     * Set afresh by setUp before each test; both tests read the stored patrol_tasks rows from it.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = Session.login("zhangsan");
    }

    /**
     * Builds the same extra a list row passes, with only the guid and two type fields filled in;
     * setup() runs the activity through to resumed.
     */
    private TaskReviewActivity open(String tskGuid) {
        TaskSearchData task = new TaskSearchData();
        task.setTskGuid(tskGuid);
        task.setDataType(3);
        task.setIsNumRole(-1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskReviewActivity.class);
        intent.putExtra("data", task);
        return Robolectric.buildActivity(TaskReviewActivity.class, intent).setup().get();
    }

    @Test
    public void passIsStored() throws Exception {
        TaskReviewActivity review = open("qt-1009");
        review.findViewById(R.id.rb_01).performClick();
        ((EditText) review.findViewById(R.id.et_description)).setText("处理及时");
        review.findViewById(R.id.btn_submit).performClick();
        // Submission is asynchronous, so the test polls the stored row until its check state reads
        // 通过 before it checks the description.
        Looping.until(() -> "通过".equals(server.find("patrol_tasks", "tskGuid", "qt-1009").get(0).get("tskCheckState").getAsString()));
        assertEquals("处理及时", server.find("patrol_tasks", "tskGuid", "qt-1009").get(0).get("tskCheckDesc").getAsString());
        Looping.until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        android.support.v7.app.AlertDialog done = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        Looping.until(done::isShowing);
        done.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks that the dialog's button posted, so the result code and the finishing
        // state are set before they are asserted.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(review).getResultCode());
        assertTrue(review.isFinishing());
    }

    @Test
    public void failWithoutDescriptionIsRefused() throws Exception {
        TaskReviewActivity review = open("qt-1008");
        review.findViewById(R.id.rb_02).performClick();
        review.findViewById(R.id.btn_submit).performClick();
        // Choosing rb_02 with an empty description must stop at a toast, and the stored check
        // state is then expected to still be the empty string.
        Looping.until(() -> "请填写不通过的原因".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", server.find("patrol_tasks", "tskGuid", "qt-1008").get(0).get("tskCheckState").getAsString());
    }
}
