/*
 * Tests the route pool tab of PendingTastActivity, logged in as zhangsan. setUp builds the
 * activity, takes the view of its InspectionTaskPoolFragment and waits for a known row; pick ticks
 * rows, the toolbar button asks for confirmation and its positive button receives the ticked
 * routes. Results are read from the server's inspection_pools and inspection_records tables and
 * from MyInspectionTaskListActivity, which the success dialog opens.
 */
package com.galrorio.smartsteward.ui.inspection;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.MyInspectionTaskListActivity;
import com.galrorio.smartsteward.ui.PendingTastActivity;
import com.galrorio.smartsteward.ui.fragment.InspectionTaskPoolFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static com.galrorio.smartsteward.ui.inspection.Screens.message;
import static com.galrorio.smartsteward.ui.inspection.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** 巡检任务池 (the first tab of the pending tasks): routes are picked and received, then listed as mine. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class InspectionTaskPoolTest {

    private StandInServer server;
    private PendingTastActivity host;
    private View pool;

    @Before
    public void setUp() throws Exception {
        server = Session.login("zhangsan");
        host = Robolectric.buildActivity(PendingTastActivity.class).setup().get();
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof InspectionTaskPoolFragment) {
                pool = f.getView();
            }
        }
        Looping.until(() -> row(pool, "1号楼消防巡检") != null);
    }

    @Test
    public void pickedRoutesAreReceivedAndListedAsMine() throws Exception {
        pick("3号楼电梯机房巡检");
        pick("绿化带灌溉巡检");
        host.findViewById(R.id.toolbar_text_btn).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否确定接单？", message(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for a dialog other than the confirmation and for the received route to leave the
        // pool.
        Looping.until(() -> ShadowDialog.getLatestDialog() != confirm && row(pool, "3号楼电梯机房巡检") == null);

        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("接单成功!", message(done));
        assertNull(row(pool, "绿化带灌溉巡检"));
        for (String guid : new String[]{"rp-guid-11", "rp-guid-12"}) {
            // Each received pool row gets state "1", the same value
            // aRouteTakenMeanwhileShowsTheServersRefusal sets to make a route refused.
            assertEquals("1", server.find("inspection_pools", "routePoolGuid", guid).get(0).get("routePoolState").getAsString());
            // Exactly one inspection record per received route is created for emp-guid-1001.
            assertEquals(1, server.find("inspection_records", "routePoolGuid", guid, "routeRecordEmpGuid", "emp-guid-1001").size());
        }

        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the button's posted work, which starts the list of my routes.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(MyInspectionTaskListActivity.class.getName(), next.getComponent().getClassName());
        MyInspectionTaskListActivity mine = Robolectric.buildActivity(MyInspectionTaskListActivity.class, next).setup().get();
        View list = mine.findViewById(R.id.recycler_view);
        Looping.until(() -> row(list, "3号楼电梯机房巡检") != null && row(list, "绿化带灌溉巡检") != null);
    }

    @Test
    public void nothingPickedIsRefused() {
        host.findViewById(R.id.toolbar_text_btn).performClick();
        assertEquals("你还没有选择要接收的任务!", ShadowToast.getTextOfLatestToast());
        // No confirmation is shown; the latest dialog may be null or of another type.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void aRouteTakenMeanwhileShowsTheServersRefusal() throws Exception {
        pick("西门岗亭巡检");
        // The route is marked taken after it is ticked but before the confirmation, so the server
        // refuses it.
        server.find("inspection_pools", "routePoolGuid", "rp-guid-13").get(0).addProperty("routePoolState", "1");
        host.findViewById(R.id.toolbar_text_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Looping.until(() -> "任务已被领取或不存在".equals(ShadowToast.getTextOfLatestToast()));
        // A refused route gets no inspection record.
        assertEquals(0, server.find("inspection_records", "routePoolGuid", "rp-guid-13").size());
    }

    /**
     * Ticks the checkbox of the named pool row; fails with a null pointer if the row is not laid
     * out.
     */
    private void pick(String routeName) {
        ((CheckBox) row(pool, routeName).findViewById(R.id.checkbox)).performClick();
    }
}
