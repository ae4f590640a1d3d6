/*
 * Tests the patrol check-in screen reached through Session.entrance under 巡检 then 巡更打点. One test
 * fills the station code and picks area, road and site from their list dialogs, then submits. It
 * then follows the toolbar button to PatrolHistoryActivity, whose row must show those values and
 * the form's time. The other test submits with fields missing one at a time and checks each toast
 * names the next missing field. It also checks the road list stays closed before an area is chosen
 * and the patrol DAO stays empty.
 */
package com.galrorio.smartsteward.ui.inspection;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.PatrolActivity;
import com.galrorio.smartsteward.ui.PatrolHistoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.galrorio.smartsteward.ui.inspection.Screens.message;
import static com.galrorio.smartsteward.ui.inspection.Screens.row;
import static com.galrorio.smartsteward.testing.Views.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 巡更打点: a check-in kept on the device and listed in 打点记录. */
@RunWith(RobolectricTestRunner.class)
public class PatrolTest {

    /**
     * Built fresh in setUp for each test; pick clicks fields on this activity.
     */
    private PatrolActivity patrol;

    @Before
    public void setUp() {
        Session.login("zhangsan");
        patrol = Session.entrance(PatrolActivity.class, "巡检", "巡更打点").setup().get();
    }

    @Test
    public void checkInIsKeptAndListed() throws Exception {
        ((EditText) patrol.findViewById(R.id.input_code)).setText("ST-0086");
        // Positions are zero-based: area 1, road 0 and site 1 show in the history row as 区域2, 路名1
        // and 站点2.
        pick(R.id.tv_area, 1);
        pick(R.id.tv_load, 0);
        pick(R.id.tv_site, 1);
        // The time text is read before submitting so the history row can be compared with exactly
        // what the form showed.
        String time = ((TextView) patrol.findViewById(R.id.tv_time)).getText().toString();
        patrol.findViewById(R.id.btn_submit).performClick();
        // message reads the android.R.id.message text of the latest dialog, here the success
        // dialog.
        assertEquals("打点成功", message(ShadowDialog.getLatestDialog()));

        // The toolbar text button is the way from the form to the check-in history.
        patrol.findViewById(R.id.toolbar_text_btn).performClick();
        Intent next = shadowOf(patrol).getNextStartedActivity();
        assertEquals(PatrolHistoryActivity.class.getName(), next.getComponent().getClassName());
        PatrolHistoryActivity history = Robolectric.buildActivity(PatrolHistoryActivity.class, next).setup().get();
        View list = history.findViewById(R.id.recycler_view);
        Looping.until(() -> row(list, "ST-0086") != null);
        // The whole text list's toString is compared, so a change in the order of the row's texts
        // or an extra text view fails this.
        assertEquals("[ST-0086, 区域2, 路名1, 站点2, " + time + "]", texts(row(list, "ST-0086")).toString());
    }

    @Test
    public void missingFieldsAreAskedForInOrder() {
        patrol.findViewById(R.id.btn_submit).performClick();
        // With nothing filled, the station code is asked for first.
        assertEquals("请输入站点编号", ShadowToast.getTextOfLatestToast());
        ((EditText) patrol.findViewById(R.id.input_code)).setText("ST-0087");
        patrol.findViewById(R.id.btn_submit).performClick();
        // Once a code is given, the area is asked for next.
        assertEquals("请选择区域", ShadowToast.getTextOfLatestToast());
        // A road is picked only after an area.
        patrol.findViewById(R.id.tv_load).performClick();
        assertEquals("请选择区域", ShadowToast.getTextOfLatestToast());
        // Null means no dialog was shown at all in this test, so the road list did not open
        // without an area.
        assertNull(ShadowDialog.getLatestDialog());
        pick(R.id.tv_area, 0);
        patrol.findViewById(R.id.btn_submit).performClick();
        // With an area picked, the road is the next missing field.
        assertEquals("请选择路名", ShadowToast.getTextOfLatestToast());
        // None of the refused submissions may have written a patrol row.
        assertTrue(com.galrorio.smartsteward.db.AppDatabase.getDatabase(patrol).patrolDao().getAll().isEmpty());
    }

    /** Taps the field and picks the item at that place in its list. */
    private void pick(int field, int which) {
        // The click must open an AlertDialog with a list; a different dialog type fails the cast
        // below.
        patrol.findViewById(field).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A null view is passed, and the position doubles as the item id.
        dialog.getListView().performItemClick(null, which, which);
    }
}
