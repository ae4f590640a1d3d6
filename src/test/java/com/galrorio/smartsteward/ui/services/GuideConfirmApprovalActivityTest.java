package com.galrorio.smartsteward.ui.services;

import android.view.View;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.GuideConfirmApprovalActivity;
import com.galrorio.smartsteward.ui.fragment.OrderListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GuideConfirmApprovalActivityTest {

    private StandInServer server;
    private GuideConfirmApprovalActivity activity;

    @Before
    public void setUp() throws Exception {
        server = Session.login("zhangsan");
        activity = Robolectric.buildActivity(GuideConfirmApprovalActivity.class).setup().get();
    }

    @Test
    public void filterAndAcceptOrder() throws Exception {
        final View page = Screens.fragment(activity, OrderListFragment.class).getView();
        Looping.until(() -> Screens.shows(page, "待确认"));
        page.findViewById(R.id.txt_time).performClick();
        Screens.pickItem("门禁卡办理");
        page.findViewById(R.id.btn_reviewapply).performClick();
        Screens.pickItem("翠湖苑");
        page.findViewById(R.id.txt_type2).performClick();
        Screens.pickDate(2026, 11, 19);
        page.findViewById(R.id.edt_content).performClick();
        Screens.pickDate(2026, 11, 20);
        page.findViewById(R.id.btn_dep).performClick();
        Looping.until(() -> Screens.shows(page, "FW20269001"));
        assertFalse(Screens.texts(page).contains("FW20260003"));

        Screens.withText(page, "确定申请").performClick();
        Looping.until(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject order = server.find("service_orders", "id", "so-t1").get(0);
        assertEquals("1", order.get("status").getAsString());
        assertEquals("张三", order.getAsJsonArray("orderDetailEntities").get(1).getAsJsonObject().get("operator").getAsString());
    }
}
