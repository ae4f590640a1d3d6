/*
 * Tests the reading search screen, reusing MeterReadingActivityTest's helpers for the org, the
 * choices, the QR scan and row access. A meter is set either through the choice dialogs or by
 * scanning, months are set through date pickers, and btn_select runs the search whose results fill
 * a paged list. The tests cover a month range, a scan with a second page, an empty result clearing
 * the list, and local refusals.
 */
package com.galrorio.smartsteward.ui.meter;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.MeterReadingSelectActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static com.galrorio.smartsteward.ui.meter.MeterReadingActivityTest.choose;
import static com.galrorio.smartsteward.ui.meter.MeterReadingActivityTest.count;
import static com.galrorio.smartsteward.ui.meter.MeterReadingActivityTest.pickOrg;
import static com.galrorio.smartsteward.ui.meter.MeterReadingActivityTest.row;
import static com.galrorio.smartsteward.ui.meter.MeterReadingActivityTest.scan;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Searching readings (MeterReadingSelectActivity, as the recording screen's 查询 opens it). */
@RunWith(RobolectricTestRunner.class)
public class MeterReadingSelectActivityTest {

    @Before
    public void setUp() {
        // No test here reads the server, so the returned object is not kept.
        Session.login("zhangsan");
    }

    /**
     * Picks the first day of the month monthsBack before now; with 0 it is the current month.
     */
    private static void pickMonth(MeterReadingSelectActivity activity, int field, int monthsBack) {
        activity.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar when = Calendar.getInstance();
        when.add(Calendar.MONTH, -monthsBack);
        picker.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the picker's listener write the chosen month into the field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MeterReadingSelectActivity open() {
        return Robolectric.buildActivity(MeterReadingSelectActivity.class).setup().get();
    }

    private static RecyclerView rows(MeterReadingSelectActivity activity) {
        return ((EasyRecyclerView) activity.findViewById(R.id.recycler_view)).getRecyclerView();
    }

    @Test
    public void searchAMeterByMonthRange() throws Exception {
        MeterReadingSelectActivity activity = open();
        pickOrg(activity);
        choose(activity, R.id.txt_property, "住宅");
        choose(activity, R.id.txt_type, "住宅水表");
        choose(activity, R.id.txt_number, "1号楼总水表");
        // Start two months back, end one month back: a two-month range.
        pickMonth(activity, R.id.txt_start_date, 2);
        pickMonth(activity, R.id.txt_end_date, 1);
        activity.findViewById(R.id.btn_select).performClick();
        final RecyclerView list = rows(activity);
        // The seeded meter has one reading in each of those two months.
        Looping.until(() -> count(list) == 2);
        // Row 0 holds 1330.5 and row 1 holds 1256, the order the screen lists them in.
        assertEquals("1330.5", ((TextView) row(list, 0).findViewById(R.id.txt_du_shu)).getText().toString());
        assertEquals("1256", ((TextView) row(list, 1).findViewById(R.id.txt_du_shu)).getText().toString());
    }

    @Test
    public void quickLookupByQrCodeAndTheNextPage() throws Exception {
        MeterReadingSelectActivity activity = open();
        scan(activity, "em-guid-0301");
        Looping.until(() -> "商铺A01水表".equals(((TextView) activity.findViewById(R.id.txt_number)).getText().toString()));
        assertEquals("商铺", ((TextView) activity.findViewById(R.id.txt_property)).getText().toString());
        // Only a start month is set, 24 months back; the search runs with no end month chosen.
        pickMonth(activity, R.id.txt_start_date, 24);
        activity.findViewById(R.id.btn_select).performClick();
        final RecyclerView list = rows(activity);
        // The first page holds 20 rows.
        Looping.until(() -> count(list) == 20);
        // Scrolling to the last row asks for the next page, which brings the 4 remaining rows: 20
        // + 4 = 24.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Looping.until(() -> count(list) == 24);
        assertEquals("1520", ((TextView) row(list, 23).findViewById(R.id.txt_du_shu)).getText().toString());
    }

    @Test
    public void aSearchThatFindsNothingEmptiesTheList() throws Exception {
        MeterReadingSelectActivity activity = open();
        scan(activity, "em-guid-0101");
        Looping.until(() -> "1号楼总水表".equals(((TextView) activity.findViewById(R.id.txt_number)).getText().toString()));
        pickMonth(activity, R.id.txt_start_date, 2);
        pickMonth(activity, R.id.txt_end_date, 1);
        activity.findViewById(R.id.btn_select).performClick();
        final RecyclerView list = rows(activity);
        Looping.until(() -> count(list) == 2);
        // months without readings
        pickMonth(activity, R.id.txt_start_date, 12);
        pickMonth(activity, R.id.txt_end_date, 10);
        // The earlier two rows are on screen when the second search runs, so an empty count proves
        // the list was cleared and not left as it was.
        activity.findViewById(R.id.btn_select).performClick();
        // The search's progress dialog closes when the reply has been applied; only then is the
        // count checked.
        Dialog searching = ShadowDialog.getLatestDialog();
        Looping.until(() -> !searching.isShowing());
        assertEquals(0, count(list));
    }

    @Test
    public void unfinishedFormsAndReversedMonthsAreRefused() throws Exception {
        MeterReadingSelectActivity activity = open();
        // With no meter set, searching is refused before any range check.
        activity.findViewById(R.id.btn_select).performClick();
        assertEquals("还有未完成的输入项~", ShadowToast.getTextOfLatestToast());
        scan(activity, "em-guid-0101");
        Looping.until(() -> "1号楼总水表".equals(((TextView) activity.findViewById(R.id.txt_number)).getText().toString()));
        // An end month three months back with the start left at its default counts as reversed and
        // is refused.
        pickMonth(activity, R.id.txt_end_date, 3);
        activity.findViewById(R.id.btn_select).performClick();
        assertEquals("请输入合理的开始结束时间~", ShadowToast.getTextOfLatestToast());
    }
}
