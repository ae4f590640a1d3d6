/*
 * Exercises the "me" tab once MainActivity has loaded. setUp logs in, builds MainActivity, waits
 * until the stored user position is filled, switches to the mine tab and keeps that fragment's
 * root view in mine. Each test then reads or clicks views in mine. opens turns a click into the
 * class name of the activity it launches.
 */
package com.galrorio.smartsteward.ui.home;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.FeedBackActivity;
import com.galrorio.smartsteward.ui.GuideActivity;
import com.galrorio.smartsteward.ui.MainActivity;
import com.galrorio.smartsteward.ui.SettingActivity;
import com.galrorio.smartsteward.ui.UserInfoActivity;
import com.galrorio.smartsteward.ui.WebViewActivity;
import com.galrorio.smartsteward.util.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The "me" tab inside MainActivity: the profile, the base-data cache and the entries it opens. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    private MainActivity main;
    private View mine;

    @Before
    public void setUp() throws Exception {
        Session.login("zhangsan");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The profile values arrive through an asynchronous fetch. Waiting on userPosition means
        // the tab binds filled-in values rather than empty strings.
        Looping.until(() -> !UserPrefs.getUserString("userPosition").isEmpty());
        main.findViewById(R.id.main_tab_mine).performClick();
        // Fragment transactions are queued, so they are executed now; only then does
        // findFragmentByTag return the mine fragment with its view created.
        main.getSupportFragmentManager().executePendingTransactions();
        mine = main.getSupportFragmentManager().findFragmentByTag("mineFragment").getView();
    }

    /**
     * Clicks the view with the given id and returns the class name of the first recorded started
     * intent that names a component.
     */
    private String opens(int id) {
        mine.findViewById(id).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Started intents with no component are skipped, so only an explicit screen launch counts.
        while (next.getComponent() == null) {
            next = shadowOf(main).getNextStartedActivity();
        }
        return next.getComponent().getClassName();
    }

    @Test
    public void profileShown() {
        assertEquals("张三", ((TextView) mine.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("工程部", ((TextView) mine.findViewById(R.id.tv_dep_name)).getText().toString());
        assertEquals("巡查员/维修工", ((TextView) mine.findViewById(R.id.tv_position)).getText().toString());
    }

    @Test
    public void baseDataCached() throws Exception {
        mine.findViewById(R.id.offline).performClick();
        // Caching runs in the background, and the toast text is the completion signal the test
        // waits for.
        Looping.until(() -> "离线数据缓存完成".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void guidePagesServedImages() throws Exception {
        assertEquals(GuideActivity.class.getName(), opens(R.id.guide));
        // Robolectric only records the launch, so GuideActivity is built here directly. Its
        // adapter is set once the guide images are fetched, and three pages are expected.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        android.support.v4.view.ViewPager pager = guide.findViewById(R.id.guide_view_pager);
        Looping.until(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    public void entriesOpenTheirScreens() {
        // Each opens call consumes the recorded intents up to the next explicit one, so the four
        // checks do not see one another's launches.
        assertEquals(UserInfoActivity.class.getName(), opens(R.id.layout_user_info));
        assertEquals(FeedBackActivity.class.getName(), opens(R.id.feedback));
        assertEquals(SettingActivity.class.getName(), opens(R.id.setting));
        assertEquals(WebViewActivity.class.getName(), opens(R.id.standard));
    }
}
