/*
 * Robolectric tests that post a login through JsonPostRequest and check which ResultCallback
 * method receives the answer. The server is started once for the class. login() queues the
 * request, waits until either callback has fired, and returns what the callback recorded.
 */
package com.galrorio.smartsteward.util.net;

import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.util.Md5Util;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JsonPostRequestTest {

    private static final String LOGIN = "http://203.0.113.10:1190/kyInf5.1/TlEmployee001.shtml";

    @BeforeClass
    public static void server() {
        // Runs once before all tests in the class, so both tests talk to the same running server.
        StandInServer.start();
    }

    private String[] login(String password) throws Exception {
        // Slot 0 holds the success payload, slots 1 and 2 the failure code and description; the
        // array lets the anonymous callback write results the method can return.
        final String[] got = new String[3];
        Map<String, Object> params = new HashMap<>();
        params.put("userName", "zhangsan");
        // The tests pass plain passwords; they are hashed with Md5Util before being put in the
        // body.
        params.put("userPwd", Md5Util.md5(password));
        String body = JsonPostRequest.buildParams(params, true, RuntimeEnvironment.getApplication());
        JsonPostRequest.addToQueue(RuntimeEnvironment.getApplication(), new JsonPostRequest(LOGIN, body,
                new ResultCallback<String>(RuntimeEnvironment.getApplication()) {
                    @Override
                    protected void onSuccess(String url, String result) {
                        got[0] = result;
                    }

                    @Override
                    protected void onFailure(String code, String desc) {
                        got[1] = code;
                        got[2] = desc;
                    }
                }), "test");
        // Either callback ends the wait: success fills slot 0, failure fills slot 1.
        Looping.until(() -> got[0] != null || got[1] != null);
        return got;
    }

    @Test
    public void rightPasswordReachesOnSuccessWithThePayload() throws Exception {
        String[] got = login("123456");
        // got[0] is passed as the assertion message, so a failure prints the whole payload.
        assertTrue(got[0], got[0].contains("\"empGuid\":\"emp-guid-1001\""));
        assertNull(got[1]);
    }

    @Test
    public void wrongPasswordReachesOnFailureWithTheServersMessage() throws Exception {
        String[] got = login("wrong");
        assertNull(got[0]);
        // The code and message come unchanged from the server's failure answer to onFailure.
        assertEquals("100001", got[1]);
        assertEquals("用户名或密码错误", got[2]);
    }
}
