/*
 * Opens the visitor check screen with a record id taken from a scanned code, as the home screen
 * would, and waits for the visitor's details to load. An invited visitor shows the verify button,
 * and verifying sets the record's status on the server. Confirming the success dialog then
 * finishes the screen. A record that was already used hides the button and shows a message dialog
 * straight away.
 */
package com.galrorio.smartsteward.ui.services;

import com.galrorio.smartsteward.testing.Views;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.VisitorCheckActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VisitorCheckActivityTest {

    /**
     * Returned by login and used to read the service_visitors table after a verify.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = Session.login("zhangsan");
    }

    /** Opened as the home screen opens it for a scanned code "visitorRecordId:ID". */
    private VisitorCheckActivity open(String scanned) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisitorCheckActivity.class);
        // Keeps the text after the first colon: "visitorRecordId:vr-t1" gives "vr-t1". A code with
        // no colon throws ArrayIndexOutOfBoundsException.
        intent.putExtra("visitorRecordId", scanned.split(":")[1]);
        final VisitorCheckActivity activity = Robolectric.buildActivity(VisitorCheckActivity.class, intent).setup().get();
        // The details load asynchronously; a non-empty name means they have been applied.
        Looping.until(() -> ((TextView) activity.findViewById(R.id.txt_name)).length() > 0);
        return activity;
    }

    private static String message() {
        // Flattens every text in the dialog's window into one string, so callers can search for a
        // fragment of the message.
        return Views.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
    }

    @Test
    public void verifyInvitedVisitor() throws Exception {
        VisitorCheckActivity activity = open("visitorRecordId:vr-t1");
        assertEquals("郑访客", ((TextView) activity.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("女", ((TextView) activity.findViewById(R.id.txt_sex)).getText().toString());
        assertEquals("无备注", ((TextView) activity.findViewById(R.id.txt_remarks)).getText().toString());
        assertEquals("1栋3单元601室", ((TextView) activity.findViewById(R.id.txt_accessUnit)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_post).getVisibility());

        activity.findViewById(R.id.btn_post).performClick();
        // Checks the dialog type as well, because a loading dialog can be the latest one while the
        // request is still running.
        Looping.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && message().contains("验证成功!"));
        // The verified record's status on the server becomes "3".
        assertEquals("3", server.find("service_visitors", "visitorRecordId", "vr-t1").get(0).get("status").getAsString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's finish() run before checking.
        Screens.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void usedInvitationNotVerifiable() throws Exception {
        VisitorCheckActivity activity = open("visitorRecordId:vr-1003");
        assertEquals(View.GONE, activity.findViewById(R.id.btn_post).getVisibility());
        // No wait is needed, because the dialog is already up once open() has seen the name.
        assertTrue(message().contains("二维码失效!"));
    }
}
