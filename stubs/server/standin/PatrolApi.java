package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static standin.Records.*;

/**
 * Patrol tasks (巡航/现场): reports and their handling, review, circulation, follows, records, system
 * tasks; and the pickers many areas share (department tree, property tree, events, employees).
 * Tables (patrol.json): departments, properties (shared by every area's pickers), patrol_event_types,
 * patrol_events, patrol_positions (their key points), patrol_tasks, patrol_task_details, patrol_files,
 * patrol_assignments, patrol_read_pass; follows are HomeApi's home_follows (the log-in check lists them
 * too). A detail waiting for its handler has tskdComplete 2; a task done has tskComplete 1.
 */
class PatrolApi {

    static void register(final StandInServer s) {
        s.load("patrol.json");

        // ---- pickers ----
        s.route("/kyInf5.1/getDepartmentList.shtml", call -> {
            JsonObject reply = StandInServer.ok("");
            reply.add("departments", s.table("departments").deepCopy());
            return reply;
        });
        s.route("/kyInf5.1/getTypeAndProjectList.shtml", call -> {
            // Areas (ptyType "type") and the projects under them; deeper levels come by parent.
            List<JsonObject> props = new ArrayList<>();
            for (JsonObject area : all(s, "properties", "ptyType", "type")) {
                props.add(copy(area));
                for (JsonObject project : all(s, "properties", "ptyParentGuid", str(area, "ptyGuid"))) {
                    props.add(copy(project));
                }
            }
            JsonObject reply = StandInServer.ok("");
            reply.add("departments", s.table("departments").deepCopy());
            reply.add("propertys", TaskUtil.array(props));
            return reply;
        });
        s.route("/kyInf5.1/getTlPropertyPtyGuids.shtml", call -> {
            String parent = call.str("ptyGuid");
            if (parent.isEmpty()) {
                return StandInServer.fail("100201", "请选择上级位置");
            }
            List<JsonObject> children = new ArrayList<>();
            for (JsonObject p : all(s, "properties", "ptyParentGuid", parent)) {
                if (!same(str(p, "ptyGuid"), parent)) {
                    children.add(copy(p));
                }
            }
            JsonObject reply = StandInServer.ok("");
            reply.add("propertys", TaskUtil.array(children));
            return reply;
        });
        s.route("/kyInf5.1/getQProEventAndTypes.shtml", call -> {
            String project = call.str("depProjectGuid");
            List<JsonObject> types = all(s, "patrol_event_types", "petPtyGuid", project);
            List<JsonObject> events = new ArrayList<>();
            for (JsonObject type : types) {
                events.addAll(all(s, "patrol_events", "pePetGuid", str(type, "petGuid")));
            }
            JsonObject reply = StandInServer.ok("");
            reply.add("qProEventTypes", TaskUtil.array(types));
            reply.add("qProEvents", TaskUtil.array(events));
            return reply;
        });
        // The base data the program caches offline (BaseInfoSyncer): event types; events with their key points.
        s.route("/kyInf5.1/getQProEventTypes.shtml", call -> {
            JsonObject reply = StandInServer.ok("");
            reply.add("qProEventTypes", s.table("patrol_event_types").deepCopy());
            return reply;
        });
        s.route("/kyInf5.1/getQProEvents.shtml", call -> {
            JsonObject reply = StandInServer.ok("");
            reply.add("qProEvents", s.table("patrol_events").deepCopy());
            reply.add("qProPositions", s.table("patrol_positions").deepCopy());
            return reply;
        });
        s.route("/kyInf5.1/getQProEventById.shtml", call -> {
            JsonObject event = first(s, "patrol_events", "peGuid", call.str("peGuid"));
            if (event == null) {
                return StandInServer.fail("100202", "事项不存在");
            }
            JsonObject reply = StandInServer.ok("");
            reply.add("event", copy(event));
            return reply;
        });
        s.route("/kyInf5.1/getRpEmpList.shtml", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject e : all(s, "employees", "empPtyGuid", call.str("ptyGuid").split(",")[0])) {
                list.add(empData(str(e, "empGuid"), str(e, "empCnName")));
            }
            JsonObject reply = StandInServer.ok("");
            reply.add("empList", list);
            return reply;
        });
        // The department list of a project and the people of a department (GET, action=getdep/getemp).
        s.route("/jiekou/do.ashx?action=getdep", call -> {
            String project = call.str("ptyguid").split(",")[0];
            JsonArray list = new JsonArray();
            for (JsonElement e : s.table("departments")) {
                JsonObject dep = e.getAsJsonObject();
                if (same(str(dep, "depProjectGuid"), project) && num(dep, "depLevel", 0) == 3) {
                    list.add(empData("0_" + str(dep, "depGuid"), str(dep, "depCnName")));
                }
            }
            JsonObject reply = StandInServer.ok("");
            reply.add("list", list);
            return reply;
        });
        s.route("/jiekou/do.ashx?action=getemp", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject e : all(s, "employees", "empDepGuid", call.str("depguid"))) {
                list.add(empData(str(e, "empGuid"), "(" + str(e, "empDepCnName") + ")" + str(e, "empCnName")));
            }
            JsonObject reply = StandInServer.ok("");
            reply.add("list", list);
            return reply;
        });

        // ---- reports and their handling ----
        StandInServer.Handler upload = call -> submit(s, call);
        s.route("/kyInf5.1/uploadFile.shtml", upload);
        s.route("/kyInf5.1/uploadNotFile.shtml", upload);
        s.route("/kyInf5.1/getQTask.shtml", call -> {
            JsonObject task = first(s, "patrol_tasks", "tskGuid", call.str("tskGuid"));
            if (task == null) {
                return StandInServer.fail("100301", "任务不存在");
            }
            markRead(s, str(task, "tskGuid"), call.str("empGuid"));
            JsonObject reply = StandInServer.ok("");
            reply.add("qTask", record(s, task, call.str("empGuid")));
            return reply;
        });
        s.route("/kyInf5.1/getTdRelationList.shtml", call -> {
            JsonObject task = first(s, "patrol_tasks", "tskGuid", call.str("tskGuid"));
            if (task == null) {
                return StandInServer.fail("100301", "任务不存在");
            }
            markRead(s, str(task, "tskGuid"), call.str("empGuid"));
            JsonArray relations = new JsonArray();
            for (JsonObject d : details(s, str(task, "tskGuid"))) {
                JsonObject relation = new JsonObject();
                relation.add("taskDetail", copy(d));
                JsonObject emp = employee(s, str(d, "tskdEmpGuid"));
                if (emp != null) {
                    emp = copy(emp);
                    emp.remove("password");
                    relation.add("employee", emp);
                }
                relation.add("files", TaskUtil.array(all(s, "patrol_files", "tfGroupGuid", str(d, "tskdGuid"))));
                relations.add(relation);
            }
            JsonObject reply = StandInServer.ok("");
            reply.add("relations", relations);
            return reply;
        });
        s.route("/kyInf5.1/deleteQTask.shtml", call -> {
            JsonObject task = first(s, "patrol_tasks", "tskGuid", call.str("tskGuid"));
            if (task == null) {
                return StandInServer.fail("100301", "任务不存在");
            }
            if (!same(str(task, "tskEmpGuid"), call.str("empGuid"))) {
                return StandInServer.fail("100302", "只能删除自己上报的记录");
            }
            s.table("patrol_tasks").remove(task);
            for (JsonObject d : details(s, str(task, "tskGuid"))) {
                s.table("patrol_task_details").remove(d);
            }
            return StandInServer.ok("删除成功");
        });
        s.route("/kyInf5.1/auditQTask.shtml", call -> {
            JsonObject task = first(s, "patrol_tasks", "tskGuid", call.str("tskGuid"));
            if (task == null) {
                return StandInServer.fail("100301", "任务不存在");
            }
            if (num(task, "tskComplete", -1) != 1 || !str(task, "tskCheckState").isEmpty()) {
                return StandInServer.fail("100303", "该任务不在待审核状态");
            }
            int state = call.num("state", -1);
            if (state != 0 && state != 1) {
                return StandInServer.fail("100304", "请选择审核结果");
            }
            if (state == 1 && call.str("desc").isEmpty()) {
                return StandInServer.fail("100305", "请填写不通过的原因");
            }
            task.addProperty("tskCheckState", state == 0 ? "通过" : "不通过");
            task.addProperty("tskCheckDesc", call.str("desc"));
            task.addProperty("tskCheckEmpGuid", call.str("empGuid"));
            task.addProperty("tskCheckTime", now());
            return StandInServer.ok("审核成功");
        });

        // ---- lists ----
        s.route("/kyInf5.1/getMyQTaskList.shtml", call -> myTasks(s, call));
        StandInServer.Handler search = call -> {
            final String me = call.str("empGuid");
            boolean all = call.num("type", 1) == 2;
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject t : tasks(s)) {
                if ((all || involved(s, t, me)) && matches(s, t, call, true)) {
                    found.add(record(s, t, me));
                }
            }
            return records(found, call);
        };
        s.route("/kyInf5.1/getQTaskSearchList.shtml", search);
        s.route("/zwInf/getQTaskSearchList.shtml", search);
        s.route("/kyInf5.1/checkQualQTaskRecord.shtml", call -> {
            JsonObject me = caller(s, call);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject t : tasks(s)) {
                JsonObject reporter = employee(s, str(t, "tskEmpGuid"));
                if (me != null && reporter != null && same(str(reporter, "empDepGuid"), str(me, "empDepGuid"))
                        && matches(s, t, call, false) && departmentStat(t, call.num("stat", -1))) {
                    found.add(record(s, t, str(me, "empGuid")));
                }
            }
            return records(found, call);
        });
        s.route("/kyInf5.1/checkConcernQTask.shtml", call -> {
            List<JsonObject> found = new ArrayList<>();
            List<JsonObject> follows = all(s, "home_follows", "empGuid", call.str("empGuid"));
            for (JsonObject t : tasks(s)) {
                boolean followed = false;
                for (JsonObject f : follows) {
                    followed |= same(str(f, "qceConEmpGuid"), str(t, "tskEmpGuid"));
                }
                if (followed && matches(s, t, call, true)) {
                    found.add(record(s, t, call.str("empGuid")));
                }
            }
            return records(found, call);
        });
        s.route("/kyInf5.1/getQTaskList.shtml", call -> {
            // My open reports and those waiting for me (status -1: not done).
            String me = call.str("empGuid");
            String status = call.str("status");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject t : tasks(s)) {
                boolean open = num(t, "tskComplete", -1) != 1;
                if (involved(s, t, me) && (status.isEmpty() || (status.equals("-1") == open))) {
                    found.add(record(s, t, me));
                }
            }
            return records(found, call);
        });
        s.route("/kyInf5.1/getReadAndPassList.shtml", call -> {
            String isRead = call.str("isRead");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject rap : all(s, "patrol_read_pass", "rapEmpGuid", call.str("empGuid"))) {
                JsonObject t = first(s, "patrol_tasks", "tskGuid", str(rap, "rapTskGuid"));
                if (t != null && (isRead.isEmpty() || isRead.equals(str(rap, "rapIsRead")))) {
                    JsonObject r = record(s, t, call.str("empGuid"));
                    r.addProperty("isRead", str(rap, "rapIsRead"));
                    found.add(r);
                }
            }
            JsonObject reply = StandInServer.ok("");
            reply.add("readAndPassList", TaskUtil.array(found));
            return reply;
        });

        // ---- follows ----
        s.route("/kyInf5.1/concernEmployee.shtml", call -> {
            String me = call.str("empGuid");
            String other = call.str("concernEmpGuid");
            JsonObject emp = employee(s, other);
            if (emp == null) {
                return StandInServer.fail("100401", "员工不存在");
            }
            JsonObject existing = null;
            for (JsonObject f : all(s, "home_follows", "empGuid", me)) {
                if (same(str(f, "qceConEmpGuid"), other)) {
                    existing = f;
                }
            }
            if (call.num("isConcerned", 1) == 1) {
                if (existing == null) {
                    JsonObject f = new JsonObject();
                    f.addProperty("qceGuid", guid());
                    f.addProperty("empGuid", me);
                    f.addProperty("qceConEmpGuid", str(emp, "empGuid"));
                    f.addProperty("qceConEmpCnName", str(emp, "empCnName"));
                    f.addProperty("qceAddTime", now());
                    s.table("home_follows").add(f);
                }
            } else if (existing != null) {
                s.table("home_follows").remove(existing);
            }
            JsonObject reply = StandInServer.ok("操作成功");
            reply.add("qceEmpList", TaskUtil.array(all(s, "home_follows", "empGuid", me)));
            return reply;
        });

        // ---- system tasks ----
        s.route("/kyInf5.1/getUnAcceptedTaskList.shtml", call -> {
            JsonObject me = caller(s, call);
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.table("patrol_assignments")) {
                JsonObject a = e.getAsJsonObject();
                if (me != null && str(a, "tsklEmpGuid").isEmpty() && same(str(a, "ptyGuid"), str(me, "empPtyGuid"))
                        && assignmentMatches(a, call)) {
                    found.add(copy(a));
                }
            }
            return assignments(found, call);
        });
        s.route("/kyInf5.1/getUnTreatedTaskList.shtml", call -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject a : all(s, "patrol_assignments", "tsklEmpGuid", call.str("empGuid"))) {
                if (num(a, "tsklComplete", 0) != 1 && num(a, "tsklIstate", 0) != -1 && assignmentMatches(a, call)) {
                    found.add(copy(a));
                }
            }
            return assignments(found, call);
        });
        s.route("/kyInf5.1/acceptTask.shtml", call -> {
            JsonArray ids = arrayParam(call, "tsklGuidList");
            if (ids.size() == 0) {
                return StandInServer.fail("100501", "请选择要接的任务");
            }
            if (ids.size() > 200) {
                return StandInServer.fail("100502", "一次最多接200条任务");
            }
            List<JsonObject> picked = new ArrayList<>();
            for (JsonElement id : ids) {
                JsonObject a = first(s, "patrol_assignments", "tsklGuid", id.getAsString());
                if (a == null) {
                    return StandInServer.fail("100503", "任务不存在");
                }
                if (!str(a, "tsklEmpGuid").isEmpty()) {
                    return StandInServer.fail("100504", "任务" + str(a, "tsklTitle") + "已被接单");
                }
                picked.add(a);
            }
            for (JsonObject a : picked) {
                a.addProperty("tsklEmpGuid", call.str("empGuid"));
                a.addProperty("tsklEmpCnName", name(s, call.str("empGuid")));
                a.addProperty("tsklIstate", 1);
            }
            return StandInServer.ok("接单成功");
        });
        s.route("/kyInf5.1/cancelQTask.shtml", call -> {
            JsonObject a = first(s, "patrol_assignments", "tsklGuid", call.str("tsklGuid"));
            if (a == null) {
                return StandInServer.fail("100503", "任务不存在");
            }
            if (!same(str(a, "tsklEmpGuid"), call.str("empGuid")) || num(a, "tsklComplete", 0) == 1) {
                return StandInServer.fail("100505", "该任务不能撤销");
            }
            a.addProperty("tsklIstate", -1);
            return StandInServer.ok("撤销成功");
        });
    }

    private static JsonObject empData(String guid, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("guid", guid);
        o.addProperty("name", name);
        return o;
    }

    /** A report or a handling step: the task, its step, the next person's step, files, circulation. */
    private static JsonObject submit(StandInServer s, StandInServer.Call call) {
        expand(call);
        JsonObject task = object(call, "task");
        JsonObject detail = object(call, "taskDetail");
        JsonObject next = object(call, "taskDetail1");
        if (task == null || detail == null || str(task, "tskGuid").isEmpty() || str(detail, "tskdGuid").isEmpty()) {
            return StandInServer.fail("100101", "任务信息不完整");
        }
        String me = call.str("empGuid");
        JsonObject existing = first(s, "patrol_tasks", "tskGuid", str(task, "tskGuid"));
        JsonObject step = first(s, "patrol_task_details", "tskdGuid", str(detail, "tskdGuid"));
        if (existing == null && str(task, "tskProjectGuid").isEmpty()) {
            return StandInServer.fail("100102", "请选择位置");
        }
        if (step != null && num(step, "tskdComplete", 0) != 2) {
            return StandInServer.fail("100104", "该任务已处理");
        }
        if (step != null && !same(str(step, "tskdEmpGuid"), me)) {
            return StandInServer.fail("100103", "该任务不在您的待办中");
        }
        if (next != null && employee(s, str(next, "tskdEmpGuid")) == null) {
            return StandInServer.fail("100105", "指派人员不存在");
        }
        String now = now();
        if (existing == null) {
            existing = copy(task);
            int id = nextId(s, "patrol_tasks", "tskAutoId");
            existing.addProperty("tskAutoId", id);
            existing.addProperty("tskCode", "XC" + (10000 + id));
            existing.addProperty("tskEmpGuid", me);
            existing.addProperty("tskEmpCnName", name(s, me));
            existing.addProperty("tskAddTime", now);
            existing.addProperty("tskCheckState", "");
            s.table("patrol_tasks").add(existing);
        }
        String tskGuid = str(existing, "tskGuid");
        if (step == null) {
            step = copy(detail);
            step.addProperty("tskdAutoId", nextId(s, "patrol_task_details", "tskdAutoId"));
            step.addProperty("tskdEmpGuid", me);
            step.addProperty("tskdEmpCnName", name(s, me));
            step.addProperty("tskdAddTime", now);
            s.table("patrol_task_details").add(step);
        } else {
            merge(step, detail, "tskdRemark", "tskdState", "tskdTitle", "tskdIstate");
        }
        step.addProperty("tskdTskGuid", tskGuid);
        step.addProperty("tskdComplete", 1);
        step.addProperty("tskdCompleteTime", now);
        if (next != null) {
            JsonObject n = copy(next);
            n.addProperty("tskdAutoId", nextId(s, "patrol_task_details", "tskdAutoId"));
            n.addProperty("tskdTskGuid", tskGuid);
            n.addProperty("tskdAddTime", now);
            n.addProperty("tskdComplete", 2);
            n.addProperty("tskdEmpCnName", name(s, str(n, "tskdEmpGuid")));
            s.table("patrol_task_details").add(n);
        }
        for (JsonElement e : arrayParam(call, "files")) {
            JsonObject f = copy(e.getAsJsonObject());
            String fileName = str(f, "tfFileName");
            if (str(f, "tfGroupGuid").isEmpty()) {
                f.addProperty("tfGroupGuid", str(step, "tskdGuid"));
            }
            f.addProperty("tfTskGuid", tskGuid);
            f.addProperty("tfAddTime", now);
            String url = fileUrl(s, call, fileName);
            if (!url.isEmpty()) {
                f.addProperty("tfUrl", url);
                f.addProperty("url", url);
            }
            s.table("patrol_files").add(f);
        }
        for (String rapEmp : call.str("rapEmpGuid").split(",")) {
            if (employee(s, rapEmp) != null) {
                JsonObject rap = new JsonObject();
                rap.addProperty("rapGuid", guid());
                rap.addProperty("rapTskGuid", tskGuid);
                rap.addProperty("rapEmpGuid", rapEmp);
                rap.addProperty("rapFromEmpGuid", me);
                rap.addProperty("rapIsRead", "-1");
                rap.addProperty("rapAddTime", now);
                s.table("patrol_read_pass").add(rap);
            }
        }
        JsonObject assignment = first(s, "patrol_assignments", "tsklGuid", str(task, "tskTsklGuid"));
        if (assignment != null) {
            assignment.addProperty("tsklComplete", 1);
            assignment.addProperty("tsklCompleteTime", now);
        }
        boolean waiting = false;
        for (JsonObject d : details(s, tskGuid)) {
            waiting |= num(d, "tskdComplete", 0) == 2;
        }
        boolean done = !waiting && ("正常".equals(str(step, "tskdState")) || "已完成".equals(str(step, "tskdState"))
                || num(task, "tskComplete", -1) == 1);
        existing.addProperty("tskComplete", done ? 1 : -1);
        if (done) {
            existing.addProperty("tskCompleteTime", now);
        }
        JsonObject reply = StandInServer.ok("提交成功");
        reply.addProperty("tskGuid", tskGuid);
        reply.addProperty("tskdGuid", str(step, "tskdGuid"));
        return reply;
    }

    private static void markRead(StandInServer s, String tskGuid, String empGuid) {
        for (JsonObject rap : all(s, "patrol_read_pass", "rapTskGuid", tskGuid)) {
            if (same(str(rap, "rapEmpGuid"), empGuid)) {
                rap.addProperty("rapIsRead", "1");
            }
        }
    }

    /** Tasks, newest first. */
    private static List<JsonObject> tasks(StandInServer s) {
        List<JsonObject> tasks = list(s.table("patrol_tasks"));
        tasks.sort(Comparator.comparing((JsonObject t) -> str(t, "tskAddTime")).reversed());
        return tasks;
    }

    /** The steps of a task in order. */
    private static List<JsonObject> details(StandInServer s, String tskGuid) {
        List<JsonObject> details = all(s, "patrol_task_details", "tskdTskGuid", tskGuid);
        details.sort(Comparator.comparingInt((JsonObject d) -> num(d, "tskdAutoId", 0)));
        return details;
    }

    private static boolean involved(StandInServer s, JsonObject task, String empGuid) {
        if (same(str(task, "tskEmpGuid"), empGuid)) {
            return true;
        }
        for (JsonObject d : details(s, str(task, "tskGuid"))) {
            if (same(str(d, "tskdEmpGuid"), empGuid)) {
                return true;
            }
        }
        return false;
    }

    /** The record filters: area department, project, function, dates, keyword, done or not. */
    private static boolean matches(StandInServer s, JsonObject t, StandInServer.Call call, boolean withStat) {
        String area = call.str("parentDepGuid");
        if (!area.isEmpty()) {
            // The area is a department of the org tree; a report names it by the department (from the
            // sign-in) or by its area property.
            JsonObject dep = first(s, "departments", "depGuid", area);
            if (!same(str(t, "tskPtyGuid"), area) && (dep == null || !same(str(t, "tskPtyGuid"), str(dep, "depProjectGuid")))) {
                return false;
            }
        }
        String project = call.str("projectGuid");
        if (!project.isEmpty() && !same(str(t, "tskProjectGuid"), project)) {
            return false;
        }
        String depName = call.str("depName");
        if (!depName.isEmpty() && !depName.equals("全部") && !depName.equals(str(t, "tskDepCnName"))) {
            return false;
        }
        if (!TaskUtil.within(str(t, "tskAddTime"), call.str("starDate"), call.str("endDate"))) {
            return false;
        }
        String keyword = call.str("desc");
        if (!keyword.isEmpty() && !(str(t, "tskTitle") + str(t, "tskPeName") + str(t, "tskEmpCnName")).contains(keyword)) {
            return false;
        }
        String stat = call.str("stat");
        boolean done = num(t, "tskComplete", -1) == 1;
        // "1": done; "-1" (my records) or "0" (follows): not done.
        return !withStat || stat.isEmpty() || (stat.equals("1") ? done : !done);
    }

    /** The department records' status: -1 all, 0 normal, 1 not handled, 2 handled, 3 not reviewed, 4 reviewed. */
    private static boolean departmentStat(JsonObject t, int stat) {
        boolean normal = "正常".equals(str(t, "tskState"));
        boolean done = num(t, "tskComplete", -1) == 1;
        boolean reviewed = !str(t, "tskCheckState").isEmpty();
        switch (stat) {
            case 0:
                return normal;
            case 1:
                return !normal && !done;
            case 2:
                return !normal && done;
            case 3:
                return done && !reviewed;
            case 4:
                return reviewed;
            default:
                return true;
        }
    }

    private static JsonObject records(List<JsonObject> found, StandInServer.Call call) {
        JsonObject reply = StandInServer.ok("");
        reply.addProperty("allCount", found.size());
        reply.add("taskBeans", TaskUtil.page(found, call));
        return reply;
    }

    private static JsonArray images(StandInServer s, String groupGuid) {
        JsonArray images = new JsonArray();
        for (JsonObject f : all(s, "patrol_files", "tfGroupGuid", groupGuid)) {
            JsonObject image = new JsonObject();
            image.addProperty("imageBigPath", str(f, "tfUrl"));
            image.addProperty("imageSmallPath", str(f, "tfUrl"));
            image.addProperty("tfAddtime", str(f, "tfAddTime"));
            image.addProperty("tfType", num(f, "tfType", 0));
            images.add(image);
        }
        return images;
    }

    /** A task as the record lists read it (TaskSearchData's fields). */
    private static JsonObject record(StandInServer s, JsonObject t, String me) {
        List<JsonObject> steps = details(s, str(t, "tskGuid"));
        JsonObject first = steps.isEmpty() ? new JsonObject() : steps.get(0);
        JsonObject last = steps.isEmpty() ? new JsonObject() : steps.get(steps.size() - 1);
        // The step shown is the one waiting for me, else the last.
        for (JsonObject d : steps) {
            if (num(d, "tskdComplete", 0) == 2 && same(str(d, "tskdEmpGuid"), me)) {
                last = d;
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("tskGuid", str(t, "tskGuid"));
        r.addProperty("tskPeGuid", str(t, "tskPeGuid"));
        r.addProperty("tskPeName", str(t, "tskPeName"));
        r.addProperty("peName", str(t, "tskPeName"));
        JsonObject event = first(s, "patrol_events", "peGuid", str(t, "tskPeGuid"));
        r.addProperty("peCode", str(event, "peCode"));
        r.addProperty("peType", str(event, "peType"));
        r.addProperty("tskPeDoCycle", str(event, "peDoCycle"));
        r.addProperty("tskDepGuid", str(t, "tskDepGuid"));
        r.addProperty("tskDepCnName", str(t, "tskDepCnName"));
        r.addProperty("depCnName", str(t, "tskDepCnName"));
        r.addProperty("tskEmpGuid", str(t, "tskEmpGuid"));
        r.addProperty("tskEmpName", str(t, "tskEmpCnName"));
        r.addProperty("empImageHead", str(employee(s, str(t, "tskEmpGuid")), "empImageHead"));
        r.addProperty("tskProjectGuid", str(t, "tskProjectGuid"));
        r.addProperty("tskProjectName", str(t, "tskProjectName"));
        r.addProperty("tskBuildingName", str(t, "tskBuildingName"));
        r.addProperty("tskFloorGuid", str(t, "tskFloorGuid"));
        r.addProperty("tskFloorName", str(t, "tskFloorName"));
        r.addProperty("tskAddTime", str(t, "tskAddTime"));
        r.addProperty("completeTime", str(t, "tskCompleteTime"));
        r.addProperty("tskCheckState", str(t, "tskCheckState"));
        r.addProperty("tskIsQual", reviewable(s, t, me) ? 1 : 0);
        r.addProperty("tskdTitle", str(t, "tskTitle"));
        r.addProperty("tskdComplete", num(t, "tskComplete", -1));
        r.addProperty("tskdState", str(last, "tskdState"));
        r.addProperty("tskdGuid", str(last, "tskdGuid"));
        r.addProperty("tskdPpGuid", str(first, "tskdPpGuid"));
        r.addProperty("tskdPpName", str(first, "tskdPpName"));
        r.addProperty("remark", str(first, "tskdRemark"));
        r.add("imageList", images(s, str(first, "tskdGuid")));
        r.addProperty("isNumRole", -1);
        r.addProperty("dataType", 1);
        r.addProperty("sourceType", str(t, "tskTsklGuid").isEmpty() ? 0 : 1);
        return r;
    }

    /** May the employee review the report: a done, unreviewed report of another, in the project they manage (roleCode 1)? */
    private static boolean reviewable(StandInServer s, JsonObject t, String empGuid) {
        JsonObject emp = employee(s, empGuid);
        return emp != null && num(emp, "roleCode", 0) == 1 && num(t, "tskComplete", -1) == 1
                && str(t, "tskCheckState").isEmpty() && same(str(t, "tskProjectGuid"), str(emp, "empPtyGuid"))
                && !same(str(t, "tskEmpGuid"), empGuid);
    }

    /** My to-dos: steps waiting for me (1), my accepted system tasks (2), reports for me to review (3). */
    private static JsonObject myTasks(StandInServer s, StandInServer.Call call) {
        String me = call.str("empGuid");
        int dataType = call.num("dataType", 0);
        String empName = call.str("empName");
        String start = call.str("startTime");
        String end = call.str("endTime");
        List<JsonObject> found = new ArrayList<>();
        if (dataType == 0 || dataType == 1 || dataType == 3) {
            for (JsonObject t : tasks(s)) {
                boolean mine = false;
                for (JsonObject d : details(s, str(t, "tskGuid"))) {
                    mine |= num(d, "tskdComplete", 0) == 2 && same(str(d, "tskdEmpGuid"), me);
                }
                boolean review = reviewable(s, t, me);
                int type = mine ? 1 : review ? 3 : 0;
                if (type == 0 || dataType != 0 && dataType != type || !TaskUtil.within(str(t, "tskAddTime"), start, end)
                        || !str(t, "tskEmpCnName").contains(empName)) {
                    continue;
                }
                JsonObject r = record(s, t, me);
                JsonObject item = new JsonObject();
                item.addProperty("peGuid", str(r, "tskPeGuid"));
                item.addProperty("peName", str(r, "peName"));
                item.addProperty("title", str(r, "tskdTitle"));
                item.addProperty("depGuid", str(r, "tskDepGuid"));
                item.addProperty("depCnName", str(r, "depCnName"));
                item.addProperty("empGuid", str(r, "tskEmpGuid"));
                item.addProperty("empCnName", str(r, "tskEmpName"));
                item.addProperty("projectGuid", str(r, "tskProjectGuid"));
                item.addProperty("projectName", str(r, "tskProjectName"));
                item.addProperty("complete", num(r, "tskdComplete", -1));
                item.addProperty("completeTime", str(r, "completeTime"));
                item.addProperty("addtime", str(r, "tskAddTime"));
                item.addProperty("isNumRole", -1);
                item.addProperty("sourceType", num(r, "sourceType", 0));
                item.addProperty("remark", str(r, "remark"));
                item.addProperty("dataType", type);
                JsonObject z = new JsonObject();
                z.addProperty("tskGuid", str(r, "tskGuid"));
                z.addProperty("tskdGuid", str(r, "tskdGuid"));
                z.addProperty("ppName", str(r, "tskdPpName"));
                z.addProperty("ppGuid", str(r, "tskdPpGuid"));
                z.addProperty("peType", str(r, "peType"));
                z.addProperty("tskdState", str(r, "tskdState"));
                z.addProperty("buildingName", str(r, "tskBuildingName"));
                z.addProperty("floorGuid", str(r, "tskFloorGuid"));
                z.addProperty("floorName", str(r, "tskFloorName"));
                z.addProperty("peCode", str(r, "peCode"));
                z.add("imageList", r.get("imageList"));
                item.add("zBean", z);
                if (type == 3) {
                    item.add("systemRoleBeanList", new JsonArray());
                }
                found.add(item);
            }
        }
        if (dataType == 0 || dataType == 2) {
            for (JsonObject a : all(s, "patrol_assignments", "tsklEmpGuid", me)) {
                if (num(a, "tsklComplete", 0) == 1 || num(a, "tsklIstate", 0) == -1
                        || !TaskUtil.within(str(a, "tsklStartTime"), start, end) || !empName.isEmpty()) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("peGuid", str(a, "tsklPeGuid"));
                item.addProperty("peName", str(a, "tsklPeName"));
                item.addProperty("title", str(a, "tsklTitle"));
                item.addProperty("projectGuid", str(a, "tsklProjectGuid"));
                item.addProperty("projectName", str(a, "tsklProject"));
                item.addProperty("empGuid", me);
                item.addProperty("empCnName", str(a, "tsklEmpCnName"));
                item.addProperty("complete", num(a, "tsklComplete", 0));
                item.addProperty("addtime", str(a, "tsklAddTime"));
                item.addProperty("sourceType", 1);
                item.addProperty("remark", str(a, "tsklRemark"));
                item.addProperty("dataType", 2);
                JsonObject b = new JsonObject();
                b.addProperty("autoId", num(a, "tsklAutoId", 0));
                b.addProperty("tsklGuid", str(a, "tsklGuid"));
                b.addProperty("petpGuid", str(a, "tsklPetpGuid"));
                b.addProperty("pecName", str(a, "tsklPecCnName"));
                b.addProperty("pecGuid", str(a, "tsklPecGuid"));
                b.addProperty("plName", str(a, "tsklPlCnName"));
                b.addProperty("plGuid", str(a, "tsklPlGuid"));
                b.addProperty("remark", str(a, "tsklRemark"));
                b.addProperty("startTime", javaDate(str(a, "tsklStartTime")));
                b.addProperty("endTime", javaDate(str(a, "tsklEndTime")));
                b.addProperty("state", num(a, "tsklIstate", 0));
                b.addProperty("ptyGuid", str(a, "ptyGuid"));
                b.addProperty("ptyName", str(a, "ptyName"));
                b.addProperty("peDepCnName", str(a, "peDepCnName"));
                b.addProperty("peDepGuid", str(a, "peDepGuid"));
                item.add("sBean", b);
                found.add(item);
            }
        }
        int pageSize = call.num("pageSize", 20);
        JsonObject reply = StandInServer.ok("");
        reply.addProperty("allCount", found.size());
        reply.add("taskBeans", TaskUtil.page(found, call.num("startRow", 0) * pageSize, pageSize));
        return reply;
    }

    private static boolean assignmentMatches(JsonObject a, StandInServer.Call call) {
        String keyword = call.str("describe");
        return TaskUtil.within(str(a, "tsklStartTime"), call.str("startTime"), call.str("endTime"))
                && (keyword.isEmpty() || (str(a, "tsklTitle") + str(a, "tsklPeName")).contains(keyword));
    }

    /**
     * A system task's times as a java.util.Date is written by the server's JSON (Gson's default
     * "Dec 9, 2026 8:00:00 AM"): the lists read them back with new Date(String).
     */
    private static String javaDate(String time) {
        try {
            java.util.Date date = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
            return new java.text.SimpleDateFormat("MMM d, yyyy h:mm:ss a", java.util.Locale.US).format(date);
        } catch (java.text.ParseException e) {
            return time;
        }
    }

    private static JsonObject assignments(List<JsonObject> found, StandInServer.Call call) {
        for (JsonObject a : found) {
            a.addProperty("tsklStartTime", javaDate(str(a, "tsklStartTime")));
            a.addProperty("tsklEndTime", javaDate(str(a, "tsklEndTime")));
        }
        JsonObject reply = StandInServer.ok("");
        reply.addProperty("allCount", found.size());
        reply.add("taskList", TaskUtil.page(found, call));
        return reply;
    }
}
