/*
 * Exercises the three tabs of GuideConfirmApprovalActivity, each a fragment found with
 * Screens.fragment: the order list, pending orders and processed orders. Each test filters a tab
 * by module, project and a start and end date, runs the query, and waits for an order code to
 * appear. Accepting or reviewing an order is then checked against the service_orders table of the
 * server from setUp. One test changes an order's status on the server first, and the review is
 * refused. filtered and review hold the steps that the pending and processed tests share.
 */
package com.galrorio.smartsteward.ui.services;

import com.galrorio.smartsteward.testing.Views;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.GuideConfirmApprovalActivity;
import com.galrorio.smartsteward.ui.ServiceDirectoryDetailActivity;
import com.galrorio.smartsteward.ui.fragment.OrderListFragment;
import com.galrorio.smartsteward.ui.fragment.PendingOrderFragment;
import com.galrorio.smartsteward.ui.fragment.ProcessedOrderFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideConfirmApprovalActivityTest {

    private StandInServer server;
    private GuideConfirmApprovalActivity activity;

    @Before
    public void setUp() throws Exception {
        server = Session.login("zhangsan");
        activity = Session.entrance(GuideConfirmApprovalActivity.class, "指南确认审批").setup().get();
    }

    @Test
    public void filterAndAcceptOrder() throws Exception {
        // The first tab's fragment is already shown after setup, so this test selects no tab.
        final View page = Screens.fragment(activity, OrderListFragment.class).getView();
        Looping.until(() -> Screens.shows(page, "待确认"));
        // The click sits inside the wait, so each try opens the picker again until it offers
        // 门禁卡办理.
        Looping.until(() -> {
            page.findViewById(R.id.txt_time).performClick();
            return Screens.offers("门禁卡办理");
        });
        Screens.pickItem("门禁卡办理");
        // Here btn_reviewapply opens the project picker, txt_type2 and edt_content open the start
        // and end date pickers, and btn_dep runs the query.
        page.findViewById(R.id.btn_reviewapply).performClick();
        Screens.pickItem("翠湖苑");
        page.findViewById(R.id.txt_type2).performClick();
        Screens.pickDate(2026, 11, 19);
        page.findViewById(R.id.edt_content).performClick();
        Screens.pickDate(2026, 11, 20);
        page.findViewById(R.id.btn_dep).performClick();
        // The filter keeps FW20269001 and drops FW20260003, which shows the filter was applied.
        Looping.until(() -> Screens.shows(page, "FW20269001"));
        assertFalse(Views.texts(page).contains("FW20260003"));

        // After accepting, the order's status should be 1 and the second entry of
        // orderDetailEntities should name 张三 as operator.
        Screens.withText(page, "确定申请").performClick();
        Looping.until(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject order = server.find("service_orders", "id", "so-t1").get(0);
        assertEquals("1", order.get("status").getAsString());
        assertEquals("张三", order.getAsJsonArray("orderDetailEntities").get(1).getAsJsonObject().get("operator").getAsString());
        // the tab's last order is gone from the list, which comes back empty
        Looping.until(() -> !Screens.shows(page, "FW20269001"));
    }

    /** Opens a tab and narrows its list to one project, module and day. */
    private View filtered(int tab, Class<? extends android.support.v4.app.Fragment> type, String module, String project, int month, int day) throws Exception {
        ((TabLayout) activity.findViewById(R.id.et_search)).getTabAt(tab).select();
        // Selecting a tab is what makes its fragment's view available to look up here.
        final View page = Screens.fragment(activity, type).getView();
        // the page loads its modules and projects when it opens
        Looping.until(() -> {
            page.findViewById(R.id.txt_time).performClick();
            return Screens.offers(module);
        });
        Screens.pickItem(module);
        page.findViewById(R.id.btn_reviewapply).performClick();
        Screens.pickItem(project);
        // Both date pickers get the same day, so each query covers a single day.
        page.findViewById(R.id.txt_type2).performClick();
        Screens.pickDate(2026, month, day);
        page.findViewById(R.id.edt_content).performClick();
        Screens.pickDate(2026, month, day);
        // Returns without waiting; each caller waits for its own order code.
        page.findViewById(R.id.btn_dep).performClick();
        return page;
    }

    /**
     * The radio button chosen in the dialog decides the outcome, and the remark is typed before
     * confirming.
     */
    private void review(View page, boolean reject, String remark) {
        Screens.withText(page, "审核").performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(reject ? R.id.rb_action_reject : R.id.rb_action_pass)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.edt_action_remark)).setText(remark);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
    }

    @Test
    public void approveOrderWithRemark() throws Exception {
        // Tab index 1 holds the pending orders.
        final View page = filtered(1, PendingOrderFragment.class, "物品放行", "翠湖苑", 11, 21);
        Looping.until(() -> Screens.shows(page, "FW20269002"));
        // review is called with reject set to true, and the server is expected to keep status 2
        // and the remark.
        review(page, true, "缺少物业签字");
        Looping.until(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject order = server.find("service_orders", "id", "so-t2").get(0);
        assertEquals("2", order.get("status").getAsString());
        assertEquals("缺少物业签字", order.get("remark").getAsString());
        Looping.until(() -> !Screens.shows(page, "FW20269002"));
    }

    @Test
    public void reviewOfChangedOrderRefused() throws Exception {
        final View page = filtered(1, PendingOrderFragment.class, "物品放行", "翠湖苑", 11, 22);
        Looping.until(() -> Screens.shows(page, "FW20269003"));
        // meanwhile another steward closes it
        server.find("service_orders", "id", "so-t3").get(0).addProperty("status", "4");
        // The status was changed on the server after the row loaded, so this review is sent
        // against the older state and the changed-status toast is expected.
        review(page, false, "");
        Looping.until(() -> "工单状态已改变，请刷新".equals(ShadowToast.getTextOfLatestToast()));
        // The status stays 4, which shows the refused review wrote nothing.
        assertEquals("4", server.find("service_orders", "id", "so-t3").get(0).get("status").getAsString());
    }

    @Test
    public void processedQueryWithNoOrdersClearsList() throws Exception {
        // Tab index 2 holds the processed orders.
        final View page = filtered(2, ProcessedOrderFragment.class, "物品放行", "示例园区", 11, 28);
        Looping.until(() -> Screens.shows(page, "FW20260005"));
        // Querying a day with no orders must remove the earlier row rather than leave it on
        // screen.
        page.findViewById(R.id.txt_type2).performClick();
        Screens.pickDate(2026, 11, 27);
        page.findViewById(R.id.edt_content).performClick();
        Screens.pickDate(2026, 11, 27);
        page.findViewById(R.id.btn_dep).performClick();
        Looping.until(() -> !Screens.shows(page, "FW20260005"));
    }

    @Test
    public void approvedOrderDetail() throws Exception {
        final View page = filtered(2, ProcessedOrderFragment.class, "物品放行", "示例园区", 11, 28);
        Looping.until(() -> Screens.shows(page, "FW20260005"));
        assertTrue(Views.texts(page).contains("审核通过"));
        ((View) Screens.withText(page, "FW20260005").getParent()).performClick();
        // Clicking the row that holds the code text records the detail intent on the activity, and
        // the detail screen is built from it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        final ServiceDirectoryDetailActivity detail = Robolectric.buildActivity(ServiceDirectoryDetailActivity.class, intent).setup().get();
        final View root = detail.getWindow().getDecorView();
        // The detail loads after setup, so the test waits for 同意放行 before reading the other texts.
        Looping.until(() -> Screens.shows(root, "同意放行"));
        assertTrue(Views.texts(root).contains("冰箱"));
        // the progress, scrolled to its last step
        ((RecyclerView) detail.findViewById(R.id.btn_appoint_emp)).scrollToPosition(2);
        // The wait comes after the scroll so that the third step has been bound before its text is
        // looked for.
        Looping.until(() -> Screens.shows(root, "审核通过"));
    }
}
