/*
 * Walks the finish step of a repair order end to end. helperScreen opens the helper screen from
 * the finish screen, runs the chooser to pick 李四 and hands the chooser's result back. It keeps the
 * finish screen's started intent in helperIntent, so the helper's result can later be delivered
 * against that request. The main test adds a 30 share, draws and saves a signature, picks a
 * material and a quantity, submits, and then checks the task state, people, file and stock on the
 * server. The other tests refuse a share of 100, and save a finish offline before uploading it
 * from OfflineUploadActivity.
 */
package com.galrorio.smartsteward.ui.repair;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.testing.Views;
import com.galrorio.smartsteward.ui.OfflineUploadActivity;
import com.galrorio.smartsteward.ui.RepairUserActivity;
import com.galrorio.smartsteward.ui.RepairUserChooseActivity;
import com.galrorio.smartsteward.ui.SignatureActivity;
import com.galrorio.smartsteward.ui.fragment.OfflineUploadFragment3;
import com.google.gson.JsonObject;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 结单: the repair's helpers with their shares, the customer's signature, a material from the store, submitted online. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RepairTaskFinishTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = Session.login("zhangsan");
    }

    /** RepairUserActivity as the finish screen opens it, with 李四 picked in RepairUserChooseActivity. */
    private static Intent helperIntent;

    /**
     * Must run before the finish screen receives the helper's result, because that call reuses the
     * helperIntent recorded here; the static field is overwritten on each call.
     */
    static RepairUserActivity helperScreen(Activity finish) throws Exception {
        finish.findViewById(R.id.emp_choose_tv).performClick();
        Intent intent = helperIntent = shadowOf(finish).getNextStartedActivity();
        RepairUserActivity helper = Robolectric.buildActivity(RepairUserActivity.class, intent).setup().get();
        helper.findViewById(R.id.emp_choose_tv).performClick();
        Intent chooseIntent = shadowOf(helper).getNextStartedActivity();
        RepairUserChooseActivity choose = Robolectric.buildActivity(RepairUserChooseActivity.class, chooseIntent).setup().get();
        final ViewPager pager = (ViewPager) choose.findViewById(R.id.viewpager);
        // The chooser's pager is not filled straight away, so the test waits for an adapter and a
        // first page before reading that page's list.
        Looping.until(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        RecyclerView area = ((EasyRecyclerView) pager.getChildAt(0).findViewById(R.id.recycler_view)).getRecyclerView();
        Rows.find(area, "李四").performClick();
        // The chooser's own result intent, set by the 李四 click, is what the helper screen
        // receives.
        shadowOf(helper).receiveResult(chooseIntent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        return helper;
    }

    @Test
    public void finishesWithHelperShareSignatureAndMaterial() throws Exception {
        final Activity finish = RepairTaskStepsTest.fromPool("结单测试：灯管闪烁", R.id.repair_accept);
        RepairUserActivity helper = helperScreen(finish);
        RepairTaskStepsTest.type(helper, R.id.rate_et, "30");
        // rate_et is made the current focus before submitting, in addition to holding the typed
        // 30.
        shadowOf(helper).setCurrentFocus(helper.findViewById(R.id.rate_et));
        helper.findViewById(R.id.submit_btn).performClick();
        shadowOf(finish).receiveResult(helperIntent, Activity.RESULT_OK, shadowOf(helper).getResultIntent());

        finish.findViewById(R.id.btn_signature).performClick();
        Intent signIntent = shadowOf(finish).getNextStartedActivity();
        SignatureActivity sign = Robolectric.buildActivity(SignatureActivity.class, signIntent).setup().get();
        View pad = sign.findViewById(R.id.signature);
        long t = SystemClock.uptimeMillis();
        // One stroke from (10,10) to (60,40), spread over three events 10 ms apart, gives the pad
        // something to save.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60, 40, 0));
        sign.findViewById(R.id.save).performClick();
        Intent signed = shadowOf(sign).getResultIntent();
        File signature = new File(signed.getStringExtra("path")).getAbsoluteFile();
        signature.getParentFile().deleteOnExit(); // SignatureActivity writes "sdcard/..." relative to the working directory
        // File.deleteOnExit removes paths in reverse order of registration, so this file goes
        // before the directory registered above, which can only be deleted once it is empty.
        signature.deleteOnExit();
        shadowOf(finish).receiveResult(signIntent, Activity.RESULT_OK, signed);

        // Remembers the dialog shown before, so that a new dialog appearing marks the categories
        // as ready.
        final Dialog none = ShadowDialog.getLatestDialog();
        Looping.until(() -> { // 物料类型 offers the categories once the screen's own request has brought them
            finish.findViewById(R.id.txt_wuliao_type).performClick();
            return ShadowDialog.getLatestDialog() != none;
        });
        ListView categories = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Category 1, then material 0, is expected to select LED灯泡.
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        RepairTaskStepsTest.pick(finish, R.id.txt_wuliao, 0);
        assertEquals("LED灯泡", ((TextView) finish.findViewById(R.id.txt_wuliao)).getText().toString());
        RepairTaskStepsTest.type(finish, R.id.edt_wuliao_number, "2");

        RepairTaskStepsTest.type(finish, R.id.repair_duration, "40");
        RepairTaskStepsTest.type(finish, R.id.record_detail, "更换灯管");
        finish.findViewById(R.id.submit_btn).performClick();
        final JsonObject task = server.find("repair_tasks", "tskGuid", "rt-a8-finish").get(0);
        // State 8 is the value that both the online finish and the uploaded offline finish must
        // reach.
        Looping.until(() -> task.get("tskComplete").getAsInt() == 8);
        List<JsonObject> users = server.find("repair_users", "truTskGuid", "rt-a8-finish");
        // Two people must be recorded against the task once one helper has been added.
        assertEquals(2, users.size());
        // The single stored file is the saved signature, the only file this test produces.
        assertEquals(1, server.find("repair_files", "tfTskGuid", "rt-a8-finish").size());
        // The stored count for mat-02 is expected to be 48 after the submission that used a
        // quantity of 2.
        assertEquals(48, server.find("repair_materials", "materialId", "mat-02").get(0).get("materialCount").getAsInt());
    }

    @Test
    public void helperShareAboveWhatIsLeftIsRefused() throws Exception {
        Activity finish = RepairTaskStepsTest.fromPool("离线结单测试：水箱异响", R.id.repair_accept);
        RepairUserActivity helper = helperScreen(finish);
        // The accepted share is above 0 and below 100, so 100 sits exactly on the rejected bound.
        RepairTaskStepsTest.type(helper, R.id.rate_et, "100");
        helper.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入大于0小于100的数字！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedOfflineThenUploaded() throws Exception {
        Activity finish = RepairTaskStepsTest.fromPool("离线结单测试：水箱异响", R.id.repair_accept);
        RepairTaskStepsTest.type(finish, R.id.repair_duration, "25");
        RepairTaskStepsTest.type(finish, R.id.record_detail, "更换浮球阀");
        // toolbar_text_btn saves the finish on the device instead of submitting it, and the dialog
        // that follows offers 前往提交.
        finish.findViewById(R.id.toolbar_text_btn).performClick();
        Looping.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && "前往提交".equals(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent upload = shadowOf(finish).getNextStartedActivity();
        while (upload != null && upload.getComponent() == null) { // the storage permission request comes first
            upload = shadowOf(finish).getNextStartedActivity();
        }
        // The server still holds state 3 at this point, so the offline save submitted nothing.
        assertEquals(3, server.find("repair_tasks", "tskGuid", "rt-a8-offline").get(0).get("tskComplete").getAsInt());

        OfflineUploadActivity offline = Robolectric.buildActivity(OfflineUploadActivity.class, upload).setup().get();
        View page = null;
        // The loop keeps the view of the last OfflineUploadFragment3 among the fragments, and
        // leaves page null if there is none.
        for (Fragment f : offline.getSupportFragmentManager().getFragments()) {
            page = f instanceof OfflineUploadFragment3 ? f.getView() : page;
        }
        RecyclerView saved = ((EasyRecyclerView) page.findViewById(R.id.offline_list)).getRecyclerView();
        // The saved finish must appear in the offline list as a row showing GD100108.
        Rows.find(saved, "GD100108");
        ((TabLayout) offline.findViewById(R.id.tabs)).getTabAt(1).select(); // the 工单 tab
        // select_all marks every saved row before the toolbar button uploads them.
        page.findViewById(R.id.select_all).performClick();
        offline.findViewById(R.id.toolbar_text_btn).performClick();
        Looping.until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(8, server.find("repair_tasks", "tskGuid", "rt-a8-offline").get(0).get("tskComplete").getAsInt());
        // A successful upload also removes the row from the offline list, so Views.row finds
        // nothing.
        assertNull(Views.row(saved, "GD100108"));
    }
}
