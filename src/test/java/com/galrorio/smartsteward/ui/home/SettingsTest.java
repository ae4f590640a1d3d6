/*
 * Covers SettingActivity and the password screen it opens, against the server Session.login
 * returns. passwords builds a fresh ChangePasswordActivity, fills its three fields and submits.
 * Local refusals show their toast at once, while a wrong old password needs a server reply. The
 * update test follows the chain from the version dialog to UpdateService and on into
 * DownloadManager. The switch and log-out tests read what persists after the screen acts.
 */
package com.galrorio.smartsteward.ui.home;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.service.UpdateService;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.ChangePasswordActivity;
import com.galrorio.smartsteward.ui.LoginActivity;
import com.galrorio.smartsteward.ui.SettingActivity;
import com.galrorio.smartsteward.util.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen: change password, check for updates, the image switch, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Arguments are in the order old, new, confirm. The screen is returned so callers can wait on
     * its dialogs or check whether it is finishing.
     */
    private static ChangePasswordActivity passwords(String old, String fresh, String confirm) {
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.new_password)).setText(fresh);
        ((EditText) screen.findViewById(R.id.confirm_password)).setText(confirm);
        screen.findViewById(R.id.submit_btn).performClick();
        return screen;
    }

    @Test
    public void changePasswordStoredByServer() throws Exception {
        // The server is kept so the employee's stored password field can be read before and after
        // the change.
        StandInServer server = Session.login("home_pwd");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.btn_change_password).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // The stored value is only compared for change, never against the new text, so the check
        // holds whatever form the server stores it in.
        String before = server.find("employees", "empLoginName", "home_pwd").get(0).get("password").getAsString();
        ChangePasswordActivity screen = passwords("123456", "abc789", "abc789");
        // The success dialog appears after the server replies, and by then the stored password
        // must differ.
        Looping.until(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        assertTrue(!before.equals(server.find("employees", "empLoginName", "home_pwd").get(0).get("password").getAsString()));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the button's handler finish the activity before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void changePasswordRefusals() throws Exception {
        Session.login("home_pwd");
        // New and confirm values that differ are refused before any request, so the toast is
        // already there.
        ChangePasswordActivity screen = passwords("123456", "abc789", "abc780");
        assertEquals(screen.getString(R.string.password_not_same), ShadowToast.getTextOfLatestToast());
        passwords("", "abc789", "abc789");
        assertEquals(screen.getString(R.string.please_input_old_password), ShadowToast.getTextOfLatestToast());
        // A wrong old password passes the local checks and is refused by the server, so its toast
        // arrives later.
        passwords("wrong1", "abc789", "abc789");
        Looping.until(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void checkForUpdatesDownloadsServedVersion() throws Exception {
        Session.login("zhangsan");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(com.galrorio.smartsteward.testing.Views.hasText(settings.findViewById(R.id.check_update), "检查更新"));   // the tap target holds its word
        settings.findViewById(R.id.check_update).performClick();
        Looping.until(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog text begins with the version the server offers, 2.0.0.
        assertTrue(((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith("最新版本：2.0.0"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's handler start the service and show its toast.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(settings).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        // The download URL is the configured server address joined to the served APK path.
        assertEquals(System.getProperty("steward.server") + "/files/smartsteward-2.0.0.apk", service.getStringExtra("Key_Down_Url"));
        assertEquals("正在后台下载新版本", ShadowToast.getTextOfLatestToast());
        // Robolectric only records the service start, so the service is built and given one start
        // command by hand, with flags 0 and startId 1.
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        DownloadManager downloads = (DownloadManager) settings.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one download request is enqueued, and it targets the same URL the intent
        // carried.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(service.getStringExtra("Key_Down_Url"), shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    @Test
    public void imageSwitchIsKept() {
        Session.login("zhangsan");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SwitchCompat image = settings.findViewById(R.id.load_image_switch);
        // Flipping whatever value is current keeps the check valid for either stored default.
        image.setChecked(!image.isChecked());
        boolean chosen = image.isChecked();
        // A second, separate activity instance reads the setting back, so equality shows that the
        // value is kept, not merely held in the first view.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(chosen, ((SwitchCompat) again.findViewById(R.id.load_image_switch)).isChecked());
    }

    @Test
    public void logOutClearsUserAndOpensLogin() {
        Session.login("zhangsan");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.logout_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // The cleared token and guid read back as empty strings.
        assertEquals("", UserPrefs.getUserString("userToken"));
        assertEquals("", UserPrefs.getUserString("userGuid"));
    }
}
