/*
 * Drives GroupDetailActivity against StandInServer with the seed user logged in: a member quits a
 * group, the owner adds and removes members through SelectFriendsActivity, and the owner dissolves
 * a group. setUp first runs ContactsActivity until Room holds the staff and groups, since the
 * detail screen reads them there. Outcomes are checked on screen and in the server's
 * contacts_groups rows. pick keeps the picker's start intent in startedForResult for
 * receiveResult.
 */
package com.galrorio.smartsteward.ui.contacts;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.db.AppDatabase;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.ContactsActivity;
import com.galrorio.smartsteward.ui.GroupDetailActivity;
import com.galrorio.smartsteward.ui.SelectFriendsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandInServer;

import static com.galrorio.smartsteward.testing.Views.hasText;
import static com.galrorio.smartsteward.ui.contacts.ContactsActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A group's detail: its members; the owner adds and removes members or dissolves it; a member quits. */
@RunWith(RobolectricTestRunner.class)
public class GroupDetailActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The server is kept so its stored rows can be queried after each action.
        server = Session.login("zhangsan");
        // The address book keeps the staff and my groups in Room, where the group screens read them.
        Activity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        Looping.until(() -> AppDatabase.getDatabase(contacts).groupInfoDao().findById("group-0001") != null
                && AppDatabase.getDatabase(contacts).userDao().getAll().size() > 2);
    }

    @Test
    public void aMemberSeesTheMembersAndQuits() throws Exception {
        Activity detail = open("group-0005");
        assertTrue(hasText(grid(detail), "李四"));
        assertTrue(hasText(grid(detail), "王五"));

        detail.findViewById(R.id.txt_end_date).performClick();
        confirm();
        Looping.until(() -> "退出成功".equals(ShadowToast.getTextOfLatestToast()));
        // Runs tasks delayed up to 400 ms after the toast, by which time the screen must be
        // finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        assertTrue(detail.isFinishing());
        // Only the user's own membership row (employee 1001) is gone; the group's other rows
        // remain.
        assertTrue(server.find("contacts_groups", "tcgGruopId", "group-0005", "tcgEmpAutoId", "1001").isEmpty());
        assertFalse(server.find("contacts_groups", "tcgGruopId", "group-0005").isEmpty());
    }

    @Test
    public void theOwnerAddsAMember() throws Exception {
        Activity detail = open("group-0003");
        Activity select = pick(detail, "add", "赵六");
        // The picker must finish with code 100 before its result is handed back.
        assertEquals(100, shadowOf(select).getResultCode());
        // receiveResult finds the pending start by its intent, so the exact intent recorded in
        // pick is passed.
        shadowOf(detail).receiveResult(startedForResult, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        // Waits until both the toast and the new member in the grid have appeared.
        Looping.until(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()) && hasText(grid(detail), "赵六"));
        assertFalse(server.find("contacts_groups", "tcgGruopId", "group-0003", "tcgEmpAutoId", "1004").isEmpty());
    }

    @Test
    public void theOwnerRemovesAMember() throws Exception {
        Activity detail = open("group-0003");
        Activity select = pick(detail, "del", "王五");
        shadowOf(detail).receiveResult(startedForResult, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        Looping.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && !hasText(grid(detail), "王五"));
        assertTrue(server.find("contacts_groups", "tcgGruopId", "group-0003", "tcgEmpAutoId", "1003").isEmpty());
    }

    @Test
    public void theOwnerDissolvesTheGroup() throws Exception {
        Activity detail = open("group-0004");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.txt_dang_qi).getVisibility());

        detail.findViewById(R.id.txt_dang_qi).performClick();
        assertTrue(hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定要解散群组吗?"));
        confirm();
        // Dissolving must remove every contacts_groups row of the group on the server.
        Looping.until(() -> server.find("contacts_groups", "tcgGruopId", "group-0004").isEmpty());
    }

    private Intent startedForResult;

    /** Opens the detail as the group chat's toolbar does, and waits for its members. */
    private Activity open(String groupId) throws Exception {
        Activity detail = Robolectric.buildActivity(GroupDetailActivity.class, new Intent().putExtra("TargetId", groupId)).setup().get();
        // The grid gets its adapter once the members have loaded.
        Looping.until(() -> grid(detail).getAdapter() != null);
        return detail;
    }

    /** Taps the grid's add or delete tile, checks the named contact in the picker and confirms. */
    private Activity pick(Activity detail, String tile, String name) throws Exception {
        GridView grid = grid(detail);
        int position = -1;
        // Grid entries are UserData. The add and delete tiles carry "add" and "del" as their
        // employee id, which is how the loop tells them from members; the last match wins.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (tile.equals(((com.galrorio.smartsteward.data.UserData) grid.getAdapter().getItem(i)).getEmpAutoId())) {
                position = i;
            }
        }
        // getChildAt takes a position among laid-out children. Here it equals the adapter position
        // because grid() lays the grid out from the top and it is never scrolled.
        grid.getChildAt(position).findViewById(R.id.item_content).performClick();
        ShadowActivity.IntentForResult next = shadowOf(detail).getNextStartedActivityForResult();
        startedForResult = next.intent;
        Activity select = Robolectric.buildActivity(SelectFriendsActivity.class, next.intent).setup().get();
        ((CheckBox) row(select, name).findViewById(R.id.checkbox)).setChecked(true);
        select.findViewById(R.id.toolbar_text_btn).performClick();
        // Confirming must finish the picker, which leaves its result code and intent readable
        // through its shadow.
        assertTrue(select.isFinishing());
        return select;
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static GridView grid(Activity detail) {
        GridView grid = (GridView) detail.findViewById(R.id.rg_meter);
        // GridView makes child views only when measured and laid out. The 480 width fixes the
        // columns, and AT_MOST 800 lets the height follow the content, which layout then uses.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 480, grid.getMeasuredHeight());
        return grid;
    }
}
