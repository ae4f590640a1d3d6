/*
 * Checks the on-site alarm list opened from the 巡航 / 现场报警 entrance as zhangsan: it must list the
 * 工程类水管漏水 report without a log-in form above it, and tapping that row must start
 * TaskDetailActivity.
 */
package com.galrorio.smartsteward.ui.patrol;

import android.support.v7.widget.RecyclerView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.TaskDetailActivity;
import com.galrorio.smartsteward.ui.TaskQueryListActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: on-site alarms (TaskQueryListActivity, the 巡航 tool's 现场报警, started without a query: the reports I am in). */
@RunWith(RobolectricTestRunner.class)
public class OnSiteAlarmsTest {

    @Before
    public void setUp() {
        Session.login("zhangsan");
    }

    @Test
    public void listsMyReportsAndOpensARecord() throws Exception {
        TaskQueryListActivity alarms = Session.entrance(TaskQueryListActivity.class, "巡航", "现场报警").setup().get();
        // Here the list sits inside the EasyRecyclerView with id layout_state.
        RecyclerView rows = ((EasyRecyclerView) alarms.findViewById(R.id.layout_state)).getRecyclerView();
        Looping.until(() -> Views.shows(rows, "工程类水管漏水"));
        // the list alone, no log-in form above it
        assertFalse(com.galrorio.smartsteward.testing.Views.hasText(alarms.getWindow().getDecorView(), "登录"));

        // Row lookup needs the exact text, so the first label containing the wanted words is used.
        Picks.row(rows, Views.texts(rows).stream().filter(t -> t.contains("工程类水管漏水")).findFirst().get()).performClick();
        // Only the started activity's class is checked, not its extras.
        assertEquals(TaskDetailActivity.class.getName(), shadowOf(alarms).getNextStartedActivity().getComponent().getClassName());
    }
}
