/*
 * Checks that the RepairTaskFragment tab and RepairTaskListActivity both turn the same order row's
 * 完成 button into an intent for RepairTaskFinishActivity that carries that order. The shared
 * opensFinish helper finds the row, clicks the button, takes the intent the host recorded, builds
 * the finish screen from it and checks its code field.
 */
package com.galrorio.smartsteward.ui.repair;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Views;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.RepairTaskFinishActivity;
import com.galrorio.smartsteward.ui.RepairTaskFragment;
import com.galrorio.smartsteward.ui.RepairTaskListActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The order lists of the record tab (RepairTaskFragment) and RepairTaskListActivity open 结单 with the order's step. */
@RunWith(RobolectricTestRunner.class)
public class RepairTaskRecordTabTest {

    @Before
    public void setUp() {
        Session.login("zhangsan");
    }

    /**
     * The host must be the activity the list lives in, because getNextStartedActivity reads the
     * intents recorded on that activity's shadow.
     */
    private static void opensFinish(Activity host, RecyclerView list) throws Exception {
        View row = Rows.find(list, "维修中测试：门铃无声");
        Button complete = (Button) row.findViewById(R.id.repair_accept);
        assertEquals("完成", complete.getText().toString());
        complete.performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity finish = Robolectric.buildActivity(RepairTaskFinishActivity.class, intent).setup().get();
        // Matching GD100115 shows that the intent carried this row's order and not only the right
        // screen class.
        assertEquals("GD100115", ((TextView) finish.findViewById(R.id.code)).getText().toString());
    }

    @Test
    public void recordTabOpensFinish() throws Exception {
        RepairTaskFragment tab = new RepairTaskFragment();
        Activity host = FragmentHost.host(tab);
        opensFinish(host, ((EasyRecyclerView) tab.getView().findViewById(R.id.recycler_view)).getRecyclerView());
    }

    @Test
    public void taskListOpensFinish() throws Exception {
        // The list is reached through Session.entrance with the labels 維修 and 维修报警, and the check
        // below fails if the window shows 登录 text instead of the list.
        RepairTaskListActivity list = Session.entrance(RepairTaskListActivity.class, "维修", "维修报警").setup().get();
        assertFalse(Views.hasText(list.getWindow().getDecorView(), "登录"));
        // In this activity the EasyRecyclerView sits under the layout_state id rather than
        // recycler_view.
        opensFinish(list, ((EasyRecyclerView) list.findViewById(R.id.layout_state)).getRecyclerView());
    }
}
