package com.galrorio.smartsteward.ui.patrol;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.MyTaskRecordActivity;
import com.galrorio.smartsteward.ui.RecordFilterActivity;
import com.galrorio.smartsteward.ui.SelectDepActivity;
import com.galrorio.smartsteward.ui.SelectOrgActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

    private static <T extends Activity> T opened(Activity from, Class<T> type) {
        Intent asked = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), asked.getComponent().getClassName());
        return Robolectric.buildActivity(type, asked).setup().get();
    }

    private static void back(Activity from, Activity picker) throws Exception {
        Looping.until(picker::isFinishing);
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void filterPicksAreaMatterAndDatesAndComesBack() throws Exception {
        MyTaskRecordActivity records = Robolectric.buildActivity(MyTaskRecordActivity.class).setup().get();
        ((ViewPager) records.findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        records.findViewById(R.id.toolbar_text_btn).performClick();
        RecordFilterActivity filter = opened(records, RecordFilterActivity.class);

        filter.findViewById(R.id.btn_place).performClick();
        SelectOrgActivity org = opened(filter, SelectOrgActivity.class);
        Picks.place(org);
        back(filter, org);
        assertEquals("东区片区/工程部", ((TextView) filter.findViewById(R.id.btn_place)).getText().toString());

        filter.findViewById(R.id.btn_dep).performClick();
        SelectDepActivity matter = opened(filter, SelectDepActivity.class);
        RecyclerView events = matter.findViewById(R.id.vertical_recycler_view);
        Looping.until(() -> Picks.shows(events, "水管漏水"));
        Picks.tap(events, "水管漏水");
        matter.findViewById(R.id.toolbar_text_btn).performClick();
        back(filter, matter);
        assertEquals("工程类", ((TextView) filter.findViewById(R.id.btn_dep)).getText().toString());

        filter.findViewById(R.id.tv_start_time).performClick();
        DatePickerDialog start = (DatePickerDialog) ShadowDialog.getLatestDialog();
        start.updateDate(2026, 10, 1);
        start.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("2026-11-01", ((TextView) filter.findViewById(R.id.tv_start_time)).getText().toString());
        filter.findViewById(R.id.btn_query).performClick();
        back(records, filter);

        Looping.until(() -> server.calls.get(server.calls.size() - 1).path.endsWith("getQTaskSearchList.shtml")
                && "2026-11-01".equals(server.calls.get(server.calls.size() - 1).str("starDate")));
        StandInServer.Call asked = server.calls.get(server.calls.size() - 1);
        assertEquals("工程类", asked.str("depName"));
        assertEquals("DEP-AREA-01", asked.str("parentDepGuid"));
        Looping.until(() -> Views.shows(records.findViewById(R.id.viewpager), "水管漏水"));

        records.findViewById(R.id.toolbar_text_btn).performClick();
        RecordFilterActivity again = opened(records, RecordFilterActivity.class);
        assertEquals("2026-11-01", ((TextView) again.findViewById(R.id.tv_start_time)).getText().toString());
        assertEquals("工程类", ((TextView) again.findViewById(R.id.btn_dep)).getText().toString());
        // no place shows, so none is sent
        assertEquals("", ((TextView) again.findViewById(R.id.btn_place)).getText().toString());
        int before = server.calls.size();
        again.findViewById(R.id.btn_query).performClick();
        back(records, again);
        Looping.until(() -> server.calls.size() > before && server.calls.get(server.calls.size() - 1).path.endsWith("getQTaskSearchList.shtml"));
        assertEquals("", server.calls.get(server.calls.size() - 1).str("parentDepGuid"));
        assertEquals("工程类", server.calls.get(server.calls.size() - 1).str("depName"));
    }
}
