/*
 * Signs in with the lisi login and opens a task's detail with showBtn set. It follows the task's
 * author and checks both the button label and a home_follows row linking the two employee guids.
 * It then opens the followed-records list, finds the author's record and unfollows from that row's
 * own button. Finally it waits for both the stored follow and the row to go. follows() reads the
 * server table directly, so the stored state is checked apart from what the screen shows.
 */
package com.galrorio.smartsteward.ui.patrol;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.FollowCruiseActivity;
import com.galrorio.smartsteward.ui.TaskDetailActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;

/** Job 7: 李四 follows 张三 from a task's detail, sees 张三's records in 我的关注, and unfollows there. */
@RunWith(RobolectricTestRunner.class)
public class FollowsTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = Session.login("lisi");
    }

    /**
     * True while home_follows holds a row whose empGuid is emp-guid-1002 and whose qceConEmpGuid
     * is emp-guid-1001.
     */
    private boolean follows() {
        return !server.find("home_follows", "empGuid", "emp-guid-1002", "qceConEmpGuid", "emp-guid-1001").isEmpty();
    }

    @Test
    public void followThenSeeTheirRecordsThenUnfollow() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class);
        intent.putExtra("tskGuid", "qt-1003");
        // showBtn true matches the extra the task list sends when it opens a detail, as the patrol
        // task test asserts.
        intent.putExtra("showBtn", true);
        TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class, intent).setup().get();
        Button follow = detail.findViewById(R.id.btn_follow);
        // The label is read only after the detail rows have loaded, so the screen's data has
        // arrived first.
        Looping.until(() -> ((RecyclerView) detail.findViewById(R.id.task_detail_list)).getAdapter().getItemCount() > 0);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        // The label change and the stored follow row are waited for one after the other, so
        // neither is assumed from the other.
        Looping.until(() -> "取消关注".equals(follow.getText().toString()));
        Looping.until(this::follows);

        FollowCruiseActivity follows = Robolectric.buildActivity(FollowCruiseActivity.class).setup().get();
        RecyclerView rows = ((EasyRecyclerView) follows.findViewById(R.id.recycler_view)).getRecyclerView();
        Looping.until(() -> Views.shows(rows, "水管漏水"));
        // The row text is longer than the matter name, so the full text is found first; the follow
        // button inside that row then unfollows.
        View row = Picks.row(rows, Views.texts(rows).stream().filter(t -> t.contains("水管漏水")).findFirst().get());
        row.findViewById(R.id.btn_follow).performClick();
        Looping.until(() -> !follows());
        Looping.until(() -> !Views.shows(rows, "水管漏水"));
    }
}
