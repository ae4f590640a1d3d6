/*
 * Loads RankingActivity for a logged-in user and inspects its EasyRecyclerView. The first child
 * row is the user's own rank summary, and the ranking follows in order. A second test points the
 * server property at an address nothing answers, to force the error view, then restores it before
 * tapping retry. findRecycler finds the inner RecyclerView for the row checks.
 */
package com.galrorio.smartsteward.ui.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.RankingActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.galrorio.smartsteward.ui.home.MainScreenTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Ranking: the month's work counts, my own rank on top. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {

    @Test
    public void listWithMyRankOnTop() throws Exception {
        Session.login("lisi");
        RankingActivity screen = Robolectric.buildActivity(RankingActivity.class).setup().get();
        View list = screen.findViewById(R.id.recycler_view);
        // The wait ends when any row shows a work count of 2, meaning data has been bound.
        Looping.until(() -> findText(list, "工作量:2") != null);
        RecyclerView rows = findRecycler(list);
        // Child 0 is the summary row with the user's own name and rank 2. Child 1 is rank 1 with a
        // count of 4. Child 2 is the user's own entry in the ranking.
        View top = rows.getChildAt(0);
        assertEquals("李四", ((TextView) top.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("排名:2", ((TextView) top.findViewById(R.id.tv_rank)).getText().toString());
        View first = rows.getChildAt(1);
        assertEquals("张三", ((TextView) first.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("1", ((TextView) first.findViewById(R.id.tv_ranking)).getText().toString());
        assertEquals("4", ((TextView) first.findViewById(R.id.tv_count)).getText().toString());
        assertNotNull(findText(rows.getChildAt(2), "李四"));
    }

    @Test
    public void aFailedLoadShowsTheErrorViewThatRetries() throws Exception {
        Session.login("lisi");
        // The old value is saved so that the finally block can restore it even if the wait fails,
        // leaving later steps on the working server.
        String server = System.getProperty("steward.server");
        System.setProperty("steward.server", "http://127.0.0.1:1");   // nothing answers there: no network
        EasyRecyclerView list;
        try {
            // The activity is built inside the try, so its first load runs while the unreachable
            // address is set.
            list = (EasyRecyclerView) Robolectric.buildActivity(RankingActivity.class).setup().get().findViewById(R.id.recycler_view);
            View error = list.getErrorView();
            Looping.until(() -> error.getVisibility() == View.VISIBLE);
        } finally {
            System.setProperty("steward.server", server);
        }
        // Retry runs after the real address is back, so this second load succeeds and rows appear.
        list.getErrorView().performClick();
        Looping.until(() -> findText(list, "工作量:2") != null);
    }

    /**
     * Returns the view itself if it is a RecyclerView. Otherwise it returns the first one found in
     * a depth-first, pre-order walk of its children, or null when there is none.
     */
    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        // The instanceof test in the loop condition stops the loop at once for views that are not
        // groups, so the casts inside never run on them.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = findRecycler(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
