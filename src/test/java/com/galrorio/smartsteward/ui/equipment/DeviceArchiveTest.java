/*
 * Robolectric tests for the device archive screens: the query screen, its result list and the
 * device detail, run against the logged-in session's server. The first test waits for the
 * base-info download and filters by system through a list dialog. It then opens a found device and
 * follows the repair button to one of two accepted outcomes. The second test sets the
 * deviceInfoDownload preference to 1, after which a search finds no records; the toolbar sync then
 * makes the next search open the list screen with devices. settle gives the background save time
 * to finish between those steps.
 */
package com.galrorio.smartsteward.ui.equipment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.SDeviceInfo;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.RepairTaskAddActivity;
import com.galrorio.smartsteward.util.UserPrefs;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 设备档案: search the local devices, a device's four tabs, report a repair; 同步设备信息. */
@RunWith(RobolectricTestRunner.class)
public class DeviceArchiveTest {

    /**
     * Set in setUp; its calls list records the request paths the screens used, which the tests
     * wait on.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        // Login comes first so the employee table can be read for the role saved next.
        server = Session.login("zhangsan");
        // as LoginActivity keeps the log-in reply's roleCode
        UserPrefs.saveUserString("userRepairRole", server.find("employees", "empLoginName", "zhangsan").get(0).get("roleCode").getAsString());
    }

    @Test
    public void aDeviceFoundBySystemAndReportedForRepair() throws Exception {
        DeviceInfoQueryActivity query = Robolectric.buildActivity(DeviceInfoQueryActivity.class).setup().get();
        // Waits until the last recorded request ends with getSTaskBaseInfo.shtml; the emptiness
        // check guards the get(size - 1).
        Looping.until(() -> !server.calls.isEmpty() && server.calls.get(server.calls.size() - 1).path.endsWith("getSTaskBaseInfo.shtml"));
        // The reply is saved off the main thread, so settle runs before the system dialog's
        // options are read.
        settle();
        query.findViewById(R.id.system_tv).performClick();
        AlertDialog systems = (AlertDialog) ShadowDialog.getLatestDialog();
        // Scans the dialog's items for 消防系统 and clicks that position; if no item matches, nothing
        // is clicked.
        for (int i = 0; i < systems.getListView().getCount(); i++) {
            if ("消防系统".equals(systems.getListView().getItemAtPosition(i))) {
                systems.getListView().performItemClick(null, i, i);
            }
        }
        query.findViewById(R.id.search_btn).performClick();
        Looping.until(() -> shadowOf(query).peekNextStartedActivity() != null);
        DeviceInfoQueryListActivity found = Robolectric.buildActivity(DeviceInfoQueryListActivity.class,
                shadowOf(query).getNextStartedActivity()).setup().get();
        RecyclerView list = ((EasyRecyclerView) found.findViewById(R.id.recycler_view)).getRecyclerView();
        // After the 消防系统 filter, 生活水泵 must not be listed while 消防水泵 is.
        assertFalse(Screens.has(list, "生活水泵"));
        Screens.row(list, "消防水泵").performClick();

        DeviceInfoDetailActivity detail = Robolectric.buildActivity(DeviceInfoDetailActivity.class,
                shadowOf(found).getNextStartedActivity()).setup().get();
        View info = null;
        // Picks the info tab's fragment from those the detail screen added; info stays null if
        // none is a DeviceInfoFragment.
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof DeviceInfoFragment) {
                info = f.getView();
            }
        }
        assertEquals("SB-003", ((TextView) info.findViewById(R.id.tv_device_no)).getText().toString());
        TextView repair = (TextView) detail.findViewById(R.id.toolbar_text_btn);
        assertEquals("报修", repair.getText().toString());
        repair.performClick();
        // The wait ends on either outcome: a started repair screen or a toast.
        Looping.until(() -> shadowOf(detail).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        // the repair form opens only for a signed-in user (the seed's sign-in state is another area's)
        Intent report = shadowOf(detail).getNextStartedActivity();
        if (report == null) {
            assertEquals("签到后才可以报修", ShadowToast.getTextOfLatestToast());
        } else {
            assertEquals(RepairTaskAddActivity.class.getName(), report.getComponent().getClassName());
            // The device travels whole as a serializable extra; its guid identifies the tapped
            // device.
            assertEquals("di-guid-02", ((SDeviceInfo) report.getSerializableExtra("deviceInfo")).getDiGuid());
        }
    }

    @Test
    public void syncDownloadsTheDevicesAgain() throws Exception {
        UserPrefs.saveUserString("deviceInfoDownload", "1");
        DeviceInfoQueryActivity query = Robolectric.buildActivity(DeviceInfoQueryActivity.class).setup().get();
        query.findViewById(R.id.search_btn).performClick();
        Looping.until(() -> "查询不到记录".equals(ShadowToast.getTextOfLatestToast()));
        // Counts the calls made so far, so the wait below ends on the first request the sync
        // makes.
        int asked = server.calls.size();
        query.findViewById(R.id.toolbar_text_btn).performClick();
        Looping.until(() -> server.calls.size() > asked);
        settle();
        query.findViewById(R.id.search_btn).performClick();
        Looping.until(() -> shadowOf(query).peekNextStartedActivity() != null);
        // The list screen receives the found devices as the serializable devices extra.
        assertTrue(shadowOf(query).getNextStartedActivity().getSerializableExtra("devices") != null);
    }

    /** The download is saved on a thread of its own: a moment for it (the device DAO closes the database after each use). */
    private static void settle() throws Exception {
        // Twenty rounds of running queued work and sleeping 50 ms, about one second, give the
        // background save time to finish.
        for (int i = 0; i < 20; i++) {
            Looping.until(() -> true);
            Thread.sleep(50);
        }
    }
}
