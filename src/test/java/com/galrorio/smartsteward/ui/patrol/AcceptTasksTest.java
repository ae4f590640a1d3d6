/*
 * Drives the task pool screen to its second page, where the system-tasks fragment lists tasks with
 * check boxes. It checks that accepting a checked task assigns it to the signed-in employee on the
 * server, and that the accept button refuses when nothing is checked. setUp signs in, builds the
 * activity, switches pages and waits until the fragment's view exists and its list shows the row
 * kept for accepting. Both tests look up the fragment's view again through systemTab each time
 * rather than holding on to it.
 */
package com.galrorio.smartsteward.ui.patrol;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.PendingTastActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: accept system tasks in the task pool's 系统任务 tab (AcceptTaskFragment). */
@RunWith(RobolectricTestRunner.class)
public class AcceptTasksTest {

    /**
     * Server returned by the login; the accept test queries its patrol_assignments table after the
     * request.
     */
    private StandInServer server;
    private PendingTastActivity pool;
    /**
     * Inner RecyclerView of the fragment's EasyRecyclerView; every row lookup and text check runs
     * against it.
     */
    private RecyclerView rows;

    @Before
    public void setUp() throws Exception {
        server = Session.login("zhangsan");
        pool = Robolectric.buildActivity(PendingTastActivity.class).setup().get();
        ((ViewPager) pool.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Running the main looper lets the page switch take effect before the fragment is searched
        // for.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The fragment may not be attached right after the page switch, so the wait holds until
        // its view is non-null.
        Looping.until(() -> systemTab() != null);
        rows = ((EasyRecyclerView) systemTab().findViewById(R.id.recycler_view)).getRecyclerView();
        Looping.until(() -> Views.shows(rows, "每日电梯巡查(接单用)"));
    }

    /**
     * Scans the activity's fragments for the first AcceptTaskFragment and returns its root view,
     * or null while none is attached or its view is not yet created.
     */
    private View systemTab() {
        for (android.support.v4.app.Fragment f : pool.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.galrorio.smartsteward.ui.fragment.AcceptTaskFragment) {
                return f.getView();
            }
        }
        return null;
    }

    /**
     * Depth-first search that returns the first CheckBox in the subtree, starting with the view
     * itself, or null when the subtree holds none.
     */
    private static CheckBox box(View view) {
        if (view instanceof CheckBox) {
            return (CheckBox) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CheckBox found = box(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aPickedTaskIsAccepted() throws Exception {
        // Checking the row's box is what picks the task; the row itself is not clicked.
        box(Picks.row(rows, "每日电梯巡查(接单用)")).performClick();
        systemTab().findViewById(R.id.btn_get).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirm dialog's positive button sends the accept request, and the success toast
        // marks that the answer has arrived.
        Looping.until(() -> "接单成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The assignment keyed by tskl-2008 must now carry emp-guid-1001 as its employee.
        assertEquals("emp-guid-1001", server.find("patrol_assignments", "tsklGuid", "tskl-2008").get(0).get("tsklEmpGuid").getAsString());
        // Once the accepted row has left the list, pressing accept again finds nothing checked and
        // shows the same refusal as the empty case.
        Looping.until(() -> !Views.shows(rows, "每日电梯巡查(接单用)"));
        systemTab().findViewById(R.id.btn_get).performClick();
        assertEquals("你还没有选择要接收的任务！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nothingPickedIsRefused() {
        systemTab().findViewById(R.id.btn_get).performClick();
        assertEquals("你还没有选择要接收的任务！", ShadowToast.getTextOfLatestToast());
    }
}
