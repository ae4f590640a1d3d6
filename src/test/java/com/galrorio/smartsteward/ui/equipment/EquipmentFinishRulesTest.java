/*
 * Robolectric tests open the finish screen for point sdtp-guid-34 in setUp and check the toasts it
 * shows when it refuses: saving with an item unanswered, and submitting without a photo.
 */
package com.galrorio.smartsteward.ui.equipment;

import android.content.Intent;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;

/** 任务巡查 (EquipmentFinishActivity, as 巡查 opens it): what it refuses to save. */
@RunWith(RobolectricTestRunner.class)
public class EquipmentFinishRulesTest {

    private EquipmentFinishActivity finish;

    @Before
    public void setUp() {
        StandInServer server = Session.login("zhangsan");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EquipmentFinishActivity.class)
                .putExtra("sTask", Screens.point(server, "sdtp-guid-34"));
        finish = Robolectric.buildActivity(EquipmentFinishActivity.class, intent).setup().get();
    }

    @Test
    public void anUnansweredItemIsRefused() throws Exception {
        Screens.inspect(finish, true);
        finish.findViewById(R.id.btn_save).performClick();
        // The save is refused before anything is stored, so the toast is checked at once.
        assertEquals("亲, 还有选项或者内容没填哦~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhotoIsRequired() throws Exception {
        Screens.inspect(finish, false);
        // Here item 0 is answered with 正常 and submit_btn is used, not btn_save; no photo is taken.
        Screens.choose(finish, 0, "正常");
        finish.findViewById(R.id.submit_btn).performClick();
        assertEquals("请上传图片后重试~", ShadowToast.getTextOfLatestToast());
    }
}
