/*
 * Checks the inspection tab of 我的记录 for zhangsan, where each row is keyed by route, point and item
 * joined with slashes. setUp builds MyTaskRecordActivity, takes the view of its
 * InspectionRecordFragment and waits for a known row; tests then open that record's detail, apply
 * a filter result or refresh after a server row is removed.
 */
package com.galrorio.smartsteward.ui.inspection;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.InspectionTaskRecordDetailActivity;
import com.galrorio.smartsteward.ui.MyTaskRecordActivity;
import com.galrorio.smartsteward.ui.RecordFilterActivity;
import com.galrorio.smartsteward.ui.fragment.InspectionRecordFragment;
import com.google.gson.JsonObject;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import standin.StandInServer;

import static com.galrorio.smartsteward.ui.inspection.Screens.row;
import static com.galrorio.smartsteward.testing.Views.pullToRefresh;
import static com.galrorio.smartsteward.testing.Views.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的记录, tab 巡检: my reported items, and one item's report and audits. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class InspectionRecordTest {

    /**
     * Built afresh in setUp for each test.
     */
    private MyTaskRecordActivity host;
    private View records;

    @Before
    public void setUp() throws Exception {
        Session.login("zhangsan");
        host = Robolectric.buildActivity(MyTaskRecordActivity.class).setup().get();
        // The records view stays null if no InspectionRecordFragment is attached, and the wait
        // below then fails.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof InspectionRecordFragment) {
                records = f.getView();
            }
        }
        Looping.until(() -> row(records, "会所及泳池巡检/会所泳池机房/检查泳池水质") != null);
    }

    @Test
    public void aRecordOpensItsReportAndAudit() throws Exception {
        View row = row(records, "会所及泳池巡检/会所泳池机房/检查泳池水质");
        // The row shows the state with the reporter's name in brackets.
        assertTrue(texts(row).contains("正常(张三)"));
        row.findViewById(R.id.layout_item).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(InspectionTaskRecordDetailActivity.class.getName(), open.getComponent().getClassName());

        InspectionTaskRecordDetailActivity detail = Robolectric.buildActivity(InspectionTaskRecordDetailActivity.class, open).setup().get();
        View screen = detail.getWindow().getDecorView();
        // The detail loads asynchronously, so the test waits for both the remark and the audit
        // result.
        Looping.until(() -> texts(screen).contains("水质清澈，循环泵运行正常") && texts(screen).contains("合格"));
        List<String> shown = texts(screen);
        // The shown texts are the failure message, to show what the screen held.
        assertTrue(shown.toString(), shown.contains("住宅/阳光花园"));
        assertTrue(shown.contains("正常(张三)"));
        assertTrue(shown.contains("王五"));
    }

    @Test
    public void waitingForAuditFilterLeavesOutAuditedRecords() throws Exception {
        host.findViewById(R.id.toolbar_text_btn).performClick();
        ShadowActivity.IntentForResult filter = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(RecordFilterActivity.class.getName(), filter.intent.getComponent().getClassName());
        // statusWhich 2 with empty department, dates and keyword: the audited record must leave
        // the list and the waiting one stay, labelled 待审核.
        shadowOf(host).receiveResult(filter.intent, Activity.RESULT_OK, new Intent().putExtra("statusWhich", 2)
                .putExtra("depName", "").putExtra("startDate", "").putExtra("endDate", "").putExtra("keyword", ""));
        Looping.until(() -> row(records, "会所及泳池巡检/会所泳池机房/检查泳池水质") == null
                && row(records, "地下室防汛巡检/地下室集水井/检查排污泵") != null);
        assertTrue(texts(row(records, "地下室防汛巡检/地下室集水井/检查排污泵")).contains("待审核"));
    }

    @Test
    public void aRefreshThatFindsNoRecordsEmptiesTheList() throws Exception {
        // one record of 李四, whose records no other test lists
        StandInServer server = Session.login("lisi");
        // deepCopy keeps the original task unchanged when the copy gets its own guid and employee.
        JsonObject record = server.find("inspection_tasks", "tskGuid", "rtsk-guid-0401").get(0).deepCopy();
        record.addProperty("tskGuid", "rtsk-guid-lisi");
        record.addProperty("tskEmpGuid", "emp-guid-1002");
        server.table("inspection_tasks").add(record);
        MyTaskRecordActivity mine = Robolectric.buildActivity(MyTaskRecordActivity.class).setup().get();
        // findFirst().get() throws if the activity has no InspectionRecordFragment.
        InspectionRecordFragment list = (InspectionRecordFragment) mine.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof InspectionRecordFragment).findFirst().get();
        EasyRecyclerView rows = list.getView().findViewById(R.id.recycler_view);
        Looping.until(() -> row(rows, "会所及泳池巡检/会所泳池机房/检查泳池水质") != null);

        // The same object is removed, so the refresh's answer has no records at all.
        server.table("inspection_tasks").remove(record);
        pullToRefresh(rows.getRecyclerView());
        // An empty refresh must clear the old row instead of leaving it in the adapter.
        assertEquals(0, ((RecyclerArrayAdapter<?>) rows.getRecyclerView().getAdapter()).getCount());
    }
}
