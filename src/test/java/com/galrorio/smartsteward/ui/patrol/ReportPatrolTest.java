package com.galrorio.smartsteward.ui.patrol;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.CruiseSignInCheckData;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.SelectAppointEmpActivity;
import com.galrorio.smartsteward.ui.SelectCirculatedUserActivity;
import com.galrorio.smartsteward.ui.SelectDepActivity;
import com.galrorio.smartsteward.ui.OfflineUploadActivity;
import android.content.DialogInterface;
import com.galrorio.smartsteward.ui.SelectProjectActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;
import android.widget.CheckBox;
import com.galrorio.smartsteward.ui.SelectLocationActivity;
import com.galrorio.smartsteward.ui.StartCruiseActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: report a patrol from the home screen's 发起 (signed in to 东区/示例园区). */
@RunWith(RobolectricTestRunner.class)
public class ReportPatrolTest {

    /**
     * Used to query the tables the submissions write.
     */
    private StandInServer server;
    private StartCruiseActivity report;

    @Before
    public void setUp() {
        server = Session.login("zhangsan");
        // The sign-in parcel fixes area and project; later server checks expect project
        // pty-guid-01 from it.
        CruiseSignInCheckData signIn = new CruiseSignInCheckData();
        signIn.setType("东区");
        signIn.setTypeGuid("pty-area-01");
        signIn.setProject("示例园区");
        signIn.setProjectGuid("pty-guid-01");
        Bundle bundle = new Bundle();
        bundle.putParcelable("signInData", signIn);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartCruiseActivity.class);
        intent.putExtras(bundle);
        report = Robolectric.buildActivity(StartCruiseActivity.class, intent).setup().get();
    }

    /** Starts the picker the screen asked for, lets the user act, and hands its result back. */
    private <T extends Activity> T picker(Class<T> type) {
        Intent asked = shadowOf(report).getNextStartedActivity();
        assertEquals(type.getName(), asked.getComponent().getClassName());
        return Robolectric.buildActivity(type, asked).setup().get();
    }

    /**
     * Waits until the picker finishes, then delivers its result code and intent to the screen's
     * oldest request for a result.
     */
    private void back(Activity picker) throws Exception {
        Looping.until(picker::isFinishing);
        shadowOf(report).receiveResult(shadowOf(report).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private void pickPlaceAndMatter() throws Exception {
        report.findViewById(R.id.btn_location_container).performClick();
        SelectLocationActivity place = picker(SelectLocationActivity.class);
        RecyclerView levels = place.findViewById(R.id.org_list);
        // Each level is tapped only after it appears, since the next level loads from the one
        // above.
        Looping.until(() -> Picks.shows(levels, "住宅"));
        Picks.tap(levels, "住宅");
        Looping.until(() -> Picks.shows(levels, "一号楼"));
        Picks.tap(levels, "一号楼");
        Looping.until(() -> Picks.shows(levels, "1层"));
        Picks.tap(levels, "1层");
        Looping.until(() -> Picks.shows(levels, "1单元"));
        // Waiting for 1单元 shows 1层 was taken, then confirming keeps the path at three levels, as
        // the label below shows.
        place.findViewById(R.id.toolbar_text_btn).performClick();
        back(place);
        assertEquals("住宅/一号楼/1层", ((TextView) report.findViewById(R.id.btn_location2)).getText().toString());

        report.findViewById(R.id.btn_dep).performClick();
        SelectDepActivity matter = picker(SelectDepActivity.class);
        RecyclerView events = matter.findViewById(R.id.vertical_recycler_view);
        Looping.until(() -> Picks.shows(events, "水管漏水"));
        Picks.tap(events, "水管漏水");
        matter.findViewById(R.id.toolbar_text_btn).performClick();
        back(matter);
        // The matter label joins its category and the picked event.
        assertEquals("工程类/水管漏水", ((TextView) report.findViewById(R.id.btn_dep)).getText().toString());
    }

    @Test
    public void aNormalReportIsSubmitted() throws Exception {
        pickPlaceAndMatter();
        ((EditText) report.findViewById(R.id.et_description)).setText("巡查一号楼水管正常");
        Photos.add(report);
        report.findViewById(R.id.btn_submit).performClick();
        // The wait covers both the task row for event pe-02 in the signed-in project and its
        // single detail row.
        Looping.until(() -> !server.find("patrol_tasks", "tskPeGuid", "pe-02", "tskProjectGuid", "pty-guid-01").isEmpty()
                && server.find("patrol_task_details", "tskdRemark", "巡查一号楼水管正常").size() == 1);
        JsonObject detail = server.find("patrol_task_details", "tskdRemark", "巡查一号楼水管正常").get(0);
        // The detail links to its task through tskdTskGuid.
        JsonObject task = server.find("patrol_tasks", "tskGuid", detail.get("tskdTskGuid").getAsString()).get(0);
        assertEquals("正常", task.get("tskState").getAsString());
        // The one photo is stored as a file grouped under the detail's guid.
        assertEquals(1, server.find("patrol_files", "tfGroupGuid", detail.get("tskdGuid").getAsString()).size());
    }

    @Test
    public void aProblemGoesToTheFollowUpPersonAndIsCirculated() throws Exception {
        pickPlaceAndMatter();
        // rb_02 marks the report as a problem, which makes a follow-up person required.
        report.findViewById(R.id.rb_02).performClick();
        report.findViewById(R.id.btn_appoint_emp).performClick();
        SelectAppointEmpActivity appoint = picker(SelectAppointEmpActivity.class);
        RecyclerView deps = appoint.findViewById(R.id.horizontal_recycler_view);
        Looping.until(() -> Picks.shows(deps, "客服部"));
        Picks.tap(deps, "客服部");
        RecyclerView people = appoint.findViewById(R.id.vertical_recycler_view);
        Looping.until(() -> Views.shows(people, "李四"));
        // People are matched by full label, so the first label containing 李四 is used.
        Picks.row(people, Views.texts(people).stream().filter(t -> t.contains("李四")).findFirst().get()).performClick();
        appoint.findViewById(R.id.toolbar_text_btn).performClick();
        back(appoint);
        assertEquals("李四", ((TextView) report.findViewById(R.id.btn_appoint_emp)).getText().toString());

        report.findViewById(R.id.tv_circulated).performClick();
        SelectCirculatedUserActivity circulate = picker(SelectCirculatedUserActivity.class);
        RecyclerView users = ((EasyRecyclerView) circulate.findViewById(R.id.recycler_view)).getRecyclerView();
        Looping.until(() -> Views.shows(users, "李四"));
        View lisi = Picks.row(users, Views.texts(users).stream().filter(t -> t.contains("李四")).findFirst().get());
        // The row may or may not hold a CheckBox; the click goes to the box when there is one,
        // else to the row.
        CheckBox check = Views.checkBox(lisi);
        (check != null ? check : lisi).performClick();
        circulate.findViewById(R.id.toolbar_text_btn).performClick();
        back(circulate);
        assertEquals("李四", ((TextView) report.findViewById(R.id.tv_circulated)).getText().toString());

        ((EditText) report.findViewById(R.id.et_description)).setText("一号楼水管漏水待修");
        Photos.add(report);
        report.findViewById(R.id.btn_submit).performClick();
        // A problem report yields two detail rows with the same remark.
        Looping.until(() -> server.find("patrol_task_details", "tskdRemark", "一号楼水管漏水待修").size() == 2);
        String tskGuid = server.find("patrol_task_details", "tskdRemark", "一号楼水管漏水待修").get(0).get("tskdTskGuid").getAsString();
        // One detail is assigned to emp-guid-1002, the follow-up person picked above, with
        // tskdComplete "2".
        assertEquals(1, server.find("patrol_task_details", "tskdTskGuid", tskGuid, "tskdEmpGuid", "emp-guid-1002", "tskdComplete", "2").size());
        // The circulation is recorded as one read-pass row for the same person and task.
        assertEquals(1, server.find("patrol_read_pass", "rapTskGuid", tskGuid, "rapEmpGuid", "emp-guid-1002").size());
    }

    @Test
    public void aProblemWithoutFollowUpPersonIsRefused() throws Exception {
        pickPlaceAndMatter();
        report.findViewById(R.id.rb_02).performClick();
        Photos.add(report);
        report.findViewById(R.id.btn_submit).performClick();
        // Without a follow-up person the submit is refused with this toast.
        assertEquals("请选择跟进人~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anotherProjectIsPicked() throws Exception {
        // btn_location opens the project picker, unlike btn_location_container, which opens the
        // place picker.
        report.findViewById(R.id.btn_location).performClick();
        SelectProjectActivity project = picker(SelectProjectActivity.class);
        RecyclerView areas = project.findViewById(R.id.area_listview);
        Looping.until(() -> Picks.shows(areas, "东区"));
        Picks.tap(areas, "东区");
        RecyclerView projects = project.findViewById(R.id.project_listview);
        Looping.until(() -> Picks.shows(projects, "翠湖苑"));
        Picks.tap(projects, "翠湖苑");
        project.findViewById(R.id.toolbar_text_btn).performClick();
        back(project);
        assertEquals("东区/翠湖苑", ((TextView) report.findViewById(R.id.btn_location)).getText().toString());

        report.findViewById(R.id.btn_dep).performClick();
        SelectDepActivity matter = picker(SelectDepActivity.class);
        RecyclerView events = matter.findViewById(R.id.vertical_recycler_view);
        // Ends once the matter list for the new project shows 消防通道堵塞.
        Looping.until(() -> Picks.shows(events, "消防通道堵塞"));
    }

    /** Fills the report with the place, matter, remark and a photo, saves it offline and answers the dialog. */
    private void saveOffline(String remark) throws Exception {
        pickPlaceAndMatter();
        ((EditText) report.findViewById(R.id.et_description)).setText(remark);
        Photos.add(report);
        report.findViewById(R.id.btn_save).performClick();
        // The save raises an AlertDialog; the test waits until it is shown before pressing its
        // positive button.
        Looping.until(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the button posted, including starting the offline
        // screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void savedOfflineThenUploaded() throws Exception {
        saveOffline("离线保存的巡查");
        // Answering the dialog starts OfflineUploadActivity.
        Intent asked = shadowOf(report).getNextStartedActivity();
        assertEquals(OfflineUploadActivity.class.getName(), asked.getComponent().getClassName());
        // Saved offline, nothing has reached the server yet.
        assertEquals(0, server.find("patrol_task_details", "tskdRemark", "离线保存的巡查").size());

        OfflineUploadActivity offline = Robolectric.buildActivity(OfflineUploadActivity.class, asked).setup().get();
        RecyclerView saved = ((EasyRecyclerView) offline.findViewById(R.id.offline_list)).getRecyclerView();
        Looping.until(() -> saved.getAdapter().getItemCount() > 0);
        // Select all, then confirm, uploads every saved report.
        offline.findViewById(R.id.select_all).performClick();
        offline.findViewById(R.id.toolbar_text_btn).performClick();
        Looping.until(() -> server.find("patrol_task_details", "tskdRemark", "离线保存的巡查").size() == 1);
    }

    @Test
    public void anUploadLeavesTheRestUnpicked() throws Exception {
        for (String remark : new String[] {"离线的第一条", "离线的第二条"}) {
            // A fresh report screen with the same sign-in intent is built for each save, since the
            // previous one moved on to the offline screen.
            report = Robolectric.buildActivity(StartCruiseActivity.class, report.getIntent()).setup().get();
            saveOffline(remark);
        }
        // Only the last screen's started intent is used; the offline list must hold both saves.
        OfflineUploadActivity offline = Robolectric.buildActivity(OfflineUploadActivity.class, shadowOf(report).getNextStartedActivity()).setup().get();
        RecyclerView saved = ((EasyRecyclerView) offline.findViewById(R.id.offline_list)).getRecyclerView();
        Looping.until(() -> saved.getAdapter().getItemCount() == 2);
        ((CheckBox) saved.getChildAt(0).findViewById(R.id.checkbox)).setChecked(true);
        offline.findViewById(R.id.toolbar_text_btn).performClick();
        // The uploaded report leaves the list and the other stays.
        Looping.until(() -> saved.getAdapter().getItemCount() == 1);
        offline.findViewById(R.id.toolbar_text_btn).performClick();
        // The remaining row is not checked after the upload, so confirming again is refused.
        assertEquals("你还没有选择要提交的内容！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noMatterIsRefused() {
        // A fresh report without a matter is refused at submit.
        report.findViewById(R.id.btn_submit).performClick();
        assertEquals("请先选择职能和事项", ShadowToast.getTextOfLatestToast());
    }
}
