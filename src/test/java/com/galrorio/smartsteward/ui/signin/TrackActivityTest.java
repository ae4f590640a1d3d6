/*
 * Opens the track screen through its menu entries and checks what one picked day shows. pick()
 * opens the date dialog from the time row, sets the date, confirms and idles so the reload runs. A
 * day with data fills mileage, out count and the list. A day without data shows a toast and
 * empties the mileage.
 */
package com.galrorio.smartsteward.ui.signin;

import com.galrorio.smartsteward.testing.Views;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.TrackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrackActivityTest {

    /**
     * Built fresh in setUp for each test.
     */
    private TrackActivity activity;

    @Before
    public void setUp() {
        Session.login("zhangsan");
        activity = Session.entrance(TrackActivity.class, "轨迹", "历史轨迹").setup().get();
    }

    private void pick(int year, int month, int day) {
        activity.findViewById(R.id.layout_time).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate counts months from 0, so pick(2017, 9, 11) selects 11 October 2017.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the confirm callback and the reload 100 ms of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void dayPickedShowsItsTrack() {
        // Before any pick, the screen shows its first day's mileage.
        assertEquals("80km", text(R.id.tv_mileage));
        pick(2017, 9, 11);
        assertEquals("11", text(R.id.tv_day));
        assertTrue(Views.hasText(activity.findViewById(R.id.layout_time), "11"));   // the tap target holds the date
        assertEquals("60km", text(R.id.tv_mileage));
        assertEquals("3次", text(R.id.tv_out_count));
        assertTrue(Views.texts(activity.findViewById(R.id.recycler_view)).contains("8:35"));
    }

    @Test
    public void dayWithoutTrackSaysSo() {
        pick(2017, 9, 13);
        assertEquals("找不到历史轨迹", ShadowToast.getTextOfLatestToast());
        // The mileage is emptied rather than left at the earlier day's value.
        assertEquals("", text(R.id.tv_mileage));
    }
}
