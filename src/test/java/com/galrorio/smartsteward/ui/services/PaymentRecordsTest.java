package com.galrorio.smartsteward.ui.services;

import android.content.Intent;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.PaymentRecordData;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.ChargeRecordActivity;
import com.galrorio.smartsteward.ui.PaymentRecordItemActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Payment records: the code names no data source, so the list loads nothing and sends nothing. */
@RunWith(RobolectricTestRunner.class)
public class PaymentRecordsTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = Session.login("zhangsan");
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void chargeRecordsDatesAndSearch() {
        ChargeRecordActivity activity = Session.entrance(ChargeRecordActivity.class, "收费记录").setup().get();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(activity, R.id.mobile_edit));
        activity.findViewById(R.id.feedback_content).performClick();
        Screens.pickDate(2026, 3, 5);
        assertEquals("2026-03-05", text(activity, R.id.feedback_content));
        int calls = server.calls.size();
        activity.findViewById(R.id.username_edit).performClick();
        Screens.idle();
        assertEquals(calls, server.calls.size());
    }

    @Test
    public void paymentDetailShowsRecord() {
        PaymentRecordData record = new PaymentRecordData();
        record.setBillNo("SF20261201");
        record.setAmount("356.50");
        record.setMethodType("微信");
        record.setPaymentDate("2026-12-01 10:20:00");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentRecordItemActivity.class)
                .putExtra("data", record).putExtra("from", ChargeRecordActivity.class.getName());
        PaymentRecordItemActivity activity = Robolectric.buildActivity(PaymentRecordItemActivity.class, intent).setup().get();
        assertEquals("单据号：SF20261201", text(activity, R.id.tv_mc_name));
        assertEquals("缴费金额：356.50元", text(activity, R.id.project));
        assertEquals("缴费方式：微信", text(activity, R.id.tv_code));
        assertEquals("缴费时间：2026-12-01 10:20:00", text(activity, R.id.area));
    }

    @Test
    public void paymentDetailWithoutRecordCloses() {
        PaymentRecordItemActivity activity = Robolectric.buildActivity(PaymentRecordItemActivity.class).setup().get();
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
