/*
 * register loads contacts.json and merges the extra employees into the shared employees table,
 * skipping any whose empGuid is already there. It then routes five calls that work on the shared
 * contacts_groups table, one row per member. A new group gets the creator at grade 1 and the
 * chosen staff at grade 0, with the creator and repeats dropped. Adding members skips people
 * already in the group and reports how many were added. Leaving a group lets a non-owner name only
 * themself, while an owner who names themself removes every row of the group. Ids resolve by
 * empAutoId first, then empGuid, and each new row's tcgAutoId is one above the highest in the
 * table.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Contacts and chat groups: the staff list with my groups, creating a group, its members, adding,
 * removing and quitting members (the owner quitting dissolves it). Group membership is kept as one
 * record a member in the shape of the program's GroupInfo.
 */
class ContactsApi {

    static void register(final StandInServer s) {
        s.load("contacts.json");
        // 通讯录与群组需要多于两名员工：补充的员工加入共用的员工表
        for (JsonElement e : s.table("contacts_extra_employees")) {
            if (s.find("employees", "empGuid", Records.str(e.getAsJsonObject(), "empGuid")).isEmpty()) {
                s.table("employees").add(e.getAsJsonObject());
            }
        }
        s.route("/kyInf5.1/getAllTlEmployee.shtml", call -> {
            JsonObject me = HomeApi.employee(s, call);
            if (me == null) {
                return StandInServer.fail("100002", "用户不存在");
            }
            String self = call.str("autoId").isEmpty() ? Records.str(me, "empAutoId") : call.str("autoId");
            JsonArray emps = new JsonArray();
            for (JsonElement e : s.table("employees")) {
                JsonObject emp = e.getAsJsonObject();
                if ("1".equals(Records.str(emp, "empIsValid")) && !self.equals(Records.str(emp, "empAutoId"))) {
                    emps.add(userData(emp));
                }
            }
            JsonObject reply = StandInServer.ok("");
            reply.add("allEmpList", emps);
            reply.add("allGroupList", TaskUtil.array(s.find("contacts_groups", "tcgEmpAutoId", self)));
            return reply;
        });
        s.route("/fileInf/createCommunicateGroup.shtml", call -> {
            JsonObject me = HomeApi.employee(s, call);
            if (me == null) {
                return StandInServer.fail("100002", "用户不存在");
            }
            String groupId = call.str("groupId");
            String groupName = call.str("groupName").trim();
            if (groupName.isEmpty() || groupId.isEmpty()) {
                return StandInServer.fail("200001", "群名称不能为空");
            }
            if (!s.find("contacts_groups", "tcgGruopId", groupId).isEmpty()) {
                return StandInServer.fail("200002", "群组已存在");
            }
            List<JsonObject> members = new ArrayList<>();
            for (String id : TaskUtil.list(call, "userId")) {
                JsonObject emp = member(s, id);
                if (emp == null) {
                    return StandInServer.fail("200003", "成员不存在：" + id);
                }
                if (emp != me && !members.contains(emp)) {
                    members.add(emp);
                }
            }
            if (members.isEmpty()) {
                return StandInServer.fail("200004", "请选择群成员");
            }
            addMember(s, groupId, groupName, me, "1");
            for (JsonObject emp : members) {
                addMember(s, groupId, groupName, emp, "0");
            }
            JsonObject reply = StandInServer.ok("创建成功");
            reply.addProperty("groupId", groupId);
            return reply;
        });
        s.route("/fileInf/getGroupmember.shtml", call -> {
            JsonArray members = new JsonArray();
            for (JsonObject row : s.find("contacts_groups", "tcgGruopId", call.str("groupId"))) {
                JsonObject emp = member(s, Records.str(row, "tcgEmpAutoId"));
                if (emp != null) {
                    members.add(userData(emp));
                }
            }
            JsonObject reply = StandInServer.ok("");
            reply.add("memberList", members);
            return reply;
        });
        s.route("/fileInf/addGroup.shtml", call -> {
            JsonObject me = HomeApi.employee(s, call);
            List<JsonObject> rows = s.find("contacts_groups", "tcgGruopId", call.str("groupId"));
            if (me == null || rows.isEmpty()) {
                return StandInServer.fail("200005", "该群不存在或已解散");
            }
            if (s.find("contacts_groups", "tcgGruopId", call.str("groupId"), "tcgEmpAutoId", Records.str(me, "empAutoId")).isEmpty()) {
                return StandInServer.fail("200006", "您不是该群成员");
            }
            List<String> ids = TaskUtil.list(call, "userId");
            if (ids.isEmpty()) {
                return StandInServer.fail("200004", "请选择群成员");
            }
            int added = 0;
            for (String id : ids) {
                JsonObject emp = member(s, id);
                if (emp == null) {
                    return StandInServer.fail("200003", "成员不存在：" + id);
                }
                if (s.find("contacts_groups", "tcgGruopId", call.str("groupId"), "tcgEmpAutoId", Records.str(emp, "empAutoId")).isEmpty()) {
                    addMember(s, call.str("groupId"), Records.str(rows.get(0), "tcgGroupName"), emp, "0");
                    added++;
                }
            }
            JsonObject reply = StandInServer.ok("添加成功");
            reply.addProperty("addCount", added);
            return reply;
        });
        s.route("/fileInf/exitGroup.shtml", call -> {
            JsonObject me = HomeApi.employee(s, call);
            String groupId = call.str("groupId");
            if (me == null || s.find("contacts_groups", "tcgGruopId", groupId).isEmpty()) {
                return StandInServer.fail("200005", "该群不存在或已解散");
            }
            String myId = Records.str(me, "empAutoId");
            boolean owner = !s.find("contacts_groups", "tcgGruopId", groupId, "tcgEmpAutoId", myId, "tcgGrade", "1").isEmpty();
            List<String> ids = new ArrayList<>();
            for (String id : TaskUtil.list(call, "userId")) {
                JsonObject emp = member(s, id);
                if (emp == null) {
                    return StandInServer.fail("200003", "成员不存在：" + id);
                }
                ids.add(Records.str(emp, "empAutoId"));
            }
            if (ids.isEmpty()) {
                return StandInServer.fail("200004", "请选择群成员");
            }
            boolean dissolve = owner && ids.contains(myId);
            if (!owner && !(ids.size() == 1 && ids.contains(myId))) {
                return StandInServer.fail("200007", "只有群主可以删除成员");
            }
            for (Iterator<JsonElement> it = s.table("contacts_groups").iterator(); it.hasNext(); ) {
                JsonObject row = it.next().getAsJsonObject();
                if (groupId.equals(Records.str(row, "tcgGruopId")) && (dissolve || ids.contains(Records.str(row, "tcgEmpAutoId")))) {
                    it.remove();
                }
            }
            return StandInServer.ok(dissolve ? "群组已解散" : "退出成功");
        });
    }

