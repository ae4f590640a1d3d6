/*
 * Opens TaskDetailActivity for guid qt-1001 and checks its event name and its two history entries.
 * With no guid extra at all, the screen must show an error toast instead.
 */
package com.galrorio.smartsteward.ui.patrol;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.TaskDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 5: a task's detail with its history and images, opened by its guid. */
@RunWith(RobolectricTestRunner.class)
public class TaskDetailTest {

    @Before
    public void setUp() {
        Session.login("zhangsan");
    }

    @Test
    public void showsTheTaskAndItsHistory() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class);
        intent.putExtra("tskGuid", "qt-1001");
        TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class, intent).setup().get();
        RecyclerView history = detail.findViewById(R.id.task_detail_list);
        // Two history entries are expected for qt-1001.
        Looping.until(() -> history.getAdapter().getItemCount() == 2);
        assertEquals("路灯损坏", ((TextView) detail.findViewById(R.id.tv_pename)).getText().toString());
        // Measuring and laying out the list makes its rows exist before their texts are read.
        history.measure(0, 0);
        history.layout(0, 0, 480, 4000);
        // On failure the message lists the texts that were shown.
        assertTrue(Views.texts(history).toString(), Views.shows(history, "一号楼门口路灯不亮"));
        assertTrue(Views.shows(history, "请尽快维修"));
    }

    @Test
    public void withoutATaskSaysSo() {
        // No tskGuid extra is put on this intent, which must lead to the toast below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class);
        Robolectric.buildActivity(TaskDetailActivity.class, intent).setup();
        assertEquals("传递的信息异常！", ShadowToast.getTextOfLatestToast());
    }
}
