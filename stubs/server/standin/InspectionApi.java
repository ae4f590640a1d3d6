package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Inspection routes (巡检): the route pool and receiving routes, my routes and their points,
 * signing at a point, reporting a point's items, the records and a record's detail, and the QR
 * routes of /jiekou/do.ashx (actions searchQrdbTask, getQrdbTask, addQrdbTask).
 */
class InspectionApi {

    private static final String POOLS = "inspection_pools";
    private static final String POINTS = "inspection_points";
    private static final String RECORDS = "inspection_records";
    private static final String TASKS = "inspection_tasks";
    private static final String SIGNS = "inspection_signs";
    private static final String QR_RECORDS = "inspection_qr_records";
    private static final String QR_POINTS = "inspection_qr_points";

    static void register(final StandInServer s) {
        s.load("inspection.json");
        TaskUtil.resolveDates(s, POOLS, RECORDS, TASKS, SIGNS, QR_RECORDS);
        // The standards of the route items join the standards the H5 page /jiekou/app.ashx serves.
        s.table("home_standards").addAll(s.table("inspection_standards"));

        // 巡检任务池: open routes of the caller's project; startRow is the page index.
        s.route("/kyInf5.1/routeTaskPool.shtml", call -> {
            JsonObject emp = Records.caller(s, call);
            if (emp == null) {
                return TaskUtil.noUser();
            }
            List<JsonObject> open = new ArrayList<>();
            for (JsonObject pool : TaskUtil.rows(s, POOLS)) {
                if ("0".equals(Records.str(pool, "routePoolState"))
                        && (Records.str(emp, "empPtyGuid").isEmpty() || Records.str(pool, "ptyGuid").equals(Records.str(emp, "empPtyGuid")))) {
                    open.add(pool);
                }
            }
            int size = call.num("pageSize", 10);
            int pageIndex = call.num("startRow", 0);
            if (open.isEmpty() && pageIndex == 0) {
                return StandInServer.fail("018654", "暂无巡检任务");
            }
            JsonObject reply = StandInServer.ok("");
            reply.add("routeTaskPoolList", TaskUtil.page(open, pageIndex * size, size));
            reply.addProperty("totalCount", open.size());
            return reply;
        });

        // 领取巡检任务: routePoolGuid holds the pool guids joined by "|".
        s.route("/kyInf5.1/receiveRouteTask.shtml", call -> {
            JsonObject emp = Records.caller(s, call);
            if (emp == null) {
                return TaskUtil.noUser();
            }
            List<String> guids = TaskUtil.list(call, "routePoolGuid");
            if (guids.isEmpty()) {
                return StandInServer.fail("018655", "请选择要领取的任务");
            }
            if (guids.size() > 100) {
                return StandInServer.fail("018656", "一次接单数量不能超过100");
            }
            List<JsonObject> pools = new ArrayList<>();
            for (String guid : guids) {
                JsonObject pool = TaskUtil.first(s, POOLS, "routePoolGuid", guid);
                if (pool == null || !"0".equals(Records.str(pool, "routePoolState"))) {
                    return StandInServer.fail("018657", "任务已被领取或不存在");
                }
                pools.add(pool);
            }
            for (JsonObject pool : pools) {
                receive(s, pool, emp);
            }
            return StandInServer.ok("接单成功");
        });

        // 我的巡检任务: the caller's routes not yet finished.
        s.route("/kyInf5.1/myRouteTask.shtml", call -> {
            JsonObject emp = Records.caller(s, call);
            if (emp == null) {
                return TaskUtil.noUser();
            }
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject r : TaskUtil.rows(s, RECORDS)) {
                if (Records.str(r, "routeRecordEmpGuid").equals(Records.str(emp, "empGuid")) && Records.num(r, "routeRecordState", 0) == 0) {
                    mine.add(r);
                }
            }
            int size = call.num("pageSize", 10);
            JsonObject reply = StandInServer.ok("");
            reply.add("routeRecordList", TaskUtil.page(mine, call.num("startRow", 0) * size, size));
            return reply;
        });

