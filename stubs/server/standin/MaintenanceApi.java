package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Device maintenance (设备保养): the task pool and receiving tasks, my tasks and a task's devices,
 * the maintenance standard, uploading a device's maintenance, the pending count, the record query
 * and a record's detail. A level-1 task holds level-2 device tasks; tskComplete is 1 in the pool,
 * 2 received, 3 done. Its items (pTaskItems) hang on the level-1 task.
 */
class MaintenanceApi {

    private static final String TASKS = "maintenance_tasks";
    private static final String ITEMS = "maintenance_items";
    private static final String DETAILS = "maintenance_details";
    private static final String FILES = "maintenance_files";

    static void register(final StandInServer s) {
        s.load("maintenance.json");
        TaskUtil.resolveDates(s, TASKS, ITEMS, DETAILS);
        for (JsonObject d : TaskUtil.rows(s, DETAILS)) {
            // the detail screen reads this time with new Date(String), which wants slashes
            d.addProperty("tskdAddTime", Records.str(d, "tskdAddTime").replace('-', '/'));
        }

        // 保养任务: type 1 the pool, 2 my tasks; startRow is a row offset over level-1 tasks,
        // whose devices follow them in pTasks.
        s.route("/kyInf5.1/getPTaskList.shtml", call -> {
            JsonObject emp = Records.caller(s, call);
            if (emp == null) {
                return TaskUtil.noUser();
            }
            String type = call.str("type");
            List<JsonObject> parents = new ArrayList<>();
            for (JsonObject t : s.find(TASKS, "tskLevel", "1")) {
                int complete = Records.num(t, "tskComplete", 0);
                boolean listed = "1".equals(type)
                        ? complete == 1 && (Records.str(emp, "empPtyGuid").isEmpty() || Records.str(emp, "empPtyGuid").equals(Records.str(t, "tskProjectGuid")))
                        : "2".equals(type) && (complete == 2 || complete == 3) && Records.str(t, "tskEmpGuid").equals(Records.str(emp, "empGuid"));
                if (listed && TaskUtil.matches(t, call.str("tskPedOne"), "tskPedOne", "tskPedTwo", "tskPedName", "tskPkName")
                        && TaskUtil.within(Records.str(t, "tskStartTime"), call.str("tskStartTime"), call.str("tskEndTime"))) {
                    parents.add(t);
                }
            }
            Collections.sort(parents, (a, b) -> Records.num(a, "tskComplete", 0) - Records.num(b, "tskComplete", 0));
            JsonArray page = TaskUtil.page(parents, call.num("startRow", 0), call.num("pageSize", 10));
            JsonArray tasks = new JsonArray();
            JsonArray items = new JsonArray();
            for (JsonElement e : page) {
                String guid = Records.str(e.getAsJsonObject(), "tskGuid");
                tasks.add(e);
                tasks.addAll(TaskUtil.array(s.find(TASKS, "tskParentGuid", guid)));
                items.addAll(TaskUtil.array(s.find(ITEMS, "tskiTskGuid", guid)));
            }
            JsonObject reply = StandInServer.ok("");
            reply.add("pTasks", tasks);
            reply.add("pTaskItems", items);
            reply.add("pTaskDetails", new JsonArray());
            return reply;
        });

        // 保养接单: taskGuids, one result for each.
        s.route("/kyInf5.1/pTaskReceiv.shtml", call -> {
            JsonObject emp = Records.caller(s, call);
            if (emp == null) {
                return TaskUtil.noUser();
            }
            List<String> guids = TaskUtil.list(call, "taskGuids");
            if (guids.isEmpty()) {
                return StandInServer.fail("012001", "请选择要接的任务");
            }
            JsonArray results = new JsonArray();
            int received = 0;
            for (String guid : guids) {
                JsonObject parent = TaskUtil.first(s, TASKS, "tskGuid", guid, "tskLevel", "1");
                JsonObject result = new JsonObject();
                result.addProperty("parentTskGuid", guid);
                if (parent == null || Records.num(parent, "tskComplete", 0) != 1) {
                    result.addProperty("respCode", "0001");
                    result.addProperty("respMsg", "任务已被领取或不存在");
                } else {
                    JsonArray children = new JsonArray();
                    take(parent, emp);
                    for (JsonObject child : s.find(TASKS, "tskParentGuid", guid)) {
                        take(child, emp);
                        children.add(Records.str(child, "tskGuid"));
                    }
                    result.addProperty("respCode", "0000");
                    result.addProperty("respMsg", "接单成功");
                    result.addProperty("tskName", Records.str(parent, "tskPkName"));
                    result.add("tskGuid", children);
                    received++;
                }
                results.add(result);
            }
            if (received == 0) {
                return StandInServer.fail("012002", "任务已被领取或不存在");
            }
            JsonObject reply = StandInServer.ok("接单成功");
            reply.add("results", results);
            return reply;
        });

        // 任务的设备: the devices of a task still to maintain, and the task's items.
        s.route("/kyInf5.1/getPTaskListItem.shtml", call -> {
            JsonObject parent = TaskUtil.first(s, TASKS, "tskGuid", call.str("tskGuid"));
            if (parent == null) {
                return StandInServer.fail("012010", "保养任务不存在");
            }
            List<JsonObject> open = new ArrayList<>();
            for (JsonObject child : s.find(TASKS, "tskParentGuid", call.str("tskGuid"))) {
                if (Records.num(child, "tskComplete", 0) != 3) {
                    open.add(child);
                }
            }
            JsonObject reply = StandInServer.ok("");
            reply.add("pTasks", TaskUtil.array(open));
            reply.add("pTaskItems", TaskUtil.array(s.find(ITEMS, "tskiTskGuid", call.str("tskGuid"))));
            return reply;
        });

        // 保养标准 (getType GETBASE).
        s.route("/kyInf5.1/getPTaskBaseInfo.shtml", call -> {
            if (!"GETBASE".equals(call.str("getType"))) {
                return StandInServer.fail("012020", "不支持的类型 " + call.str("getType"));
            }
            JsonObject reply = StandInServer.ok("");
            reply.add("pStands", TaskUtil.array(TaskUtil.rows(s, "maintenance_stands")));
            reply.add("pStandItems", TaskUtil.array(TaskUtil.rows(s, "maintenance_stand_items")));
            return reply;
        });

        StandInServer.Handler upload = call -> upload(s, call);
        s.route("/kyInf5.1/uploadMaintainFile.shtml", upload);
        s.route("/kyInf5.1/uploadMaintainNotFile.shtml", upload);

        // 我的待保养任务数 (the entrance's badge).
        s.route("/kyInf5.1/getMyPTaskRecordCount.shtml", call -> {
            if (Records.caller(s, call) == null) {
                return TaskUtil.noUser();
            }
            JsonObject reply = StandInServer.ok("");
            reply.addProperty("totalCount", String.valueOf(s.find(TASKS, "tskLevel", "1", "tskComplete", "2", "tskEmpGuid", call.str("empGuid")).size()));
            return reply;
        });

        // 保养记录查询: stat 1 done, -1 not done, empty all; startRow is a row offset.
        s.route("/kyInf5.1/pTaskQueryList.shtml", call -> {
            String stat = call.str("stat");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject t : s.find(TASKS, "tskLevel", "1")) {
                boolean done = Records.num(t, "tskComplete", 0) == 3;
                if (("1".equals(stat) && !done) || ("-1".equals(stat) && done)) {
                    continue;
                }
                if (!call.str("projectGuid").isEmpty() && !call.str("projectGuid").equalsIgnoreCase(Records.str(t, "tskProjectGuid"))) {
                    continue;
                }
                if (TaskUtil.inArea(s, t, "areaGuid", call.str("parentDepGuid"), Records.str(t, "tskProjectGuid"))
                        && TaskUtil.within(Records.str(t, "tskStartTime"), call.str("starDate"), call.str("endDate"))) {
                    found.add(t);
                }
            }
            Collections.sort(found, (a, b) -> Records.str(b, "tskStartTime").compareTo(Records.str(a, "tskStartTime")));
            JsonObject reply = StandInServer.ok("");
            reply.add("pTasks", TaskUtil.page(found, call.num("startRow", 0), call.num("pageSize", 20)));
            return reply;
        });

