/*
 * Robolectric tests of MainActivity, opened with a from extra naming LoginActivity as after login.
 * findText searches a view tree depth first for a TextView with exactly the given text. scan taps
 * the toolbar's scan item, answers the capture screen with a SCAN_RESULT and returns the next
 * activity started. labels reads the pie chart's private data by reflection. The tests cover
 * switching tabs, the home tab's notices, buttons, chart and tools, and how scanned codes are
 * routed.
 */
package com.galrorio.smartsteward.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.ContactsActivity;
import com.galrorio.smartsteward.ui.LoginActivity;
import com.galrorio.smartsteward.ui.MainActivity;
import com.galrorio.smartsteward.ui.VisitorCheckActivity;
import com.galrorio.smartsteward.ui.equipment.DeviceInfoDetailActivity;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.PieEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen as LoginActivity opens it: tabs, the home tab's notices, chart and tools, the scan. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private MainActivity main;

    @Before
    public void setUp() {
        Session.login("zhangsan");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class);
        // The from extra marks the start as coming from login.
        intent.putExtra("from", LoginActivity.class.getName());
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Lays the screen out: list rows are made on a layout pass, which the looper alone does not run. */
    static void layout(Activity screen) {
        View root = screen.getWindow().getDecorView();
        // An exact 1080x1920 measure stands in for a real screen so that rows get built.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /**
     * contentEquals compares any CharSequence, so styled text matches too. The first hit in child
     * order is returned, and null when none matches, which EditToolsTest uses to assert absence.
     */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        // The instanceof check in the condition guards the cast; a leaf view runs no iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void tabsSwitchFragments() {
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("homeFragment");
        main.findViewById(R.id.main_tab_mine).performClick();
        // The tab switch is committed as a transaction; executing it at once makes isHidden
        // current before the asserts.
        main.getSupportFragmentManager().executePendingTransactions();
        Fragment mine = main.getSupportFragmentManager().findFragmentByTag("mineFragment");
        assertNotNull(mine);
        assertTrue(home.isHidden());
        assertFalse(mine.isHidden());
        main.findViewById(R.id.main_tab_home).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        assertFalse(home.isHidden());
        assertTrue(mine.isHidden());
    }

    @Test
    public void homeShowsNoticesChartAndTools() throws Exception {
        View root = main.findViewById(R.id.fragmentContainer);
        // Home data loads asynchronously; the notice title appearing marks the load as done.
        Looping.until(() -> findText(root, "工程部例会") != null);
        for (String button : new String[]{"发起工作", "签到", "任务池", "我的巡检"}) {
            assertNotNull(button, findText(root, button));
        }
        PieChart chart = root.findViewById(R.id.pieChart);
        // labels is empty until the chart has data, so polling until there are three slices waits
        // for the load.
        Looping.until(() -> labels(chart).size() == 3);
        // Each label reads name, share and count: 2 of 4 tasks gives 50%(2), and 1 of 4 gives
        // 25%(1).
        assertEquals("[系统任务50%(2), 临时任务25%(1), 整改任务25%(1)]", labels(chart).toString());
        for (String tool : new String[]{"数据统计", "我的记录", "通讯录", "部门记录", "设备档案"}) {
            assertNotNull(tool, findText(root.findViewById(R.id.tools_list), tool));
        }
        ((View) findText(root.findViewById(R.id.tools_list), "通讯录").getParent()).performClick();
        assertEquals(ContactsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scanRoutesDeviceAndVisitorCodes() {
        // A JSON code with scanType "0" routes to DeviceInfoDetailActivity, while
        // visitorRecordId:vr-01 routes to VisitorCheckActivity with vr-01 passed as its extra.
        assertEquals(DeviceInfoDetailActivity.class.getName(), scan("{\"scanType\":\"0\",\"diGuid\":\"di-guid-01\"}").getComponent().getClassName());
        Intent visitor = scan("visitorRecordId:vr-01");
        assertEquals(VisitorCheckActivity.class.getName(), visitor.getComponent().getClassName());
        assertEquals("vr-01", visitor.getStringExtra("visitorRecordId"));
    }

    private Intent scan(String contents) {
        Toolbar toolbar = main.findViewById(R.id.fragmentContainer).findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_scan, 0);
        // The scan item first starts the capture screen; that intent is popped so its result can
        // be answered.
        Intent capture = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", contents));
        // After the result the main screen starts the routed activity, which is next in the
        // shadow's queue.
        return shadowOf(main).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static List<String> labels(PieChart chart) throws Exception {
        // data is declared on Chart, not on PieChart, so the field is looked up there and opened
        // with setAccessible.
        Field field = Chart.class.getDeclaredField("data");
        field.setAccessible(true);
        ChartData<?> data = (ChartData<?>) field.get(chart);
        List<String> labels = new ArrayList<>();
        // Before data is set the field is null and an empty list comes back, which lets Looping
        // keep polling.
        if (data != null) {
            // Only the first data set is read; each of its values is a PieEntry that carries a
            // label.
            for (Object entry : data.getDataSets().get(0).getValues()) {
                labels.add(((PieEntry) entry).getLabel());
            }
        }
        return labels;
    }
}
