/*
 * register loads equipment.json, resolves the dates of the points and results tables, and routes
 * calls that read and change the shared tables of StandInServer. A point moves from the pool to
 * received when it is taken, all or none, at most 100 per call, and each must still be in the
 * pool. It is done once the employee who received it submits. Submitting and correcting both go
 * through saveResults, which drops every earlier result of the point and reports whether any new
 * one has sdtrType 0. An abnormal point stays an alarm, with sdtpIsDeal 0, unless it was submitted
 * with a repair order. Ignoring it, ordering a repair, or a correction with no abnormal result
 * left sets sdtpIsDeal to 1. The pool and alarm lists keep to the caller's project unless the
 * caller has no empPtyGuid. A repair category is checked only when repair_categories has rows.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Device inspection (设备): the point pool and receiving points, my points, a point's standard and
 * items, submitting results (with or without photos), a point's detail, alarms (ignore, correct,
 * order a repair), my records and the device archive. A point's sdtpIState is 1 in the pool, 2
 * received, 3 done; a done point with abnormal results and sdtpIsDeal 0 is an alarm.
 */
class EquipmentApi {

    private static final String POINTS = "equipment_points";
    private static final String STANDS = "equipment_stands";
    private static final String STAND_ITEMS = "equipment_stand_items";
    private static final String RESULTS = "equipment_results";
    private static final String FILES = "equipment_files";
    private static final String ORDERS = "equipment_repair_orders";

