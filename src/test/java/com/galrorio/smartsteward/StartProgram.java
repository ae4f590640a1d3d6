/*
 * Drives the app under Robolectric from its first screen. StandInServer is started and
 * SplashActivity is built. Each screen it leads to is then built from the recorded start intent,
 * and its visible texts are printed. When steward.user is set, the agreement dialog is accepted
 * and the login form is filled and submitted, and the screen after login is printed. Every step
 * advances the main looper by hand, since Robolectric runs posted work only when asked.
 */
package com.galrorio.smartsteward;

import android.app.Activity;
import android.app.Dialog;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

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
        // Runs main-looper tasks due within the next 1700 ms, so a screen start that
        // SplashActivity schedules within that time is recorded before next reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1700));
        ActivityController<Activity> login = next(screen);
        // With no recorded start, screen stays null, and the login below is skipped.
        screen = login == null ? null : login.get();
        String user = System.getProperty("steward.user");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // The user agreement shown at the first start: read it and agree.
            StringBuilder texts = new StringBuilder();
            collect(dialog.getWindow().getDecorView(), texts);
            System.out.println("== " + dialog.getClass().getSimpleName() + " ==" + texts);
            // Without a user, the dialog is only printed, not answered.
            if (user != null) {
                ((View) find(dialog.getWindow().getDecorView(), "同意")).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        if (user != null && screen != null) {
            type(screen, R.id.username_edit, user);
            type(screen, R.id.password_edit, System.getProperty("steward.password", ""));
            screen.findViewById(R.id.login_btn).performClick();
            final Activity loginScreen = screen;
            // Looping.until idles the looper until the login screen finishes, or throws
            // AssertionError after 15 s.
            Looping.until(() -> loginScreen.isFinishing());
            next(screen);
        }
    }

    private static void type(Activity screen, int id, String text) {
        EditText field = (EditText) screen.findViewById(id);
        field.requestFocus();
        // Robolectric keeps the activity's focused view apart from the view tree's.
        shadowOf(screen).setCurrentFocus(field);
        field.setText(text);
    }

    private static ActivityController<Activity> next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Intents with no component name no screen of the app. They are printed and skipped until
        // one that names a class turns up or the list runs out.
        while (intent != null && intent.getComponent() == null) {
            System.out.println("(asks the system: " + intent + ")");
            intent = shadowOf(from).getNextStartedActivity();
        }
        if (intent == null) {
            return null;
        }
        @SuppressWarnings("unchecked")
        Class<Activity> type = (Class<Activity>) shadowOf(intent).getIntentClass();
        ActivityController<Activity> screen = Robolectric.buildActivity(type, intent).setup();
        // Runs work posted during setup before the texts are printed.
        shadowOf(Looper.getMainLooper()).idle();
        print(screen.get());
        return screen;
    }

    private static void print(Activity screen) {
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("== " + screen.getClass().getSimpleName() + " ==" + texts);
    }

    private static TextView find(View view, String text) {
        // Searches depth-first, parent before children, and returns the first TextView whose text
        // equals the string. contentEquals compares characters, so a Spanned text matches too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        // The instanceof test in the condition makes a leaf view run no iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collect(View view, StringBuilder texts) {
        // A hidden parent cuts off its whole subtree, even children marked visible.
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
