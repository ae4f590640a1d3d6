package com.galrorio.smartsteward.ui.home;

import android.widget.EditText;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.FeedBackActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import android.support.v7.app.AlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.UUID;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;

/** Feedback: the form reaches the stand-in; a missing content is refused. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void feedbackIsStored() throws Exception {
        StandInServer server = Session.login("zhangsan");
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // The random suffix makes the content unique, so the finds below can only match this
        // submission.
        String content = "二号楼电梯异响 " + UUID.randomUUID();
        ((EditText) screen.findViewById(R.id.feedback_content)).setText(content);
        screen.findViewById(R.id.feedback_problem).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("工程维修", ((TextView) screen.findViewById(R.id.feedback_problem)).getText().toString());
        screen.findViewById(R.id.feedback_btn).performClick();
        Looping.until(() -> !server.find("home_problems", "proContent", content).isEmpty());
        List<JsonObject> stored = server.find("home_problems", "proContent", content);
        assertEquals("工程维修", stored.get(0).get("proType").getAsString());
        // The contact name and phone are never typed here, so the screen must supply them itself.
        assertEquals("张三", stored.get(0).get("proLinkMan").getAsString());
        assertEquals("13800000001", stored.get(0).get("proLink").getAsString());
        // The latest dialog can still be the type list, whose message view is null, hence the null
        // check before reading the thank-you text.
        Looping.until(() -> {
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            return message != null && "您反馈的内容我们已收到，感谢您的一直支持！".equals(message.getText().toString());
        });
    }

    @Test
    public void emptyContentRefused() {
        Session.login("zhangsan");
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        screen.findViewById(R.id.feedback_btn).performClick();
        // The empty form is refused at once with a toast, before any server call.
        assertEquals(screen.getString(R.string.toast_input_content), ShadowToast.getTextOfLatestToast());
    }
}
