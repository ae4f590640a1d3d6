/*
 * Robolectric tests drive the group screens against the server that Session.login sets up,
 * building each activity from the intent the previous screen started. The creation test goes from
 * the group list's toolbar button to friend selection and checks the for-result intent. It then
 * names the group, checks the server rows and the local database entry, and writes into the chat
 * that opens. The other tests check the toast for an empty name, opening a saved group's chat and
 * detail from contacts, and that a chat link for an unknown group shows a toast and closes. Two
 * private helpers find a view by predicate and fill in the group name field.
 */
package com.galrorio.smartsteward.ui.contacts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.db.AppDatabase;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.ContactsActivity;
import com.galrorio.smartsteward.ui.ConversationActivity;
import com.galrorio.smartsteward.ui.CreatGroupActivity;
import com.galrorio.smartsteward.ui.GroupDetailActivity;
import com.galrorio.smartsteward.ui.GroupListActivity;
import com.galrorio.smartsteward.ui.SelectFriendsActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import standin.StandInServer;

import static com.galrorio.smartsteward.testing.Views.hasText;
import static com.galrorio.smartsteward.ui.contacts.ContactsActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Groups: creating one from members chosen (across a scroll) in the group list's 创建群组 and writing in its chat, my groups and their chat, the group chat's detail entry. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    /**
     * Set fresh before each test; tests call find on it to check what the screens sent to the
     * server.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        // Every screen built in a test runs under this login, so it must come first.
        server = Session.login("zhangsan");
    }

    @Test
    public void createAGroupAndWriteInItsChat() throws Exception {
        Activity groups = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        groups.findViewById(R.id.toolbar_text_btn).performClick();
        Activity select = Robolectric.buildActivity(SelectFriendsActivity.class, shadowOf(groups).getNextStartedActivity()).setup().get();
        // Waits until the lower of the two rows picked below is bound; row returns null until the
        // list has loaded that far.
        Looping.until(() -> row(select, "叶青") != null);
        // one near the top, then one further down: the rows scrolled out are used again below
        for (String name : new String[]{"陈晨", "叶青"}) {
            // Clicks the checkbox inside each row, not the row itself.
            row(select, name).findViewById(R.id.checkbox).performClick();
        }
        select.findViewById(R.id.toolbar_text_btn).performClick();
        // The selection screen starts the creation screen for a result, so the for-result variant
        // is read; its intent is kept to hand the result back at the end.
        ShadowActivity.IntentForResult next = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(1023, next.requestCode);
        // The chosen friends travel as string ids under selectUsers, in this order.
        assertEquals(Arrays.asList("1005", "1019"), next.intent.getStringArrayListExtra("selectUsers"));
        Activity create = Robolectric.buildActivity(CreatGroupActivity.class, next.intent).setup().get();
        type(create, "物业巡查小组");
        // ll_group_name serves as the confirm control; the creation screen finishes once creation
        // completes, which the wait below relies on.
        create.findViewById(R.id.ll_group_name).performClick();
        Looping.until(() -> create.isFinishing());

        List<JsonObject> rows = server.find("contacts_groups", "tcgGroupName", "物业巡查小组");
        // Three rows are expected under the one group name with two members chosen; the group id
        // is read from the first of them.
        assertEquals(3, rows.size());
        String groupId = rows.get(0).get("tcgGruopId").getAsString();
        // The same group id must also be found in the local database.
        assertNotNull(AppDatabase.getDatabase(create).groupInfoDao().findById(groupId));
        // Creation then starts the chat screen; that intent builds the conversation activity.
        Intent link = shadowOf(create).getNextStartedActivity();
        Activity chat = Robolectric.buildActivity(ConversationActivity.class, link).setup().get();
        assertEquals("物业巡查小组", ((android.support.v7.widget.Toolbar) chat.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(hasText(chat.getWindow().getDecorView(), "大家好，我是张三"));

        // The input and the 发送 button are found by walking the view tree, by type and by label.
        EditText input = (EditText) view(chat.getWindow().getDecorView(), v -> v instanceof EditText);
        input.setText("今晚十点检修二号电梯");
        view(chat.getWindow().getDecorView(), v -> v instanceof Button && "发送".equals(((Button) v).getText().toString())).performClick();
        assertTrue(hasText(chat.getWindow().getDecorView(), "今晚十点检修二号电梯"));
        // A send clears the input field.
        assertEquals("", input.getText().toString());
        // Delivering RESULT_OK back to the selection screen with the same intent makes it finish.
        shadowOf(select).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertTrue(select.isFinishing());
    }

    @Test
    public void aGroupNeedsAName() {
        // Built directly with one selected id, skipping the list and selection screens.
        Activity create = Robolectric.buildActivity(CreatGroupActivity.class,
                new Intent().putStringArrayListExtra("selectUsers", new ArrayList<>(Arrays.asList("1002")))).setup().get();
        // An empty name followed by the confirm control is refused with a toast.
        type(create, "");
        create.findViewById(R.id.ll_group_name).performClick();

        assertEquals("请输入群名称", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myGroupsOpenTheirChatAndItsDetail() throws Exception {
        Activity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        // The contacts screen loads the groups; the test waits until group-0001 is in the local
        // database before opening the group list.
        Looping.until(() -> AppDatabase.getDatabase(contacts).groupInfoDao().findById("group-0001") != null);
        row(contacts, "群组").findViewById(R.id.contact_group).performClick();
        Activity groups = Robolectric.buildActivity(GroupListActivity.class, shadowOf(contacts).getNextStartedActivity()).setup().get();

        // Rows are found by their text under R.id.feedback_btn, and clicking that view opens the
        // group's chat.
        assertNotNull(row(groups, R.id.feedback_btn, "客服值班群"));
        row(groups, R.id.feedback_btn, "工程维修群").performClick();
        Activity chat = Robolectric.buildActivity(ConversationActivity.class, shadowOf(groups).getNextStartedActivity()).setup().get();
        assertEquals("工程维修群", ((android.support.v7.widget.Toolbar) chat.findViewById(R.id.toolbar)).getTitle().toString());

        // The toolbar image button opens the detail screen and passes the group id as TargetId.
        chat.findViewById(R.id.toolbar_image_btn).performClick();
        Intent detail = shadowOf(chat).getNextStartedActivity();
        assertEquals(GroupDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("group-0001", detail.getStringExtra("TargetId"));
    }

    @Test
    public void theChatOfAGroupNotKeptCloses() {
        // A view link to the conversation screen naming group-9999, which the test expects to be
        // unknown.
        Intent link = new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("rong://com.galrorio.smartsteward/conversation/group?targetId=group-9999&title=旧群"));
        Activity chat = Robolectric.buildActivity(ConversationActivity.class, link).setup().get();
        // Advances the main looper by 400 ms so delayed work posted by the chat screen runs before
        // the toast and finish are checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));

        assertEquals("该群不存在或已解散", ShadowToast.getTextOfLatestToast());
        assertTrue(chat.isFinishing());
    }

    /** The first view under root that the test picks. */
    private static View view(View root, Predicate<View> pick) {
        // Depth-first, pre-order: the root is tested before its children, and the children in
        // index order, so the first match in layout order wins; returns null when nothing matches.
        if (pick.test(root)) {
            return root;
        }
        // The instanceof test sits in the loop condition, so a leaf view ends the loop at once.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = view(((ViewGroup) root).getChildAt(i), pick);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * On the creation screen R.id.member_list is the group name field. Focus is set on both the
     * view and the activity's shadow, so the screen sees it as the current focus before the text
     * is set.
     */
    private static void type(Activity screen, String text) {
        EditText name = (EditText) screen.findViewById(R.id.member_list);
        name.requestFocus();
        shadowOf(screen).setCurrentFocus(name);
        name.setText(text);
    }
}
