package com.galrorio.smartsteward.ui.patrol;

import android.content.Intent;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: on-site alarms by a query (TaskQueryListActivity, declared in the manifest; started with the query's extras). */
@RunWith(RobolectricTestRunner.class)
public class OnSiteAlarmsTest {

    @Before
    public void setUp() {
        Session.login("zhangsan");
    }

    @Test
    public void listsTheQueryAndOpensARecord() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskQueryListActivity.class);
        intent.putExtra("projectGuid", "pty-guid-01");
        intent.putExtra("depName", "环境类");
        intent.putExtra("startDate", "2026-12-01");
        intent.putExtra("endDate", "2026-12-05");
        intent.putExtra("stat", "");
        intent.putExtra("type", 2);
        TaskQueryListActivity alarms = Robolectric.buildActivity(TaskQueryListActivity.class, intent).setup().get();
        RecyclerView rows = ((EasyRecyclerView) alarms.findViewById(R.id.layout_state)).getRecyclerView();
        Looping.until(() -> Views.shows(rows, "环境类垃圾未清运"));
        assertFalse(Views.shows(rows, "工程类路灯损坏"));
        // the list alone, no log-in form above it
        assertFalse(com.galrorio.smartsteward.testing.Views.hasText(alarms.getWindow().getDecorView(), "登录"));

        Picks.row(rows, Views.texts(rows).stream().filter(t -> t.contains("环境类垃圾未清运")).findFirst().get()).performClick();
        assertEquals(TaskDetailActivity.class.getName(), shadowOf(alarms).getNextStartedActivity().getComponent().getClassName());
    }
}
