/*
 * Covers exams from the exam list. setUp logs in, opens the list and waits for the open exam's
 * row. start() chooses that exam, confirms, builds the exam screen from the for-result intent and
 * clears remembered dialogs. The tests answer both pages and read the score and per-question
 * results, submit with nothing answered, force the countdown to run out, and choose an exam that
 * has not begun. view() and find() locate shown options by their text, and set() writes a private
 * int field of the exam screen by reflection.
 */
package com.galrorio.smartsteward.ui.training;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static com.galrorio.smartsteward.testing.Views.hasText;
import static com.galrorio.smartsteward.ui.training.TrainingListActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Exams: choosing an open one, sitting it over two pages, the score and each question's result; the rules around it. */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {

    /**
     * The exam list, shared by every test and by start().
     */
    private Activity list;

    @Before
    public void setUp() throws Exception {
        Session.login("zhangsan");
        list = Session.entrance(ExamListActivity.class, "培训", "考试选择").setup().get();
        // The list loads asynchronously; row comes from TrainingListActivityTest.
        Looping.until(() -> row(list, "物业安全知识考试") != null);
    }

    @Test
    public void sitAnExamAndReadItsResults() throws Exception {
        Activity exam = start();
        assertEquals("第1/2页", text(exam, R.id.page_count_tv));
        assertTrue(view(exam, "A. 1人").getHeight() > 0);   // the page's last question has room too
        // Options are clicked by their visible text; view() only matches shown views, so an option
        // on a hidden page cannot be hit.
        for (String answer : new String[]{"A. 立即报警并通知周边人员", "B. 119", "C. 火焰根部", "A. 30分钟内", "A. 1人"}) {
            view(exam, answer).performClick();
        }
        exam.findViewById(R.id.next_btn).performClick();
        // Runs the page switch before the button text is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // On the last page, the next button becomes the submit button.
        assertEquals("完成交卷", text(exam, R.id.next_btn));
        for (String answer : new String[]{"A. 灭火器", "B. 消火栓", "C. 烟感报警器", "A. 关闭相关阀门", "B. 拍照记录并上报"}) {
            view(exam, answer).performClick();
        }
        exam.findViewById(R.id.next_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Four single choices right (10 each) and one multiple choice right (25): 65.
        Looping.until(() -> hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "你本次考试得分为65"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the close of the score dialog start the result screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Activity result = Robolectric.buildActivity(ExamResultActivity.class, shadowOf(exam).getNextStartedActivity()).setup().get();
        // Question 5 was answered A on page one, while the correct answer is B.
        assertTrue(hasText(row(result, "5、配电房操作至少需要几人在场？"), "选择的答案：A. 1人"));
        assertTrue(hasText(row(result, "5、配电房操作至少需要几人在场？"), "正确的答案：B. 2人"));
    }

    @Test
    public void anUnansweredQuestionStopsTheSubmit() throws Exception {
        Activity exam = start();
        exam.findViewById(R.id.next_btn).performClick();
        // Nothing is answered, so the toast names the first question.
        exam.findViewById(R.id.next_btn).performClick();

        assertEquals("第1题还没有做！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTimerSubmitsAtZero() throws Exception {
        // The two set() calls make the countdown start at 00:01.
        Activity exam = start();
        set(exam, "minutes", 0);
        set(exam, "seconds", 1);

        // The null check is needed because start() reset the dialogs; with nothing answered, the
        // automatic submit scores 0.
        Looping.until(() -> ShadowDialog.getLatestDialog() != null
                && hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "你本次考试得分为0"));
        assertEquals("剩余 00:00", text(exam, R.id.toolbar_text_btn));
    }

    @Test
    public void anExamNotStartedCannotBeChosen() {
        // Only the start button is tapped; the refusal is a toast with no dialog.
        row(list, "设备维护年度考试").findViewById(R.id.start_exam_btn).performClick();

        assertEquals("亲，还没开考！", ShadowToast.getTextOfLatestToast());
    }

    /** Chooses the open exam, agrees, and opens the exam screen as the list does. */
    private Activity start() throws Exception {
        // The open exam asks for confirmation first; its positive button agrees.
        row(list, "物业安全知识考试").findViewById(R.id.start_exam_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The exam screen is started for a result, and possibly not at once.
        Looping.until(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult next = shadowOf(list).getNextStartedActivityForResult();
        // Also drains the same start from the list's plain started-activity queue.
        shadowOf(list).getNextStartedActivity();
        Activity exam = Robolectric.buildActivity(StartExamActivity.class, next.intent).setup().get();
        // Runs the exam screen's posted loading work before the test reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Forgets earlier dialogs, so getLatestDialog returns only what the exam screen shows from
        // here on.
        ShadowDialog.reset();
        return exam;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View view(Activity activity, String text) {
        // Searches the whole window and fails with the text when nothing shown matches.
        View found = find(activity.getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError("no view shows " + text);
        }
        return found;
    }

    private static View find(View view, String text) {
        // Checks this view before its children, depth first, and returns the first match; isShown
        // also requires every ancestor to be visible.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void set(Object target, String name, int value) throws Exception {
        // getDeclaredField sees only the runtime class's own fields, not inherited ones, and
        // setInt needs an int field.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.setInt(target, value);
    }
}
