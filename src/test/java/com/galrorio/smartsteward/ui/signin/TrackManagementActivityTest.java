/*
 * Checks the track management map and its lost-contact tab. The map's markers, camera status and
 * marker click listener are read from BaiduMap's private fields by reflection. This is how the
 * test finds one employee's marker and checks that the camera centres on the middle of all
 * markers' latitudes. It then taps the marker through the listener and opens the history screen
 * from the info card. The second test selects the tab at index 1 and waits for a name in the list.
 */
package com.galrorio.smartsteward.ui.signin;

import static com.galrorio.smartsteward.testing.Views.texts;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.TrackHistoryActivity;
import com.galrorio.smartsteward.ui.TrackManagementActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrackManagementActivityTest {

    @Before
    public void setUp() {
        Session.login("zhangsan");
    }

    private static Object field(Object owner, String name) throws Exception {
        // Looks the field up on BaiduMap itself, so owner must be a BaiduMap; setAccessible opens
        // the private field.
        Field f = BaiduMap.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void onlineMarkerCardOpensHistory() throws Exception {
        final TrackManagementActivity activity = Session.entrance(TrackManagementActivity.class, "轨迹", "轨迹管理").setup().get();
        final BaiduMap map = ((MapView) activity.findViewById(R.id.track_query_mapView)).getMap();
        // Markers are added once the positions load, so wait for the overlay list to fill.
        Looping.until(() -> !((List<?>) field(map, "overlays")).isEmpty());
        Marker lisi = null;
        for (Object o : (List<?>) field(map, "overlays")) {
            // Every overlay is cast to Marker; any other overlay would throw ClassCastException.
            if ("emp-guid-1002".equals(((Marker) o).getExtraInfo().get("empGuid"))) {
                lisi = (Marker) o;
            }
        }
        // If no marker carries emp-guid-1002, lisi stays null and this throws
        // NullPointerException.
        assertEquals(22.5417, lisi.getPosition().latitude, 1e-6);
        // the map is centred on all of them (李四 and 赵六 at least), not on the last one
        double north = -90, south = 90;
        for (Object o : (List<?>) field(map, "overlays")) {
            north = Math.max(north, ((Marker) o).getPosition().latitude);
            south = Math.min(south, ((Marker) o).getPosition().latitude);
        }
        // Markers at 22.50 and 22.60 would need a centre of 22.55; only latitude is checked,
        // within 1e-6.
        assertEquals((north + south) / 2, ((MapStatus) field(map, "status")).target.latitude, 1e-6);
        // the user taps the marker
        ((BaiduMap.OnMarkerClickListener) field(map, "markerClickListener")).onMarkerClick(lisi);
        // The card is read right after the listener call, with no waiting.
        View card = activity.findViewById(R.id.markerInfoCard);
        assertTrue(texts(card).contains("李四"));
        assertTrue(texts(card).contains("示例园区二号楼"));

        card.findViewById(R.id.markerInfoName).performClick();
        // Tapping the name in the card starts the history screen; its intent is built into the
        // page below.
        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrackHistoryActivity.class.getName(), history.getComponent().getClassName());
        final TrackHistoryActivity page = Robolectric.buildActivity(TrackHistoryActivity.class, history).setup().get();
        // The history summary loads asynchronously.
        Looping.until(() -> ((TextView) page.findViewById(R.id.track_history_summary)).length() > 0);
        assertTrue(((TextView) page.findViewById(R.id.track_history_summary)).getText().toString().startsWith("李四"));
        assertTrue(texts(page.findViewById(R.id.recycler_view)).contains("示例园区二号楼"));
    }

    @Test
    public void lostContactList() throws Exception {
        final TrackManagementActivity activity = Session.entrance(TrackManagementActivity.class, "轨迹", "轨迹管理").setup().get();
        // Tab index 1 must be the lost-contact tab, as the assertion checks.
        TabLayout.Tab lost = ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(1);
        assertEquals("失联", lost.getText().toString());
        lost.select();
        Looping.until(() -> texts(activity.findViewById(R.id.container)).contains("王五"));
    }
}
