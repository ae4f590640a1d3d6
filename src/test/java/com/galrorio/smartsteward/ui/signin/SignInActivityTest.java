/*
 * Exercises the sign-in screen against the server's signin_records table for employee
 * emp-guid-1001. Setup saves the login check's reply for the screen and closes any open record, so
 * each test starts signed out. The main test picks a place through the org picker's result, a
 * group and a post, then signs in. The home screen then lets the user start work, and the same
 * button signs out again. The other two tests check refusals: one on the device before any
 * request, one by the server when an open record already exists.
 */
package com.galrorio.smartsteward.ui.signin;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.realm.Department;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.MainActivity;
import com.galrorio.smartsteward.ui.SelectOrgActivity;
import com.galrorio.smartsteward.ui.SignInActivity;
import com.galrorio.smartsteward.ui.StartCruiseActivity;
import com.galrorio.smartsteward.util.UserPrefs;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = Session.login("zhangsan");
        JsonObject who = new JsonObject();
        // The login check is asked about this employee; its reply holds the posts the screen
        // offers.
        who.addProperty("empGuid", "emp-guid-1001");
        // MainActivity keeps the login check's reply (the user's posts) for the sign-in screen
        UserPrefs.saveUserString("userPositionData", server.dispatch("/kyInf5.1/loginCheck.shtml", who).toString());
        // Closes any open record before the test as well, not only after it.
        signOutAll();
    }

    /** zhangsan starts and leaves signed out, as the seed has him. */
    @After
    public void signOutAll() {
        // Rows with an empty signOutTime are the open ones. The edit relies on find handing back
        // the table's own objects, as the wait on record further down also does.
        for (JsonObject r : server.find("signin_records", "empGuid", "emp-guid-1001", "signOutTime", "")) {
            r.addProperty("signOutTime", "2026-12-15 18:00:00");
        }
    }

    private SignInActivity open() throws Exception {
        final SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // Both texts load separately, and the first checks read both, so wait for each.
        Looping.until(() -> ((TextView) activity.findViewById(R.id.tv_signin_state)).length() > 0
                && ((TextView) activity.findViewById(R.id.tv_address)).length() > 0);
        return activity;
    }

    private Department department(String guid) {
        // Builds the Department extras from the seed rows, so the result carries the same data the
        // picker would send.
        return new Gson().fromJson(server.find("departments", "depGuid", guid).get(0), Department.class);
    }

    @Test
    public void signInThenSignOut() throws Exception {
        final SignInActivity activity = open();
        assertEquals("未签到", ((TextView) activity.findViewById(R.id.tv_signin_state)).getText().toString());
        assertEquals("上海市黄浦区人民大道200号", ((TextView) activity.findViewById(R.id.tv_address)).getText().toString());

        activity.findViewById(R.id.btn_place).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectOrgActivity.class.getName(), pick.getComponent().getClassName());
        Intent result = new Intent().putExtra("areaDep", department("dep-area-01")).putExtra("projectDep", department("dep-proj-01"));
        // receiveResult calls the screen's onActivityResult with this result, standing in for the
        // picker closing.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, result);
        // After the place is chosen, the class field is already filled in without any tap.
        assertEquals("早班", ((TextView) activity.findViewById(R.id.txt_choose_class)).getText().toString());
        activity.findViewById(R.id.txt_choose_group).performClick();
        ListView groups = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("工程二组", groups.getAdapter().getItem(1));
        // Picks the second group (index 1), the one whose name is checked just above.
        groups.performItemClick(null, 1, 1);
        assertEquals("工程二组", ((TextView) activity.findViewById(R.id.txt_choose_group)).getText().toString());
        ((CheckBox) ((LinearLayout) activity.findViewById(R.id.position_layout)).getChildAt(1)).setChecked(true);

        // Counting first lets the wait see a new record appear, rather than any record at all.
        int before = server.find("signin_records", "empGuid", "emp-guid-1001").size();
        activity.findViewById(R.id.btn_check_in).performClick();
        Looping.until(() -> server.find("signin_records", "empGuid", "emp-guid-1001").size() > before);
        // setUp closed every open record, so the only open one is the one just made.
        final JsonObject record = server.find("signin_records", "empGuid", "emp-guid-1001", "signOutTime", "").get(0);
        assertEquals("stc-guid-01", record.get("classId").getAsString());
        // Ticking checkbox index 1 put this post first in the record's signList.
        assertEquals("维修工", record.getAsJsonArray("signList").get(0).getAsJsonObject().get("plCnName").getAsString());
        assertEquals("上海市黄浦区人民大道200号", record.get("location").getAsString());
        // A dialog follows the sign-in; the negative button closes it and leaves the screen in the
        // signed-in state.
        Looping.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Looping.until(() -> "已签到".equals(((TextView) activity.findViewById(R.id.tv_signin_state)).getText().toString()));
        assertEquals("维修工", ((TextView) activity.findViewById(R.id.tv_sign_position)).getText().toString());

        // the home screen's sign-in check lets the user start work
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains whatever the home screen started during setup, so the next intent read is the one
        // from the button.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the main screen started on its own
        }
        main.findViewById(R.id.btn_start_task).performClick();
        // peek waits without consuming, so the assertion below can still take the intent.
        Looping.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(StartCruiseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // With a record open, the same button signs out; the test's record object is updated in
        // place.
        activity.findViewById(R.id.btn_check_in).performClick();
        Looping.until(() -> !record.get("signOutTime").getAsString().isEmpty());
        assertEquals("上海市黄浦区人民大道200号", record.get("signOutLocation").getAsString());
    }

    @Test
    public void signInWithoutPostRefused() throws Exception {
        SignInActivity activity = open();
        activity.findViewById(R.id.btn_place).performClick();
        Intent result = new Intent().putExtra("areaDep", department("dep-area-01")).putExtra("projectDep", department("dep-proj-01"));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, result);
        // Compared below to show the refusal happens before any request is sent.
        int calls = server.calls.size();
        activity.findViewById(R.id.btn_check_in).performClick();
        // With no post ticked, the toast appears right away and no request is made.
        assertEquals("请选择签到岗位", ShadowToast.getTextOfLatestToast());
        assertEquals(calls, server.calls.size());
    }

    @Test
    public void signInTwiceRefusedByServer() throws Exception {
        SignInActivity activity = open();
        activity.findViewById(R.id.btn_place).performClick();
        Intent result = new Intent().putExtra("areaDep", department("dep-area-01")).putExtra("projectDep", department("dep-proj-01"));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, result);
        activity.findViewById(R.id.txt_choose_group).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ((CheckBox) ((LinearLayout) activity.findViewById(R.id.position_layout)).getChildAt(0)).setChecked(true);
        // meanwhile signed in on another phone
        JsonObject other = server.find("signin_records", "signGuid", "sign-guid-01").get(0).deepCopy();
        // A copy of an existing row with a new guid and no sign-out time looks like an open
        // sign-in made elsewhere.
        other.addProperty("signGuid", "sign-guid-other");
        other.addProperty("signOutTime", "");
        server.table("signin_records").add(other);
        activity.findViewById(R.id.btn_check_in).performClick();
        Looping.until(() -> "您已签到，请勿重复签到".equals(ShadowToast.getTextOfLatestToast()));
        // Only the inserted row is open, so the server added no second record.
        assertEquals(1, server.find("signin_records", "empGuid", "emp-guid-1001", "signOutTime", "").size());
    }
}
