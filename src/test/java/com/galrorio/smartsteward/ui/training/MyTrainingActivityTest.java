/*
 * Checks the my-training screen for zhangsan. setUp opens it through the menu and waits for its
 * rows. scan() taps a row's sign-in button and answers the scanner's for-result start with a code.
 * A matching code signs in on the server and updates the row. A code for another course is refused
 * on the device, and a session not yet begun is refused by the server. The detail screen shows
 * state and score, and opening its second file, a picture, shows the viewer's counter.
 */
package com.galrorio.smartsteward.ui.training;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static com.galrorio.smartsteward.testing.Views.hasText;
import static com.galrorio.smartsteward.ui.training.TrainingListActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My training: signing in to a session by its QR code, a wrong code, a session not started, my course's detail. */
@RunWith(RobolectricTestRunner.class)
public class MyTrainingActivityTest {

    /**
     * Used to read the training_signs table after a scan.
     */
    private StandInServer server;
    /**
     * The my-training screen that every test works on.
     */
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        server = Session.login("zhangsan");
        screen = Session.entrance(MyTrainingActivity.class, "培训", "我的培训").setup().get();
        // The rows load asynchronously.
        Looping.until(() -> row(screen, "二次供水水箱清洗") != null);
    }

    @Test
    public void signInByScanningTheSessionCode() throws Exception {
        // The row shows its state before the scan, so the change after it can be seen.
        assertTrue(hasText(row(screen, "二次供水水箱清洗"), "未签到"));

        scan("二次供水水箱清洗", "cs-guid-07");
        Looping.until(() -> "培训签到成功".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(hasText(row(screen, "二次供水水箱清洗"), "已签到"));
        // Signing in writes a time into the matching training_signs row on the server.
        assertFalse(server.find("training_signs", "csiGuid", "csi-guid-05").get(0).get("csiSignInTime").getAsString().isEmpty());
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        scan("电梯应急处置", "cs-guid-07");

        // No wait is needed: a code for another course is rejected before any request.
        assertEquals("签到失败，二维码不正确！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSessionNotStartedIsRefusedByTheServer() throws Exception {
        scan("客户服务礼仪", "cs-guid-03");
        // This refusal comes back from the server, so the toast is awaited.
        Looping.until(() -> "培训尚未开始".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void myCourseDetailShowsStateAndScore() throws Exception {
        row(screen, "高压配电操作规程").findViewById(R.id.detail_btn).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();

        Activity detail = Robolectric.buildActivity(MyTrainingDetailActivity.class, intent).setup().get();

        // Read straight after setup, so state and score come with the detail's intent or its
        // setup.
        assertEquals("已签到", ((TextView) detail.findViewById(R.id.tv_state)).getText().toString());
        assertEquals("92", ((TextView) detail.findViewById(R.id.tv_score)).getText().toString());
    }

    @Test
    public void aPictureAfterATextFileOpensAsTheFirstPicture() throws Exception {
        row(screen, "电梯应急处置").findViewById(R.id.detail_btn).performClick();
        Activity detail = Robolectric.buildActivity(MyTrainingDetailActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        RecyclerView files = (RecyclerView) detail.findViewById(R.id.image_grid_list);
        // The files load asynchronously; the grid holds two items, a text file and then a picture.
        Looping.until(() -> files.getAdapter() != null && files.getAdapter().getItemCount() == 2);

        // Opens position 1, the picture that follows the text file.
        Activity viewer = TrainingListActivityTest.picture(detail, files, 1);
        // The viewer counts only the one picture, so it shows "1/1".
        assertEquals("1/1", ((TextView) viewer.findViewById(R.id.page_size)).getText().toString());
    }

    /** Taps the row's sign-in button and hands back what the scanner read. */
    private void scan(String title, String contents) {
        row(screen, title).findViewById(R.id.start_training).performClick();
        // The sign-in button starts the scanner for a result; the recorded start carries the
        // request.
        ShadowActivity.IntentForResult scanner = shadowOf(screen).getNextStartedActivityForResult();
        // Hands the code back under SCAN_RESULT, as the scanner would, through the screen's
        // onActivityResult.
        shadowOf(screen).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", contents));
    }
}