        // 路线的巡检点及其事项; an item carries the caller's task guid once the route is received.
        s.route("/kyInf5.1/routeTPoint.shtml", call -> {
            JsonObject pool = TaskUtil.first(s, POOLS, "routePoolGuid", call.str("routePoolGuid"));
            if (pool == null) {
                return StandInServer.fail("018660", "巡检任务不存在");
            }
            JsonObject record = TaskUtil.first(s, RECORDS, "routePoolGuid", call.str("routePoolGuid"), "routeRecordEmpGuid", call.str("empGuid"));
            JsonArray points = new JsonArray();
            for (JsonObject p : s.find(POINTS, "routeParentGuid", Records.str(pool, "routeGuid"))) {
                JsonObject point = p.deepCopy();
                point.addProperty("routePoolGuid", Records.str(pool, "routePoolGuid"));
                point.addProperty("routeRecordGuid", record == null ? "" : Records.str(record, "routeRecordGuid"));
                JsonArray events = new JsonArray();
                for (JsonElement e : p.getAsJsonArray("events")) {
                    JsonObject event = e.getAsJsonObject().deepCopy();
                    event.addProperty("routeGuid", Records.str(p, "routeGuid"));
                    if (record != null) {
                        JsonObject task = TaskUtil.first(s, TASKS, "routeRecordGuid", Records.str(record, "routeRecordGuid"),
                                "routeGuid", Records.str(p, "routeGuid"), "peGuid", Records.str(event, "peGuid"));
                        if (task != null) {
                            event.addProperty("tskGuid", Records.str(task, "tskGuid"));
                            event.addProperty("tskComplete", Records.num(task, "tskComplete", -1));
                        }
                    }
                    events.add(event);
                }
                point.add("events", events);
                points.add(point);
            }
            JsonObject reply = StandInServer.ok("");
            reply.add("routeLists", points);
            return reply;
        });

        // 巡检点签到 (gps or 二维码): the point must lie on the route of the caller's record.
        s.route("/kyInf5.1/subRouteTasks.shtml", call -> {
            JsonObject record = TaskUtil.first(s, RECORDS, "routeRecordGuid", call.str("routeRecordGuid"));
            if (record == null || !Records.str(record, "routeRecordEmpGuid").equals(call.str("empGuid"))) {
                return StandInServer.fail("018661", "巡检记录不存在");
            }
            JsonObject point = pointOf(s, record, call.str("routePtyGuid"));
            if (point == null) {
                return StandInServer.fail("018662", "该巡检点不在此路线中");
            }
            JsonObject sign = new JsonObject();
            sign.addProperty("signGuid", TaskUtil.guid("sign"));
            sign.addProperty("routeRecordGuid", call.str("routeRecordGuid"));
            sign.addProperty("routePtyGuid", Records.str(point, "routePtyGuid"));
            sign.addProperty("routeGuid", Records.str(point, "routeGuid"));
            sign.addProperty("routeSignType", call.str("routeSignType"));
            sign.addProperty("routeTrailAddress", call.str("routeTrailAddress"));
            sign.addProperty("routeTrailLongitude", call.str("routeTrailLongitude"));
            sign.addProperty("routeTrailLatitude", call.str("routeTrailLatitude"));
            sign.addProperty("signTime", Records.now());
            sign.addProperty("empGuid", call.str("empGuid"));
            s.table(SIGNS).add(sign);
            return StandInServer.ok("签到成功");
        });

