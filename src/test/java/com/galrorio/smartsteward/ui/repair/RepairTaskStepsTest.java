/*
 * Walks each step of a repair order from the pool: dispatch, accept, outsource, reject, cancel and
 * audit. fromPool clicks a row's button in the list from RepairTaskPoolTest.openPool and builds
 * whichever activity the recorded intent names. pick and type fill dialogs and text fields on that
 * screen. After submit, task and untilState read the order back from the server set in setUp until
 * its tskComplete value changes. The refusal tests check the latest toast instead, and timeline
 * rebuilds RepairTaskDetailActivity so text added to the order's timeline can be found.
 */
package com.galrorio.smartsteward.ui.repair;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.dao.MaintainCateDao;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.data.RTask;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.RepairTaskDetailActivity;
import com.galrorio.smartsteward.ui.RepairUserChooseActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The steps of an order, each opened from its row in the pool as the pool opens it. */
@RunWith(RobolectricTestRunner.class)
public class RepairTaskStepsTest {

    /**
     * This is set in setUp for each test, and task and untilState query its repair_tasks table.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = Session.login("zhangsan");
    }

    /** Clicks a row's button in the pool and starts the screen it opens, with the pool's intent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T fromPool(String desc, int buttonId) throws Exception {
        RecyclerView list = RepairTaskPoolTest.openPool();
        Rows.find(list, desc).findViewById(buttonId).performClick();
        Intent intent = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        // The target class is read from the intent's component, so one helper serves every pool
        // button; a wrong T only surfaces as a ClassCastException where the caller assigns the
        // result.
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Opens the list dialog behind viewId and clicks position item, passing the same number as the
     * id. getChildAt uses the child index, which matches the position only while the dialog shows
     * its first rows.
     */
    static void pick(Activity activity, int viewId, int item) {
        activity.findViewById(viewId).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getChildAt(item), item, item);
    }

    static void type(Activity activity, int viewId, String text) {
        ((EditText) activity.findViewById(viewId)).setText(text);
    }

    /**
     * The order is read fresh from the server table on each call, so polling through it sees
     * updates made after submit.
     */
    private JsonObject task(String guid) {
        return server.find("repair_tasks", "tskGuid", guid).get(0);
    }

    private void untilState(final String guid, final int state) throws Exception {
        // The tests expect tskComplete to be 1 after reject, 2 after dispatch, 3 after accept or
        // outsource, 4 after cancel and 5 after audit.
        Looping.until(() -> task(guid).get("tskComplete").getAsInt() == state);
    }

    /** The order's timeline in RepairTaskDetailActivity, opened as the 工单记录 list opens it. */
    private RecyclerView timeline(String guid) throws Exception {
        // Converting the current server JSON into RTask with Gson gives the screen the order as it
        // stands after the step, not as it was when the pool loaded.
        Intent intent = new Intent().putExtra("flag", 1).putExtra("rTask", new Gson().fromJson(task(guid), RTask.class));
        RepairTaskDetailActivity detail = Robolectric.buildActivity(RepairTaskDetailActivity.class, intent).setup().get();
        return (RecyclerView) detail.findViewById(R.id.repair_detail_list);
    }

    @Test
    public void dispatchToAreaWorker() throws Exception {
        Activity paid = fromPool("派单测试：楼道灯不亮", R.id.repair_accept);
        paid.findViewById(R.id.tv_emp_choose).performClick();
        Intent chooseIntent = shadowOf(paid).getNextStartedActivity();
        RepairUserChooseActivity choose = Robolectric.buildActivity(RepairUserChooseActivity.class, chooseIntent).setup().get();
        final ViewPager pager = (ViewPager) choose.findViewById(R.id.viewpager);
        // The worker pages are built after the activity starts, so the first page is read only
        // once the pager has an adapter and a child.
        Looping.until(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        RecyclerView area = ((EasyRecyclerView) pager.getChildAt(0).findViewById(R.id.recycler_view)).getRecyclerView();
        Rows.find(area, "李四").performClick();
        // Robolectric does not hand the chooser's result back on its own, so the chooser's result
        // intent is delivered to the paid screen here.
        shadowOf(paid).receiveResult(chooseIntent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        assertEquals("李四", ((TextView) paid.findViewById(R.id.tv_emp_choose)).getText().toString());
        paid.findViewById(R.id.submit_btn).performClick();
        untilState("rt-a8-dispatch", 2);
        // The chosen worker's guid is expected in tskEmpGuid once the order reaches state 2.
        assertEquals("emp-guid-1002", task("rt-a8-dispatch").get("tskEmpGuid").getAsString());
    }

    @Test
    public void dispatchWithoutWorkerIsRefused() throws Exception {
        Activity paid = fromPool("未派人员测试：消防门报警", R.id.repair_accept);
        paid.findViewById(R.id.submit_btn).performClick();
        // Submitting before any worker is chosen produces only this toast; the order's state is
        // not checked.
        assertEquals("请选择维修人员", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void acceptWithSubTypeContentAndCount() throws Exception {
        final Activity accept = fromPool("接单测试：插座无电", R.id.repair_accept);
        // The maintenance categories reach MaintainCateDao after the screen opens, and picking
        // before mc-01 is stored could find an empty dialog.
        Looping.until(() -> new MaintainCateDao(accept).findByGuid("mc-01") != null);
        pick(accept, R.id.btn_type, 0);
        pick(accept, R.id.btn_detail, 0);
        // Picking the first type and then the first detail fills tv_time with that item's time per
        // piece.
        assertEquals("30分钟/件", ((TextView) accept.findViewById(R.id.tv_time)).getText().toString());
        type(accept, R.id.et_count, "2");
        accept.findViewById(R.id.submit_btn).performClick();
        // A dialog may show on submit; if it is showing and has a negative button, the test
        // presses that button, and otherwise it goes straight to waiting.
        AlertDialog wifi = (AlertDialog) ShadowDialog.getLatestDialog();
        if (wifi != null && wifi.isShowing() && wifi.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
            wifi.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        untilState("rt-a8-accept", 3);
        assertEquals("更换水龙头", task("rt-a8-accept").get("tskMcName2").getAsString());
        // The typed text "2" ends up on the server as the integer tskCount.
        assertEquals(2, task("rt-a8-accept").get("tskCount").getAsInt());
    }

    @Test
    public void acceptWithoutContentIsRefused() throws Exception {
        Activity accept = fromPool("未填内容测试：空调滴水", R.id.repair_accept);
        accept.findViewById(R.id.submit_btn).performClick();
        assertEquals("请先选择内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void outsourceWithBudgetAndContractor() throws Exception {
        Activity weiwai = fromPool("委外测试：外墙渗水", R.id.repair_weiwai);
        type(weiwai, R.id.edt_money, "1200");
        type(weiwai, R.id.edt_sgf, "某建筑公司");
        // Submit opens a confirmation dialog, and the test then presses its positive button to
        // send the outsourcing.
        weiwai.findViewById(R.id.submit_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        untilState("rt-a8-outsource", 3);
        // The timeline entry joins the budget and the contractor with three spaces, and Rows.find
        // needs that exact string.
        Rows.find(timeline("rt-a8-outsource"), "预算金额：1200   施工方：某建筑公司");
    }

    @Test
    public void outsourceWithoutBudgetIsRefused() throws Exception {
        // Only the contractor is typed, leaving the budget empty, which draws the budget toast.
        Activity weiwai = fromPool("未填内容测试：空调滴水", R.id.repair_weiwai);
        type(weiwai, R.id.edt_sgf, "某建筑公司");
        weiwai.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入有效的预算金额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rejectWithReasonGoesBackToDispatch() throws Exception {
        Activity reject = fromPool("拒单测试：门锁损坏", R.id.repair_reject);
        type(reject, R.id.reason, "不在服务范围");
        reject.findViewById(R.id.submit_btn).performClick();
        untilState("rt-a8-reject", 1);
        // The typed reason appears as its own text in the order's timeline.
        Rows.find(timeline("rt-a8-reject"), "不在服务范围");
    }

    @Test
    public void cancelDispatchNeedsItsReason() throws Exception {
        Activity cancel = fromPool("取消派单测试：窗户松动", R.id.repair_reject);
        // For this order the reject button opens a screen labelled 取消原因, which is how the cancel
        // form differs from the reject form.
        assertEquals("取消原因", ((TextView) cancel.findViewById(R.id.cancel_text)).getText().toString());
        // The first submit, with an empty reason, is refused with a toast; the second, after the
        // reason is typed, moves the order to state 4.
        cancel.findViewById(R.id.submit_btn).performClick();
        assertEquals("请填写取消原因", ShadowToast.getTextOfLatestToast());
        type(cancel, R.id.reason, "业主已自行修好");
        cancel.findViewById(R.id.submit_btn).performClick();
        untilState("rt-a8-cancel", 4);
    }

    @Test
    public void auditPassesCompletedOrder() throws Exception {
        RecyclerView list = RepairTaskPoolTest.openPool();
        View row = Rows.find(list, "审核测试：地漏堵塞");
        // For a completed order the row's accept button reads 审核 and opens a list dialog rather
        // than a new screen; taking its first item moves the order to state 5.
        assertEquals("审核", ((TextView) row.findViewById(R.id.repair_accept)).getText().toString());
        row.findViewById(R.id.repair_accept).performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getChildAt(0), 0, 0);
        untilState("rt-a8-audit", 5);
    }
}
