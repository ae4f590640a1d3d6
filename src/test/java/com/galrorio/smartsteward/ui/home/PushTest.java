/*
 * Checks how PushService dispatches on the payload code. deliver hands a UTF-8 payload to
 * onReceiveMessageData and returns the next activity intent the application recorded. Codes 1000,
 * 500 and 200 each lead to a different screen. In the repair case, the whole payload, code
 * included, travels on as the message extra.
 */
package com.galrorio.smartsteward.ui.home;

import android.content.Intent;

import com.galrorio.smartsteward.task.PushService;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.MessageShowActivity;
import com.galrorio.smartsteward.ui.RepairTaskPushDetailActivity;
import com.galrorio.smartsteward.ui.TaskDetailActivity;
import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A pushed payload opens the screen its leading code names, with the payload as "message". */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Each call consumes one recorded intent, so consecutive deliveries are checked in order. The
     * task and message ids are fixed values shared by every delivery.
     */
    private static Intent deliver(String payload) {
        new PushService().onReceiveMessageData(RuntimeEnvironment.getApplication(),
                new GTTransmitMessage("task-1", "msg-1", payload.getBytes(StandardCharsets.UTF_8)));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void payloadCodeChoosesScreen() {
        Session.login("zhangsan");
        assertEquals(MessageShowActivity.class.getName(), deliver("1000|停水通知").getComponent().getClassName());
        // Fields after the title are bar-separated. Code 500 with a single guid opens the task
        // detail.
        assertEquals(TaskDetailActivity.class.getName(), deliver("500|巡检任务|task-guid").getComponent().getClassName());
        // Code 200 carries two guids after the title and opens the repair push detail.
        Intent repair = deliver("200|报修任务|rtask-guid|tgl-guid");
        assertEquals(RepairTaskPushDetailActivity.class.getName(), repair.getComponent().getClassName());
        assertEquals("200|报修任务|rtask-guid|tgl-guid", repair.getStringExtra("message"));
    }
}
