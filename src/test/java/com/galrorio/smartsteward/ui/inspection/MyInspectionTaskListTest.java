/*
 * Drives the route list as user zhangsan. It builds MyInspectionTaskListActivity, then waits until
 * two routes show and LitePal holds two InspectionPoint rows for each route GUID. It then removes
 * the active network, taps one route's detail button, and checks that InspectionTaskDetailActivity
 * starts and lists that route's points and title. The h2000dp qualifier gives a tall screen, so
 * more RecyclerView rows are attached as children, which is where Screens.row looks for text.
 */
package com.galrorio.smartsteward.ui.inspection;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.InspectionPoint;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.InspectionTaskDetailActivity;
import com.galrorio.smartsteward.ui.MyInspectionTaskListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.galrorio.smartsteward.ui.inspection.Screens.row;
import static com.galrorio.smartsteward.testing.Views.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的巡检任务: my routes and their points are kept on the device, and a route opens its points. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MyInspectionTaskListTest {

    @Before
    public void setUp() {
        // Session.login also returns the server object, which this test does not use.
        Session.login("zhangsan");
    }

    @Test
    public void routesAndTheirPointsAreKeptForOfflineUse() throws Exception {
        MyInspectionTaskListActivity mine = Robolectric.buildActivity(MyInspectionTaskListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyInspectionTaskListActivity.class)).setup().get();
        View list = mine.findViewById(R.id.recycler_view);
        // The condition covers both the screen and the database, so the offline step only starts
        // after both routes' points are stored locally, two per route GUID.
        Looping.until(() -> row(list, "会所及泳池巡检") != null && row(list, "水泵房巡检") != null
                && stored("rp-guid-04") == 2 && stored("rp-guid-05") == 2);

        // Offline, a route still opens its own points.
        shadowOf((ConnectivityManager) mine.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The click comes after the active network is cleared, so the detail screen below must get
        // its points without a connection.
        row(list, "会所及泳池巡检").findViewById(R.id.txt_detail).performClick();
        Intent open = shadowOf(mine).getNextStartedActivity();
        assertEquals(InspectionTaskDetailActivity.class.getName(), open.getComponent().getClassName());
        // The detail activity is built from the captured intent, so whatever the list put in it
        // reaches the screen unchanged.
        InspectionTaskDetailActivity detail = Robolectric.buildActivity(InspectionTaskDetailActivity.class, open).setup().get();
        View points = detail.findViewById(R.id.recycler_view);
        Looping.until(() -> row(points, "泳池机房") != null && row(points, "会所大堂") != null);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("会所及泳池巡检"));
        // This point name must not be in the point list, which shows the list holds only the
        // opened route's points.
        assertFalse(texts(points).contains("1号水泵房"));
    }

    /**
     * A LitePal where query with a bound ? parameter counts the stored InspectionPoint rows whose
     * routePoolGuid equals the argument; an unknown GUID gives 0.
     */
    private static int stored(String routePoolGuid) {
        return DataSupport.where("routePoolGuid = ?", routePoolGuid).find(InspectionPoint.class).size();
    }
}
