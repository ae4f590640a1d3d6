/*
 * Builds SplashActivity, advances the main looper by 1700 ms so its delayed hand-off runs, and
 * reads which activity class it started. Session.server() leaves no login stored, while
 * Session.login stores a token, and the next screen follows from that.
 */
package com.galrorio.smartsteward.ui.home;

import android.os.Looper;

import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.LoginActivity;
import com.galrorio.smartsteward.ui.MainActivity;
import com.galrorio.smartsteward.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The start: the splash screen leads to the log-in screen, or to the main screen once a token is stored. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Class<?> nextScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1700));
        return shadowOf(shadowOf(splash).getNextStartedActivity()).getIntentClass();
    }

    @Test
    public void withoutTokenOpensLogin() {
        Session.server();
        assertEquals(LoginActivity.class, nextScreen());
    }

    @Test
    public void withTokenOpensMainScreen() {
        Session.login("zhangsan");
        assertEquals(MainActivity.class, nextScreen());
    }
}
