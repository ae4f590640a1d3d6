/*
 * Covers the department records screen in three tests. The first filters by audit status, start
 * date, place and matter type, and checks the requests sent and the filter shown when reopened.
 * The second checks that a refresh answered with no records empties the list. The third checks
 * that the department tree keeps working when its first breadcrumb is tapped before any pick. Each
 * picker's result code and intent are fed back to its caller through receiveResult, and each
 * request is read from server.calls, whose last entry is the latest call.
 */
package com.galrorio.smartsteward.ui.patrol;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.DepartmentRecordActivity;
import com.galrorio.smartsteward.ui.DepartmentRecordFilterActivity;
import com.galrorio.smartsteward.ui.SelectOrgActivity;
import com.google.gson.JsonObject;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

import static com.galrorio.smartsteward.testing.Views.pullToRefresh;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: department records (the 部门记录 tool) with their filter. */
@RunWith(RobolectricTestRunner.class)
public class DepartmentRecordsTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = Session.login("zhangsan");
    }

    @Test
    public void filterByStatusAndDateAndReopen() throws Exception {
        DepartmentRecordActivity records = Robolectric.buildActivity(DepartmentRecordActivity.class).setup().get();
        RecyclerView rows = ((EasyRecyclerView) records.findViewById(R.id.recycler_view)).getRecyclerView();
        // The unfiltered list is awaited first, so rows seen later come from the filtered request.
        Looping.until(() -> Views.shows(rows, "张三"));

        records.findViewById(R.id.toolbar_text_btn).performClick();
        Intent asked = shadowOf(records).getNextStartedActivity();
        DepartmentRecordFilterActivity filter = Robolectric.buildActivity(DepartmentRecordFilterActivity.class, asked).setup().get();
        filter.findViewById(R.id.btn_status).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 5, 5);
        // Dialog position 5 shows 已审核 but the request later sends stat 4, so the sent code is not
        // the dialog position.
        assertEquals("已审核", ((TextView) filter.findViewById(R.id.btn_status)).getText().toString());
        filter.findViewById(R.id.tv_start_time).performClick();
        DatePickerDialog start = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Zero-based month index 10 becomes month 11 in the field and in the starDate sent.
        start.updateDate(2026, 10, 1);
        start.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        filter.findViewById(R.id.btn_place).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivityForResult
        // below still finds the request to answer.
        SelectOrgActivity org = Robolectric.buildActivity(SelectOrgActivity.class, shadowOf(filter).peekNextStartedActivity()).setup().get();
        Picks.place(org);
        // The tree's result is handed to the filter as the answer to its pending request.
        shadowOf(filter).receiveResult(shadowOf(filter).getNextStartedActivityForResult().intent,
                shadowOf(org).getResultCode(), shadowOf(org).getResultIntent());
        // the matter types arrive with the screen's sync
        Looping.until(() -> {
            // Each try opens the matter dialog afresh. If 工程类 is not listed yet, the dialog is
            // dismissed and false makes the wait try again; otherwise the click picks it and true
            // ends the wait.
            filter.findViewById(R.id.btn_dep).performClick();
            AlertDialog deps = (AlertDialog) ShadowDialog.getLatestDialog();
            for (int i = 0; i < deps.getListView().getAdapter().getCount(); i++) {
                if ("工程类".equals(deps.getListView().getAdapter().getItem(i))) {
                    deps.getListView().performItemClick(null, i, i);
                    return true;
                }
            }
            deps.dismiss();
            return false;
        });
        filter.findViewById(R.id.btn_query).performClick();
        shadowOf(records).receiveResult(shadowOf(records).getNextStartedActivityForResult().intent,
                shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());

        // The wait holds until the latest request carries stat 4, the code sent for the 已审核 pick.
        Looping.until(() -> "4".equals(server.calls.get(server.calls.size() - 1).str("stat")));
        // starDate is sent in year-month-day form with zero-padded month and day.
        assertEquals("2026-11-01", server.calls.get(server.calls.size() - 1).str("starDate"));
        // The area and project guids from this request are kept to compare with the request from
        // the reopened filter.
        String area = server.calls.get(server.calls.size() - 1).str("parentDepGuid");
        String project = server.calls.get(server.calls.size() - 1).str("projectGuid");
        // Only reviewed reports: 张三's report of 2026-11-20 (通过), none of the open ones of December.
        Looping.until(() -> Views.shows(rows, "东区/示例园区 工程类水管漏水") && !Views.shows(rows, "2026-12-"));

        records.findViewById(R.id.toolbar_text_btn).performClick();
        DepartmentRecordFilterActivity again = Robolectric.buildActivity(DepartmentRecordFilterActivity.class,
                shadowOf(records).getNextStartedActivity()).setup().get();
        // Reopening restores status, start date and matter type, while the place label comes back
        // blank.
        assertEquals("已审核", ((TextView) again.findViewById(R.id.btn_status)).getText().toString());
        assertEquals("2026-11-01", ((TextView) again.findViewById(R.id.tv_start_time)).getText().toString());
        assertEquals("工程类", ((TextView) again.findViewById(R.id.btn_dep)).getText().toString());
        assertEquals("", ((TextView) again.findViewById(R.id.btn_place)).getText().toString());
        // The call count is saved so the wait needs a request newer than the reopening.
        int before = server.calls.size();
        again.findViewById(R.id.btn_query).performClick();
        shadowOf(records).receiveResult(shadowOf(records).getNextStartedActivityForResult().intent,
                shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        Looping.until(() -> server.calls.size() > before);
        assertEquals("工程类", server.calls.get(server.calls.size() - 1).str("depName"));
        // the place picked before is kept
        assertFalse(area.isEmpty());
        // Although the reopened filter's place label is empty, the request still carries the saved
        // area and project guids.
        assertEquals(area, server.calls.get(server.calls.size() - 1).str("parentDepGuid"));
        assertEquals(project, server.calls.get(server.calls.size() - 1).str("projectGuid"));
    }

    @Test
    public void aRefreshThatFindsNoRecordsEmptiesTheList() throws Exception {
        // one report by someone alone in a department no other test lists
        JsonObject alone = new JsonObject();
        // An employee in a department of its own, so that department's list holds only the copied
        // report.
        alone.addProperty("empGuid", "emp-guid-dep-alone");
        alone.addProperty("empLoginName", "dep_alone");
        alone.addProperty("empDepGuid", "dep-guid-alone");
        server.table("employees").add(alone);
        // The login follows the insert, so the new employee row is already in the table when it
        // signs in.
        Session.login("dep_alone");
        // The report is a deep copy of qt-1001 with its own guid and author, leaving the seeded
        // report unchanged.
        JsonObject report = server.find("patrol_tasks", "tskGuid", "qt-1001").get(0).deepCopy();
        report.addProperty("tskGuid", "qt-dep-alone");
        report.addProperty("tskEmpGuid", "emp-guid-dep-alone");
        server.table("patrol_tasks").add(report);
        DepartmentRecordActivity records = Robolectric.buildActivity(DepartmentRecordActivity.class).setup().get();
        RecyclerView rows = ((EasyRecyclerView) records.findViewById(R.id.recycler_view)).getRecyclerView();
        Looping.until(() -> Views.shows(rows, "工程类路灯损坏"));

        // Removing the copy leaves the department with no reports, so the refresh gets an empty
        // answer.
        server.table("patrol_tasks").remove(report);
        pullToRefresh(rows);
        // The adapter count is zero right after pullToRefresh, so an empty answer clears the old
        // rows instead of keeping them.
        assertEquals(0, ((RecyclerArrayAdapter<?>) rows.getAdapter()).getCount());
    }

    @Test
    public void tappingTheOpenLevelBeforeAnyPickKeepsTheTree() throws Exception {
        SelectOrgActivity org = Robolectric.buildActivity(SelectOrgActivity.class).setup().get();
        RecyclerView tree = org.findViewById(R.id.org_list);
        // The tree's top level is loaded before the breadcrumbs are touched.
        Looping.until(() -> Picks.shows(tree, "东区片区"));
        ViewGroup crumbs = org.findViewById(R.id.breadcrumbs_view);
        RecyclerView trail = null;
        // The breadcrumb view's RecyclerView child is taken as the trail; if there are several,
        // the last one found is used.
        for (int i = 0; i < crumbs.getChildCount(); i++) {
            if (crumbs.getChildAt(i) instanceof RecyclerView) {
                trail = (RecyclerView) crumbs.getChildAt(i);
            }
        }
        // The trail is measured and laid out in a 480 by 200 box by hand so position 0 has a
        // holder to click.
        trail.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        trail.layout(0, 0, 480, 200);
        // Tapping the first crumb while only the top level is open must leave the tree usable: the
        // area tapped next still opens its child level.
        trail.findViewHolderForAdapterPosition(0).itemView.performClick();
        Picks.tap(tree, "东区片区");
        Looping.until(() -> Picks.shows(tree, "示例园区"));
    }
}
