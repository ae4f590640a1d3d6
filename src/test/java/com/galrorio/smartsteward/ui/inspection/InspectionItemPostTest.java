/*
 * Drives the item-report screen end to end under Robolectric, logged in as zhangsan. Most tests
 * reach an item through openItem, which opens the route, signs the point by a scanned code,
 * expands the point and taps the item, and then either post the report online or save it for
 * InspectionTaskOfflineActivity to submit later. Results are checked against the rows the server
 * object keeps and the local LitePal table of InspectionTaskPostResult. takePhoto and answer hand
 * a result to the activity last started for a result, so each must directly follow the tap that
 * started the camera or picker.
 */
package com.galrorio.smartsteward.ui.inspection;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.dao.TaskFileDao;
import com.galrorio.smartsteward.data.EmpData;
import com.galrorio.smartsteward.data.InspectionTaskPostResult;
import com.galrorio.smartsteward.data.RTaskFile;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.InspectionItemTaskPostActivity;
import com.galrorio.smartsteward.ui.InspectionTaskDetailActivity;
import com.galrorio.smartsteward.ui.InspectionTaskOfflineActivity;
import com.galrorio.smartsteward.ui.PendingTastActivity;
import com.galrorio.smartsteward.ui.WebViewActivity;
import com.galrorio.smartsteward.util.net.ServerSetting;
import com.google.gson.JsonObject;
import com.google.zxing.client.android.Intents;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import standin.StandInServer;

