/*
 * Hosts RepairTaskPoolFragment alone through FragmentHost and checks that a row waiting for
 * dispatch offers a 派单 button that starts RepairTaskPaidActivity. openPool is shared with
 * RepairGrabTest, which works on the same list.
 */
package com.galrorio.smartsteward.ui.repair;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.fragment.RepairTaskPoolFragment;
import com.galrorio.smartsteward.ui.RepairTaskPaidActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The order pool (工单任务 tab of 待办事项): rows of the orders waiting for the user, with their actions. */
@RunWith(RobolectricTestRunner.class)
public class RepairTaskPoolTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = Session.login("zhangsan");
    }

    /**
     * Returns the RecyclerView inside the fragment's EasyRecyclerView after the host has committed
     * the fragment synchronously.
     */
    static RecyclerView openPool() {
        RepairTaskPoolFragment pool = new RepairTaskPoolFragment();
        FragmentHost.host(pool);
        return ((EasyRecyclerView) pool.getView().findViewById(R.id.recycler_view)).getRecyclerView();
    }

    @Test
    public void poolRowOffersDispatch() throws Exception {
        RecyclerView list = openPool();
        View row = Rows.find(list, "未派人员测试：消防门报警");
        Button accept = (Button) row.findViewById(R.id.repair_accept);
        assertEquals("派单", accept.getText().toString());
        accept.performClick();
        // The list's context is the hosting activity, and that activity's next started intent is
        // read here.
        Intent next = shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
        assertEquals(RepairTaskPaidActivity.class.getName(), next.getComponent().getClassName());
    }
}
