/*
 * Drives the repair-order reading screens under Robolectric after setUp logs in through Session.
 * Each test builds a screen, waits with Looping.until for data that loads after setup, and then
 * reads values off views. The first test clicks a list row, takes the intent the click recorded on
 * its host, and builds the detail screen from that intent. The second test changes the server's
 * repair_tasks table between the first load and a pull-to-refresh.
 */
package com.galrorio.smartsteward.ui.repair;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.RepairTaskDetailActivity;
import com.galrorio.smartsteward.ui.RepairTaskPushDetailActivity;
import com.galrorio.smartsteward.ui.fragment.RepairTaskListFragment;
import com.google.gson.JsonObject;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static com.galrorio.smartsteward.testing.Views.pullToRefresh;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Reading an order: the 工单记录 list, the order's detail with its timeline, a pushed order's actions. */
@RunWith(RobolectricTestRunner.class)
public class RepairTaskReadTest {

    @Before
    public void setUp() {
        // The read-path tests use this login, but pullAfterTheLastOrderIsGoneShowsNoRows calls
        // Session.login again with another user before it builds its list.
        Session.login("zhangsan");
    }

    @Test
    public void recordRowOpensDetailWithTimeline() throws Exception {
        RepairTaskListFragment records = new RepairTaskListFragment();
        Activity host = FragmentHost.host(records);
        // The fragment's EasyRecyclerView wraps the plain RecyclerView that Rows.find scrolls and
        // inspects.
        RecyclerView list = ((EasyRecyclerView) records.getView().findViewById(R.id.recycler_view)).getRecyclerView();
        Rows.find(list, "派单测试：楼道灯不亮").performClick();
        // Under Robolectric the click does not start the activity; the intent is only recorded on
        // the host's shadow, so the detail screen is built from it here.
        Intent intent = shadowOf(host).getNextStartedActivity();

        RepairTaskDetailActivity detail = Robolectric.buildActivity(RepairTaskDetailActivity.class, intent).setup().get();
        assertEquals("GD100101", ((TextView) detail.findViewById(R.id.repair_detail_code)).getText().toString());
        final RecyclerView timeline = (RecyclerView) detail.findViewById(R.id.repair_detail_list);
        // The timeline is filled after setup returns, so the test waits for a non-empty adapter
        // before searching it.
        Looping.until(() -> timeline.getAdapter() != null && timeline.getAdapter().getItemCount() > 0);
        // This passes only if a visible TextView in some timeline row reads exactly this text; the
        // returned row is not used.
        Rows.find(timeline, "张三");
    }

    /** 赵六's only order, gone on the server: the pull shows no rows, not the old one. */
    @Test
    public void pullAfterTheLastOrderIsGoneShowsNoRows() throws Exception {
        StandInServer server = Session.login("zhaoliu");
        // deepCopy keeps the edits to guid, creator and description off the rt-1004 row that is
        // still in the table.
        JsonObject order = server.find("repair_tasks", "tskGuid", "rt-1004").get(0).deepCopy();
        order.addProperty("tskGuid", "rt-zhaoliu-gone");
        order.addProperty("tskAddEmpGuid", "emp-guid-1004");
        order.addProperty("tskDesc", "刷新测试：已撤回");
        server.table("repair_tasks").add(order);
        RepairTaskListFragment records = new RepairTaskListFragment();
        FragmentHost.host(records);
        EasyRecyclerView list = (EasyRecyclerView) records.getView().findViewById(R.id.recycler_view);
        // This confirms the copied order is on screen before its removal, so the empty count
        // afterwards comes from the refresh and not from a list that never loaded.
        Rows.find(list.getRecyclerView(), "刷新测试：已撤回");
        server.table("repair_tasks").remove(order);
        pullToRefresh(list.getRecyclerView());
        // Zero rows shows the refresh replaced the old list rather than keeping the earlier order
        // when the server returned nothing.
        assertEquals(0, ((RecyclerArrayAdapter) list.getRecyclerView().getAdapter()).getCount());
    }

    @Test
    public void pushedDispatchOffersAcceptAndReject() throws Exception {
        // The message extra packs three fields separated by '|', and the screen is built from it
        // without any list click.
        Intent intent = new Intent().putExtra("message", "1|rt-a8-unfilled|rtd-a8-unfilled");
        RepairTaskPushDetailActivity detail = Robolectric.buildActivity(RepairTaskPushDetailActivity.class, intent).setup().get();
        final Button accept = (Button) detail.findViewById(R.id.button2);
        // The screen fills in after setup, so the test waits for the accept button to become
        // visible before it reads any texts.
        Looping.until(() -> accept.getVisibility() == View.VISIBLE);
        assertEquals("接单", accept.getText().toString());
        assertEquals("拒单", ((Button) detail.findViewById(R.id.button1)).getText().toString());
        assertEquals("未填内容测试：空调滴水", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
    }
}
