package com.galrorio.smartsteward;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program the way its host does: the stand-in server, then SplashActivity, following
 * each screen it opens and printing what it shows. With -Dsteward.user and -Dsteward.password it
 * also logs in. Run by the README's start command; not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1700));
        screen = next(screen);
        String user = System.getProperty("steward.user");
        if (user != null && screen != null) {
            ((EditText) screen.findViewById(R.id.username_edit)).setText(user);
            ((EditText) screen.findViewById(R.id.password_edit)).setText(System.getProperty("steward.password", ""));
            screen.findViewById(R.id.login_btn).performClick();
            final Activity login = screen;
            Looping.until(() -> login.isFinishing() || shadowOf(login).peekNextStartedActivity() != null);
            next(screen);
        }
    }

    private static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        @SuppressWarnings("unchecked")
        Class<Activity> type = (Class<Activity>) shadowOf(intent).getIntentClass();
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        print(screen);
        return screen;
    }

    private static void print(Activity screen) {
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("== " + screen.getClass().getSimpleName() + " ==" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
