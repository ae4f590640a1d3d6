/*
 * Drives the my-records screen's filter: the place comes from the department tree, the matter from
 * the matter-picking screen and the start date from a date dialog. It checks the list request's
 * parameters, the filter shown when reopened, and what a second query sends. opened and back work
 * as a pair: opened builds the activity the source last started and checks its class, and back
 * waits for that picker to finish and hands its result code and intent to the source. A second
 * test signs in with another login, submits a report from the home screen and finds it through the
 * same place and matter filter.
 */
package com.galrorio.smartsteward.ui.patrol;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.LoginActivity;
import com.galrorio.smartsteward.ui.MainActivity;
import com.galrorio.smartsteward.ui.MyTaskRecordActivity;
import com.galrorio.smartsteward.ui.RecordFilterActivity;
import com.galrorio.smartsteward.ui.SelectDepActivity;
import com.galrorio.smartsteward.ui.SelectOrgActivity;
import com.galrorio.smartsteward.ui.StartCruiseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: my records (现场 tab) with their filter, the area from the department tree (SelectOrgActivity). */
@RunWith(RobolectricTestRunner.class)
public class MyRecordsFilterTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = Session.login("zhangsan");
    }

    /**
     * Takes the next started intent, so each call uses up one start; it fails if the started class
     * is not the expected one.
     */
    private static <T extends Activity> T opened(Activity from, Class<T> type) {
        Intent asked = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), asked.getComponent().getClassName());
        return Robolectric.buildActivity(type, asked).setup().get();
    }

    /**
     * Waiting on isFinishing makes the picker's result code and intent set before they are read;
     * the source's pending for-result request supplies the request intent.
     */
    private static void back(Activity from, Activity picker) throws Exception {
        Looping.until(picker::isFinishing);
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The filter of my records' second page, with the place picked in the department tree. */
    private static RecordFilterActivity filterOnPlace(MyTaskRecordActivity records) throws Exception {
        ((ViewPager) records.findViewById(R.id.viewpager)).setCurrentItem(1);
        // After moving to page index 1 the looper is run so the page change takes effect; the
        // toolbar button then opens the filter for that page.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        records.findViewById(R.id.toolbar_text_btn).performClick();
        RecordFilterActivity filter = opened(records, RecordFilterActivity.class);
        filter.findViewById(R.id.btn_place).performClick();
        SelectOrgActivity org = opened(filter, SelectOrgActivity.class);
        Picks.place(org);
        // The tree's result must reach the filter before the filter is returned, so callers can
        // read the place label at once.
        back(filter, org);
        return filter;
    }

    @Test
    public void filterPicksAreaMatterAndDatesAndComesBack() throws Exception {
        MyTaskRecordActivity records = Robolectric.buildActivity(MyTaskRecordActivity.class).setup().get();
        RecordFilterActivity filter = filterOnPlace(records);
        // The place label joins the area name and the department name with a slash.
        assertEquals("东区片区/工程部", ((TextView) filter.findViewById(R.id.btn_place)).getText().toString());

        filter.findViewById(R.id.btn_dep).performClick();
        SelectDepActivity matter = opened(filter, SelectDepActivity.class);
        RecyclerView events = matter.findViewById(R.id.vertical_recycler_view);
        Looping.until(() -> Picks.shows(events, "水管漏水"));
        // Picking the event sets the matter type shown on return, so tapping 水管漏水 gives 工程类.
        Picks.tap(events, "水管漏水");
        matter.findViewById(R.id.toolbar_text_btn).performClick();
        back(filter, matter);
        assertEquals("工程类", ((TextView) filter.findViewById(R.id.btn_dep)).getText().toString());

        filter.findViewById(R.id.tv_start_time).performClick();
        DatePickerDialog start = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog.updateDate takes zero-based months, so month index 10 shows as 11 in
        // the text field, with a zero-padded day.
        start.updateDate(2026, 10, 1);
        start.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's date listener runs through the main looper; idling it writes the chosen
        // date into the field.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("2026-11-01", ((TextView) filter.findViewById(R.id.tv_start_time)).getText().toString());
        filter.findViewById(R.id.btn_query).performClick();
        back(records, filter);

        // Earlier requests can also be on the list, so the wait needs the last call to be the
        // record search carrying the chosen start date.
        Looping.until(() -> server.calls.get(server.calls.size() - 1).path.endsWith("getQTaskSearchList.shtml")
                && "2026-11-01".equals(server.calls.get(server.calls.size() - 1).str("starDate")));
        StandInServer.Call asked = server.calls.get(server.calls.size() - 1);
        assertEquals("工程类", asked.str("depName"));
        // parentDepGuid carries the guid of the area picked in the tree.
        assertEquals("DEP-AREA-01", asked.str("parentDepGuid"));
        Looping.until(() -> Views.shows(records.findViewById(R.id.viewpager), "水管漏水"));

        records.findViewById(R.id.toolbar_text_btn).performClick();
        RecordFilterActivity again = opened(records, RecordFilterActivity.class);
        assertEquals("2026-11-01", ((TextView) again.findViewById(R.id.tv_start_time)).getText().toString());
        assertEquals("工程类", ((TextView) again.findViewById(R.id.btn_dep)).getText().toString());
        // no place shows, so none is sent
        assertEquals("", ((TextView) again.findViewById(R.id.btn_place)).getText().toString());
        // The call count is saved so the wait below needs a request newer than the reopening.
        int before = server.calls.size();
        again.findViewById(R.id.btn_query).performClick();
        back(records, again);
        Looping.until(() -> server.calls.size() > before && server.calls.get(server.calls.size() - 1).path.endsWith("getQTaskSearchList.shtml"));
        // With no place shown, parentDepGuid goes out empty while the matter type is still sent.
        assertEquals("", server.calls.get(server.calls.size() - 1).str("parentDepGuid"));
        assertEquals("工程类", server.calls.get(server.calls.size() - 1).str("depName"));
    }

    /** 王五, signed in by the seed, reports from the home screen's 发起工作; his place and 环境类 find the report. */
    @Test
    public void aReportOnTheSeededSignInIsFoundByItsPlace() throws Exception {
        // Reassigning server points the later table checks at this login's data.
        server = Session.login("wangwu");
        // storage granted on an earlier start, so the main screen asks for nothing
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // The from extra names LoginActivity, the way the main screen is entered after signing in.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("from", LoginActivity.class.getName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        main.findViewById(R.id.btn_start_task).performClick();
        // opened reads the next started activity at once, so the report screen's start is waited
        // for first.
        Looping.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        StartCruiseActivity report = opened(main, StartCruiseActivity.class);
        report.findViewById(R.id.btn_dep).performClick();
        SelectDepActivity kind = opened(report, SelectDepActivity.class);
        pickEnvironment(kind);
        back(report, kind);
        ((EditText) report.findViewById(R.id.et_description)).setText("西侧垃圾桶满溢");
        Photos.add(report);
        report.findViewById(R.id.btn_submit).performClick();
        // The description is stored as tskdRemark in patrol_task_details, and exactly one such row
        // is awaited.
        Looping.until(() -> server.find("patrol_task_details", "tskdRemark", "西侧垃圾桶满溢").size() == 1);

        MyTaskRecordActivity records = Robolectric.buildActivity(MyTaskRecordActivity.class).setup().get();
        RecordFilterActivity filter = filterOnPlace(records);
        filter.findViewById(R.id.btn_dep).performClick();
        SelectDepActivity matter = opened(filter, SelectDepActivity.class);
        pickEnvironment(matter);
        back(filter, matter);
        filter.findViewById(R.id.btn_query).performClick();
        back(records, filter);
        // The row text runs the matter type, the event and the description together, so the
        // submitted report's row shows all three.
        Looping.until(() -> Views.shows(records.findViewById(R.id.viewpager), "环境类垃圾未清运西侧垃圾桶满溢"));
    }

    /**
     * Taps 环境类 in the horizontal type list, then 垃圾未清运 in the vertical event list, and confirms
     * with the toolbar button. Each list is waited for before its tap.
     */
    private static void pickEnvironment(SelectDepActivity matter) throws Exception {
        RecyclerView types = matter.findViewById(R.id.horizontal_recycler_view);
        Looping.until(() -> Picks.shows(types, "环境类"));
        Picks.tap(types, "环境类");
        RecyclerView events = matter.findViewById(R.id.vertical_recycler_view);
        Looping.until(() -> Picks.shows(events, "垃圾未清运"));
        Picks.tap(events, "垃圾未清运");
        matter.findViewById(R.id.toolbar_text_btn).performClick();
    }
}
