/*
 * Drives the notice screens in Robolectric against the server that Session.login prepares. For the
 * list, the activity is built, Looping.until pumps work until rows arrive, and the assertions read
 * both the views and the server's stored records. The push path skips the list: PushService
 * receives a transmitted payload, and the test follows the activity intent it starts. Each test
 * logs in first, so the screens have a stored user to read.
 */
package com.galrorio.smartsteward.ui.home;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.task.PushService;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.MessageListActivity;
import com.galrorio.smartsteward.ui.MessageShowActivity;
import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

import standin.StandInServer;

import static com.galrorio.smartsteward.ui.home.MainScreenTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notices: the list, a notice opened and marked read; a pushed notice shown by MessageShowActivity. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Test
    public void listOpensNoticeAndMarksItRead() throws Exception {
        // The returned server is kept so that the read flag can later be checked in its stored
        // home_messages records.
        StandInServer server = Session.login("zhangsan");
        MessageListActivity screen = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        View list = screen.findViewById(R.id.recycler_view);
        // Layout is forced on each poll because a RecyclerView only binds rows that have been
        // measured and laid out. Without it, findText would find no row text even after the data
        // has arrived.
        Looping.until(() -> {
            MainScreenTest.layout(screen);
            return findText(list, "设备保养提醒：二号楼水泵") != null;
        });
        assertNotNull(findText(list, "您有一条新的报修工单待处理"));
        assertNotNull(findText(list, "巡检任务已指派给您"));
        View row = findText(list, "设备保养提醒：二号楼水泵");
        // findText returns the innermost text view, but the click is handled by the row, the
        // direct child of the RecyclerView, so the walk climbs parents until it reaches that
        // child.
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The row click opens a dialog with the notice: its body begins with the title, then a
        // newline, then the sender line.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("设备保养提醒：二号楼水泵\n发起人:系统"));
        // Marking the notice read reaches the server asynchronously, so the test polls until the
        // stored msgIsRead field for guid msg-guid-03 becomes the string 1.
        Looping.until(() -> "1".equals(server.find("home_messages", "msgGuid", "msg-guid-03").get(0).get("msgIsRead").getAsString()));
    }

    @Test
    public void listPagesOnScroll() throws Exception {
        // This account holds enough notices for more than one page, and the first load must reach
        // 20 items before any scrolling.
        Session.login("home_msg");
        MessageListActivity screen = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        View list = screen.findViewById(R.id.recycler_view);
        android.support.v7.widget.RecyclerView rows = ((com.jude.easyrecyclerview.EasyRecyclerView) list).getRecyclerView();
        Looping.until(() -> rows.getAdapter().getItemCount() >= 20);
        // Scrolling to the last item on each poll is what asks for the next page. The loop ends
        // once a row from the later page, 分页消息01, is laid out.
        Looping.until(() -> {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            MainScreenTest.layout(screen);
            return findText(list, "分页消息01") != null;
        });
        // At least 22 items means a second page was appended after the first 20 rather than
        // replacing them.
        assertTrue(rows.getAdapter().getItemCount() >= 22);
    }

    @Test
    public void pushedNoticeShown() {
        Session.login("zhangsan");
        // The payload's leading code 1000, before the bar, leads to MessageShowActivity, and the
        // text after the bar is what that screen shows.
        new PushService().onReceiveMessageData(RuntimeEnvironment.getApplication(),
                new GTTransmitMessage("task-1", "msg-1", "1000|今晚十点停水检修".getBytes(StandardCharsets.UTF_8)));
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessageShowActivity.class.getName(), shown.getComponent().getClassName());
        // The captured intent is fed into a freshly built activity, so its extras reach the screen
        // as they would on a real launch.
        MessageShowActivity screen = Robolectric.buildActivity(MessageShowActivity.class, shown).setup().get();
        assertEquals("今晚十点停水检修", ((TextView) screen.findViewById(R.id.message)).getText().toString());
    }
}
