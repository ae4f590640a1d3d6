/*
 * Drives a repair order raised from a device alarm. open parses an alarm with a fixed device name,
 * place and description into the "data" extra and starts RemoteExceptionOrderActivity. The main
 * test answers the project picker by hand, waits for repair categories to reach the local
 * database, picks one and submits. It then checks that the server's new task, found by the alarm's
 * guid, carries the alarm's place and description. The other test submits without a project and
 * expects an immediate refusal.
 */
package com.galrorio.smartsteward.ui.repair;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.dao.MaintainCateDao;
import com.galrorio.smartsteward.data.RemoteExceptionData;
import com.galrorio.smartsteward.data.TlProperty;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.RemoteExceptionOrderActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 设备异常下单: a repair order raised from a remote device alarm (started with the alarm as "data"). */
@RunWith(RobolectricTestRunner.class)
public class RemoteExceptionOrderTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = Session.login("zhangsan");
    }

    private static RemoteExceptionOrderActivity open(String edaGuid) {
        // Only these four alarm fields are set; the device name is what the screen is expected to
        // show in done_text.
        RemoteExceptionData alarm = new Gson().fromJson("{\"edaGuid\":\"" + edaGuid + "\",\"edaDevicename\":\"2号水泵\","
                + "\"edaDeviceplace\":\"地下泵房\",\"edaAlertdesc\":\"水压过低\"}", RemoteExceptionData.class);
        Intent intent = new Intent().putExtra("data", alarm);
        return Robolectric.buildActivity(RemoteExceptionOrderActivity.class, intent).setup().get();
    }

    @Test
    public void ordersRepairForAlarm() throws Exception {
        final RemoteExceptionOrderActivity activity = open("eda-a8-01");
        assertEquals("2号水泵", ((TextView) activity.findViewById(R.id.done_text)).getText().toString());
        // The picker is never run: its intent is taken and answered with an area and a project,
        // and the screen joins their names as area/project.
        activity.findViewById(R.id.tv_project).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        TlProperty area = new TlProperty();
        area.setPtyName("东区");
        TlProperty project = new TlProperty();
        project.setPtyName("示例园区");
        project.setPtyGuid("pty-guid-01");
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("areaProperty", area).putExtra("projectProperty", project));
        assertEquals("东区/示例园区", ((TextView) activity.findViewById(R.id.tv_project)).getText().toString());
        // Waits until MaintainCateDao holds top-level categories, so that folder_list has a row 0
        // to pick.
        Looping.until(() -> !new MaintainCateDao(activity).listTopLevel().isEmpty());
        RepairTaskStepsTest.pick(activity, R.id.folder_list, 0);
        // preview_text acts as the submit button here, and the toast is read only after the screen
        // has finished.
        activity.findViewById(R.id.preview_text).performClick();
        Looping.until(activity::isFinishing);
        assertEquals("下单成功!", ShadowToast.getTextOfLatestToast());
        JsonObject task = server.find("repair_tasks", "tskEdaGuid", "eda-a8-01").get(0);
        assertEquals("地下泵房", task.get("tskAddr").getAsString());
        assertEquals("水压过低", task.get("tskDesc").getAsString());
    }

    @Test
    public void orderWithoutProjectIsRefused() {
        RemoteExceptionOrderActivity activity = open("eda-a8-02");
        // No waiting is done here: the refusal toast is expected straight after the click.
        activity.findViewById(R.id.preview_text).performClick();
        assertEquals("请选择项目", ShadowToast.getTextOfLatestToast());
    }
}