    /** An employee by empAutoId or empGuid. */
    private static JsonObject member(StandInServer s, String id) {
        List<JsonObject> found = s.find("employees", "empAutoId", id);
        if (found.isEmpty()) {
            found = s.find("employees", "empGuid", id);
        }
        return found.isEmpty() ? null : found.get(0);
    }

    private static void addMember(StandInServer s, String groupId, String groupName, JsonObject emp, String grade) {
        int autoId = 0;
        for (JsonElement e : s.table("contacts_groups")) {
            autoId = Math.max(autoId, Integer.parseInt(Records.str(e.getAsJsonObject(), "tcgAutoId")));
        }
        JsonObject row = new JsonObject();
        row.addProperty("tcgAutoId", String.valueOf(autoId + 1));
        row.addProperty("tcgGruopId", groupId);
        row.addProperty("tcgGroupName", groupName);
        row.addProperty("tcgEmpAutoId", Records.str(emp, "empAutoId"));
        row.addProperty("tcgEmpGuid", Records.str(emp, "empGuid"));
        row.addProperty("tcgGuid", "");
        row.addProperty("tcgFlag", "1");
        row.addProperty("tcgGrade", grade);
        row.addProperty("tcgAddTime", Records.now());
        row.addProperty("portraitUri", "");
        s.table("contacts_groups").add(row);
    }

    /** The fields of the program's UserData. */
    private static JsonObject userData(JsonObject emp) {
        JsonObject user = new JsonObject();
        for (String key : new String[]{"empAutoId", "empCnName", "empDepCnName", "empGuid", "empImageHead", "empMobile", "empSex"}) {
            user.addProperty(key, Records.str(emp, key));
        }
        return user;
    }
}