        // 保养任务详细: the item results, device details and photos of a task and its devices.
        s.route("/kyInf5.1/getPTaskDetailRelation.shtml", call -> {
            String guid = call.str("tskGuid");
            if (TaskUtil.first(s, TASKS, "tskGuid", guid) == null) {
                return StandInServer.fail("012010", "保养任务不存在");
            }
            JsonArray items = new JsonArray();
            JsonArray details = new JsonArray();
            JsonArray files = new JsonArray();
            for (JsonObject d : TaskUtil.rows(s, DETAILS)) {
                if (Records.str(d, "tskdTskGuid").equals(guid) || Records.str(d, "tskdParentGuid").equals(guid)) {
                    JsonObject detail = d.deepCopy();
                    if (detail.has("items")) {
                        items.addAll(detail.remove("items").getAsJsonArray());
                    }
                    details.add(detail);
                    files.addAll(TaskUtil.array(s.find(FILES, "tfGroupGuid", Records.str(d, "tskdGuid"))));
                }
            }
            JsonObject reply = StandInServer.ok("");
            reply.add("items", items);
            reply.add("taskDetails", details);
            reply.add("taskFiles", files);
            return reply;
        });
    }

    private static void take(JsonObject task, JsonObject emp) {
        task.addProperty("tskComplete", 2);
        task.addProperty("tskEmpGuid", Records.str(emp, "empGuid"));
        task.addProperty("tskEmpCnName", Records.str(emp, "empCnName"));
    }

    /** 上传保养: one device task of mine, its item results and photos; the task is done when all its devices are. */
    private static JsonObject upload(StandInServer s, StandInServer.Call call) {
        JsonObject emp = Records.caller(s, call);
        if (emp == null) {
            return TaskUtil.noUser();
        }
        JsonObject task = TaskUtil.first(s, TASKS, "tskGuid", call.str("tskGuid"));
        if (task == null) {
            return StandInServer.fail("012010", "保养任务不存在");
        }
        if (Records.num(task, "tskComplete", 0) == 3) {
            return StandInServer.fail("012030", "该设备已保养");
        }
        if (Records.num(task, "tskComplete", 0) != 2 || !Records.str(task, "tskEmpGuid").equals(Records.str(emp, "empGuid"))) {
            return StandInServer.fail("012031", "该任务不是你的保养任务");
        }
        List<JsonObject> items = TaskUtil.objects(call, "items");
        if (items.isEmpty()) {
            return StandInServer.fail("012032", "请填写保养项");
        }
        for (JsonObject item : items) {
            if (Records.str(item, "tskiResult").isEmpty()) {
                return StandInServer.fail("012033", "请选择" + Records.str(item, "tskiTitle") + "的保养结果");
            }
        }
        String now = Records.now();
        String parentGuid = Records.str(task, "tskParentGuid");
        JsonObject detail = new JsonObject();
        String tskdGuid = TaskUtil.guid("ptskd");
        detail.addProperty("tskdAutoId", Records.nextId(s, DETAILS, "tskdAutoId"));
        detail.addProperty("tskdGuid", tskdGuid);
        detail.addProperty("tskdTskGuid", Records.str(task, "tskGuid"));
        detail.addProperty("tskdParentGuid", parentGuid);
        detail.addProperty("tskdTitle", Records.str(task, "tskPedThree") + "保养");
        detail.addProperty("tskdRemark", call.str("remark"));
        detail.addProperty("tskdEmpGuid", Records.str(emp, "empGuid"));
        detail.addProperty("tskdEmpCnName", Records.str(emp, "empCnName"));
        detail.addProperty("tskdCompleteTime", now);
        detail.addProperty("tskdAddTime", now.replace('-', '/'));
        detail.addProperty("tskdComplete", 3);
        detail.addProperty("tskdIstate", 0);
        detail.addProperty("tskdState", "已保养");
        JsonArray results = new JsonArray();
        for (JsonObject item : items) {
            results.add(item.deepCopy());
        }
        detail.add("items", results);
        s.table(DETAILS).add(detail);
        for (String name : TaskUtil.fileNames(call, "files", "tfFileName")) {
            JsonObject file = new JsonObject();
            file.addProperty("tfGuid", TaskUtil.guid("ptf"));
            file.addProperty("tfGroupGuid", tskdGuid);
            file.addProperty("tfFileName", name);
            file.addProperty("tfType", 0);
            file.addProperty("tfUrl", TaskUtil.fileUrl(name));
            file.addProperty("tfAddTime", now);
            file.addProperty("tfFrom", "BY");
            s.table(FILES).add(file);
        }
        task.addProperty("tskComplete", 3);
        task.addProperty("tskCompleteTime", now);
        task.addProperty("tskRemark", call.str("remark"));
        JsonObject parent = TaskUtil.first(s, TASKS, "tskGuid", parentGuid);
        if (parent != null) {
            boolean all = true;
            for (JsonObject child : s.find(TASKS, "tskParentGuid", parentGuid)) {
                all &= Records.num(child, "tskComplete", 0) == 3;
            }
            if (all) {
                parent.addProperty("tskComplete", 3);
                parent.addProperty("tskCompleteTime", now);
            }
        }
        JsonObject reply = StandInServer.ok("上传成功");
        reply.addProperty("tskdGuid", tskdGuid);
        return reply;
    }
}
