/*
 * Exercises the meter-reading form, opened through Session.entrance as 抄表 → 移动抄表, and shares its
 * helpers with MeterReadingSelectActivityTest. The helpers stand in for other screens' answers:
 * pickOrg returns an area and project as the org picker would, choose drives the server-fed choice
 * dialogs, scan returns a QR payload, and takePhoto writes the camera's output file. Tests post a
 * reading and check the stored record, fill the form from a scan, see local refusals, and see the
 * server refuse a second reading of the same month.
 */
package com.galrorio.smartsteward.ui.meter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.realm.Department;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.MeterReadingActivity;
import com.galrorio.smartsteward.ui.MeterReadingSelectActivity;
import com.google.gson.JsonObject;
import com.google.zxing.client.android.Intents;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recording a reading (MeterReadingActivity, the 抄表 tool's 移动抄表): pick
 * the area and project, property type, meter type and meter; a photo; the reading; the stand-in
 * stores it and the search screen's QR lookup finds it.
 */
@RunWith(RobolectricTestRunner.class)
public class MeterReadingActivityTest {

    private StandInServer server;

    @Before
    public void setUp() {
        // Logs in fresh before each test; the server returned holds the seeded meters and records
        // the posted readings.
        server = Session.login("zhangsan");
    }

    /** The area and project as SelectOrgActivity hands them back. */
    static void pickOrg(Activity activity) {
        // The area field starts the org picker; its intent is consumed and answered with
        // hand-built Departments under "areaDep" and "projectDep".
        activity.findViewById(R.id.txt_area).performClick();
        Intent select = shadowOf(activity).getNextStartedActivity();
        Department area = new Department();
        area.setDepGuid("dep-area-01");
        area.setDepCnName("东区片区");
        Department project = new Department();
        project.setDepGuid("dep-proj-01");
        project.setDepCnName("示例园区");
        // The project's guid for the property is set only on the project, and the form presumably
        // queries choices with it.
        project.setDepProjectGuid("pty-guid-01");
        shadowOf(activity).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("areaDep", area).putExtra("projectDep", project));
    }

    /** Clicks a field that opens a list of choices (after a server reply), then picks one by its name. */
    static void choose(Activity activity, int field, final String name) throws Exception {
        // Remembers the last dialog so the wait below can tell the newly opened list from an older
        // one.
        final Object before = ShadowDialog.getLatestDialog();
        activity.findViewById(field).performClick();
        // The list arrives after a server reply, so the wait needs a new AlertDialog that already
        // has a ListView.
        Looping.until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            // Matches by the item's string form; the first match is clicked and its name must then
            // show in the field.
            if (name.equals(String.valueOf(options.getAdapter().getItem(i)))) {
                options.performItemClick(options.getAdapter().getView(i, null, options), i, i);
                // Lets the click's handler update the field before it is checked.
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(name, ((TextView) activity.findViewById(field)).getText().toString());
                return;
            }
        }
        // No item matched, so the test fails here rather than continuing with an empty field.
        throw new AssertionError("no choice " + name);
    }

    /** The QR code of a meter, as the scanner hands it back. */
    static void scan(Activity activity, String meterGuid) {
        activity.findViewById(R.id.toolbar_text_btn).performClick();
        Intent scanner = shadowOf(activity).getNextStartedActivity();
        // The scanner's result is JSON with only energyTypeGuid, the key the screens look the
        // meter up by.
        Intent result = new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, "{\"energyTypeGuid\":\"" + meterGuid + "\"}");
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, result);
    }

    /**
     * Counts adapter items, not child views, so rows not yet laid out still count.
     */
    static int count(RecyclerView list) {
        return ((RecyclerArrayAdapter<?>) list.getAdapter()).getCount();
    }

    /** The row at a position, scrolled into view. */
    static android.view.View row(RecyclerView list, int position) {
        // Only laid-out rows have a view holder; scrolling and 100 ms of looper time bring the
        // position on screen first.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void takePhoto(MeterReadingActivity activity) throws Exception {
        RecyclerView photos = (RecyclerView) activity.findViewById(R.id.image_grid_list);
        // As in the maintenance form, the last grid cell is the add button; here it starts the
        // camera directly, without a chooser.
        photos.getChildAt(photos.getChildCount() - 1).findViewById(R.id.image_view).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        // The form passes the file it expects through EXTRA_OUTPUT, so the test writes a PNG at
        // that path and directories may need creating.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // Two adapter items mean the photo plus the add cell.
        Looping.until(() -> photos.getAdapter().getItemCount() == 2);
    }

    @Test
    public void recordAReadingAndFindIt() throws Exception {
        MeterReadingActivity activity = Session.entrance(MeterReadingActivity.class, "抄表", "移动抄表").setup().get();
        pickOrg(activity);
        choose(activity, R.id.txt_property, "住宅");
        choose(activity, R.id.txt_type, "住宅水表");
        choose(activity, R.id.txt_number, "2号楼总水表");
        // Choosing the meter fills its location from the meter's data.
        assertEquals("2号楼B1水表间", ((TextView) activity.findViewById(R.id.txt_location)).getText().toString());
        ((EditText) activity.findViewById(R.id.edt_benyuedushu)).setText("88.5");
        takePhoto(activity);
        activity.findViewById(R.id.btn_post).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Looping.until(() -> "抄表成功".equals(ShadowToast.getTextOfLatestToast()));
        // After success the meter field is cleared, ready for the next meter.
        assertEquals("", ((TextView) activity.findViewById(R.id.txt_number)).getText().toString());

        // Readings are stored per two-digit month of the current date, so the lookup uses the same
        // format.
        String month = new SimpleDateFormat("MM").format(new Date());
        List<JsonObject> stored = server.find("meter_readings", "energyTypeGuid", "em-guid-0102", "month", month);
        assertEquals(1, stored.size());
        assertEquals("88.5", stored.get(0).get("energyNumerical").getAsString());
        // The one photo taken is attached in the record's files array.
        assertEquals(1, stored.get(0).getAsJsonArray("files").size());

        activity.findViewById(R.id.toolbar_text_btn).performClick();
        MeterReadingSelectActivity search = Robolectric.buildActivity(MeterReadingSelectActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The search screen's scan fills the meter, and its search must list the reading just
        // stored.
        scan(search, "em-guid-0102");
        Looping.until(() -> "2号楼总水表".equals(((TextView) search.findViewById(R.id.txt_number)).getText().toString()));
        search.findViewById(R.id.btn_select).performClick();
        final RecyclerView list = ((EasyRecyclerView) search.findViewById(R.id.recycler_view)).getRecyclerView();
        Looping.until(() -> count(list) == 1);
        assertEquals("88.5", ((TextView) row(list, 0).findViewById(R.id.txt_du_shu)).getText().toString());
    }

    @Test
    public void scanningAMeterFillsTheForm() throws Exception {
        MeterReadingActivity activity = Session.entrance(MeterReadingActivity.class, "抄表", "移动抄表").setup().get();
        // On this screen btn_select starts the scanner, while on the search screen it runs the
        // search.
        activity.findViewById(R.id.btn_select).performClick();
        Intent scanner = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK,
                new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, "{\"energyTypeGuid\":\"em-guid-0201\"}"));
        Looping.until(() -> "1号楼公共电表".equals(((TextView) activity.findViewById(R.id.txt_number)).getText().toString()));
        assertEquals("住宅电表", ((TextView) activity.findViewById(R.id.txt_type)).getText().toString());
        assertEquals("住宅", ((TextView) activity.findViewById(R.id.txt_property)).getText().toString());
        // A scanned electric meter also switches the meter-kind radio to electric.
        assertEquals(true, ((android.widget.RadioButton) activity.findViewById(R.id.rb_electric_meter)).isChecked());
    }

    @Test
    public void unfinishedOrZeroReadingsAreRefused() throws Exception {
        MeterReadingActivity activity = Session.entrance(MeterReadingActivity.class, "抄表", "移动抄表").setup().get();
        // Posting an empty form is refused locally before any choice is made.
        activity.findViewById(R.id.btn_post).performClick();
        assertEquals("还有未完成的输入项~", ShadowToast.getTextOfLatestToast());

        pickOrg(activity);
        choose(activity, R.id.txt_property, "住宅");
        choose(activity, R.id.txt_type, "住宅水表");
        choose(activity, R.id.txt_number, "1号楼总水表");
        ((EditText) activity.findViewById(R.id.edt_benyuedushu)).setText("0");
        activity.findViewById(R.id.btn_post).performClick();
        assertEquals("请输入正确的读数~", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.edt_benyuedushu)).setText("1400");
        activity.findViewById(R.id.btn_post).performClick();
        assertEquals("请拍照后重试~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSecondReadingOfTheSameMonthIsRefusedByTheServer() throws Exception {
        MeterReadingActivity activity = Session.entrance(MeterReadingActivity.class, "抄表", "移动抄表").setup().get();
        pickOrg(activity);
        choose(activity, R.id.txt_property, "商铺");
        choose(activity, R.id.txt_type, "商铺水表");
        choose(activity, R.id.txt_number, "商铺A01水表");
        // Moves the reading date to the first of last month, a month the seeded data already has a
        // reading for.
        activity.findViewById(R.id.txt_date).performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        java.util.Calendar last = java.util.Calendar.getInstance();
        last.add(java.util.Calendar.MONTH, -1);
        picker.updateDate(last.get(java.util.Calendar.YEAR), last.get(java.util.Calendar.MONTH), 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Applies the date set listener before the reading is typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.edt_benyuedushu)).setText("1990");
        takePhoto(activity);
        activity.findViewById(R.id.btn_post).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // This refusal comes back from the server after the confirm, so the test loops until its
        // toast appears.
        Looping.until(() -> "该表本期已抄表".equals(ShadowToast.getTextOfLatestToast()));
    }
}
