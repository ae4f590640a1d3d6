/*
 * Opens the get-task screen through the entrance labelled by tool and item and checks the titles
 * of its two tabs. It waits for the item list, then presses the select-all check box and the
 * confirm button, expecting a toast that counts ten picked items.
 */
package com.galrorio.smartsteward.ui.patrol;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.GetTaskActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Job 11: GetTaskActivity (the 巡航 tool's 领取任务): its 巡航 tab's items picked all at once; the 设备 tab. */
@RunWith(RobolectricTestRunner.class)
public class GetTaskTabsTest {

    @Before
    public void setUp() {
        Session.login("zhangsan");
    }

    @Test
    public void tabsAndPickingAll() throws Exception {
        // Session.entrance is given the tool label and the item label, so the screen is reached
        // the way the home entrance opens it.
        GetTaskActivity screen = Session.entrance(GetTaskActivity.class, "巡航", "领取任务").setup().get();
        TabLayout tabs = screen.findViewById(R.id.layout_state);
        assertEquals("巡航", tabs.getTabAt(0).getText().toString());
        assertEquals("设备", tabs.getTabAt(1).getText().toString());
        // The item list, the select-all box and the confirm button are found by the ids
        // feedback_btn, btn_fliter and btn_crop, as the layout names them.
        RecyclerView items = screen.findViewById(R.id.feedback_btn);
        Looping.until(() -> Picks.shows(items, "第1个Item"));
        ((CheckBox) screen.findViewById(R.id.btn_fliter)).performClick();
        screen.findViewById(R.id.btn_crop).performClick();
        // The toast text is matched exactly, including the space before the count.
        assertEquals("共选中了 10个", ShadowToast.getTextOfLatestToast());
    }
}
