/*
 * Drives the "my tasks" screens end to end under Robolectric, logged in as zhangsan, with the
 * server object from Session.login used to inspect stored records and recorded calls. The static
 * helpers chain screens by building each next activity from the intent the previous one started:
 * the task list, then the device list, then the maintenance form. answer and pickPhoto fill that
 * form. The tests cover finishing a task's only device, the detail view, refusing an incomplete
 * post, and an end-date search. device, answer, pickPhoto and texts are package-visible so other
 * tests can reuse them.
 */
package com.galrorio.smartsteward.ui.maintenance;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.dao.MaintenanceTaskDao;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.testing.Views;
import com.google.gson.JsonObject;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My tasks: a task's devices, doing a device's maintenance (the standard's items, a photo) and
 * uploading it; the task is done when its only device is; the task's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class MyMaintenanceTaskTest {

    /**
     * Set fresh before each test; tests read its stored tables with find and its request log
     * through calls.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = Session.login("zhangsan");
        // The photo helpers open a picker and a gallery, so storage and camera permissions are
        // granted up front so the activities start those intents.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * Every list screen here wraps its RecyclerView in an EasyRecyclerView with the same id, so
     * one lookup serves the task, device and detail screens.
     */
    private static RecyclerView rows(Activity activity) {
        return ((EasyRecyclerView) activity.findViewById(R.id.recycler_view)).getRecyclerView();
    }

    /** My tasks, searched down to one task. */
    private MyMaintenanceTaskListActivity openMyTask(String keyword, final String name) throws Exception {
        MyMaintenanceTaskListActivity mine = Robolectric.buildActivity(MyMaintenanceTaskListActivity.class).setup().get();
        final RecyclerView list = rows(mine);
        // The first load must finish before the search is typed, or the search result could be
        // overwritten by the initial page arriving late.
        Looping.until(() -> MaintenanceTaskListActivityTest.count(list) > 0);
        ((EditText) mine.findViewById(R.id.edt_search)).setText(keyword);
        mine.findViewById(R.id.btn_search).performClick();
        // Waits for exactly one adapter item and a bound first row whose name matches, so the
        // caller can click child 0 knowing it is the wanted task.
        Looping.until(() -> MaintenanceTaskListActivityTest.count(list) == 1 && list.getChildCount() >= 1
                && name.equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_task_name)).getText().toString()));
        return mine;
    }

    /** Picks a photo from the gallery through the picker dialog, as the image grid's add cell offers. */
    static void pickPhoto(Activity activity, RecyclerView grid) throws Exception {
        // The add cell is the grid's last child; clicking its image opens the photo-source chooser
        // dialog.
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.image_view).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView options = chooser.getListView();
        // Clicks the option at position 1; the intent this starts is then treated as the gallery
        // request.
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        // A real 16x16 PNG is written so the form can decode the chosen file like a genuine photo.
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo.getPath());
        // Hands the file back under the "outputList" extra as a one-element list, the shape the
        // form reads the picked paths from.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("outputList", chosen));
    }

    /** The maintenance screen of a task's only device, opened from my tasks' first page. */
    static StartMaintenanceActivity device(final String name) throws Exception {
        MyMaintenanceTaskListActivity mine = Robolectric.buildActivity(MyMaintenanceTaskListActivity.class).setup().get();
        final RecyclerView list = rows(mine);
        // Views.row searches rows by name, so this works on the first page without searching,
        // unlike openMyTask.
        Looping.until(() -> Views.row(list, name) != null);
        Views.row(list, name).findViewById(R.id.button1).performClick();
        // button1 on a task row starts the device list, which is built here from the started
        // intent so its extras carry the task.
        TaskListActivity devices = Robolectric.buildActivity(TaskListActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        final RecyclerView deviceRows = rows(devices);
        // Both callers' tasks have one device, so child 0 below is that device.
        Looping.until(() -> MaintenanceTaskListActivityTest.count(deviceRows) == 1);
        deviceRows.getChildAt(0).findViewById(R.id.button1).performClick();
        return Robolectric.buildActivity(StartMaintenanceActivity.class, shadowOf(devices).getNextStartedActivity()).setup().get();
    }

    /** Answers each of the device's items with 已完成 and adds a photo taken during the maintenance. */
    static void answer(StartMaintenanceActivity start, int itemCount) throws Exception {
        final ViewGroup items = (ViewGroup) start.findViewById(R.id.item_layout);
        // Items arrive after a load, so this waits for the expected count; a wrong itemCount makes
        // the wait run until Looping gives up.
        Looping.until(() -> items.getChildCount() == itemCount);
        for (int i = 0; i < items.getChildCount(); i++) {
            // Each item's content holds a RadioGroup as its first child; only the option labelled
            // 已完成 is clicked, and groups without it stay unanswered.
            RadioGroup group = (RadioGroup) ((ViewGroup) items.getChildAt(i).findViewById(R.id.item_content)).getChildAt(0);
            for (int k = 0; k < group.getChildCount(); k++) {
                RadioButton option = (RadioButton) group.getChildAt(k);
                if ("已完成".equals(option.getText().toString())) {
                    option.performClick();
                }
            }
        }
        final RecyclerView during = (RecyclerView) start.findViewById(R.id.image_grid_list1);
        pickPhoto(start, during);
        // The grid counts the picked photo plus the add cell, so 2 items means one photo was
        // added.
        Looping.until(() -> during.getAdapter().getItemCount() == 2);
    }

    @Test
    public void maintainTheOnlyDeviceAndTheTaskIsDone() throws Exception {
        MyMaintenanceTaskListActivity mine = openMyTask("通风设备", "新风机组月度保养");
        rows(mine).getChildAt(0).findViewById(R.id.button1).performClick();
        Intent toDevices = shadowOf(mine).getNextStartedActivity();

        TaskListActivity devices = Robolectric.buildActivity(TaskListActivity.class, toDevices).setup().get();
        final RecyclerView deviceRows = rows(devices);
        // The task is expected to hold exactly one device, 1号新风机组.
        Looping.until(() -> MaintenanceTaskListActivityTest.count(deviceRows) == 1);
        assertEquals("1号新风机组", ((TextView) deviceRows.getChildAt(0).findViewById(R.id.tv_device_name)).getText().toString());
        deviceRows.getChildAt(0).findViewById(R.id.button1).performClick();
        Intent toStart = shadowOf(devices).getNextStartedActivity();

        StartMaintenanceActivity start = Robolectric.buildActivity(StartMaintenanceActivity.class, toStart).setup().get();
        // Two items for this device; answer fails by waiting forever if the form builds a
        // different count.
        answer(start, 2);
        assertEquals("1、滤网清洗:", ((TextView) ((ViewGroup) start.findViewById(R.id.item_layout)).getChildAt(0).findViewById(R.id.item_title)).getText().toString());
        ((EditText) start.findViewById(R.id.et_remark)).setText("滤网已更换");
        start.findViewById(R.id.btn_post).performClick();
        // A toast of 上传成功 marks the upload's success, after which the form finishes itself.
        Looping.until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(start.isFinishing());

        JsonObject task = server.find("maintenance_tasks", "tskGuid", "ptsk-guid-06").get(0);
        // After the only device's upload the parent task's tskComplete must read 3;
        // WorkingActivityTest counts pending tasks by tskComplete 2.
        assertEquals(3, task.get("tskComplete").getAsInt());
        JsonObject detail = server.find("maintenance_details", "tskdTskGuid", "ptsk-guid-0601").get(0);
        assertEquals("滤网已更换", detail.get("tskdRemark").getAsString());
        // The uploaded photo is stored as exactly one file whose group guid is the detail's
        // tskdGuid.
        assertEquals(1, server.find("maintenance_files", "tfGroupGuid", detail.get("tskdGuid").getAsString()).size());

        // Feeds the form's RESULT_OK back to the device list; with its only device done, the list
        // finishes and passes RESULT_OK up to my tasks.
        shadowOf(devices).receiveResult(toStart, Activity.RESULT_OK, new Intent());
        Looping.until(devices::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(devices).getResultCode());
    }

    @Test
    public void detailShowsTheTaskAndItsDevices() throws Exception {
        final MyMaintenanceTaskListActivity mine = openMyTask("通风设备", "新风机组月度保养");
        // Waits until the local store holds the task's single level-two child before the detail
        // screen is built from it.
        Looping.until(() -> new MaintenanceTaskDao(mine).findLevelTwoChildren("ptsk-guid-06").size() == 1);
        rows(mine).getChildAt(0).findViewById(R.id.button2).performClick();
        MyMaintenanceDetailActivity detail = Robolectric.buildActivity(MyMaintenanceDetailActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        RecyclerView list = rows(detail);
        // Runs pending main-looper work so the detail's rows are bound before they are counted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Two rows: the task itself in row 0 and its one device in row 1.
        assertEquals(2, MaintenanceTaskListActivityTest.count(list));
        assertEquals("新风机组月度保养", ((TextView) list.getChildAt(0).findViewById(R.id.tv_task_name)).getText().toString());
        // The device name may sit in any text view of the row, so texts flattens the whole row
        // before checking.
        assertTrue(texts(MaintenanceTaskListActivityTest.row(list, 1)).contains("1号新风机组"));
    }

    @Test
    public void postingWithAnItemLeftOpenIsRefused() throws Exception {
        // This task's device has one item, and nothing is answered before posting.
        StartMaintenanceActivity start = device("冷却塔月度保养");
        final ViewGroup items = (ViewGroup) start.findViewById(R.id.item_layout);
        Looping.until(() -> items.getChildCount() == 1);
        start.findViewById(R.id.btn_post).performClick();
        // The refusal is immediate, with no server round trip, so no looping is needed before the
        // toast check.
        assertEquals("还有选项或者内容没填!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchUpToAnEndDateLeavesOutLaterTasks() throws Exception {
        MyMaintenanceTaskListActivity mine = Robolectric.buildActivity(MyMaintenanceTaskListActivity.class).setup().get();
        final RecyclerView list = rows(mine);
        Looping.until(() -> MaintenanceTaskListActivityTest.count(list) > 0);

        // Sets the end date through the picker helper shared with MaintenanceQueryActivityTest,
        // then reads back the text the field shows.
        MaintenanceQueryActivityTest.pickDate(mine, R.id.end_date, 2);
        String end = ((TextView) mine.findViewById(R.id.end_date)).getText().toString();
        mine.findViewById(R.id.btn_search).performClick();
        // The search shows a progress dialog; waiting for it to close means the result has been
        // applied to the list.
        final Dialog searching = ShadowDialog.getLatestDialog();
        Looping.until(() -> !searching.isShowing());
        assertEquals(2, MaintenanceTaskListActivityTest.count(list));
        // The latest request the server recorded must carry the displayed end date as tskEndTime,
        // so the filter is sent as shown.
        assertEquals(end, server.calls.get(server.calls.size() - 1).str("tskEndTime"));
    }

    /**
     * Collects the text of a view and all its descendants depth first; a view that is neither a
     * TextView nor a ViewGroup adds nothing.
     */
    static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
