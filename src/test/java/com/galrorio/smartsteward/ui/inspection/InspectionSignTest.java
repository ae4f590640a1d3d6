/*
 * Tests signing in at points of the route 会所及泳池巡检, logged in as zhangsan, with the route opened
 * through routeIntent and openRoute. The GPS path goes through InspectionTaskSignActivity and
 * checks the row the server keeps under inspection_signs. scan returns a code as the scanner's
 * result; the point's code is signed even in lower case, while another point's code is refused
 * without any request.
 */
package com.galrorio.smartsteward.ui.inspection;

import android.app.Activity;
import android.content.Intent;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.testing.Session;
import com.galrorio.smartsteward.ui.InspectionTaskDetailActivity;
import com.galrorio.smartsteward.ui.InspectionTaskSignActivity;
import com.google.gson.JsonObject;
import com.google.zxing.client.android.Intents;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInServer;

import static com.galrorio.smartsteward.ui.inspection.Screens.openRoute;
import static com.galrorio.smartsteward.ui.inspection.Screens.routeIntent;
import static com.galrorio.smartsteward.ui.inspection.Screens.signOf;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Signing in at a point of my route: by GPS, or by scanning the point's QR code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class InspectionSignTest {

    private StandInServer server;
    private Intent route;

    @Before
    public void setUp() throws Exception {
        server = Session.login("zhangsan");
        route = routeIntent("会所及泳池巡检");
    }

    @Test
    public void gpsSignIsSentWithTheLocationAndKept() throws Exception {
        InspectionTaskDetailActivity detail = openRoute(route, "会所大堂");
        signOf(detail, "会所大堂").performClick();
        ShadowActivity.IntentForResult toSign = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(InspectionTaskSignActivity.class.getName(), toSign.intent.getComponent().getClassName());

        // The sign screen is built from the intent the detail started it with.
        InspectionTaskSignActivity sign = Robolectric.buildActivity(InspectionTaskSignActivity.class, toSign.intent).setup().get();
        // The address appears once the location is resolved; only then is the confirm button
        // pressed.
        Looping.until(() -> "上海市黄浦区人民大道200号".equals(((android.widget.TextView) sign.findViewById(R.id.tv_address)).getText().toString()));
        sign.findViewById(R.id.btn_sure).performClick();
        Looping.until(sign::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
        // The last matching sign is taken because the table may already hold earlier signs.
        JsonObject sent = last(server.find("inspection_signs", "routeRecordGuid", "rr-guid-04", "routePtyGuid", "RPTY-GUID-0402"));
        assertEquals("gps", sent.get("routeSignType").getAsString());
        assertEquals("上海市黄浦区人民大道200号", sent.get("routeTrailAddress").getAsString());
        assertEquals("31.230416", sent.get("routeTrailLatitude").getAsString());

        // The sign screen's result is handed to the detail by the test, since separately built
        // activities are not linked.
        shadowOf(detail).receiveResult(toSign.intent, Activity.RESULT_OK, new Intent());
        Looping.until(() -> "已签到".equals(signOf(detail, "会所大堂").getText().toString()));
        // The sign is kept: the route opened again shows it.
        assertEquals("已签到", signOf(openRoute(route, "会所大堂"), "会所大堂").getText().toString());
        // Signing one point leaves the other point unsigned.
        assertEquals("签到", signOf(detail, "泳池机房").getText().toString());
    }

    @Test
    public void scannedCodeOfThePointSignsIt() throws Exception {
        InspectionTaskDetailActivity detail = openRoute(route, "泳池机房");
        // Sign count before scanning, so exactly one new sign is expected.
        int before = server.find("inspection_signs", "routePtyGuid", "RPTY-GUID-0401").size();
        scan(detail, "rpty-guid-0401");
        Looping.until(() -> "已签到".equals(signOf(detail, "泳池机房").getText().toString()));
        assertEquals(before + 1, server.find("inspection_signs", "routePtyGuid", "RPTY-GUID-0401").size());
        assertEquals("二维码", last(server.find("inspection_signs", "routePtyGuid", "RPTY-GUID-0401")).get("routeSignType").getAsString());
    }

    @Test
    public void codeOfAnotherPointIsRefused() throws Exception {
        InspectionTaskDetailActivity detail = openRoute(route, "泳池机房");
        int calls = server.calls.size();
        scan(detail, "RPTY-GUID-0402");
        assertEquals("打点的二维码不正确", ShadowToast.getTextOfLatestToast());
        assertEquals("签到", signOf(detail, "泳池机房").getText().toString());
        // An unchanged call count shows the wrong code was refused before any request.
        assertEquals(calls, server.calls.size());
    }

    /** Taps the point's sign button, which opens the scanner, and hands back what it read. */
    private static void scan(InspectionTaskDetailActivity detail, String contents) {
        // Always taps the button of 泳池机房, whatever point the detail was opened at.
        signOf(detail, "泳池机房").performClick();
        ShadowActivity.IntentForResult scanner = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(Intents.Scan.ACTION, scanner.intent.getAction());
        shadowOf(detail).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, contents));
    }

    private static JsonObject last(List<JsonObject> rows) {
        // Throws on an empty list.
        return rows.get(rows.size() - 1);
    }
}
