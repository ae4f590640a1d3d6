/*
 * Robolectric tests follow one inspection point marked abnormal into the repair-handling screen.
 * setUp opens the finish screen for point sdtp-guid-36, answers item 0 with 异常 and confirms the
 * save. Each test then confirms the report-or-repair dialog. From there a test either submits a
 * repair with category, text and photo and uploads it through the offline upload screen, or is
 * refused for lacking a category, or backs out of a second point's repair and checks which saved
 * inspection remains. button waits for a dialog by its message before pressing one of its buttons.
 */
package com.galrorio.smartsteward.ui.equipment;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.UploadDeviceBean;
import com.galrorio.smartsteward.dao.CruiseResultDao;
import com.galrorio.smartsteward.dao.MaintainCateDao;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.OfflineUploadActivity;
import com.galrorio.smartsteward.ui.fragment.OfflineUploadFragment2;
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

import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** An inspection with an abnormal item: 报修 (EquipmentErrorDealActivity), saved, then uploaded as a repair order. */
@RunWith(RobolectricTestRunner.class)
public class EquipmentAbnormalDealTest {

    /**
     * Read in the upload test to check the repair order and files it received.
     */
    private StandInServer server;
    /**
     * The finish screen for point sdtp-guid-36, set up in setUp; each test continues from its
     * saved state.
     */
    private EquipmentFinishActivity finish;

    @Before
    public void setUp() throws Exception {
        server = Session.login("zhangsan");
        // The point is fetched from the server's data and passed as the sTask extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EquipmentFinishActivity.class)
                .putExtra("sTask", Screens.point(server, "sdtp-guid-36"));
        finish = Robolectric.buildActivity(EquipmentFinishActivity.class, intent).setup().get();
        // Inspecting, then choosing 异常 for item 0, makes the save below lead to the
        // report-or-repair dialog.
        Screens.inspect(finish, true);
        Screens.choose(finish, 0, "异常");
        finish.findViewById(R.id.btn_save).performClick();
        // Waits for the save confirmation by its text, then presses its positive button.
        button(DialogInterface.BUTTON_POSITIVE, "确定要保存吗");
    }

    @Test
    public void repairIsOrderedOnUpload() throws Exception {
        // Confirming starts the repair screen, whose error item shows the abnormal item's name.
        button(DialogInterface.BUTTON_POSITIVE, "请确认是否上报或者报修");
        Intent started = shadowOf(finish).getNextStartedActivity();
        EquipmentErrorDealActivity deal = Robolectric.buildActivity(EquipmentErrorDealActivity.class, started).setup().get();
        assertEquals("外观及指示灯", ((TextView) deal.findViewById(R.id.tv_error_item)).getText().toString());
        // the repair categories come with the screen's own base-info download
        Looping.until(() -> new MaintainCateDao(deal).listTopLevel().size() > 0);
        // The first category is picked; the upload later expects mcAutoId 1 for it.
        deal.findViewById(R.id.case_type_tv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ((EditText) deal.findViewById(R.id.deal_et)).setText("锅炉指示灯异常, 请维修");
        RecyclerView photos = (RecyclerView) deal.findViewById(R.id.image_grid_list);
        Screens.takePhoto(deal, photos);
        // Waits until the photo grid holds 2 items after the photo is taken.
        Looping.until(() -> photos.getAdapter().getItemCount() == 2);
        deal.findViewById(R.id.submit_btn).performClick();
        // Submitting asks for confirmation, and 前往提交 starts the offline upload screen.
        button(DialogInterface.BUTTON_POSITIVE, "前往提交");

        OfflineUploadActivity upload = Robolectric.buildActivity(OfflineUploadActivity.class, shadowOf(deal).getNextStartedActivity()).setup().get();
        RecyclerView list = null;
        // The list lives in OfflineUploadFragment2; list stays null if that fragment is not
        // attached.
        for (Fragment f : upload.getSupportFragmentManager().getFragments()) {
            if (f instanceof OfflineUploadFragment2) {
                list = ((EasyRecyclerView) f.getView().findViewById(R.id.offline_list)).getRecyclerView();
            }
        }
        ((CheckBox) Screens.row(list, "6号锅炉").findViewById(R.id.checkbox)).setChecked(true);
        // The toolbar button uploads the ticked row; the wait ends on the success toast.
        upload.findViewById(R.id.toolbar_text_btn).performClick();
        Looping.until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject order = server.find("equipment_repair_orders", "sdtpGuid", "sdtp-guid-36").get(0);
        assertEquals("锅炉指示灯异常, 请维修", order.get("tskContent").getAsString());
        assertEquals("1", order.get("mcAutoId").getAsString());
        // Two files are expected on the server for the point.
        assertEquals(2, server.find("equipment_files", "sdtfSdtpGuid", "sdtp-guid-36").size());
    }

    @Test
    public void repairWithoutACategoryIsRefused() throws Exception {
        button(DialogInterface.BUTTON_POSITIVE, "请确认是否上报或者报修");
        EquipmentErrorDealActivity deal = Robolectric.buildActivity(EquipmentErrorDealActivity.class,
                shadowOf(finish).getNextStartedActivity()).setup().get();
        // A submit with no category picked is refused by a toast, without a server wait.
        deal.findViewById(R.id.submit_btn).performClick();
        assertEquals("请选择维修种类！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingTheRepairKeepsAnotherPointsSavedInspection() throws Exception {
        button(DialogInterface.BUTTON_POSITIVE, "请确认是否上报或者报修");
        // A second point, sdtp-guid-35, goes through the same abnormal save after the first
        // point's repair dialog was confirmed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EquipmentFinishActivity.class)
                .putExtra("sTask", Screens.point(server, "sdtp-guid-35"));
        EquipmentFinishActivity other = Robolectric.buildActivity(EquipmentFinishActivity.class, intent).setup().get();
        Screens.inspect(other, true);
        Screens.choose(other, 0, "异常");
        other.findViewById(R.id.btn_save).performClick();
        button(DialogInterface.BUTTON_POSITIVE, "确定要保存吗");
        button(DialogInterface.BUTTON_POSITIVE, "请确认是否上报或者报修");
        EquipmentErrorDealActivity deal = Robolectric.buildActivity(EquipmentErrorDealActivity.class,
                shadowOf(other).getNextStartedActivity()).setup().get();
        // Going back from the repair screen asks to confirm leaving an unfinished operation.
        deal.onBackPressed();
        button(DialogInterface.BUTTON_POSITIVE, "操作未完成");
        // The saved upload data must then hold one entry, for sdtp-guid-36, whose repair was not
        // backed out of.
        List<UploadDeviceBean> saved = new CruiseResultDao(deal).getUploadData();
        assertEquals(1, saved.size());
        assertEquals("sdtp-guid-36", saved.get(0).getSdtpGuid());
    }

    /** Waits for the dialog saying the given text and taps one of its buttons. */
    private static void button(int which, String message) throws Exception {
        // The latest dialog must be an AlertDialog, be showing, and contain the message among its
        // texts; matching on the text keeps a caller from pressing an older dialog.
        Looping.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(message));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Lets queued work from the click run before the caller continues.
        Looping.until(() -> true);
    }
}
