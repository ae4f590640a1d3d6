/*
 * Tests MaintenanceUploadActivity, the list of maintenance saved on the phone. keep uses
 * MyMaintenanceTaskTest to answer a device's items and add a photo, saves with the toolbar button,
 * and closes the save dialog with the chosen button. After the positive button the test builds the
 * upload screen from the intent the maintenance screen started; otherwise open reaches it from my
 * task list's toolbar. Tests tick rows whose titles start with a given text and then upload or
 * delete. They check the toast, the list count, and the server's task, detail and file records or
 * the local task's state.
 */
package com.galrorio.smartsteward.ui.maintenance;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.dao.MaintenanceTaskDao;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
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


import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Maintenance kept on the phone (saved with 保存 on the maintenance screen) listed for upload:
 * select one and upload it, or delete it. The stand-in keeps its data between the tests of a
 * class, so only the upload test uploads, and only the pump tasks (排污泵, 稳压泵) are used here.
 */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceUploadActivityTest {

    /**
     * Returned by Session.login; find reads the records the upload must have written.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Session.login("zhangsan");
        // Storage and camera are granted up front, so the photo step is not held at a runtime
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Answers a task's device, adds a photo, saves with 保存 and leaves by the dialog's button. */
    private static StartMaintenanceActivity keep(String name, int button) throws Exception {
        // device and answer come from MyMaintenanceTaskTest; 1 is handed to answer as its second
        // argument.
        StartMaintenanceActivity start = MyMaintenanceTaskTest.device(name);
        MyMaintenanceTaskTest.answer(start, 1);
        // The toolbar text button is 保存 on the maintenance screen, and it shows the dialog closed
        // below.
        start.findViewById(R.id.toolbar_text_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling lets the dialog's click finish the activity before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Either button must close the maintenance screen.
        assertTrue(start.isFinishing());
        return start;
    }

    /** 离线 on my maintenance tasks (the 设备保养 tool's 我的任务) opens the upload screen. */
    private static MaintenanceUploadActivity open() {
        // 我的任务 of the 设备保养 tool, reached the way the user reaches it.
        MyMaintenanceTaskListActivity mine = Session.entrance(MyMaintenanceTaskListActivity.class, "设备保养", "我的任务").setup().get();
        // The toolbar button (离线) must start the upload screen, which is built from that intent.
        mine.findViewById(R.id.toolbar_text_btn).performClick();
        return Robolectric.buildActivity(MaintenanceUploadActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
    }

    private static RecyclerView rows(MaintenanceUploadActivity activity) {
        // The upload list's id is offline_list, not the recycler_view id used elsewhere.
        return ((EasyRecyclerView) activity.findViewById(R.id.offline_list)).getRecyclerView();
    }

    /**
     * Every row whose title starts with the text is ticked; row scrolls each one into view first.
     */
    private static void check(RecyclerView list, String title) {
        for (int i = 0; i < MaintenanceTaskListActivityTest.count(list); i++) {
            if (((TextView) MaintenanceTaskListActivityTest.row(list, i).findViewById(R.id.task_title)).getText().toString().startsWith(title)) {
                ((CheckBox) MaintenanceTaskListActivityTest.row(list, i).findViewById(R.id.checkbox)).setChecked(true);
            }
        }
    }

    @Test
    public void uploadTheSelectedMaintenance() throws Exception {
        // Both pump tasks are saved; only the second save uses the positive button, whose started
        // intent opens the upload screen.
        keep("排污泵月度保养", DialogInterface.BUTTON_NEGATIVE);
        StartMaintenanceActivity start = keep("稳压泵月度保养", DialogInterface.BUTTON_POSITIVE);
        MaintenanceUploadActivity activity = Robolectric.buildActivity(MaintenanceUploadActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        final RecyclerView list = rows(activity);
        // Both saved tasks are listed.
        assertEquals(2, MaintenanceTaskListActivityTest.count(list));
        // The list title 排污泵保养 differs from the task name 排污泵月度保养 used to open the task.
        check(list, "排污泵保养");
        activity.findViewById(R.id.toolbar_text_btn).performClick();
        // The uploaded row leaves the list, which marks the end of the upload.
        Looping.until(() -> MaintenanceTaskListActivityTest.count(list) == 1);

        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // After upload, ptsk-guid-07 has tskComplete 3, against 2 for a received task.
        assertEquals(3, server.find("maintenance_tasks", "tskGuid", "ptsk-guid-07").get(0).get("tskComplete").getAsInt());
        // The detail record points to its task item through tskdTskGuid, and its first item's
        // result must be 已完成.
        JsonObject detail = server.find("maintenance_details", "tskdTskGuid", "ptsk-guid-0701").get(0);
        assertEquals("已完成", detail.getAsJsonArray("items").get(0).getAsJsonObject().get("tskiResult").getAsString());
        // Files are grouped by the detail's tskdGuid; the one file comes from the photo keep
        // added.
        assertEquals(1, server.find("maintenance_files", "tfGroupGuid", detail.get("tskdGuid").getAsString()).size());
        // Only the unticked pump task is left in the list.
        assertEquals("稳压泵保养(NO-2021-004)", ((TextView) MaintenanceTaskListActivityTest.row(list, 0).findViewById(R.id.task_title)).getText().toString());
    }

    @Test
    public void deleteTheSelectedMaintenance() throws Exception {
        // The negative button closes the save dialog without opening the upload screen, so open
        // reaches it from my task list.
        keep("稳压泵月度保养", DialogInterface.BUTTON_NEGATIVE);
        MaintenanceUploadActivity activity = open();
        RecyclerView list = rows(activity);
        // Only the task saved in this test is listed.
        assertEquals(1, MaintenanceTaskListActivityTest.count(list));
        check(list, "稳压泵保养");
        activity.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the delete confirmed by the dialog run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("记录已删除完成", ShadowToast.getTextOfLatestToast());
        // The deleted row is gone from the adapter.
        assertEquals(0, MaintenanceTaskListActivityTest.count(list));
        // The local task ptsk-guid-0801 keeps tskComplete 2, the received state, after its saved
        // maintenance is deleted.
        assertEquals(2, (int) new MaintenanceTaskDao(activity).findTaskByGuid("ptsk-guid-0801").getTskComplete());
    }

    @Test
    public void uploadingWithNothingSelectedIsRefused() {
        // Nothing is saved or ticked in this test.
        MaintenanceUploadActivity activity = open();
        activity.findViewById(R.id.toolbar_text_btn).performClick();
        // Uploading with no row ticked is refused with the same toast as receiving in the task
        // pool.
        assertEquals("你还没有选择要提交的内容！", ShadowToast.getTextOfLatestToast());
    }
}
