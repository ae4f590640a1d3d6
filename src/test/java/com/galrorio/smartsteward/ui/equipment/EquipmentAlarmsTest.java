/*
 * Robolectric tests for the alarm list screen, opened through the 设备保养 and 设备报警 entrances, with
 * the list loaded in setUp. Each row has three buttons used here. button2 ignores the alarm after
 * a confirm dialog, button3 starts the repair-order screen and button1 starts the correction
 * screen, both for a result. The outcomes are checked in the server's point, repair order and
 * result tables. After a correction the screen's result is fed back to the list, which must list
 * again without the corrected row.
 */
package com.galrorio.smartsteward.ui.equipment;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Views;
import com.galrorio.smartsteward.dao.MaintainCateDao;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.google.gson.JsonObject;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** 设备报警 (EquipmentExceptionListActivity): ignore an alarm, order a repair, correct the results (the list then lists again). */
@RunWith(RobolectricTestRunner.class)
public class EquipmentAlarmsTest {

    /**
     * The server whose tables are read after each action.
     */
    private StandInServer server;
    private EquipmentExceptionListActivity alarms;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = Session.login("zhangsan");
        // Opened through the named menu entrances rather than built directly.
        alarms = Session.entrance(EquipmentExceptionListActivity.class, "设备保养", "设备报警").setup().get();
        list = ((EasyRecyclerView) alarms.findViewById(R.id.layout_state)).getRecyclerView();
        // Each test starts with at least one alarm row shown.
        Looping.until(() -> list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void ignored() throws Exception {
        // The alarm screen must show no 登录 text once logged in.
        assertFalse(Views.hasText(alarms.getWindow().getDecorView(), "登录"));
        Screens.row(list, "7号锅炉").findViewById(R.id.button2).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Looping.until(() -> "操作成功!".equals(ShadowToast.getTextOfLatestToast()));
        // Ignoring sets sdtpIsDeal to 1 on the point and removes its row from the list.
        assertEquals("1", point("sdtp-guid-41").get("sdtpIsDeal").getAsString());
        assertEquals(false, Screens.has(list, "7号锅炉"));
    }

    @Test
    public void repairOrdered() throws Exception {
        EquipmentExceptionOrderActivity order = Robolectric.buildActivity(EquipmentExceptionOrderActivity.class, open("8号锅炉", R.id.button3)).setup().get();
        // The order screen lists the point's abnormal items joined by a comma.
        assertEquals("外观及指示灯,运行温度", ((TextView) order.findViewById(R.id.tv_exception_options)).getText().toString());
        // The repair categories must be stored locally before the picker can offer them.
        Looping.until(() -> new MaintainCateDao(order).listTopLevel().size() > 0);
        order.findViewById(R.id.btn_repair_type).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ((EditText) order.findViewById(R.id.tv_repair_content)).setText("锅炉超温, 请检修");
        order.findViewById(R.id.btn_submit).performClick();
        Looping.until(() -> "下单成功!".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject made = server.find("equipment_repair_orders", "sdtpGuid", "sdtp-guid-42").get(0);
        assertEquals("锅炉超温, 请检修", made.get("tskContent").getAsString());
        // Position 1 in the picker was chosen, recorded on the order as mcAutoId 2.
        assertEquals("2", made.get("mcAutoId").getAsString());
    }

    @Test
    public void repairWithoutACategoryIsRefused() throws Exception {
        EquipmentExceptionOrderActivity order = Robolectric.buildActivity(EquipmentExceptionOrderActivity.class, open("生活水泵1号", R.id.button3)).setup().get();
        order.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择维修种类", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void corrected() throws Exception {
        // Row count before correcting, compared after the list reloads.
        int rows = list.getAdapter().getItemCount();
        Intent asked = open("9号锅炉", R.id.button1);
        EquipmentCorrectActivity correct = Robolectric.buildActivity(EquipmentCorrectActivity.class, asked).setup().get();
        LinearLayout items = (LinearLayout) correct.findViewById(R.id.item_layout);
        // The correction screen builds two items: the first offers options, the second a text
        // entry.
        Looping.until(() -> items.getChildCount() == 2);
        ViewGroup options = (ViewGroup) ((ViewGroup) items.getChildAt(0).findViewById(R.id.item_content)).getChildAt(0);
        // Clicks the 正常 option among the first item's choices.
        for (int i = 0; i < options.getChildCount(); i++) {
            if ("正常".equals(((TextView) options.getChildAt(i)).getText().toString())) {
                options.getChildAt(i).performClick();
            }
        }
        ((EditText) ((ViewGroup) items.getChildAt(1).findViewById(R.id.item_content)).getChildAt(0)).setText("40");
        correct.findViewById(R.id.btn_submit).performClick();
        Looping.until(() -> "纠正成功!".equals(ShadowToast.getTextOfLatestToast()));
        // Correcting sets sdtpIsDeal to 1 and stores 正常 as the result of 外观及指示灯.
        assertEquals("1", point("sdtp-guid-43").get("sdtpIsDeal").getAsString());
        assertEquals("正常", server.find("equipment_results", "sdtrSdtpGuid", "sdtp-guid-43", "sdtrStsName", "外观及指示灯").get(0).get("sdtrContent").getAsString());

        // back on the list, listed again from the first page: the alarm is gone, no row twice
        shadowOf(alarms).receiveResult(asked, shadowOf(correct).getResultCode(), shadowOf(correct).getResultIntent());
        // The count must then be exactly one less, e.g. 5 rows before leaves 4; a duplicated row
        // would break this.
        Looping.until(() -> !Screens.has(list, "9号锅炉"));
        assertEquals(rows - 1, list.getAdapter().getItemCount());
    }

    /** Taps a button of the alarm's row; the screen it starts. */
    private Intent open(String device, int button) {
        // Taps the given button in the device's row and returns the intent it started for a
        // result.
        Screens.row(list, device).findViewById(button).performClick();
        return shadowOf(alarms).getNextStartedActivityForResult().intent;
    }

    /**
     * The first row in equipment_points with the given guid.
     */
    private JsonObject point(String sdtpGuid) {
        return server.find("equipment_points", "sdtpGuid", sdtpGuid).get(0);
    }
}