        // 提交巡检事项 (multipart: paramters JSON plus the photos).
        s.route("/kyInf5.1/subRouteEvent.shtml", call -> {
            JsonObject emp = Records.caller(s, call);
            if (emp == null) {
                return TaskUtil.noUser();
            }
            JsonObject task = TaskUtil.first(s, TASKS, "tskGuid", call.str("tskGuid"));
            if (task == null) {
                return StandInServer.fail("018670", "巡检事项不存在");
            }
            JsonObject record = TaskUtil.first(s, RECORDS, "routeRecordGuid", Records.str(task, "routeRecordGuid"));
            if (record == null || !Records.str(record, "routeRecordEmpGuid").equals(Records.str(emp, "empGuid"))) {
                return StandInServer.fail("018671", "该事项不是你的巡检任务");
            }
            if (Records.num(task, "tskComplete", -1) == 1) {
                return StandInServer.fail("018672", "该事项已提交");
            }
            if (s.find(SIGNS, "routeRecordGuid", Records.str(record, "routeRecordGuid"), "routeGuid", Records.str(task, "routeGuid")).isEmpty()) {
                return StandInServer.fail("018673", "请先签到");
            }
            int state = call.num("tskIState", 0);
            if (state == -1 && call.str("followUpEmpGuid").isEmpty()) {
                return StandInServer.fail("018674", "请选择跟进人");
            }
            List<String> names = TaskUtil.fileNames(call, "files", "tfFileName");
            if (names.isEmpty()) {
                return StandInServer.fail("018675", "请添加照片");
            }
            String now = Records.now();
            JsonArray files = new JsonArray();
            for (String name : names) {
                JsonObject image = new JsonObject();
                image.addProperty("tfAddtime", now);
                image.addProperty("imageBigPath", TaskUtil.fileUrl(name));
                image.addProperty("imageSmallPath", TaskUtil.fileUrl(name));
                image.addProperty("tfType", 0);
                files.add(image);
            }
            task.addProperty("tskComplete", 1);
            task.addProperty("tskIState", state);
            task.addProperty("tskState", state == -1 ? "有问题" : "正常");
            task.addProperty("followUpEmpGuid", state == -1 ? call.str("followUpEmpGuid") : "");
            task.addProperty("rapEmpGuid", call.str("rapEmpGuid"));
            task.addProperty("tskRemark", call.str("tskRemark"));
            task.addProperty("tskCompleteTime", now);
            task.addProperty("tskEmpGuid", Records.str(emp, "empGuid"));
            task.addProperty("tskEmpCnName", Records.str(emp, "empCnName"));
            task.addProperty("tskdSyIState", 0);
            task.addProperty("tskdSyState", "待审核");
            task.add("files", files);
            boolean done = true;
            for (JsonObject t : s.find(TASKS, "routeRecordGuid", Records.str(record, "routeRecordGuid"))) {
                done &= Records.num(t, "tskComplete", -1) == 1;
            }
            if (done) {
                record.addProperty("routeRecordState", 1);
            }
            JsonObject reply = StandInServer.ok("提交成功");
            reply.addProperty("tskGuid", Records.str(task, "tskGuid"));
            return reply;
        });

        // 我的巡检记录: state 0 all, 1 audited, -1 waiting; startRow is the page index.
        s.route("/kyInf5.1/myRouteTaskRecord.shtml", call -> {
            JsonObject emp = Records.caller(s, call);
            if (emp == null) {
                return TaskUtil.noUser();
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject t : TaskUtil.rows(s, TASKS)) {
                if (Records.num(t, "tskComplete", -1) != 1 || !Records.str(t, "tskEmpGuid").equals(Records.str(emp, "empGuid"))) {
                    continue;
                }
                JsonObject r = recordView(s, t);
                String state = call.str("state");
                boolean audited = Records.num(t, "tskdSyIState", 0) == 100;
                if (("1".equals(state) && !audited) || ("-1".equals(state) && audited)) {
                    continue;
                }
                if (!call.str("ptyGuid").isEmpty() && !call.str("ptyGuid").equalsIgnoreCase(Records.str(r, "ptyGuid"))) {
                    continue;
                }
                if (!TaskUtil.within(Records.str(t, "tskCompleteTime"), call.str("startTime"), call.str("endTime"))) {
                    continue;
                }
                if (!TaskUtil.matches(r, call.str("keyWord"), "tskPeName", "tskPeCode", "routeName", "routePtyName")) {
                    continue;
                }
                r.remove("ptyGuid");
                found.add(r);
            }
            Collections.sort(found, (a, b) -> Records.str(b, "tskCompleteTime").compareTo(Records.str(a, "tskCompleteTime")));
            int size = call.num("pageSize", 10);
            JsonObject reply = StandInServer.ok("");
            reply.add("routeEventTaskList", TaskUtil.page(found, call.num("startRow", 0) * size, size));
            return reply;
        });

        // 巡检记录详情: the report (qtdlist, with its photos) and its audits (qtdsylist).
        s.route("/kyInf5.1/routeTaskEventDetail.shtml", call -> {
            JsonObject task = TaskUtil.first(s, TASKS, "tskGuid", call.str("tskGuid"));
            if (task == null || Records.num(task, "tskComplete", -1) != 1) {
                return StandInServer.fail("018680", "巡检记录不存在");
            }
            JsonObject report = new JsonObject();
            report.addProperty("tskdCompleteTime", Records.str(task, "tskCompleteTime"));
            report.addProperty("tskdEmpCnName", Records.str(task, "tskEmpCnName"));
            report.addProperty("tskdIstate", Records.num(task, "tskIState", 0));
            report.addProperty("tskdRemark", Records.str(task, "tskRemark"));
            report.addProperty("tskdState", Records.str(task, "tskState"));
            report.add("imageList", task.has("files") ? task.get("files").deepCopy() : new JsonArray());
            JsonArray reports = new JsonArray();
            reports.add(report);
            JsonObject reply = StandInServer.ok("");
            reply.add("qtdlist", reports);
            reply.add("qtdsylist", task.has("audits") ? task.get("audits").deepCopy() : new JsonArray());
            return reply;
        });

