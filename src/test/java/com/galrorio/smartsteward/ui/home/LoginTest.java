package com.galrorio.smartsteward.ui.home;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.LoginActivity;
import com.galrorio.smartsteward.ui.MainActivity;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.widget.AgreementDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in through LoginActivity's own views: the agreement, the stand-in's check, remember-me. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        // Only the server is started; unlike Session.login, no user is logged in, so the screen
        // starts from a logged-out state.
        Session.server();
    }

    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void logIn(LoginActivity screen, String user, String password) {
        EditText name = screen.findViewById(R.id.username_edit);
        EditText pwd = screen.findViewById(R.id.password_edit);
        pwd.requestFocus();
        shadowOf(screen).setCurrentFocus(pwd);
        name.setText(user);
        pwd.setText(password);
        screen.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void firstStartShowsAgreementOnce() {
        open();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AgreementDialog);
        TextView agree = ShadowDialog.getLatestDialog().findViewById(R.id.agreement_agree);
        agree.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the recorded dialogs lets the null check below prove that the second start
        // shows no agreement.
        ShadowDialog.reset();
        open();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rightPasswordOpensMainScreenAndRemembers() throws Exception {
        final LoginActivity screen = open();
        ((CheckBox) screen.findViewById(R.id.check_box)).setChecked(true);
        logIn(screen, "zhangsan", "123456");
        Looping.until(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("张三", UserPrefs.getUserString("userCnName"));
        // Successful login stores the user's Chinese name and a non-empty token.
        assertFalse(UserPrefs.getUserString("userToken").isEmpty());

        LoginActivity again = open();
        // The ticked check box makes a reopened screen refill both the name and the password.
        assertEquals("zhangsan", ((EditText) again.findViewById(R.id.username_edit)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.password_edit)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        LoginActivity screen = open();
        logIn(screen, "zhangsan", "654321");
        Looping.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected password keeps the screen open.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void emptyFieldsRefused() {
        LoginActivity screen = open();
        logIn(screen, "", "123456");
        assertEquals(screen.getString(R.string.please_input_username), ShadowToast.getTextOfLatestToast());
        // The same screen is reused; logIn types the name again, so only the empty password is
        // refused.
        logIn(screen, "zhangsan", "");
        assertEquals(screen.getString(R.string.please_input_password), ShadowToast.getTextOfLatestToast());
    }
}
