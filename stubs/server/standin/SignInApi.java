package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.UUID;

/**
 * Shift sign-in and sign-out, the sign-in check the home screens ask, and the staff positions of
 * the track screens, and one person's sign history (TrackHistoryActivity). A sign record stays open (signed in) until its sign-out time is set.
 */
class SignInApi {

    static void register(final StandInServer s) {
        s.load("signin.json");
        s.route("/kyInf5.1/signInCheck.shtml", call -> {
            JsonObject emp = HomeApi.employee(s, call);
            if (emp == null) {
                return StandInServer.fail("100002", "用户不存在");
            }
            JsonObject reply = StandInServer.ok("");
            JsonObject open = openRecord(s, Records.str(emp, "empGuid"));
            if (open == null) {
                reply.addProperty("signState", -1);
                // 未签到时给出上次签到的项目（没有则为员工所属项目），供选择班次
                List<JsonObject> past = s.find("signin_records", "empGuid", Records.str(emp, "empGuid"));
                reply.addProperty("signPtyGuid", past.isEmpty() ? Records.str(emp, "empPtyGuid") : Records.str(past.get(past.size() - 1), "signPtyGuid"));
            } else {
                reply.addProperty("signState", 1);
                for (String key : new String[]{"type", "typeGuid", "project", "projectGuid", "signPtyGuid", "signInTime"}) {
                    reply.addProperty(key, Records.str(open, key));
                }
                reply.add("signList", open.get("signList").deepCopy());
            }
            reply.add("classList", TaskUtil.array(s.find("signin_classes")));
            reply.add("groupList", TaskUtil.array(s.find("signin_groups")));
            return reply;
        });
        s.route("/kyInf5.1/signIn.shtml", call -> {
            JsonObject emp = HomeApi.employee(s, call);
            if (emp == null) {
                return StandInServer.fail("100002", "用户不存在");
            }
            JsonObject open = openRecord(s, Records.str(emp, "empGuid"));
            if (call.num("isSignIn", 0) == -1) {
                if (open == null) {
                    return StandInServer.fail("300001", "您还未签到，不能签退");
                }
                open.addProperty("signOutTime", Records.now());
                open.addProperty("signOutLocation", call.str("location"));
                JsonObject reply = StandInServer.ok("签退成功");
                reply.addProperty("signOutTime", Records.str(open, "signOutTime"));
                return reply;
            }
            if (call.num("isSignIn", 0) != 1) {
                return StandInServer.fail("300002", "签到类型错误");
            }
            if (open != null) {
                return StandInServer.fail("300003", "您已签到，请勿重复签到");
            }
            if (call.str("typeGuid").isEmpty() || call.str("projectGuid").isEmpty()) {
                return StandInServer.fail("300004", "请选择签到位置");
            }
            JsonElement posts = call.params.get("signList");
            if (posts == null || !posts.isJsonArray() || posts.getAsJsonArray().size() == 0) {
                return StandInServer.fail("300005", "请选择签到岗位");
            }
            if (!call.str("classId").isEmpty() && s.find("signin_classes", "stcGuid", call.str("classId")).isEmpty()) {
                return StandInServer.fail("300006", "班次不存在");
            }
            if (!call.str("groupId").isEmpty() && s.find("signin_groups", "stgGuid", call.str("groupId")).isEmpty()) {
                return StandInServer.fail("300007", "班组不存在");
            }
            JsonObject record = new JsonObject();
            record.addProperty("signGuid", UUID.randomUUID().toString());
            record.addProperty("empGuid", Records.str(emp, "empGuid"));
            record.addProperty("empName", Records.str(emp, "empCnName"));
            record.addProperty("type", call.str("typeName"));
            record.addProperty("typeGuid", call.str("typeGuid"));
            record.addProperty("project", call.str("projectName"));
            record.addProperty("projectGuid", call.str("projectGuid"));
            record.addProperty("signPtyGuid", call.str("ptyGuid"));
            record.addProperty("classId", call.str("classId"));
            record.addProperty("classStartTime", call.str("classStartTime"));
            record.addProperty("classEndTime", call.str("classEndTime"));
            record.addProperty("groupId", call.str("groupId"));
            record.addProperty("groupName", call.str("groupName"));
            record.addProperty("onJobType", call.str("onJobType"));
            record.addProperty("longitude", call.str("longitude"));
            record.addProperty("latitude", call.str("latitude"));
            record.addProperty("location", call.str("location"));
            JsonArray signList = new JsonArray();
            for (JsonElement p : posts.getAsJsonArray()) {
                JsonObject post = new JsonObject();
                post.addProperty("plGuid", Records.str(p.getAsJsonObject(), "plGuid"));
                post.addProperty("plCnName", Records.str(p.getAsJsonObject(), "plCnName"));
                signList.add(post);
            }
            record.add("signList", signList);
            record.addProperty("signInTime", Records.now());
            record.addProperty("signOutTime", "");
            s.table("signin_records").add(record);
            JsonObject reply = StandInServer.ok("签到成功");
            reply.addProperty("signInTime", Records.str(record, "signInTime"));
            return reply;
        });
        s.route("/kyInf5.1/getEmpPtySignInList.shtml", call -> {
            // 0：在线（已签到且有定位），1：失联（已签到但没有定位）
            boolean online = !"1".equals(call.str("ptySignType"));
            JsonArray list = new JsonArray();
            for (JsonElement e : s.table("signin_records")) {
                JsonObject r = e.getAsJsonObject();
                boolean located = !Records.str(r, "latitude").isEmpty() && !Records.str(r, "longitude").isEmpty();
                if (!Records.str(r, "signOutTime").isEmpty() || located != online) {
                    continue;
                }
                JsonObject sign = new JsonObject();
                sign.addProperty("empGuid", Records.str(r, "empGuid"));
                sign.addProperty("empName", Records.str(r, "empName"));
                sign.addProperty("ptyName", Records.str(r, "project"));
                sign.addProperty("empLatitide", Records.str(r, "latitude"));
                sign.addProperty("empLongitude", Records.str(r, "longitude"));
                sign.addProperty("empLocation", Records.str(r, "location"));
                List<JsonObject> emp = s.find("employees", "empGuid", Records.str(r, "empGuid"));
                sign.addProperty("empFaceImageUrl", emp.isEmpty() ? "" : Records.str(emp.get(0), "empImageHead"));
                sign.add("empEsList", r.get("signList").deepCopy());
                list.add(sign);
            }
            JsonObject reply = StandInServer.ok("");
            reply.add("empSignList", list);
            return reply;
        });
        s.route("/kyInf5.1/getEmpSignInHistory.shtml", call -> {
            // 一个人的签到记录（历史轨迹），新的在前；查询对象在 targetEmpGuid 里
            List<JsonObject> emp = s.find("employees", "empGuid", call.str("targetEmpGuid"));
            if (emp.isEmpty()) {
                return StandInServer.fail("100002", "用户不存在");
            }
            JsonArray list = new JsonArray();
            List<JsonObject> records = s.find("signin_records", "empGuid", call.str("targetEmpGuid"));
            for (int i = records.size() - 1; i >= 0; i--) {
                JsonObject r = records.get(i);
                JsonObject sign = new JsonObject();
                for (String key : new String[]{"signGuid", "type", "project", "signInTime", "signOutTime", "location", "signOutLocation", "latitude", "longitude"}) {
                    sign.addProperty(key, Records.str(r, key));
                }
                list.add(sign);
            }
            JsonObject reply = StandInServer.ok("");
            reply.addProperty("empName", Records.str(emp.get(0), "empCnName"));
            reply.add("signList", list);
            return reply;
        });
    }

    /** The employee's sign record that is not signed out yet, or null. */
    private static JsonObject openRecord(StandInServer s, String empGuid) {
        for (JsonObject r : s.find("signin_records", "empGuid", empGuid)) {
            if (Records.str(r, "signOutTime").isEmpty()) {
                return r;
            }
        }
        return null;
    }
}