        // 二维码巡更 (FormPostRequest GET, one action each).
        s.route("/jiekou/do.ashx?action=searchQrdbTask", call -> searchQrRecords(s, call));
        s.route("/jiekou/do.ashx?action=getQrdbTask", call -> qrPoints(s, call));
        s.route("/jiekou/do.ashx?action=addQrdbTask", call -> submitQrRecord(s, call));
    }

    /** Gives a pool to the employee: a route record and one task per item of each point. */
    private static void receive(StandInServer s, JsonObject pool, JsonObject emp) {
        String now = Records.now();
        pool.addProperty("routePoolState", "1");
        pool.addProperty("routePoolTakeEmpGuid", Records.str(emp, "empGuid"));
        JsonObject record = new JsonObject();
        String recordGuid = TaskUtil.guid("rr");
        record.addProperty("routeRecordGuid", recordGuid);
        record.addProperty("routePoolGuid", Records.str(pool, "routePoolGuid"));
        record.addProperty("routeRecordEmpGuid", Records.str(emp, "empGuid"));
        record.addProperty("routeRecordEmpName", Records.str(emp, "empCnName"));
        record.addProperty("routeRecordTakeTime", now);
        record.addProperty("routeRecordState", 0);
        record.addProperty("routeName", Records.str(pool, "routeName"));
        record.addProperty("ptyGuid", Records.str(pool, "ptyGuid"));
        record.addProperty("ptyName", Records.str(pool, "ptyName"));
        record.addProperty("depName", Records.str(pool, "depCnName"));
        record.addProperty("routeTimeStr", Records.str(pool, "routeTimeStr"));
        record.addProperty("routeTimeEnd", Records.str(pool, "routeTimeEnd"));
        s.table(RECORDS).add(record);
        for (JsonObject point : s.find(POINTS, "routeParentGuid", Records.str(pool, "routeGuid"))) {
            for (JsonElement e : point.getAsJsonArray("events")) {
                JsonObject task = new JsonObject();
                task.addProperty("tskGuid", TaskUtil.guid("rtsk"));
                task.addProperty("routeRecordGuid", recordGuid);
                task.addProperty("routePoolGuid", Records.str(pool, "routePoolGuid"));
                task.addProperty("routeGuid", Records.str(point, "routeGuid"));
                task.addProperty("peGuid", Records.str(e.getAsJsonObject(), "peGuid"));
                task.addProperty("tskAddTime", now);
                task.addProperty("tskComplete", -1);
                task.add("files", new JsonArray());
                task.add("audits", new JsonArray());
                s.table(TASKS).add(task);
            }
        }
    }

    /** The point of the record's route whose code (routePtyGuid) is given, or null. */
    private static JsonObject pointOf(StandInServer s, JsonObject record, String routePtyGuid) {
        JsonObject pool = TaskUtil.first(s, POOLS, "routePoolGuid", Records.str(record, "routePoolGuid"));
        if (pool == null) {
            return null;
        }
        for (JsonObject p : s.find(POINTS, "routeParentGuid", Records.str(pool, "routeGuid"))) {
            if (Records.str(p, "routePtyGuid").equalsIgnoreCase(routePtyGuid)) {
                return p;
            }
        }
        return null;
    }

    /** A finished item as the records list shows it (the fields of InspectionRecordNewData). */
    private static JsonObject recordView(StandInServer s, JsonObject task) {
        JsonObject pool = TaskUtil.first(s, POOLS, "routePoolGuid", Records.str(task, "routePoolGuid"));
        JsonObject point = TaskUtil.first(s, POINTS, "routeGuid", Records.str(task, "routeGuid"));
        JsonObject event = new JsonObject();
        if (point != null) {
            for (JsonElement e : point.getAsJsonArray("events")) {
                if (Records.str(e.getAsJsonObject(), "peGuid").equals(Records.str(task, "peGuid"))) {
                    event = e.getAsJsonObject();
                }
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("routeName", Records.str(pool, "routeName"));
        r.addProperty("routePtyName", Records.str(point, "routePtyName"));
        r.addProperty("tskAddTime", Records.str(task, "tskAddTime"));
        r.addProperty("tskComplete", Records.num(task, "tskComplete", -1));
        r.addProperty("tskCompleteTime", Records.str(task, "tskCompleteTime"));
        r.addProperty("tskEmpCnName", Records.str(task, "tskEmpCnName"));
        r.addProperty("tskEmpGuid", Records.str(task, "tskEmpGuid"));
        r.addProperty("tskGuid", Records.str(task, "tskGuid"));
        r.addProperty("tskIState", Records.num(task, "tskIState", 0));
        r.addProperty("tskPeCode", Records.str(event, "peCode"));
        r.addProperty("tskPeGuid", Records.str(event, "peGuid"));
        r.addProperty("tskPeName", Records.str(event, "peName"));
        r.addProperty("tskProjectName", Records.str(pool, "ptyName"));
        r.addProperty("tskPtyType", Records.str(pool, "ptyType"));
        r.addProperty("tskState", Records.str(task, "tskState"));
        r.addProperty("tskdSyIState", Records.num(task, "tskdSyIState", 0));
        r.addProperty("tskdSyState", Records.str(task, "tskdSyState"));
        r.addProperty("ptyGuid", Records.str(pool, "ptyGuid"));
        return r;
    }

    /** The caller's QR route records in a state (-1 or none: waiting, 1: done). */
    private static JsonObject searchQrRecords(StandInServer s, StandInServer.Call call) {
        if (Records.employee(s, call.str("QrdbEmpGuid")) == null) {
            return TaskUtil.noUser();
        }
        String state = call.str("qRecordState").isEmpty() ? "-1" : call.str("qRecordState");
        JsonObject reply = StandInServer.ok("");
        reply.add("list", TaskUtil.array(s.find(QR_RECORDS, "qrRecordEmpGuid", call.str("QrdbEmpGuid"), "qrRecordStatus", state)));
        return reply;
    }

    /** The points of a QR route, in their sort order. */
    private static JsonObject qrPoints(StandInServer s, StandInServer.Call call) {
        List<JsonObject> points = s.find(QR_POINTS, "qrdbQtaskQrlGuid", call.str("qrdbQtaskQrlGuid"));
        if (points.isEmpty()) {
            return StandInServer.fail("1", "巡更路线不存在");
        }
        Collections.sort(points, (a, b) -> Integer.compare(Records.num(a, "qRouteSort", 0), Records.num(b, "qRouteSort", 0)));
        JsonObject reply = StandInServer.ok("");
        reply.add("list", TaskUtil.array(points));
        return reply;
    }

    /** Submits the ticked points (qrlGuid, joined by |) of a waiting QR route record. */
    private static JsonObject submitQrRecord(StandInServer s, StandInServer.Call call) {
        JsonObject record = TaskUtil.first(s, QR_RECORDS, "qrRecordGuid", call.str("qrRecord_guid"));
        if (record == null || !Records.str(record, "qrRecordEmpGuid").equals(call.str("addQrdbEmpGuid"))) {
            return StandInServer.fail("1", "巡更记录不存在");
        }
        if (!"-1".equals(Records.str(record, "qrRecordStatus"))) {
            return StandInServer.fail("2", "该巡更任务已提交");
        }
        List<String> guids = TaskUtil.list(call, "qrlGuid");
        if (guids.isEmpty()) {
            return StandInServer.fail("3", "请打点");
        }
        for (String guid : guids) {
            if (s.find(QR_POINTS, "qrdbQtaskQrlGuid", Records.str(record, "qrdbQtaskQrlGuid"), "qRoutePtyGuid", guid).isEmpty()) {
                return StandInServer.fail("4", "打点不在此巡更路线中");
            }
        }
        record.addProperty("qRouteTaskGuid", String.join(",", guids));
        record.addProperty("qrRecordStatus", "1");
        record.addProperty("qrRecordEndTime", call.str("qrRecordEndTime").isEmpty() ? Records.now() : call.str("qrRecordEndTime"));
        return StandInServer.ok("提交成功");
    }
}
