/*
 * Walks the avatar flow of UserInfoActivity from end to end. The profile fields are read, and the
 * second choice in the avatar dialog starts a pick intent. The pick result starts a crop, and the
 * crop result's bitmap is uploaded. The test waits until the stored empImageHead points under the
 * server's files path, then checks that the employee record and the stored files agree with it.
 */
package com.galrorio.smartsteward.ui.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.UserInfoActivity;
import com.galrorio.smartsteward.util.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** User info: the profile shown, a new avatar picked, cropped, uploaded and kept. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    @Test
    public void profileShownAndAvatarUploaded() throws Exception {
        StandInServer server = Session.login("home_avatar");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("吴头像", ((TextView) screen.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("客服部", ((TextView) screen.findViewById(R.id.tv_dep)).getText().toString());
        assertEquals("13800001092", ((TextView) screen.findViewById(R.id.tv_mobile)).getText().toString());

        screen.findViewById(R.id.avatar).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // Answering the pick with a content URI makes the screen start the next activity for
        // result, the crop.
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        // The crop result is a 30 by 30 solid blue bitmap, passed in the data extra.
        Bitmap picked = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.BLUE);
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picked));

        // Upload and profile update run in the background. The stored head URL starting with the
        // server's base URL plus /files/ marks completion.
        Looping.until(() -> UserPrefs.getUserString("empImageHead").startsWith(server.baseUrl() + "/files/"));
        String head = UserPrefs.getUserString("empImageHead");
        assertEquals(head, server.find("employees", "empLoginName", "home_avatar").get(0).get("empImageHead").getAsString());
        // The file name is the part after the last slash: for a head of base/files/x.jpg that is
        // x.jpg, which must be a key in storedFiles.
        assertTrue(server.storedFiles.containsKey(head.substring(head.lastIndexOf('/') + 1)));
    }
}
