/*
 * Covers the order form opened after a shift check finds the user signed in. open parses a sign-in
 * reply for one area and project and passes it as the signInData parcelable with tskType 1. pick
 * opens a field's choice dialog and clicks an item by position. The full test waits for repair
 * categories, fills type, source, address and description, and checks the stored task. The other
 * two tests submit with one required field missing and expect that field's toast straight away.
 */
package com.galrorio.smartsteward.ui.repair;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.dao.MaintainCateDao;
import com.galrorio.smartsteward.data.CruiseSignInCheckData;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.RepairTaskAddActivity;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** 工单发起: the form as the home tool opens it once the sign-in check finds the user signed in. */
@RunWith(RobolectricTestRunner.class)
public class RepairTaskAddTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = Session.login("zhangsan");
    }

    /** The signed-in reply of signInCheck.shtml for zhangsan's shift in 示例园区, as HomeFragment hands it on. */
    static RepairTaskAddActivity open() {
        // fromJson2 turns the reply into the object the form reads; its type and project names
        // become the location label checked below.
        CruiseSignInCheckData signIn = new JsonParser<>(CruiseSignInCheckData.class).fromJson2(
                "{\"code\":\"000000\",\"signState\":1,\"type\":\"东区片区\",\"typeGuid\":\"dep-area-01\",\"project\":\"示例园区\","
                        + "\"projectGuid\":\"pty-guid-01\",\"signList\":[{\"plGuid\":\"post-guid-01\",\"plCnName\":\"巡查员\"}]}");
        Intent intent = new Intent();
        intent.putExtra("tskType", 1);
        Bundle bundle = new Bundle();
        bundle.putParcelable("signInData", signIn);
        intent.putExtras(bundle);
        return Robolectric.buildActivity(RepairTaskAddActivity.class, intent).setup().get();
    }

    /**
     * getChildAt takes a position among the list's laid-out children, so item must fall within the
     * rows the dialog list has created.
     */
    private static void pick(int viewId, RepairTaskAddActivity activity, int item) {
        activity.findViewById(viewId).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        list.performItemClick(list.getChildAt(item), item, item);
    }

    @Test
    public void createsOrderThatServerStores() throws Exception {
        final RepairTaskAddActivity activity = open();
        // Waits until MaintainCateDao holds top-level categories before the type dialog is opened.
        Looping.until(() -> !new MaintainCateDao(activity).listTopLevel().isEmpty());
        assertEquals("东区片区/示例园区", ((TextView) activity.findViewById(R.id.btn_location)).getText().toString());
        // Item 1 of each dialog is expected to lead to the stored values 门窗维修 and 客户报修 asserted
        // below.
        pick(R.id.repair_type, activity, 1);
        pick(R.id.repair_source, activity, 1);
        ((EditText) activity.findViewById(R.id.repair_addr)).setText("3栋门厅A-test");
        ((EditText) activity.findViewById(R.id.repair_desc)).setText("门禁失灵");
        activity.findViewById(R.id.submit_btn).performClick();
        // The address doubles as the lookup key for the new row, and the poll ends once the server
        // has stored that row.
        Looping.until(() -> !server.find("repair_tasks", "tskAddr", "3栋门厅A-test").isEmpty());

        JsonObject task = server.find("repair_tasks", "tskAddr", "3栋门厅A-test").get(0);
        assertEquals("门窗维修", task.get("tskMcName").getAsString());
        assertEquals("客户报修", task.get("tskSource").getAsString());
        assertEquals("emp-guid-1001", task.get("tskAddEmpGuid").getAsString());
        assertEquals(1, task.get("tskComplete").getAsInt());
        // The form is expected to end by showing an AlertDialog, which the test polls for after
        // the server checks.
        Looping.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refusesOrderWithoutCategory() {
        RepairTaskAddActivity activity = open();
        ((EditText) activity.findViewById(R.id.repair_addr)).setText("1栋");
        ((EditText) activity.findViewById(R.id.repair_desc)).setText("漏水");
        // Categories are not awaited here; with none chosen, the category toast must appear at
        // once.
        activity.findViewById(R.id.submit_btn).performClick();
        assertEquals("请选择维修种类！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesOrderWithoutDescription() throws Exception {
        final RepairTaskAddActivity activity = open();
        Looping.until(() -> !new MaintainCateDao(activity).listTopLevel().isEmpty());
        // Only the description is left empty, so the toast must name it.
        pick(R.id.repair_type, activity, 0);
        ((EditText) activity.findViewById(R.id.repair_addr)).setText("1栋");
        activity.findViewById(R.id.submit_btn).performClick();
        assertEquals("请填写维修内容！", ShadowToast.getTextOfLatestToast());
    }
}
