/*
 * Opens the main screen's work tab and drives the patrol task list inside its TaskSearchFragment.
 * It covers filtering by task type and name, opening the handling, audit or detail screen from a
 * row's buttons, dropping a row when an audit returns OK, and cancelling a system task by swiping.
 * setUp waits in stages: first the work fragment by tag, then its child TaskSearchFragment and
 * that fragment's view, then a non-empty adapter, so list is set only once rows exist. row and
 * states measure and lay out the list by hand before reading holders, so child views exist when
 * read.
 */
package com.galrorio.smartsteward.ui.patrol;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.TaskSearchData;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.MainActivity;
import com.galrorio.smartsteward.ui.StartCruiseActivity;
import com.galrorio.smartsteward.ui.TaskDetailActivity;
import com.galrorio.smartsteward.ui.TaskReviewActivity;
import com.galrorio.smartsteward.ui.fragment.TaskSearchFragment;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: my patrol tasks in the 工作 tab (MainActivity → 工作 → 巡航). */
@RunWith(RobolectricTestRunner.class)
public class MyPatrolTasksTest {

    /**
     * Server from the login, queried for the cancelled assignment's state.
     */
    private StandInServer server;
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = Session.login("zhangsan");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_work).performClick();
        Looping.until(() -> main.getSupportFragmentManager().findFragmentByTag("workingFragment") != null);
        Fragment working = main.getSupportFragmentManager().findFragmentByTag("workingFragment");
        Looping.until(() -> tasks(working) != null && tasks(working).getView() != null);
        list = tasks(working).getView().findViewById(R.id.recycler_view);
        Looping.until(() -> list.getAdapter().getItemCount() > 0);
    }

    /**
     * The task list is a child of the work fragment, so it is searched in that fragment's child
     * manager; null until it is attached.
     */
    private static TaskSearchFragment tasks(Fragment working) {
        for (Fragment f : working.getChildFragmentManager().getFragments()) {
            if (f instanceof TaskSearchFragment) {
                return (TaskSearchFragment) f;
            }
        }
        return null;
    }

    /** The row showing the title, scrolled into view. */
    private View row(String title) {
        // Each position is scrolled to and laid out in a 480 by 4000 box so its holder exists even
        // for rows further down. Positions without a holder or title view are skipped, and null
        // comes back when no title matches exactly.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(0, 0);
            list.layout(0, 0, 480, 4000);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView text = holder == null ? null : (TextView) holder.itemView.findViewById(R.id.tv_title);
            if (text != null && title.equals(text.getText().toString())) {
                return holder.itemView;
            }
        }
        return null;
    }

    /**
     * Collects the state label of each laid-out child, skipping children without txt_state; only
     * rows that fit in the 4000-pixel height are counted.
     */
    private List<String> states() {
        List<String> states = new ArrayList<>();
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView state = list.getChildAt(i).findViewById(R.id.txt_state);
            if (state != null) {
                states.add(state.getText().toString());
            }
        }
        return states;
    }

    /**
     * Depth-first search for the first TextView whose text equals the string, starting with the
     * view itself; null when none matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks a type (0 全部, 1 指派任务, 2 系统任务, 3 审核任务) and searches; waits for rows of that type only. */
    private void filter(int type) throws Exception {
        // The position clicked in the type dialog is the type number itself, so filter(3) clicks
        // the fourth entry.
        main.findViewById(R.id.txt_type).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, type, type);
        // The type label is read after the pick, and the wait needs a non-empty list whose every
        // state equals it. A list still showing the previous type keeps the wait going; for
        // example, filter(2) waits until all states read 系统任务.
        String name = ((TextView) main.findViewById(R.id.txt_type)).getText().toString();
        main.findViewById(R.id.btn_search).performClick();
        Looping.until(() -> !states().isEmpty() && states().stream().allMatch(name::equals));
    }

    @Test
    public void listsMyTasksAndFiltersByType() throws Exception {
        // setUp has waited for the unfiltered list (which types it shows depends on other tests)
        filter(3);
        ((EditText) main.findViewById(R.id.edt_search)).setText("李四");
        // The type is the same but now carries the name in the search box, so the wait again needs
        // every row to show the audit type.
        filter(3);
        // the name typed for 审核任务 leaves with its box: system tasks show again
        filter(2);
        // The type label follows the last pick, so after filter(2) it reads 系统任务.
        assertEquals("系统任务", ((TextView) main.findViewById(R.id.txt_type)).getText().toString());
        assertNotNull(row("每周水管巡查"));
    }

    @Test
    public void aTaskOpensHandlingReviewOrDetail() throws Exception {
        filter(2);
        // For a system task, repair_reject opens StartCruiseActivity with the task as the data
        // extra.
        row("每周水管巡查").findViewById(R.id.repair_reject).performClick();
        Intent handle = shadowOf(main).getNextStartedActivity();
        assertEquals(StartCruiseActivity.class.getName(), handle.getComponent().getClassName());
        assertNotNull(handle.getSerializableExtra("data"));

        filter(3);
        // For an audit task the same button opens TaskReviewActivity, while repair_detail opens
        // TaskDetailActivity with showBtn true.
        View review = row("东区/示例园区 环境类垃圾未清运");
        review.findViewById(R.id.repair_reject).performClick();
        assertEquals(TaskReviewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        review.findViewById(R.id.repair_detail).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getBooleanExtra("showBtn", false));
    }

    @Test
    public void anAuditedRowLeavesTheList() throws Exception {
        filter(3);
        // Row count before the audit, so the drop of exactly one can be checked.
        int rows = list.getAdapter().getItemCount();
        row("东区/示例园区 环境类垃圾未清运").findViewById(R.id.repair_reject).performClick();
        // Handing RESULT_OK back for the audit screen drops the audited row at once; the count is
        // checked without waiting for a refresh.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals(rows - 1, list.getAdapter().getItemCount());
        assertNull(row("东区/示例园区 环境类垃圾未清运"));
        // the next row audited is the one opened
        row("东区/示例园区 环境类垃圾未清运(审核拒绝用)").findViewById(R.id.repair_reject).performClick();
        // The next row's button sends its own data extra, whose guid is qt-1008, so the removal
        // left later rows matching their data.
        TaskSearchData next = (TaskSearchData) shadowOf(main).getNextStartedActivity().getSerializableExtra("data");
        assertEquals("qt-1008", next.getTskGuid());
    }

    @Test
    public void aSystemTaskIsCancelledBySwipe() throws Exception {
        filter(2);
        // The title's row is nested inside the swipe layout, so parents are climbed until the
        // SwipeMenuLayout is reached.
        View row = row("每月配电房巡查(撤销用)");
        while (!(row instanceof SwipeMenuLayout)) {
            row = (View) row.getParent();
        }
        ((SwipeMenuLayout) row).smoothOpenRightMenu(0);   // the row swiped left
        // Idling the main looper and calling computeScroll move the open animation forward so the
        // menu's views can be found.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        row.computeScroll();
        View cancel = withText(row, "撤销");
        ((View) cancel.getParent()).performClick();
        // The cancel request is done when its success toast appears.
        Looping.until(() -> "任务撤销成功!".equals(ShadowToast.getTextOfLatestToast()));
        // Assignment tskl-2009 is stored with tsklIstate -1 after the cancel.
        assertEquals(-1, server.find("patrol_assignments", "tsklGuid", "tskl-2009").get(0).get("tsklIstate").getAsInt());
        Looping.until(() -> row("每月配电房巡查(撤销用)") == null);
    }
}
