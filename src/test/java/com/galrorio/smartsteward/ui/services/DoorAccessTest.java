/*
 * Checks the door-access dialogs after the login in setUp. dialog returns the most recent dialog,
 * and says checks whether that dialog's window shows a text, using Views.texts. One test presses
 * the two buttons of OpenDoorActivity and reads each reply. The other two act on an application
 * row in ReviewDoorActivity: a confirmed pass removes the row, while a cancelled reject keeps it.
 */
package com.galrorio.smartsteward.ui.services;

import com.galrorio.smartsteward.testing.Views;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.OpenDoorActivity;
import com.galrorio.smartsteward.ui.ReviewDoorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DoorAccessTest {

    @Before
    public void setUp() {
        Session.login("zhangsan");
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Only the latest dialog is checked, so each call must come right after the click that opened
     * the dialog.
     */
    private static boolean says(String text) {
        return Views.texts(dialog().getWindow().getDecorView()).contains(text);
    }

    @Test
    public void openDoorButtonsAnswer() {
        OpenDoorActivity activity = Session.entrance(OpenDoorActivity.class, "门岗", "门禁").setup().get();
        activity.findViewById(R.id.btn_reviewapply).performClick();
        assertTrue(says("您已发送审核申请！"));
        // The first reply is closed with its positive button before the second button is pressed,
        // so dialog() then returns the second reply.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        activity.findViewById(R.id.btn_keymanager).performClick();
        assertTrue(says("您暂无钥匙管理权限！"));
    }

    @Test
    public void reviewPassRemovesApplication() {
        ReviewDoorActivity activity = Session.entrance(ReviewDoorActivity.class, "门禁审核").setup().get();
        Screens.idle();
        View list = activity.findViewById(R.id.recycler_view);
        assertTrue(Views.texts(list).contains("张一"));
        // The name's TextView is found, and its parent is taken as the row that holds the pass and
        // reject buttons.
        View row = (View) Screens.withText(list, "张一").getParent();
        row.findViewById(R.id.btn_pass).performClick();
        assertTrue(says("是否通过该申请？"));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        // The first applicant is gone while the second is still listed, which shows that only the
        // chosen application was removed.
        assertFalse(Views.texts(list).contains("张一"));
        assertTrue(Views.texts(list).contains("张二"));
    }

    @Test
    public void reviewRejectCancelledKeepsApplication() {
        ReviewDoorActivity activity = Session.entrance(ReviewDoorActivity.class, "门禁审核").setup().get();
        Screens.idle();
        View list = activity.findViewById(R.id.recycler_view);
        ((View) Screens.withText(list, "张一").getParent()).findViewById(R.id.btn_reject).performClick();
        assertTrue(says("是否拒绝该申请？"));
        // The negative button backs out of the reject, so the application must still be listed
        // afterwards.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        assertTrue(Views.texts(list).contains("张一"));
    }
}
