/*
 * Exercises ContactsActivity with the seed user logged in: the staff list fetched from
 * StandInServer and stored by Room, the letter side bar scrolling the list, filtering by name or
 * pinyin, and the taps that open the user's own info or a contact's detail. setUp waits until the
 * list shows a contact and Room holds more than two contacts. Rows are found through Views.row,
 * which scrolls and lays out the RecyclerView each time so that off-screen rows get a view holder.
 */
package com.galrorio.smartsteward.ui.contacts;

import static com.galrorio.smartsteward.testing.Views.hasText;
import com.galrorio.smartsteward.testing.Views;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.db.AppDatabase;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.ContactsActivity;
import com.galrorio.smartsteward.ui.FriendDetailActivity;
import com.galrorio.smartsteward.ui.UserInfoActivity;
import com.galrorio.smartsteward.util.pinyin.SideBar;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The address book: staff from the server kept in Room, the A–Z side bar, search, me and a contact. */
@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {

    private Activity screen;

    @Before
    public void setUp() throws Exception {
        Session.login("zhangsan");
        screen = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        // Looping.until runs the main looper between checks, since the server's replies reach the
        // screen through it.
        Looping.until(() -> row(screen, "赵六") != null && AppDatabase.getDatabase(screen).userDao().getAll().size() > 2);
    }

    @Test
    public void staffAreListedAndKept() {
        assertNotNull(row(screen, "李四"));
        assertNotNull(row(screen, "王五"));
        // The logged-in user's row must hold contact_me_name.
        assertNotNull(row(screen, "张三").findViewById(R.id.contact_me_name));
        assertNotNull(AppDatabase.getDatabase(screen).userDao().findByEmpAutoId("1003"));
    }

    @Test
    public void sideBarShowsTheTouchedLetter() {
        // a list too short to show every row, so the letter scrolls it
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // A 20-pixel list shows few rows, so jumping to a letter has to scroll. Weight is zeroed
        // because a LinearLayout would otherwise hand spare height to the list by weight and
        // stretch it back.
        list.getLayoutParams().height = 20;
        if (list.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) list.getLayoutParams()).weight = 0;
        }
        list.requestLayout();
        // Idling runs the relayout requested above before the side bar's height is read.
        shadowOf(Looper.getMainLooper()).idle();
        SideBar sideBar = (SideBar) screen.findViewById(R.id.sidebar);
        // With the bar split into LETTERS.length equal slots, 22.5 slots down is the centre of the
        // slot at index 22, which the asserts below expect to be W.
        float y = sideBar.getHeight() * (22.5f / SideBar.LETTERS.length);
        long now = SystemClock.uptimeMillis();
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, y, 0));
        // Runs the delayed tasks of the next 2 s, giving the scroll and group_dialog time to
        // settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int top = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        assertTrue(hasText(list.findViewHolderForAdapterPosition(top).itemView, "王五"));

        // group_dialog shows the touched letter, and the contact's row carries W as its letter
        // heading.
        assertEquals("W", ((TextView) screen.findViewById(R.id.group_dialog)).getText().toString());
        assertTrue(hasText(row(screen, "王五"), "W"));
    }

    @Test
    public void searchByNameOrPinyin() {
        ((EditText) screen.findViewById(R.id.edit_input)).setText("王");
        assertNotNull(row(screen, "王五"));
        assertNull(row(screen, "赵六"));

        ((EditText) screen.findViewById(R.id.edit_input)).setText("zhao");
        assertNotNull(row(screen, "赵六"));
        assertNull(row(screen, "王五"));
    }

    @Test
    public void meOpensMyInfoAndAContactOpensItsDetail() {
        row(screen, "张三").findViewById(R.id.contact_me_item).performClick();
        assertEquals(UserInfoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        row(screen, "王五").performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // Building the detail from the recorded intent checks that the intent carries enough for
        // the screen to show the contact's name, phone and department.
        Activity detail = Robolectric.buildActivity(FriendDetailActivity.class, intent).setup().get();
        assertEquals("王五", ((TextView) detail.findViewById(R.id.iv_user_name)).getText().toString());
        assertEquals("13800000003", ((TextView) detail.findViewById(R.id.iv_user_phone)).getText().toString());
        assertEquals("工程部", ((TextView) detail.findViewById(R.id.tv_dep)).getText().toString());
    }

    /** The row of the screen's list (R.id.recycler_view, or the given id) that shows the text, or null. */
    static View row(Activity activity, String text) {
        return row(activity, R.id.recycler_view, text);
    }

    static View row(Activity activity, int id, String text) {
        View list = activity.findViewById(id);
        // The list may be an EasyRecyclerView, which wraps the RecyclerView that Views.row needs.
        RecyclerView recycler = list instanceof EasyRecyclerView ? ((EasyRecyclerView) list).getRecyclerView() : (RecyclerView) list;
        return Views.row(recycler, text);
    }

}
