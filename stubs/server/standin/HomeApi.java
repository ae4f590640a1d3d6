package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Log in and the employee's phone role.
 */
class HomeApi {

    static void register(final StandInServer s) {
        s.route("/kyInf5.1/TlEmployee001.shtml", call -> {
            List<JsonObject> found = s.find("employees", "empLoginName", call.str("userName"));
            if (found.isEmpty() || !found.get(0).get("password").getAsString().equalsIgnoreCase(call.str("userPwd"))) {
                return StandInServer.fail("100001", "用户名或密码错误");
            }
            JsonObject reply = StandInServer.ok("登录成功");
            for (java.util.Map.Entry<String, JsonElement> e : found.get(0).entrySet()) {
                if (!e.getKey().equals("password")) {
                    reply.add(e.getKey(), e.getValue());
                }
            }
            return reply;
        });
        s.route("/kyInf5.1/getPhoneRole.shtml", call -> {
            List<JsonObject> found = s.find("employees", "empGuid", call.str("empGuid"));
            if (found.isEmpty()) {
                return StandInServer.fail("100002", "用户不存在");
            }
            JsonObject reply = StandInServer.ok("");
            reply.add("roleCode", found.get(0).get("roleCode"));
            reply.add("isShowImage", found.get(0).get("isShowImage"));
            return reply;
        });
    }
}