    static void register(final StandInServer s) {
        s.load("equipment.json");
        TaskUtil.resolveDates(s, POINTS, RESULTS);

        // 设备任务池: the pool points of the caller's project.
        s.route("/kyInf5.1/getAwaitSTasks.shtml", call -> {
            JsonObject emp = Records.caller(s, call);
            if (emp == null) {
                return TaskUtil.noUser();
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : s.find(POINTS, "sdtpIState", "1")) {
                if (Records.str(emp, "empPtyGuid").isEmpty() || Records.str(emp, "empPtyGuid").equals(Records.str(p, "sdtpProjectGuid"))) {
                    found.add(p);
                }
            }
            return points(found);
        });

        // 领取设备任务: stdpGuidList holds the point guids.
        s.route("/kyInf5.1/receiveSTasks.shtml", call -> {
            JsonObject emp = Records.caller(s, call);
            if (emp == null) {
                return TaskUtil.noUser();
            }
            List<String> guids = TaskUtil.list(call, "stdpGuidList");
            if (guids.isEmpty()) {
                return StandInServer.fail("011021", "请选择要领取的任务");
            }
            if (guids.size() > 100) {
                return StandInServer.fail("011022", "一次接单数量不能超过100");
            }
            List<JsonObject> found = new ArrayList<>();
            for (String guid : guids) {
                JsonObject p = TaskUtil.first(s, POINTS, "sdtpGuid", guid);
                if (p == null || Records.num(p, "sdtpIState", 0) != 1) {
                    return StandInServer.fail("011023", "任务已被领取或不存在");
                }
                found.add(p);
            }
            for (JsonObject p : found) {
                p.addProperty("sdtpIState", 2);
                p.addProperty("sdtpEmpGuid", Records.str(emp, "empGuid"));
                p.addProperty("sdtpEmpCnName", Records.str(emp, "empCnName"));
                p.addProperty("sdtpReceiveTime", Records.now());
            }
            return StandInServer.ok("接单成功");
        });

        // 我的设备任务: the caller's received points not yet done.
        s.route("/kyInf5.1/getMySTasks.shtml", call -> {
            if (Records.caller(s, call) == null) {
                return TaskUtil.noUser();
            }
            return points(s.find(POINTS, "sdtpIState", "2", "sdtpEmpGuid", call.str("empGuid")));
        });

        // 巡查点的巡查标准及选项.
        s.route("/kyInf5.1/getStandAndItem.shtml", call -> {
            String stpGuid = call.str("stpGuid");
            if (s.find(POINTS, "sdtpStpGuid", stpGuid).isEmpty()) {
                return StandInServer.fail("011030", "巡查点不存在");
            }
            JsonObject reply = StandInServer.ok("");
            addStands(s, reply, stpGuid);
            return reply;
        });

        StandInServer.Handler submit = call -> submit(s, call);
        s.route("/kyInf5.1/submitSTask.shtml", submit);
        s.route("/kyInf5.1/submitSTaskNotFile.shtml", submit);

        // 设备任务详情: photos, standard, items and results of one point.
        s.route("/kyInf5.1/getSDoTaskDetails.shtml", call -> {
            JsonObject p = TaskUtil.first(s, POINTS, "sdtpGuid", call.str("sdtpGuid"));
            if (p == null) {
                return StandInServer.fail("011040", "设备任务不存在");
            }
            JsonObject reply = StandInServer.ok("");
            reply.add("files", TaskUtil.array(s.find(FILES, "sdtfSdtpGuid", call.str("sdtpGuid"))));
            addStands(s, reply, Records.str(p, "sdtpStpGuid"));
            reply.add("results", TaskUtil.array(s.find(RESULTS, "sdtrSdtpGuid", call.str("sdtpGuid"))));
            return reply;
        });

        // 设备报警: done points of the caller's project with abnormal results not yet dealt with;
        // startRow is the page index, pageCount the page size.
        StandInServer.Handler alarms = call -> {
            JsonObject emp = Records.caller(s, call);
            if (emp == null) {
                return TaskUtil.noUser();
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : s.find(POINTS, "sdtpIState", "3", "sdtpIsDeal", "0")) {
                if (Records.str(emp, "empPtyGuid").isEmpty() || Records.str(emp, "empPtyGuid").equals(Records.str(p, "sdtpProjectGuid"))) {
                    found.add(p);
                }
            }
            int size = call.num("pageCount", 10);
            JsonArray page = TaskUtil.page(found, call.num("startRow", 0) * size, size);
            JsonArray errors = new JsonArray();
            for (int i = 0; i < page.size(); i++) {
                for (JsonObject r : s.find(RESULTS, "sdtrSdtpGuid", Records.str(page.get(i).getAsJsonObject(), "sdtpGuid"))) {
                    if (Records.num(r, "sdtrType", 1) == 0) {
                        errors.add(r.deepCopy());
                    }
                }
            }
            JsonObject reply = StandInServer.ok("");
            reply.add("sDoTaskPoints", page);
            reply.add("sdtrList", errors);
            return reply;
        };
        s.route("/kyInf5.1/getAbnormalList.shtml", alarms);
        s.route("/api/getAbnormalList.shtml", alarms);

        StandInServer.Handler ignore = call -> {
            JsonObject p = alarm(s, call.str("sdtpGuid"));
            if (p == null) {
                return StandInServer.fail("011050", "该报警不存在或已处理");
            }
            p.addProperty("sdtpIsDeal", 1);
            p.addProperty("sdtpDealWay", "忽略");
            p.addProperty("sdtpDealEmpGuid", call.str("empGuid"));
            return StandInServer.ok("操作成功");
        };
        s.route("/kyInf5.1/abnormalTaskIgnore.shtml", ignore);
        s.route("/api/abnormalTaskIgnore.shtml", ignore);

        // 设备异常纠正: the new results replace the old; the alarm ends when none is abnormal.
        s.route("/kyInf5.1/abnormalTaskCorrect.shtml", call -> {
            JsonObject p = alarm(s, call.str("sdtpGuid"));
            if (p == null || !Records.str(p, "sdtpSdtGuid").equals(call.str("sdtGuid"))) {
                return StandInServer.fail("011050", "该报警不存在或已处理");
            }
            List<JsonObject> results = TaskUtil.objects(call, "result");
            String refusal = checkResults(results);
            if (refusal != null) {
                return StandInServer.fail("011051", refusal);
            }
            boolean abnormal = saveResults(s, p, results);
            p.addProperty("sdtpRemark", call.str("sdtrRemark"));
            if (!abnormal) {
                p.addProperty("sdtpIsDeal", 1);
                p.addProperty("sdtpDealWay", "纠正");
            }
            return StandInServer.ok("纠正成功");
        });

        // 设备异常下单: a repair order from an alarm.
        s.route("/kyInf5.1/sendRTaskOfAbnormal.shtml", call -> {
            JsonObject emp = Records.caller(s, call);
            if (emp == null) {
                return TaskUtil.noUser();
            }
            JsonObject p = alarm(s, call.str("sdtpGuid"));
            if (p == null) {
                return StandInServer.fail("011050", "该报警不存在或已处理");
            }
            if (call.num("mcAutoId", -1) < 0) {
                return StandInServer.fail("011052", "请选择维修种类");
            }
            if (!knownCategory(s, call.str("mcAutoId"))) {
                return StandInServer.fail("011053", "维修种类不存在");
            }
            JsonObject order = order(s, p, emp, call.str("dealResult"), call.str("mcAutoId"), call.str("addr"));
            p.addProperty("sdtpIsDeal", 1);
            p.addProperty("sdtpDealWay", "下单");
            JsonObject reply = StandInServer.ok("下单成功");
            reply.addProperty("tskGuid", Records.str(order, "tskGuid"));
            return reply;
        });

        // 我的设备记录: stat 3 done, 2 waiting, empty both; startRow is the page index.
        s.route("/kyInf5.1/getMyRecordByPoint.shtml", call -> {
            if (Records.caller(s, call) == null) {
                return TaskUtil.noUser();
            }
            String stat = call.str("stat");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : s.find(POINTS, "sdtpEmpGuid", call.str("empGuid"))) {
                int state = Records.num(p, "sdtpIState", 0);
                if ((stat.isEmpty() && state < 2) || (!stat.isEmpty() && !stat.equals(String.valueOf(state)))) {
                    continue;
                }
                if (!call.str("projectGuid").isEmpty() && !call.str("projectGuid").equalsIgnoreCase(Records.str(p, "sdtpProjectGuid"))) {
                    continue;
                }
                if (!TaskUtil.inArea(s, p, "areaGuid", call.str("parentDepGuid"), Records.str(p, "sdtpProjectGuid"))
                        || !TaskUtil.within(Records.str(p, "sdtpStartTime"), call.str("starDate"), call.str("endDate"))
                        || !TaskUtil.matches(p, call.str("desc"), "sdtpStpName", "sdtpSteName", "sdtpCode", "sdtpProjectName")) {
                    continue;
                }
                found.add(p);
            }
            Collections.sort(found, (a, b) -> Records.str(b, "sdtpStartTime").compareTo(Records.str(a, "sdtpStartTime")));
            int size = call.num("pageSize", 10);
            JsonObject reply = StandInServer.ok("");
            reply.add("sDoTaskPoints", TaskUtil.page(found, call.num("startRow", 0) * size, size));
            return reply;
        });

