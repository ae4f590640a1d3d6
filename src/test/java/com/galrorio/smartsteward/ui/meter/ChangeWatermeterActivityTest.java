/*
 * Checks the 换表 form opened through the 抄表 entrance: the difference field follows the two readings
 * as they are typed, and saving is refused on a lower reading or an empty field, otherwise it
 * toasts and finishes. filled enters every field except this month's reading, so each test
 * controls the reading and the difference it yields.
 */
package com.galrorio.smartsteward.ui.meter;

import android.widget.EditText;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.ChangeWatermeterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Changing a meter (ChangeWatermeterActivity, the 抄表 tool's 换表). */
@RunWith(RobolectricTestRunner.class)
public class ChangeWatermeterActivityTest {

    private static void type(ChangeWatermeterActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Leaves edt_benyuedushu empty; the last month's reading comes from the argument.
     */
    private static ChangeWatermeterActivity filled(String last) {
        // Session.entrance opens the activity as the named tool and item would.
        ChangeWatermeterActivity activity = Session.entrance(ChangeWatermeterActivity.class, "抄表", "换表").setup().get();
        type(activity, R.id.edt_name, "1号楼总水表");
        type(activity, R.id.edt_shangyueyuedushu, last);
        type(activity, R.id.edt_jiubiao, "SB-2019-001");
        type(activity, R.id.edt_xinbiao, "SB-2026-001");
        return activity;
    }

    @Test
    public void theDifferenceIsComputedAndTheChangeSaved() {
        ChangeWatermeterActivity activity = filled("1330");
        type(activity, R.id.edt_benyuedushu, "1402");
        // The difference is filled on typing: 1402 − 1330 = 72.
        assertEquals("72", ((EditText) activity.findViewById(R.id.edt_hangdu)).getText().toString());
        activity.findViewById(R.id.txt_save).performClick();
        assertEquals("换表成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLowerReadingOrAnEmptyFieldIsRefused() {
        ChangeWatermeterActivity activity = filled("1330");
        type(activity, R.id.edt_benyuedushu, "1200");
        // 1200 is below the last reading 1330, so no negative difference is shown; the field stays
        // empty.
        assertEquals("", ((EditText) activity.findViewById(R.id.edt_hangdu)).getText().toString());
        activity.findViewById(R.id.txt_save).performClick();
        assertEquals("请输入正常的本月读数~", ShadowToast.getTextOfLatestToast());

        // Emptying the new meter number makes the empty-field check fire instead of the reading
        // check.
        type(activity, R.id.edt_xinbiao, "");
        activity.findViewById(R.id.txt_save).performClick();
        assertEquals("还有未完成的输入项~", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loweringTheReadingClearsTheDifference() {
        ChangeWatermeterActivity activity = filled("1330");
        type(activity, R.id.edt_benyuedushu, "1402");
        // Lowering the reading after a valid one clears the earlier 72 rather than leaving it
        // stale.
        type(activity, R.id.edt_benyuedushu, "1200");
        assertEquals("", ((EditText) activity.findViewById(R.id.edt_hangdu)).getText().toString());
    }
}
