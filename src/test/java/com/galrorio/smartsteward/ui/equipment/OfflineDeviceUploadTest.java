package com.galrorio.smartsteward.ui.equipment;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.OfflineUploadActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;

/** 离线上传, tab 设备 (OfflineUploadFragment2): a device inspection saved on the phone, then uploaded. */
@RunWith(RobolectricTestRunner.class)
public class OfflineDeviceUploadTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = Session.login("zhangsan");
    }

    @Test
    public void aSavedInspectionIsUploaded() throws Exception {
        // The sTask extra is the point as the server lists it, converted by Gson in Screens.point,
        // so the screen opens without going through the task list.
        Intent inspect = new Intent(RuntimeEnvironment.getApplication(), EquipmentFinishActivity.class)
                .putExtra("sTask", Screens.point(server, "sdtp-guid-35"));
        EquipmentFinishActivity finish = Robolectric.buildActivity(EquipmentFinishActivity.class, inspect).setup().get();
        Screens.inspect(finish, true);
        // Screens.inspect fills only the number in item 1, so the radio item at index 0 is
        // answered here.
        Screens.choose(finish, 0, "正常");
        finish.findViewById(R.id.btn_save).performClick();
        // The save confirmation appears asynchronously, so the test waits for it before pressing
        // the negative button.
        Looping.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // The position extra picks the tab; Screens.upload then looks for an
        // OfflineUploadFragment2 among the activity's fragments.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfflineUploadActivity.class).putExtra("position", 2);
        OfflineUploadActivity upload = Robolectric.buildActivity(OfflineUploadActivity.class, intent).setup().get();
        RecyclerView list = Screens.upload(upload, "5号锅炉");
        // After the upload the point is in state "3" on the server with one stored file.
        assertEquals("3", server.find("equipment_points", "sdtpGuid", "sdtp-guid-35").get(0).get("sdtpIState").getAsString());
        assertEquals(1, server.find("equipment_files", "sdtfSdtpGuid", "sdtp-guid-35").size());
        // The uploaded row leaves the local list asynchronously, so the test waits for it to go.
        Looping.until(() -> !Screens.has(list, "5号锅炉"));
    }
}