        // 设备档案 (getType GETDEVICE).
        s.route("/kyInf5.1/getSTaskBaseInfo.shtml", call -> {
            if (!"GETDEVICE".equals(call.str("getType"))) {
                return StandInServer.fail("011060", "不支持的类型 " + call.str("getType"));
            }
            JsonObject reply = StandInServer.ok("");
            reply.add("deviceInfos", TaskUtil.array(TaskUtil.rows(s, "equipment_devices")));
            reply.add("factoryInfos", TaskUtil.array(TaskUtil.rows(s, "equipment_factory_infos")));
            reply.add("setupInfos", TaskUtil.array(TaskUtil.rows(s, "equipment_setup_infos")));
            reply.add("remarks", TaskUtil.array(TaskUtil.rows(s, "equipment_remarks")));
            reply.add("deviceFiles", TaskUtil.array(TaskUtil.rows(s, "equipment_device_files")));
            return reply;
        });
    }

    /** A list of points under sDoTaskPoints; none is the code 011020 the screens look for. */
    private static JsonObject points(List<JsonObject> found) {
        if (found.isEmpty()) {
            return StandInServer.fail("011020", "暂无设备任务");
        }
        JsonObject reply = StandInServer.ok("");
        reply.add("sDoTaskPoints", TaskUtil.array(found));
        return reply;
    }

    private static void addStands(StandInServer s, JsonObject reply, String stpGuid) {
        List<JsonObject> stands = s.find(STANDS, "stsStpGuid", stpGuid, "stsIsDel", "0");
        JsonArray items = new JsonArray();
        for (JsonObject sts : stands) {
            for (JsonObject item : s.find(STAND_ITEMS, "stsiStsGuid", Records.str(sts, "stsGuid"))) {
                items.add(item.deepCopy());
            }
        }
        reply.add("stsList", TaskUtil.array(stands));
        reply.add("stsiList", items);
    }

    /** A done point still in alarm, or null. */
    private static JsonObject alarm(StandInServer s, String sdtpGuid) {
        JsonObject p = TaskUtil.first(s, POINTS, "sdtpGuid", sdtpGuid);
        return p != null && Records.num(p, "sdtpIState", 0) == 3 && Records.num(p, "sdtpIsDeal", 1) == 0 ? p : null;
    }

    /** Why a set of results is refused, or null: none given, or an item without a value. */
    private static String checkResults(List<JsonObject> results) {
        if (results.isEmpty()) {
            return "请填写巡查结果";
        }
        for (JsonObject r : results) {
            if (Records.str(r, "sdtrContent").isEmpty()) {
                return "请填写" + Records.str(r, "stsName") + "的巡查结果";
            }
        }
        return null;
    }

    /** Replaces the point's results by the given ones; true when one of them is abnormal. */
    private static boolean saveResults(StandInServer s, JsonObject p, List<JsonObject> results) {
        String sdtpGuid = Records.str(p, "sdtpGuid");
        JsonArray table = s.table(RESULTS);
        for (int i = table.size() - 1; i >= 0; i--) {
            if (Records.str(table.get(i).getAsJsonObject(), "sdtrSdtpGuid").equals(sdtpGuid)) {
                table.remove(i);
            }
        }
        boolean abnormal = false;
        String now = Records.now();
        for (JsonObject r : results) {
            JsonObject row = new JsonObject();
            row.addProperty("sdtrAutoId", Records.nextId(s, RESULTS, "sdtrAutoId"));
            row.addProperty("sdtrGuid", TaskUtil.guid("sdtr"));
            row.addProperty("sdtrSdtGuid", Records.str(p, "sdtpSdtGuid"));
            row.addProperty("sdtrSdtpGuid", sdtpGuid);
            row.addProperty("sdtrStsGuid", Records.str(r, "stsGuid"));
            row.addProperty("sdtrStsName", Records.str(r, "stsName"));
            row.addProperty("sdtrContent", Records.str(r, "sdtrContent"));
            row.addProperty("sdtrType", Records.num(r, "sdtrType", 1));
            row.addProperty("sdtrAddTime", now);
            abnormal |= Records.num(r, "sdtrType", 1) == 0;
            table.add(row);
        }
        return abnormal;
    }

    /** 提交设备巡查: dealType 1 submitted as is, 3 with a repair order, 4 reported as abnormal. */
    private static JsonObject submit(StandInServer s, StandInServer.Call call) {
        JsonObject emp = Records.caller(s, call);
        if (emp == null) {
            return TaskUtil.noUser();
        }
        JsonObject p = TaskUtil.first(s, POINTS, "sdtpGuid", call.str("sdtpGuid"));
        if (p == null || !Records.str(p, "sdtpSdtGuid").equals(call.str("sdtGuid"))) {
            return StandInServer.fail("011040", "设备任务不存在");
        }
        if (Records.num(p, "sdtpIState", 0) == 3) {
            return StandInServer.fail("011041", "该设备任务已提交");
        }
        if (Records.num(p, "sdtpIState", 0) != 2 || !Records.str(p, "sdtpEmpGuid").equals(Records.str(emp, "empGuid"))) {
            return StandInServer.fail("011042", "该设备任务不是你的待巡查任务");
        }
        List<JsonObject> results = TaskUtil.objects(call, "result");
        String refusal = checkResults(results);
        if (refusal != null) {
            return StandInServer.fail("011043", refusal);
        }
        int dealType = call.num("dealType", 1);
        if (dealType == 3 && (call.num("mcAutoId", -1) < 0 || !knownCategory(s, call.str("mcAutoId")))) {
            return StandInServer.fail("011044", "请选择维修种类");
        }
        boolean abnormal = saveResults(s, p, results);
        String now = Records.now();
        for (String name : TaskUtil.fileNames(call, "files", "tfFileName")) {
            JsonObject file = new JsonObject();
            file.addProperty("sdtfAutoId", Records.nextId(s, FILES, "sdtfAutoId"));
            file.addProperty("sdtfName", name);
            file.addProperty("sdtfSdtpGuid", Records.str(p, "sdtpGuid"));
            file.addProperty("sdtfType", 0);
            file.addProperty("sdtfFrom", "SB");
            file.addProperty("sdtfUrl", TaskUtil.fileUrl(name));
            file.addProperty("tfGroupGuid", Records.str(p, "sdtpGuid"));
            file.addProperty("tfAddTime", now);
            s.table(FILES).add(file);
        }
        p.addProperty("sdtpIState", 3);
        p.addProperty("sdtpIsComplete", 1);
        p.addProperty("sdtpCompleteTime", now);
        p.addProperty("sdtpRemark", call.str("sdtrRemark"));
        p.addProperty("sdtpDealType", dealType);
        p.addProperty("sdtpIsDeal", abnormal && dealType != 3 ? 0 : 1);
        JsonObject reply = StandInServer.ok("提交成功");
        if (abnormal && dealType == 3) {
            p.addProperty("sdtpDealWay", "报修");
            reply.addProperty("tskGuid", Records.str(order(s, p, emp, call.str("dealResult"), call.str("mcAutoId"), call.str("addr")), "tskGuid"));
        }
        return reply;
    }

    /** True when the repair category exists (table repair_categories, when the repair data is loaded). */
    private static boolean knownCategory(StandInServer s, String mcAutoId) {
        return s.table("repair_categories").size() == 0 || !s.find("repair_categories", "mcAutoId", mcAutoId).isEmpty();
    }

    /** A repair order raised from a device point. */
    private static JsonObject order(StandInServer s, JsonObject p, JsonObject emp, String content, String mcAutoId, String addr) {
        JsonObject order = new JsonObject();
        order.addProperty("tskGuid", TaskUtil.guid("rtask"));
        order.addProperty("tskContent", content);
        order.addProperty("mcAutoId", mcAutoId);
        order.addProperty("tskAddress", addr.isEmpty() ? Records.str(p, "sdtpLocation") : addr);
        order.addProperty("sdtpGuid", Records.str(p, "sdtpGuid"));
        order.addProperty("tskDeviceName", Records.str(p, "sdtpStpName"));
        order.addProperty("tskProjectGuid", Records.str(p, "sdtpProjectGuid"));
        order.addProperty("tskProjectName", Records.str(p, "sdtpProjectName"));
        order.addProperty("tskEmpGuid", Records.str(emp, "empGuid"));
        order.addProperty("tskEmpCnName", Records.str(emp, "empCnName"));
        order.addProperty("tskAddTime", Records.now());
        order.addProperty("tskComplete", 1);
        s.table(ORDERS).add(order);
        return order;
    }
}
