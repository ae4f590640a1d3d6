/*
 * Opens WebViewActivity from the home tool grid and from the mine tab, then fetches the URL its
 * web view last loaded over a real HTTP connection and checks the returned page. setUp logs in,
 * stores an addEntrance setting naming both tools, and builds MainActivity. Each test first
 * obtains the launch intent, then passes it to page, which builds the screen and downloads its
 * page.
 */
package com.galrorio.smartsteward.ui.home;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.MainActivity;
import com.galrorio.smartsteward.ui.WebViewActivity;
import com.galrorio.smartsteward.util.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static com.galrorio.smartsteward.ui.home.MainScreenTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WebViewActivity as the home grid and the "me" tab open it: each page comes from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private MainActivity main;

    @Before
    public void setUp() {
        Session.login("zhangsan");
        // The two tool names are joined with no separator into the single setting string.
        UserPrefs.saveSettingString("addEntrance", "tool_analysis" + "tool_customer");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the screen the intent names and reads the page its web view loads from the server. */
    private String page(Intent intent) throws Exception {
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The shadow web view records the URL instead of rendering it. The URL must lie under the
        // configured server so that it can be fetched below.
        String url = shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(System.getProperty("steward.server") + "/"));
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Bytes are gathered until the stream ends and are decoded as UTF-8 in one piece, so
            // multibyte characters split across reads stay whole.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    private Intent tapTool(String title) throws Exception {
        View grid = main.findViewById(R.id.tools_list);
        // Intents recorded before the tap are drained, so the one returned below is the tool's
        // launch.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // 先前的权限请求等
        }
        ((View) findText(grid, title).getParent()).performClick();
        // peek waits without consuming, so the get that follows returns that same intent.
        Looping.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void statisticsPage() throws Exception {
        assertTrue(page(tapTool("数据统计")).contains("张三 本月任务"));
    }

    @Test
    public void customerServiceGetsTokenFirst() throws Exception {
        String html = page(tapTool("客服"));
        // The page greets the logged-in user by name, showing the request reached the server as
        // that user.
        assertTrue(html, html.contains("您好，张三"));
    }

    @Test
    public void standardsPage() throws Exception {
        main.findViewById(R.id.main_tab_mine).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        main.getSupportFragmentManager().findFragmentByTag("mineFragment").getView().findViewById(R.id.standard).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Intents without a component that the click may also record are skipped, as in
        // MineTest.opens.
        while (intent.getComponent() == null) {
            intent = shadowOf(main).getNextStartedActivity();
        }
        assertTrue(page(intent).contains("保洁作业标准"));
    }
}
