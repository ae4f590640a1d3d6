package com.galrorio.smartsteward.ui.maintenance;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.dao.MaintenanceTaskDao;
import com.galrorio.smartsteward.dao.MaintenanceTaskDao2;
import com.galrorio.smartsteward.data.MaintenanceTask;
import com.galrorio.smartsteward.data.MaintenanceTaskItem;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.google.gson.Gson;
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

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Maintenance kept on the phone (items answered, state 0) listed for upload: select one and
 * upload it, or delete it. The phone's store is filled through the program's own DAOs with two of
 * my received tasks, as the task lists save them.
 */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceUploadActivityTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = Session.login("zhangsan");
        Gson gson = new Gson();
        List<MaintenanceTask> tasks = new ArrayList<>();
        List<MaintenanceTaskItem> items = new ArrayList<>();
        for (String guid : new String[]{"ptsk-guid-07", "ptsk-guid-08"}) {
            tasks.add(gson.fromJson(server.find("maintenance_tasks", "tskGuid", guid).get(0), MaintenanceTask.class));
            for (JsonObject row : server.find("maintenance_items", "tskiTskGuid", guid)) {
                MaintenanceTaskItem item = gson.fromJson(row, MaintenanceTaskItem.class);
                item.setTskiResult("已完成");
                item.setTskiPsiGuid("psi-guid-011");
                item.setTskiState(0);
                items.add(item);
            }
        }
        new MaintenanceTaskDao(RuntimeEnvironment.getApplication()).insertAll(tasks);
        new MaintenanceTaskDao2(RuntimeEnvironment.getApplication()).saveItems(items);
    }

    /** 离线 on my maintenance tasks (the 设备保养 tool's 我的任务) opens the upload screen. */
    private static MaintenanceUploadActivity open() {
        MyMaintenanceTaskListActivity mine = Session.entrance(MyMaintenanceTaskListActivity.class, "设备保养", "我的任务").setup().get();
        mine.findViewById(R.id.toolbar_text_btn).performClick();
        return Robolectric.buildActivity(MaintenanceUploadActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
    }

    private static RecyclerView rows(MaintenanceUploadActivity activity) {
        return ((EasyRecyclerView) activity.findViewById(R.id.offline_list)).getRecyclerView();
    }

    private static void check(RecyclerView list, String title) {
        for (int i = 0; i < MaintenanceTaskListActivityTest.count(list); i++) {
            if (((TextView) MaintenanceTaskListActivityTest.row(list, i).findViewById(R.id.task_title)).getText().toString().startsWith(title)) {
                ((CheckBox) MaintenanceTaskListActivityTest.row(list, i).findViewById(R.id.checkbox)).setChecked(true);
            }
        }
    }

    @Test
    public void uploadTheSelectedMaintenance() throws Exception {
        MaintenanceUploadActivity activity = open();
        final RecyclerView list = rows(activity);
        assertEquals(2, MaintenanceTaskListActivityTest.count(list));
        check(list, "排污泵保养");
        activity.findViewById(R.id.toolbar_text_btn).performClick();
        Looping.until(() -> MaintenanceTaskListActivityTest.count(list) == 1);

        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals(3, server.find("maintenance_tasks", "tskGuid", "ptsk-guid-07").get(0).get("tskComplete").getAsInt());
        assertEquals("稳压泵保养(NO-2021-004)", ((TextView) MaintenanceTaskListActivityTest.row(list, 0).findViewById(R.id.task_title)).getText().toString());
    }

    @Test
    public void deleteTheSelectedMaintenance() throws Exception {
        MaintenanceUploadActivity activity = open();
        RecyclerView list = rows(activity);
        check(list, "稳压泵保养");
        activity.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("记录已删除完成", ShadowToast.getTextOfLatestToast());
        assertEquals(1, MaintenanceTaskListActivityTest.count(list));
        assertEquals("排污泵保养(NO-2021-003)", ((TextView) MaintenanceTaskListActivityTest.row(list, 0).findViewById(R.id.task_title)).getText().toString());
        assertEquals(2, (int) new MaintenanceTaskDao(activity).findTaskByGuid("ptsk-guid-08").getTskComplete());
    }

    @Test
    public void uploadingWithNothingSelectedIsRefused() {
        MaintenanceUploadActivity activity = open();
        activity.findViewById(R.id.toolbar_text_btn).performClick();
        assertEquals("你还没有选择要提交的内容！", ShadowToast.getTextOfLatestToast());
    }
}
