/*
 * Opens WorkingActivity with the maintenance entrance bean, as the home tool grid does, and checks
 * its five-cell grid. Only the "我的任务" cell shows a pending count, which must equal the server's
 * count of level-1, tskComplete-2 tasks assigned to emp-guid-1001. Each cell in turn must start
 * its own screen.
 */
package com.galrorio.smartsteward.ui.maintenance;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.WorkingActivity;
import com.galrorio.smartsteward.ui.equipment.DeviceInfoQueryActivity;
import com.galrorio.smartsteward.ui.equipment.EquipmentExceptionListActivity;
import com.galrorio.smartsteward.util.ToolEntranceHelper;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The maintenance entrance as the home screen's tool grid opens it. */
@RunWith(RobolectricTestRunner.class)
public class WorkingActivityTest {

    private StandInServer server;

    @Before
    public void setUp() {
        // The pending count below is tied to zhangsan's employee guid, emp-guid-1001.
        server = Session.login("zhangsan");
    }

    @Test
    public void entriesOpenTheirScreensAndMyTasksShowsThePendingCount() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkingActivity.class);
        // The entrance bean picks which tools the grid lists; the boolean argument is passed as
        // given.
        intent.putExtra("activityBean", ToolEntranceHelper.createMaintenanceEntrance(true));
        final WorkingActivity activity = Robolectric.buildActivity(WorkingActivity.class, intent).setup().get();
        // Counted straight from the server's table so the expected badge follows the seeded data
        // instead of a fixed number.
        final String pending = String.valueOf(server.find("maintenance_tasks", "tskLevel", "1", "tskComplete", "2", "tskEmpGuid", "emp-guid-1001").size());
        final RecyclerView list = ((EasyRecyclerView) activity.findViewById(R.id.recycler_view)).getRecyclerView();
        // The badge fills in after a load, so the test waits on the text rather than asserting at
        // once.
        Looping.until(() -> pending.equals(((TextView) list.getChildAt(1).findViewById(R.id.txt_count)).getText().toString()));

        assertEquals(5, list.getChildCount());
        assertEquals("我的任务", ((TextView) list.getChildAt(1).findViewById(R.id.grid_text)).getText().toString());
        // The first cell carries no count, so its badge stays GONE.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.txt_count).getVisibility());
        // Order matters: cell i must start screens[i], and getNextStartedActivity consumes each
        // intent so one click yields one check.
        Class<?>[] screens = {MaintenanceTaskListActivity.class, MyMaintenanceTaskListActivity.class, MaintenanceQueryActivity.class, DeviceInfoQueryActivity.class, EquipmentExceptionListActivity.class};
        for (int i = 0; i < screens.length; i++) {
            list.getChildAt(i).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