import static com.galrorio.smartsteward.testing.Views.hasText;
import static com.galrorio.smartsteward.ui.inspection.Screens.message;
import static com.galrorio.smartsteward.ui.inspection.Screens.openRoute;
import static com.galrorio.smartsteward.ui.inspection.Screens.routeIntent;
import static com.galrorio.smartsteward.ui.inspection.Screens.row;
import static com.galrorio.smartsteward.ui.inspection.Screens.signOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 事项巡查: an item of a signed point is reported, online or saved and submitted later. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class InspectionItemPostTest {

    /**
     * Server returned by the login in setUp; tests read its tables through find and count its
     * requests through calls.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = Session.login("zhangsan");
    }

    @Test
    public void normalReportWithCirculationRemarkAndPhotoIsSubmitted() throws Exception {
        // Route, point, point code and item name; the code must be the one the scanner would read
        // at that point, or signing fails.
        InspectionItemTaskPostActivity post = openItem("水泵房巡检", "1号水泵房", "RPTY-GUID-0501", "检查水泵压力");
        // A photo is added before posting because a report without one is refused with a toast and
        // never sent.
        takePhoto(post);
        ((EditText) post.findViewById(R.id.edt_content)).setText("压力正常");
        // Tapping the circulated field starts a picker for a result; answer returns one reader
        // under "empList", and the field then shows that reader's name.
        post.findViewById(R.id.tv_circulated).performClick();
        ArrayList<EmpData> readers = new ArrayList<>();
        readers.add(emp("emp-guid-1002", "李四"));
        answer(post, new Intent().putExtra("empList", readers));
        assertEquals("李四", ((android.widget.TextView) post.findViewById(R.id.tv_circulated)).getText().toString());

        post.findViewById(R.id.btn_post).performClick();
        // Posting runs off the main thread, so the test polls until the latest dialog carries the
        // success message.
        Looping.until(() -> ShadowDialog.getLatestDialog() != null && "提交成功!".equals(message(ShadowDialog.getLatestDialog())));
        // The item maps to task rtsk-guid-0501; "正常" is expected because rb_02 was left unchecked,
        // and the single file comes from the single photo.
        JsonObject task = server.find("inspection_tasks", "tskGuid", "rtsk-guid-0501").get(0);
        assertEquals(1, task.get("tskComplete").getAsInt());
        assertEquals("正常", task.get("tskState").getAsString());
        assertEquals("压力正常", task.get("tskRemark").getAsString());
        assertEquals("emp-guid-1002", task.get("rapEmpGuid").getAsString());
        assertEquals(1, task.getAsJsonArray("files").size());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, post.isFinishing());
    }

    @Test
    public void problemSavedOfflineIsSubmittedLater() throws Exception {
        InspectionItemTaskPostActivity post = openItem("水泵房巡检", "1号水泵房", "RPTY-GUID-0501", "检查管道渗漏");
        ((android.widget.RadioButton) post.findViewById(R.id.rb_02)).setChecked(true);
        assertEquals(View.VISIBLE, post.findViewById(R.id.appoint_layout).getVisibility());
        post.findViewById(R.id.btn_appoint_emp).performClick();
        // The appointed employee comes back as a single EmpData under "appointEmp".
        answer(post, new Intent().putExtra("appointEmp", emp("emp-guid-1002", "李四")));
        ((EditText) post.findViewById(R.id.edt_content)).setText("接口渗水");
        takePhoto(post);
        // Saving stores the report locally only; the server row still shows tskComplete -1 until
        // the offline list submits it.
        post.findViewById(R.id.btn_save).performClick();
        Looping.until(() -> ShadowDialog.getLatestDialog() != null && "信息已保存, 是否前往提交?".equals(message(ShadowDialog.getLatestDialog())));
        assertEquals(-1, server.find("inspection_tasks", "tskGuid", "rtsk-guid-0502").get(0).get("tskComplete").getAsInt());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toOffline = shadowOf(post).getNextStartedActivity();
        assertEquals(InspectionTaskOfflineActivity.class.getName(), toOffline.getComponent().getClassName());
        InspectionTaskOfflineActivity offline = Robolectric.buildActivity(InspectionTaskOfflineActivity.class, toOffline).setup().get();
        View list = offline.findViewById(R.id.offline_list);
        // Offline rows load asynchronously, so the test waits for the row before ticking it and
        // pressing the toolbar submit button.
        Looping.until(() -> row(list, "检查管道渗漏") != null);
        row(list, "检查管道渗漏").findViewById(R.id.checkbox).performClick();
        offline.findViewById(R.id.toolbar_text_btn).performClick();
        Looping.until(() -> "提交成功!".equals(ShadowToast.getTextOfLatestToast()));
        Looping.until(() -> !hasText(list, "检查管道渗漏"));
        // Select all after the submit must not bring the submitted record back, so the list no
        // longer holds it.
        offline.findViewById(R.id.select_all).performClick();
        assertFalse(hasText(list, "检查管道渗漏"));
        JsonObject task = server.find("inspection_tasks", "tskGuid", "rtsk-guid-0502").get(0);
        assertEquals(1, task.get("tskComplete").getAsInt());
        // A problem report is sent with tskIState -1 and the appointed employee as
        // followUpEmpGuid.
        assertEquals(-1, task.get("tskIState").getAsInt());
        assertEquals("emp-guid-1002", task.get("followUpEmpGuid").getAsString());
        assertEquals("接口渗水", task.get("tskRemark").getAsString());
        assertEquals(1, task.getAsJsonArray("files").size());
        // After a successful submit the local saved record is deleted, leaving the table empty.
        assertEquals(0, DataSupport.findAll(InspectionTaskPostResult.class).size());
    }

    @Test
    public void recordLeftAfterASubmitIsNotTicked() throws Exception {
        // The route 地下车库巡检 is first received from the pool so that it becomes mine and its points
        // can be signed.
        PendingTastActivity host = Robolectric.buildActivity(PendingTastActivity.class).setup().get();
        View pool = host.findViewById(R.id.viewpager);
        Looping.until(() -> row(pool, "地下车库巡检") != null);
        ((android.widget.CheckBox) row(pool, "地下车库巡检").findViewById(R.id.checkbox)).performClick();
        host.findViewById(R.id.toolbar_text_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Looping.until(() -> row(pool, "地下车库巡检") == null);
        // Two items of the same point are saved, giving two rows in the offline list.
        for (String item : new String[]{"检查道闸", "检查排水沟"}) {
            InspectionItemTaskPostActivity post = openItem("地下车库巡检", "车库入口", "RPTY-GUID-0201", item);
            takePhoto(post);
            post.findViewById(R.id.btn_save).performClick();
            Looping.until(() -> ShadowDialog.getLatestDialog() != null && "信息已保存, 是否前往提交?".equals(message(ShadowDialog.getLatestDialog())));
        }

        InspectionTaskOfflineActivity offline = Robolectric.buildActivity(InspectionTaskOfflineActivity.class).setup().get();
        View list = offline.findViewById(R.id.offline_list);
        Looping.until(() -> row(list, "检查排水沟") != null);
        row(list, "检查道闸").findViewById(R.id.checkbox).performClick();
        offline.findViewById(R.id.toolbar_text_btn).performClick();
        Looping.until(() -> row(list, "检查道闸") == null);
        // After the ticked row is submitted and removed, the row left in the list must not appear
        // ticked.
        assertFalse(((android.widget.CheckBox) row(list, "检查排水沟").findViewById(R.id.checkbox)).isChecked());
    }

    @Test
    public void offlineRecordWithoutPhotosAsksToSaveAgain() throws Exception {
        // A saved record with no RTaskFile rows; submitting it must stop before any upload.
        InspectionTaskPostResult saved = new InspectionTaskPostResult();
        saved.setTskGuid("rtsk-guid-0503");
        saved.setPeName("检查控制柜");
        saved.save();
        InspectionTaskOfflineActivity offline = Robolectric.buildActivity(InspectionTaskOfflineActivity.class).setup().get();
        View list = offline.findViewById(R.id.offline_list);
        Looping.until(() -> row(list, "检查控制柜") != null);
        row(list, "检查控制柜").findViewById(R.id.checkbox).performClick();
        offline.findViewById(R.id.toolbar_text_btn).performClick();
        assertEquals("图片丢失, 请重新离线保存后重试~", ShadowToast.getTextOfLatestToast());
        // The progress dialog is either never shown or already dismissed when the record has no
        // photos.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void submitDialogStaysUntilTheLastUploadEnds() throws Exception {
        // Both records point their single photo at the same temporary JPEG so the local file check
        // passes.
        File photo = File.createTempFile("offline", ".jpg");
        for (String[] item : new String[][]{{"rtsk-guid-0401", "检查泳池水质"}, {"rtsk-guid-0601", "检查排污泵"}}) {
            InspectionTaskPostResult saved = new InspectionTaskPostResult();
            saved.setTskGuid(item[0]);
            saved.setPeName(item[1]);
            saved.save();
            RTaskFile file = new RTaskFile();
            file.setTfGroupGuid(item[0]);
            file.setTfType("0");
            file.setTfFileName(photo.getName());
            file.setTfPath(photo.getPath());
            new TaskFileDao(RuntimeEnvironment.getApplication()).saveFiles(Collections.singletonList(file));
        }
        InspectionTaskOfflineActivity offline = Robolectric.buildActivity(InspectionTaskOfflineActivity.class).setup().get();
        View list = offline.findViewById(R.id.offline_list);
        Looping.until(() -> row(list, "检查排污泵") != null);
        row(list, "检查泳池水质").findViewById(R.id.checkbox).performClick();
        row(list, "检查排污泵").findViewById(R.id.checkbox).performClick();
        offline.findViewById(R.id.toolbar_text_btn).performClick();
        // The dialog shown by the submit is kept to check it stays up while uploads are pending.
        Dialog progress = ShadowDialog.getLatestDialog();
        // Both were submitted meanwhile; their refusals are handled one main-thread task at a time.
        long end = System.currentTimeMillis() + 15000;
        while (ShadowToast.shownToastCount() < 2 && System.currentTimeMillis() < end) {
            assertTrue(progress.isShowing());
            // When the looper is idle the test sleeps 10 ms to let background replies arrive;
            // otherwise it runs exactly one task, so the dialog is checked between every two
            // tasks.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        assertEquals("该事项已提交", ShadowToast.getTextOfLatestToast());
        // Once both refusals have been shown, the dialog must be gone.
        assertFalse(progress.isShowing());
    }

    @Test
    public void routeLookedAtInThePoolCanBeReportedOnceReceived() throws Exception {
        PendingTastActivity host = Robolectric.buildActivity(PendingTastActivity.class).setup().get();
        View pool = host.findViewById(R.id.viewpager);
        Looping.until(() -> row(pool, "2号楼消防巡检") != null);
        // Tapping a pool row opens the route's detail, which openRoute builds from the started
        // intent before the route is received.
        row(pool, "2号楼消防巡检").performClick();
        openRoute(shadowOf(host).getNextStartedActivity(), "2号楼B1配电房");
        ((android.widget.CheckBox) row(pool, "2号楼消防巡检").findViewById(R.id.checkbox)).performClick();
        host.findViewById(R.id.toolbar_text_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Looping.until(() -> row(pool, "2号楼消防巡检") == null);

        InspectionItemTaskPostActivity post = openItem("2号楼消防巡检", "2号楼B1配电房", "RPTY-GUID-0301", "检查灭火器压力");
        takePhoto(post);
        post.findViewById(R.id.btn_post).performClick();
        Looping.until(() -> ShadowDialog.getLatestDialog() != null && "提交成功!".equals(message(ShadowDialog.getLatestDialog())));
        // Receiving creates an inspection record for pool rp-guid-03; exactly one completed task
        // must belong to that record after the report.
        JsonObject record = server.find("inspection_records", "routePoolGuid", "rp-guid-03").get(0);
        assertEquals(1, server.find("inspection_tasks", "routeRecordGuid", record.get("routeRecordGuid").getAsString(), "tskComplete", "1").size());
    }

    @Test
    public void reportWithoutPhotoIsRefused() throws Exception {
        InspectionItemTaskPostActivity post = openItem("会所及泳池巡检", "泳池机房", "RPTY-GUID-0401", "检查循环泵");
        // Server call count before the taps, to prove neither button sends a request.
        int calls = server.calls.size();
        post.findViewById(R.id.btn_post).performClick();
        assertEquals("请添加照片~", ShadowToast.getTextOfLatestToast());
        post.findViewById(R.id.btn_save).performClick();
        assertEquals("请添加照片~", ShadowToast.getTextOfLatestToast());
        assertEquals(calls, server.calls.size());
        assertEquals(0, DataSupport.findAll(InspectionTaskPostResult.class).size());
    }

    @Test
    public void itemStandardOpensItsPage() throws Exception {
        InspectionItemTaskPostActivity post = openItem("会所及泳池巡检", "泳池机房", "RPTY-GUID-0401", "检查循环泵");
        post.findViewById(R.id.txt_detail).performClick();
        Intent page = shadowOf(post).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("检查循环泵事项标准", page.getStringExtra("title"));
        // The url extra is resolved against the server setting and fetched; the "\A" delimiter
        // reads the whole stream as one token.
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(ServerSetting.resolve(page.getStringExtra("url"))).openStream(), "UTF-8")) {
            assertTrue(in.useDelimiter("\\A").next().contains("循环泵运行无异响，压力正常。"));
        }
    }

    @Test
    public void itemReportedMeanwhileShowsTheServersRefusal() throws Exception {
        InspectionItemTaskPostActivity post = openItem("会所及泳池巡检", "泳池机房", "RPTY-GUID-0401", "检查循环泵");
        takePhoto(post);
        JsonObject task = server.find("inspection_tasks", "tskGuid", "rtsk-guid-0402").get(0);
        // The task is marked complete on the server before posting, so the post is refused.
        task.addProperty("tskComplete", 1);
        try {
            post.findViewById(R.id.btn_post).performClick();
            Looping.until(() -> "该事项已提交".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // The row is restored in finally so the change does not outlast this test even when
            // the wait times out.
            task.addProperty("tskComplete", -1);
        }
    }

    @Test
    public void itemOfAnUnsignedPointAsksToSignFirst() throws Exception {
        // 2号水泵房 is never signed, so tapping its item must show a toast and start no activity.
        InspectionTaskDetailActivity detail = openRoute(routeIntent("水泵房巡检"), "2号水泵房");
        View point = row(detail.findViewById(R.id.recycler_view), "2号水泵房");
        point.findViewById(R.id.txt_title).performClick();
        Looping.until(() -> row(point, "1、检查控制柜") != null);
        assertTrue(com.galrorio.smartsteward.testing.Views.hasText(row(point, "1、检查控制柜").findViewById(R.id.layout_content), "1、检查控制柜"));
        row(point, "1、检查控制柜").findViewById(R.id.layout_content).performClick();
        assertEquals("请先签到~", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }

    private static EmpData emp(String guid, String name) {
        EmpData emp = new EmpData();
        emp.setGuid(guid);
        emp.setName(name);
        return emp;
    }

    /** My route opened, the point signed by its code, the point opened and its item tapped. */
    private InspectionItemTaskPostActivity openItem(String routeName, String pointName, String code, String itemName) throws Exception {
        InspectionTaskDetailActivity detail = openRoute(routeIntent(routeName), pointName);
        signOf(detail, pointName).performClick();
        ShadowActivity.IntentForResult scanner = shadowOf(detail).getNextStartedActivityForResult();
        shadowOf(detail).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, code));
        Looping.until(() -> "已签到".equals(signOf(detail, pointName).getText().toString()));
        View point = row(detail.findViewById(R.id.recycler_view), pointName);
        point.findViewById(R.id.txt_title).performClick();
        Looping.until(() -> item(point, itemName) != null);
        item(point, itemName).findViewById(R.id.layout_content).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(InspectionItemTaskPostActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(InspectionItemTaskPostActivity.class, open).setup().get();
    }

    /** The row of the point's item (numbered from 1). */
    private static View item(View point, String itemName) {
        // Only the numbers 1 to 9 are tried; an item numbered 10 or more, or absent, yields null.
        for (int i = 1; i < 10; i++) {
            if (row(point, i + "、" + itemName) != null) {
                return row(point, i + "、" + itemName);
            }
        }
        return null;
    }

    /** Taps the add cell, and the camera hands back a photo. */
    private static void takePhoto(InspectionItemTaskPostActivity post) throws Exception {
        RecyclerView grid = post.findViewById(R.id.image_grid_list);
        // Cell count before the photo, to wait for exactly one more cell afterwards.
        int cells = grid.getAdapter().getItemCount();
        // The last laid-out cell of the grid is taken as the add cell that starts the camera.
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.image_view).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(post).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera intent names its output file; the test writes a 64 by 48 JPEG there, creating
        // the parent directory first, before returning RESULT_OK.
        File photo = new File(((android.net.Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(post).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        Looping.until(() -> grid.getAdapter().getItemCount() == cells + 1);
    }

    /** The screen's last started picker hands back its answer. */
    private static void answer(Activity screen, Intent data) {
        // Fails with a null pointer if the screen started nothing for a result.
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, data);
    }
}
