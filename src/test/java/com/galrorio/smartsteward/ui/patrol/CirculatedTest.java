/*
 * Opens the circulated-records screen, searches for unread records, and opens one into the detail
 * screen. It then checks that the server flags that record as read, and that the record moves from
 * the unread filter's results to the read filter's results. search picks a state in the status
 * dialog and presses search, so each call replaces the previous filter.
 */
package com.galrorio.smartsteward.ui.patrol;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.CirculatedTaskActivity;
import com.galrorio.smartsteward.ui.TaskDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: circulated to me (the 待阅 tool): filter by read state; an opened record is marked read. */
@RunWith(RobolectricTestRunner.class)
public class CirculatedTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = Session.login("zhangsan");
    }

    /**
     * The state is used as the position clicked in the status dialog's list; in this test 1 lists
     * the unread record and 2 lists it once read.
     */
    private void search(CirculatedTaskActivity screen, int state) {
        screen.findViewById(R.id.select_status).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, state, state);
        screen.findViewById(R.id.btn_search).performClick();
    }

    @Test
    public void unreadRecordOpensAndIsMarkedRead() throws Exception {
        CirculatedTaskActivity screen = Robolectric.buildActivity(CirculatedTaskActivity.class).setup().get();
        View list = screen.findViewById(R.id.recycler_view);
        search(screen, 1);
        Looping.until(() -> Views.shows(list, "环境类垃圾未清运(传阅用)"));

        android.support.v7.widget.RecyclerView rows = ((com.jude.easyrecyclerview.EasyRecyclerView) list).getRecyclerView();
        // The row's text holds more than the title, so the first full text containing it is found
        // and passed to the row lookup.
        Picks.row(rows, Views.texts(rows).stream().filter(t -> t.contains("环境类垃圾未清运(传阅用)")).findFirst().get()).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen is built from the intent the row click started; after it is built, the
        // wait is for rap-1009's rapIsRead to become "1" on the server.
        Robolectric.buildActivity(TaskDetailActivity.class, detail).setup();
        Looping.until(() -> "1".equals(server.find("patrol_read_pass", "rapGuid", "rap-1009").get(0).get("rapIsRead").getAsString()));

        // Searching again refetches the list, so the changed read flag decides which filter shows
        // the record.
        search(screen, 1);
        Looping.until(() -> !Views.shows(list, "环境类垃圾未清运(传阅用)"));
        search(screen, 2);
        Looping.until(() -> Views.shows(list, "环境类垃圾未清运(传阅用)"));
    }
}
