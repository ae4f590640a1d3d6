/*
 * Robolectric tests of EditToolsActivity, which edits the home tool grid. The first test opens the
 * editor for a result from MainActivity's add button and taps the toolbar text button. It taps the
 * edit button of 排行榜 in the buy list and of 通讯录 in the desktop list, then backs out and hands
 * RESULT_OK to main. Finally it checks both the home grid and a freshly built editor. The second
 * test seeds the addEntrance setting with a single entrance and checks that removing it is
 * refused.
 */
package com.galrorio.smartsteward.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.EditToolsActivity;
import com.galrorio.smartsteward.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.galrorio.smartsteward.ui.home.MainScreenTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Editing the home tool grid: add and remove an entrance, seen on the home tab and kept. */
@RunWith(RobolectricTestRunner.class)
public class EditToolsTest {

    /**
     * Rows exist only after a layout pass. The exact 1080x4000 measure gives every row room, and
     * each edit button is found as btn_edit inside the parent of the title's TextView.
     */
    private static void tapEdit(RecyclerView list, String title) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        ((View) findText(list, title).getParent()).findViewById(R.id.btn_edit).performClick();
        // Idling the main looper runs whatever the tap posted before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addAndRemoveChangesHomeGridAndLasts() {
        Session.login("zhangsan");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View grid = main.findViewById(R.id.tools_list);
        main.findViewById(R.id.btn_add_tool).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        EditToolsActivity edit = Robolectric.buildActivity(EditToolsActivity.class, request.intent).setup().get();
        edit.findViewById(R.id.toolbar_text_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapEdit(edit.findViewById(R.id.buy_tools_list), "排行榜");
        tapEdit(edit.findViewById(R.id.desktop_tools_list), "通讯录");
        edit.onBackPressed();
        // Backing out finishes the editor with RESULT_OK; main does not receive that result by
        // itself.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The result is delivered under the intent main started, so main matches it to its own
        // request.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The grid must be measured and laid out again before findText can see the rebuilt rows.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 2000);
        assertNotNull(findText(grid, "排行榜"));
        assertNull(findText(grid, "通讯录"));

        // A new editor built without an intent reads the stored setting, which shows the change
        // was kept.
        EditToolsActivity again = Robolectric.buildActivity(EditToolsActivity.class).setup().get();
        View desktop = again.findViewById(R.id.desktop_tools_list);
        assertNotNull(findText(desktop, "排行榜"));
        assertNull(findText(desktop, "通讯录"));
    }

    @Test
    public void lastEntranceCannotBeRemoved() {
        Session.login("zhangsan");
        // A single key leaves the desktop list with one entrance, the 排行榜 row tapped below.
        com.galrorio.smartsteward.util.UserPrefs.saveSettingString("addEntrance", "tool_ranking");
        EditToolsActivity edit = Robolectric.buildActivity(EditToolsActivity.class, new Intent()).setup().get();
        edit.findViewById(R.id.toolbar_text_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapEdit(edit.findViewById(R.id.desktop_tools_list), "排行榜");
        assertEquals("桌面功能最少要有1个", ShadowToast.getTextOfLatestToast());
        // The refused tap leaves the stored setting exactly as seeded.
        assertEquals("tool_ranking", com.galrorio.smartsteward.util.UserPrefs.getSettingString("addEntrance"));
    }
}
