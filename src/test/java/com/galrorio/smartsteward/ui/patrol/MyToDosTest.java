package com.galrorio.smartsteward.ui.patrol;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.TaskSearchData;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.MyTaskActivity;
import com.galrorio.smartsteward.ui.StartCruiseActivity;
import com.galrorio.smartsteward.ui.TaskDetailActivity;
import com.galrorio.smartsteward.ui.fragment.AssignTaskFragment;
import com.galrorio.smartsteward.ui.fragment.TaskSearchFragment2;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;

import standin.StandInServer;

import static com.galrorio.smartsteward.testing.Views.pullToRefresh;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 and 11: my to-dos (MyTaskActivity, the 巡航 tool's 待办事项): assigned tasks and system tasks dealt with. */
@RunWith(RobolectricTestRunner.class)
public class MyToDosTest {

    /**
     * The wangwu test seeds this zhangsan-session server before logging in again and expects the
     * new session to see the row.
     */
    private StandInServer server;
    private MyTaskActivity todos;

    @Before
    public void setUp() {
        server = Session.login("zhangsan");
        todos = Session.entrance(MyTaskActivity.class, "巡航", "待办事项").setup().get();
    }

    /**
     * Idling the main looper after setCurrentItem lets the pager attach that page's fragment. The
     * search then takes the first attached fragment of the given type, and an AssertionError names
     * the type when there is none.
     */
    private RecyclerView tab(int index, Class<? extends Fragment> type) throws Exception {
        ((ViewPager) todos.findViewById(R.id.viewpager)).setCurrentItem(index);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment f : todos.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return ((EasyRecyclerView) f.getView().findViewById(R.id.recycler_view)).getRecyclerView();
            }
        }
        throw new AssertionError("no tab " + type);
    }

    @Test
    public void anAssignedTaskOpensItsDetail() throws Exception {
        RecyclerView rows = tab(0, TaskSearchFragment2.class);
        Looping.until(() -> Views.shows(rows, "路灯损坏"));
        // Picks.row compares whole texts by equality, so the full label containing 路灯损坏 is found
        // first; get() throws if no such label is shown.
        Picks.row(rows, Views.texts(rows).stream().filter(t -> t.contains("路灯损坏")).findFirst().get()).performClick();
        Intent detail = shadowOf(todos).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The extra is the task record itself; qt-1001 is the guid the 路灯损坏 row must carry.
        assertEquals("qt-1001", ((TaskSearchData) detail.getSerializableExtra("TaskSearchData")).getTskGuid());
    }

    @Test
    public void aSystemTaskIsDealtWith() throws Exception {
        RecyclerView rows = tab(1, AssignTaskFragment.class);
        Looping.until(() -> Views.shows(rows, "每周水泵房巡查(处理用)"));
        // The row's btn_deal, not the row itself, starts the handling screen.
        Picks.row(rows, "每周水泵房巡查(处理用)").findViewById(R.id.btn_deal).performClick();
        Intent asked = shadowOf(todos).getNextStartedActivity();
        StartCruiseActivity report = Robolectric.buildActivity(StartCruiseActivity.class, asked).setup().get();
        Photos.add(report);
        report.findViewById(R.id.btn_submit).performClick();
        // Taken right after the click, so the final wait watches this upload's dialog and not a
        // newer one.
        Dialog sending = ShadowDialog.getLatestDialog();
        // The system task counts as dealt with once its tsklComplete flag on the server reads 1.
        Looping.until(() -> server.find("patrol_assignments", "tsklGuid", "tskl-2007").get(0).get("tsklComplete").getAsInt() == 1);
        assertEquals(1, server.find("patrol_tasks", "tskTsklGuid", "tskl-2007").size());
        // the upload's reply handled here, not in the next test's start
        Looping.until(() -> !sending.isShowing());
    }

    /** 王五's only system task is dealt with elsewhere; a pull to refresh leaves the tab without it. */
    @Test
    public void aRefreshAfterEveryTaskWasHandledShowsNone() throws Exception {
        // deepCopy gives a complete row to edit without touching the tskl-2003 row.
        JsonObject task = server.find("patrol_assignments", "tsklGuid", "tskl-2003").get(0).deepCopy();
        task.addProperty("tsklGuid", "tskl-2010");
        // The owner is set to the guid of the user logged in next, who must see the task.
        task.addProperty("tsklEmpGuid", "emp-guid-1003");
        task.addProperty("tsklTitle", "每周水箱巡查(刷新用)");
        task.addProperty("tsklComplete", 0);
        server.table("patrol_assignments").add(task);
        Session.login("wangwu");
        todos = Session.entrance(MyTaskActivity.class, "巡航", "待办事项").setup().get();
        RecyclerView rows = tab(1, AssignTaskFragment.class);
        Looping.until(() -> Views.shows(rows, "每周水箱巡查(刷新用)"));
        // The flag flips only after the tab has shown the task, so only the pull to refresh can
        // remove it.
        task.addProperty("tsklComplete", 1);
        pullToRefresh(rows);
        assertFalse(Views.shows(rows, "每周水箱巡查(刷新用)"));
    }
}
