/*
 * Drives the payment record list and its detail screen as the user does. The first test waits for
 * the first load and picks a start and end date through the two date dialogs. It then searches,
 * waits for the loading dialog to close, checks which bill numbers the list now holds, and opens
 * one row into its detail screen. The second test builds the detail screen with no extras at all.
 */
package com.galrorio.smartsteward.ui.services;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.testing.Views;
import com.galrorio.smartsteward.ui.ChargeRecordActivity;
import com.galrorio.smartsteward.ui.PaymentRecordItemActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Payment records: 查询 lists the records of the chosen dates, a record opens its items; no record closes the detail. */
@RunWith(RobolectricTestRunner.class)
public class PaymentRecordsTest {

    @Before
    public void setUp() {
        // Every screen below opens as this user, so the records listed are the ones the server
        // holds for zhangsan.
        Session.login("zhangsan");
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void searchListsTheRecordsOfTheDatesAndARecordOpensItsItems() throws Exception {
        // setup() runs the activity through create, start and resume, so the first load is already
        // requested when this returns.
        ChargeRecordActivity activity = Session.entrance(ChargeRecordActivity.class, "收费记录").setup().get();
        // The record list lives in the EasyRecyclerView with id feedback_btn in this layout;
        // Views.row searches its inner RecyclerView.
        RecyclerView list = ((EasyRecyclerView) activity.findViewById(R.id.feedback_btn)).getRecyclerView();
        // The first load comes in asynchronously, so wait for a row before touching the dates.
        Looping.until(() -> Views.row(list, "SF20261120") != null);
        // Before any pick, the end-date field mobile_edit holds today's date in yyyy-MM-dd form.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(activity, R.id.mobile_edit));
        activity.findViewById(R.id.feedback_content).performClick();
        // Screens.pickDate counts months from 1 and subtracts one for the dialog, so 12 here is
        // December.
        Screens.pickDate(2026, 12, 1);
        activity.findViewById(R.id.mobile_edit).performClick();
        Screens.pickDate(2026, 12, 31);
        assertEquals("2026-12-01", text(activity, R.id.feedback_content));
        // username_edit is the search button on this screen.
        activity.findViewById(R.id.username_edit).performClick();
        // Hold on to this loading dialog, because a later dialog would replace what
        // getLatestDialog returns while waiting.
        final Dialog loading = ShadowDialog.getLatestDialog();
        Looping.until(() -> !loading.isShowing());

        assertNotNull(Views.row(list, "SF20261218"));
        // The search replaces the rows rather than appending, so a bill from the first load is
        // gone.
        assertNull(Views.row(list, "SF20261120"));
        assertNull(Views.row(list, "SF20261210"));
        Views.row(list, "SF20261205").performClick();
        // Robolectric only records the started intent, so the detail screen is built by hand from
        // it.
        PaymentRecordItemActivity detail = Robolectric.buildActivity(PaymentRecordItemActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // These two lines are checked without waiting, so the detail must fill them during setup.
        assertEquals("单据号：SF20261205", text(detail, R.id.tv_mc_name));
        assertEquals("缴费金额：300.00元", text(detail, R.id.project));
        // The bill line arrives later; Screens.shows idles the main looper 100 ms on each check.
        Looping.until(() -> Screens.shows(detail.findViewById(R.id.feedback_btn), "所属账单：2026年12月停车费"));
        assertTrue(Screens.shows(detail.findViewById(R.id.feedback_btn), "粤-A12345"));
    }

    @Test
    public void paymentDetailWithoutRecordCloses() {
        // No intent is given, so the screen finds no record to show.
        PaymentRecordItemActivity activity = Robolectric.buildActivity(PaymentRecordItemActivity.class).setup().get();
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
