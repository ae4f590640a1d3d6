package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static standin.Records.*;

/**
 * Repair work orders (工单). Tables (repair.json): repair_categories (the maintain categories),
 * repair_states, repair_tasks (RTask's fields, plus tskAddEmpGuid: who raised it), repair_task_details
 * (RTaskDetail's fields; the step waiting for someone has tskdComplete -1), repair_files, employee_affs
 * (project staff: eaFlag 1 resident, 2 area), repair_material_categories, repair_materials (the store's
 * stock as materialCount), repair_grabs, repair_push_logs, repair_others, repair_users.
 * An order's tskComplete: 1 to dispatch, 2 to accept, 3 in repair, 4 cancelled, 8 to verify,
 * 5 verified (to close out), 7 closed out. The dispatcher is the project's employee with roleCode 1.
 */
class RepairApi {

    static void register(final StandInServer s) {
        s.load("repair.json");

        s.route("/kyInf5.1/repairTaskAdd.shtml", call -> create(s, call));
        s.route("/kyInf5.1/repairTaskFileAdd.shtml", call -> create(s, call));
        s.route("/fileInf/getExceptionsAddOrder.shtml", call -> {
            if (!all(s, "repair_tasks", "tskEdaGuid", call.str("tskGuid")).isEmpty()) {
                return StandInServer.fail("200110", "该报警已生成工单");
            }
            JsonObject cate = first(s, "repair_categories", "mcAutoId", call.str("mcAutoId"));
            JsonObject project = first(s, "properties", "ptyGuid", call.str("projectGuid"));
            if (cate == null) {
                return StandInServer.fail("200101", "请选择维修种类");
            }
            if (project == null) {
                return StandInServer.fail("200102", "请选择项目");
            }
            if (call.str("desc").isEmpty()) {
                return StandInServer.fail("200105", "请填写维修内容");
            }
            JsonObject task = newTask(s, call, cate, project, "远程报警", call.str("addres"), call.str("desc"));
            task.addProperty("tskEdaGuid", call.str("tskGuid"));
            JsonObject reply = StandInServer.ok("工单已生成");
            reply.addProperty("tskGuid", str(task, "tskGuid"));
            return reply;
        });

        // The base data the program caches offline (BaseInfoSyncer): maintain categories and order states.
        s.route("/kyInf5.1/getRTaskBaseInfo.shtml", call -> {
            JsonObject reply = StandInServer.ok("");
            reply.add("rMaintainCates", s.table("repair_categories").deepCopy());
            reply.add("rStates", s.table("repair_states").deepCopy());
            return reply;
        });

        // ---- lists ----
        StandInServer.Handler pool = call -> {
            String me = call.str("empGuid");
            List<JsonObject> tasks = new ArrayList<>();
            List<JsonObject> details = new ArrayList<>();
            for (JsonObject d : list(s.table("repair_task_details"))) {
                JsonObject t = first(s, "repair_tasks", "tskGuid", str(d, "tskdTskGuid"));
                if (t != null && num(d, "tskdComplete", 0) == -1 && same(str(d, "tskdEmpGuid"), me)) {
                    tasks.add(copy(t));
                    details.add(copy(d));
                }
            }
            JsonObject reply = StandInServer.ok("");
            reply.add("taskBeans", TaskUtil.array(tasks));
            reply.add("detailBeans", TaskUtil.array(details));
            return reply;
        };
        s.route("/kyInf5.1/getRTaskListNew.shtml", pool);
        s.route("/zwInf/getRTaskListNew.shtml", pool);
        s.route("/kyInf5.1/getUnDispatchTaskList.shtml", call -> beans(s, call, 1));
        s.route("/kyInf5.1/getRTaskVeriList.shtml", call -> {
            JsonObject me = caller(s, call);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject t : tasks(s)) {
                int state = num(t, "tskComplete", 0);
                boolean mine = same(str(t, "tskAddEmpGuid"), call.str("empGuid"))
                        || me != null && num(me, "roleCode", 0) == 1 && same(str(t, "tskProjectGuid"), str(me, "empPtyGuid"));
                if ((state == 5 || state == 6) && mine) {
                    found.add(bean(s, t, null));
                }
            }
            JsonObject reply = StandInServer.ok("");
            reply.add("taskListBeans", TaskUtil.array(found));
            return reply;
        });
        s.route("/kyInf5.1/qTaskQueryList.shtml", call -> {
            String me = call.str("empGuid");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject t : tasks(s)) {
                if (involved(s, t, me) && matches(s, t, call)) {
                    found.add(copy(t));
                }
            }
            JsonObject reply = StandInServer.ok("");
            reply.addProperty("allCount", found.size());
            reply.add("RTasks", TaskUtil.page(found, call));
            return reply;
        });
        s.route("/kyInf5.1/getRTaskDetail.shtml", call -> {
            JsonObject t = first(s, "repair_tasks", "tskGuid", call.str("tskGuid"));
            JsonObject d = first(s, "repair_task_details", "tskdGuid", call.str("taskGuid"));
            if (t == null && d != null) {
                t = first(s, "repair_tasks", "tskGuid", str(d, "tskdTskGuid"));
            }
            if (t == null) {
                t = first(s, "repair_tasks", "tskGuid", call.str("taskGuid"));
            }
            if (t == null) {
                return StandInServer.fail("200201", "工单不存在");
            }
            JsonObject reply = StandInServer.ok("");
            merge(reply, bean(s, t, d));
            return reply;
        });
        s.route("/kyInf5.1/getRTaskDetailRelation.shtml", call -> {
            JsonObject t = first(s, "repair_tasks", "tskGuid", call.str("tskGuid"));
            if (t == null) {
                return StandInServer.fail("200201", "工单不存在");
            }
            JsonArray relations = new JsonArray();
            for (JsonObject d : details(s, str(t, "tskGuid"))) {
                JsonObject detail = copy(d);
                // The timeline reads the time with new Date(String), which takes "yyyy/MM/dd HH:mm:ss".
                String time = str(d, "tskdCompleteTime").isEmpty() ? str(d, "tskdAddTime") : str(d, "tskdCompleteTime");
                detail.addProperty("tskdCompleteTime", time.replace('-', '/'));
                detail.add("rTask", copy(t));
                JsonObject relation = new JsonObject();
                relation.add("taskDetail", detail);
                relation.add("files", TaskUtil.array(all(s, "repair_files", "tfGroupGuid", str(d, "tskdGuid"))));
                relations.add(relation);
            }
            JsonObject reply = StandInServer.ok("");
            reply.add("relations", relations);
            return reply;
        });
        s.route("/kyInf5.1/getEmpAffList.shtml", call -> {
            JsonObject reply = StandInServer.ok("");
            reply.add("employeeAffs", TaskUtil.array(all(s, "employee_affs", "eaPtyGuid", call.str("ptyGuid"))));
            return reply;
        });

        // ---- the steps of an order ----
        s.route("/kyInf5.1/taskpaid.shtml", call -> {
            JsonObject[] at = step(s, call.str("tskGuid"), call.str("tskdGuid"), call.str("empGuid"), 1);
            if (at[0] == null) {
                return refusal(at);
            }
            JsonObject worker = employee(s, call.str("tskEmpGuid"));
            if (worker == null) {
                return StandInServer.fail("200301", "请选择维修人员");
            }
            JsonObject second = employee(s, call.str("tskEmpGuid1"));
            if (!call.str("tskEmpGuid1").isEmpty() && (second == null || second == worker)) {
                return StandInServer.fail("200302", "协助人员有误");
            }
            JsonObject t = at[0];
            done(at[1], "已派单", call.str("tskDesc"));
            t.addProperty("tskComplete", 2);
            t.addProperty("tskEmpGuid", str(worker, "empGuid"));
            t.addProperty("tskEmpCnName", str(worker, "empCnName"));
            if (!call.str("tskMcGuid").isEmpty()) {
                t.addProperty("tskMcGuid", call.str("tskMcGuid"));
                t.addProperty("tskMcName", call.str("tskMcName"));
            }
            JsonObject next = next(s, t, str(worker, "empGuid"), "待接单", call.str("empGuid"));
            next.addProperty("tskdDesc", call.str("tskDesc"));
            if (second != null) {
                next.addProperty("tskdEmpGuid1", str(second, "empGuid"));
                next.addProperty("tskdEmpCnName1", str(second, "empCnName"));
            }
            return StandInServer.ok("派单成功");
        });
        s.route("/kyInf5.1/grabTask.shtml", call -> {
            JsonObject t = first(s, "repair_tasks", "tskAutoId", call.str("gradId"));
            if (t == null) {
                return StandInServer.fail("200201", "工单不存在");
            }
            if (num(t, "tskComplete", 0) != 1) {
                return StandInServer.fail("200203", "工单当前状态不能发布抢单");
            }
            JsonArray ranges = arrayParam(call, "sentArea");
            List<JsonObject> staff = new ArrayList<>();
            for (JsonObject aff : all(s, "employee_affs", "eaPtyGuid", str(t, "tskProjectGuid"))) {
                for (JsonElement range : ranges) {
                    if (range.getAsInt() == num(aff, "eaFlag", 0) && employee(s, str(aff, "eaEmpGuid")) != null) {
                        staff.add(aff);
                    }
                }
            }
            if (staff.isEmpty()) {
                return StandInServer.fail("200401", "派单范围内没有人员");
            }
            JsonObject pending = pendingOf(s, t);
            JsonObject grab = new JsonObject();
            grab.addProperty("tglGuid", guid());
            grab.addProperty("tglTskGuid", str(t, "tskGuid"));
            grab.addProperty("tglState", 0);
            grab.addProperty("tglAddTime", now());
            s.table("repair_grabs").add(grab);
            String content = "2|" + str(t, "tskGuid") + "|" + str(pending, "tskdGuid") + "|" + str(grab, "tglGuid");
            for (JsonObject aff : staff) {
                JsonObject log = new JsonObject();
                log.addProperty("pslAutoId", nextId(s, "repair_push_logs", "pslAutoId"));
                log.addProperty("pslGuid", guid());
                log.addProperty("pslEmpGuid", str(aff, "eaEmpGuid"));
                log.addProperty("pslClientId", "");
                log.addProperty("pslTskGuid", str(t, "tskGuid"));
                log.addProperty("pslTskdGuid", str(pending, "tskdGuid"));
                log.addProperty("pslTglGuid", str(grab, "tglGuid"));
                log.addProperty("pslType", 2);
                log.addProperty("pslIsAll", 0);
                log.addProperty("pslTitle", "抢单通知");
                log.addProperty("pslMessage", "有新工单可抢：" + str(t, "tskMcName") + " " + str(t, "tskAddr"));
                log.addProperty("pslContent", content);
                log.addProperty("pslUrl", "");
                log.addProperty("pslAddTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").format(new Date()));
                s.table("repair_push_logs").add(log);
            }
            return StandInServer.ok("发布抢单成功");
        });
        s.route("/kyInf5.1/getRTaskGrabList.shtml", call -> {
            List<JsonObject> logs = new ArrayList<>();
            for (JsonObject log : all(s, "repair_push_logs", "pslEmpGuid", call.str("empGuid"))) {
                if (call.str("grabType").isEmpty() || call.str("grabType").equals(str(log, "pslType"))) {
                    logs.add(copy(log));
                }
            }
            logs.sort(Comparator.comparingInt((JsonObject l) -> num(l, "pslAutoId", 0)).reversed());
            JsonObject reply = StandInServer.ok("");
            reply.add("sentLogs", TaskUtil.array(logs));
            return reply;
        });
        s.route("/kyInf5.1/taskGrap.shtml", call -> {
            JsonObject t = first(s, "repair_tasks", "tskGuid", call.str("taskGuid"));
            if (t == null) {
                return StandInServer.fail("200201", "工单不存在");
            }
            JsonObject grab = first(s, "repair_grabs", "tglGuid", call.str("tglGuid"));
            if (grab == null) {
                // The tglGuid may not come with the request: the open grab of the order is meant.
                for (JsonObject g : all(s, "repair_grabs", "tglTskGuid", str(t, "tskGuid"))) {
                    grab = num(g, "tglState", 0) == 0 ? g : grab;
                }
            }
            if (grab == null || num(t, "tskComplete", 0) != 1 || num(grab, "tglState", 0) != 0) {
                return StandInServer.fail("200402", "该单已被抢");
            }
            boolean invited = false;
            for (JsonObject log : all(s, "repair_push_logs", "pslTglGuid", str(grab, "tglGuid"))) {
                invited |= same(str(log, "pslEmpGuid"), call.str("empGuid"));
            }
            if (!invited) {
                return StandInServer.fail("200403", "您不在抢单范围内");
            }
            JsonObject me = caller(s, call);
            grab.addProperty("tglState", 1);
            grab.addProperty("tglEmpGuid", str(me, "empGuid"));
            JsonObject pending = pendingOf(s, t);
            if (pending != null) {
                done(pending, "已被抢单", "");
            }
            t.addProperty("tskComplete", 2);
            t.addProperty("tskEmpGuid", str(me, "empGuid"));
            t.addProperty("tskEmpCnName", str(me, "empCnName"));
            next(s, t, str(me, "empGuid"), "待接单", pending == null ? "" : str(pending, "tskdEmpGuid"));
            return StandInServer.ok("抢单成功");
        });
        StandInServer.Handler accept = call -> {
            expand(call);
            JsonObject[] at = step(s, call.str("tskGuid"), call.str("tskdGuid"), call.str("empGuid"), 2);
            if (at[0] == null) {
                return refusal(at);
            }
            if (call.str("tskMcGuid1").isEmpty() || call.str("tskMcGuid2").isEmpty()) {
                return StandInServer.fail("200501", "请选择维修子类和维修内容");
            }
            if (call.num("tskCount", 0) <= 0) {
                return StandInServer.fail("200502", "请填写数量");
            }
            JsonObject t = at[0];
            done(at[1], "已接单", "");
            keepFiles(s, call, str(at[1], "tskdGuid"), str(t, "tskGuid"));
            t.addProperty("tskComplete", 3);
            t.addProperty("tskMcGuid1", call.str("tskMcGuid1"));
            t.addProperty("tskMcName1", call.str("tskMcName1"));
            t.addProperty("tskMcGuid2", call.str("tskMcGuid2"));
            t.addProperty("tskMcName2", call.str("tskMcName2"));
            t.addProperty("tskCount", call.num("tskCount", 1));
            t.addProperty("tskStandTime", call.str("tskStandTime"));
            t.addProperty("tskStartTime", now());
            JsonObject next = next(s, t, call.str("empGuid"), "维修中", call.str("empGuid"));
            JsonObject reply = StandInServer.ok("接单成功");
            reply.addProperty("tskGuid", str(t, "tskGuid"));
            reply.addProperty("tskdGuid", str(next, "tskdGuid"));
            return reply;
        };
        s.route("/kyInf5.1/repairSingleNotFile.shtml", accept);
        s.route("/kyInf5.1/repairSingleFile.shtml", accept);
        s.route("/kyInf5.1/changeTaskComplete.shtml", call -> {
            int type = call.num("type", 1);
            JsonObject[] at = step(s, call.str("taskGuid"), call.str("taskDetailGuid"), call.str("empGuid"), type == 0 ? 1 : 2);
            if (at[0] == null) {
                return refusal(at);
            }
            if (call.str("contents").isEmpty()) {
                return StandInServer.fail("200601", type == 0 ? "请填写取消原因" : "请填写拒单原因");
            }
            JsonObject t = at[0];
            if (type == 0) {
                done(at[1], "已取消", call.str("contents"));
                t.addProperty("tskComplete", 4);
                t.addProperty("tskCompleteTime", now());
                return StandInServer.ok("工单已取消");
            }
            done(at[1], "已拒单", call.str("contents"));
            t.addProperty("tskComplete", 1);
            t.addProperty("tskEmpGuid", "");
            t.addProperty("tskEmpCnName", "");
            String from = str(at[1], "tskdFromEmpGuid");
            next(s, t, employee(s, from) != null ? from : dispatcher(s, t), "待派单", call.str("empGuid"));
            return StandInServer.ok("已拒单");
        });
        s.route("/kyInf5.1/taskAppoint.shtml", call -> {
            JsonObject[] at = step(s, call.str("taskGuid"), call.str("taskDetailGuid"), call.str("empGuid"), 2);
            if (at[0] == null) {
                return refusal(at);
            }
            try {
                if (Double.parseDouble(call.str("tskBudgetAmount")) <= 0) {
                    throw new NumberFormatException();
                }
            } catch (NumberFormatException e) {
                return StandInServer.fail("200701", "请填写正确的预算金额");
            }
            if (call.str("tskConstructionParty").isEmpty()) {
                return StandInServer.fail("200702", "请填写施工单位");
            }
            JsonObject t = at[0];
            done(at[1], "已委外", "");
            at[1].addProperty("tskdIstate", 3); // the timeline shows the order's budget and contractor on this step
            t.addProperty("tskComplete", 3);
            t.addProperty("tskBudgetAmount", call.str("tskBudgetAmount"));
            t.addProperty("tskConstructionParty", call.str("tskConstructionParty"));
            next(s, t, call.str("empGuid"), "委外维修中", call.str("empGuid"));
            return StandInServer.ok("委外成功");
        });
        s.route("/kyInf5.1/repairTaskFollowUp.shtml", call -> {
            JsonObject t = first(s, "repair_tasks", "tskGuid", call.str("tskGuid"));
            if (t == null) {
                return StandInServer.fail("200201", "工单不存在");
            }
            if (call.str("comments").isEmpty()) {
                return StandInServer.fail("200801", "请填写跟进内容");
            }
            JsonObject d = next(s, t, call.str("empGuid"), "跟进", call.str("empGuid"));
            done(d, "跟进", call.str("comments"));
            return StandInServer.ok("跟进成功");
        });
        StandInServer.Handler finish = call -> {
            expand(call);
            JsonObject other = object(call, "taskOther");
            if (other == null) {
                return StandInServer.fail("200901", "结单信息不完整");
            }
            JsonObject[] at = step(s, str(other, "tskoTskGuid"), str(other, "tskoTskdGuid"), call.str("empGuid"), 3);
            if (at[0] == null) {
                return refusal(at);
            }
            int share = 0;
            for (JsonElement u : arrayParam(call, "users")) {
                share += num(u.getAsJsonObject(), "truTskRate", 0);
                if (employee(s, str(u.getAsJsonObject(), "truEmpGuid")) == null) {
                    return StandInServer.fail("200902", "协助人员不存在");
                }
            }
            if (share > 100) {
                return StandInServer.fail("200903", "分成比例合计超过100%");
            }
            JsonObject t = at[0];
            String now = now();
            JsonObject o = copy(other); // kept under the phone's tskoGuid: the reply hands it back to delete the saved record
            o.addProperty("tskoAutoId", nextId(s, "repair_others", "tskoAutoId"));
            o.addProperty("tskoAddTime", now);
            o.add("material", arrayParam(call, "material"));
            s.table("repair_others").add(o);
            for (JsonElement u : arrayParam(call, "users")) {
                JsonObject user = copy(u.getAsJsonObject());
                user.addProperty("truGuid", guid());
                user.addProperty("truTskGuid", str(t, "tskGuid"));
                user.addProperty("truTskdGuid", str(at[1], "tskdGuid"));
                user.addProperty("truAddTime", now);
                s.table("repair_users").add(user);
            }
            done(at[1], "已完成维修", str(other, "tskoDesc").isEmpty() ? str(other, "tskoComments") : str(other, "tskoDesc"));
            keepFiles(s, call, str(at[1], "tskdGuid"), str(t, "tskGuid"));
            t.addProperty("tskComplete", 8);
            if (call.num("tskCount", 0) > 0) {
                t.addProperty("tskCount", call.num("tskCount", 0));
            }
            next(s, t, dispatcher(s, t), "待审核", call.str("empGuid"));
            JsonObject reply = StandInServer.ok("结单成功");
            reply.addProperty("tskGuid", str(t, "tskGuid"));
            reply.addProperty("tskdGuid", str(at[1], "tskdGuid"));
            reply.addProperty("tskoGuid", str(o, "tskoGuid"));
            return reply;
        };
        s.route("/kyInf5.1/uploadRepairNotFile.shtml", finish);
        s.route("/kyInf5.1/uploadRepairFile.shtml", finish);
        s.route("/kyInf5.1/taskQualRTask.shtml", call -> {
            JsonObject t = first(s, "repair_tasks", "tskGuid", call.str("tskGuid"));
            JsonObject[] at = step(s, call.str("tskGuid"), str(t == null ? null : pendingOf(s, t), "tskdGuid"), call.str("empGuid"), 8);
            if (at[0] == null) {
                return refusal(at);
            }
            int qual = call.num("qualType", 0);
            if (qual != 1 && qual != 2) {
                return StandInServer.fail("201001", "请选择审核结果");
            }
            done(at[1], qual == 1 ? "审核通过" : "审核不通过", "");
            if (qual == 1) {
                t.addProperty("tskComplete", 5);
                t.addProperty("tskCompleteTime", now());
            } else {
                t.addProperty("tskComplete", 3);
                next(s, t, str(t, "tskEmpGuid"), "返工", call.str("empGuid"));
            }
            return StandInServer.ok("审核成功");
        });
        StandInServer.Handler close = call -> {
            expand(call);
            JsonObject t = first(s, "repair_tasks", "tskGuid", call.str("tskGuid"));
            if (t == null) {
                return StandInServer.fail("200201", "工单不存在");
            }
            if (num(t, "tskComplete", 0) != 5 && num(t, "tskComplete", 0) != 6) {
                return StandInServer.fail("201101", "该工单不能销单");
            }
            int satisfaction = call.num("satisfaction", 0);
            if (satisfaction < 1 || satisfaction > 4) {
                return StandInServer.fail("201102", "请选择满意度");
            }
            JsonObject d = next(s, t, call.str("empGuid"), "已销单", call.str("empGuid"));
            done(d, "已销单", call.str("record"));
            keepFiles(s, call, str(d, "tskdGuid"), str(t, "tskGuid"));
            t.addProperty("tskComplete", 7);
            t.addProperty("tskSatisfaction", satisfaction);
            t.addProperty("tskComments", call.str("comments"));
            t.addProperty("tskRecord", call.str("record"));
            JsonObject reply = StandInServer.ok("销单成功");
            reply.addProperty("tskGuid", str(t, "tskGuid"));
            return reply;
        };
        s.route("/kyInf5.1/repairTaskVerif.shtml", close);
        s.route("/kyInf5.1/repairTaskFileVerifAdd.shtml", close);
        // The store's material categories, each with its materials and their stock (materialCount).
        s.route("/purchase/materielapp/getCategoryList.shtml", call -> {
            List<JsonObject> categories = new ArrayList<>();
            for (JsonObject c : list(s.table("repair_material_categories"))) {
                JsonObject category = copy(c);
                category.add("materiels", TaskUtil.array(all(s, "repair_materials", "categoryId", str(c, "categoryId"))));
                categories.add(category);
            }
            JsonObject reply = StandInServer.ok("");
            reply.add("categoryList", TaskUtil.array(categories));
            return reply;
        });
        // Materials taken from the store (form POST).
        s.route("/purchase/materielapp/consumableMaterial.shtml", call -> {
            JsonObject m = first(s, "repair_materials", "materialId", call.str("materialId"));
            if (m == null) {
                return StandInServer.fail("201201", "物料不存在");
            }
            int count = call.num("consumCount", 0);
            if (count <= 0) {
                return StandInServer.fail("201202", "请填写物料数量");
            }
            if (count > num(m, "materialCount", 0)) {
                return StandInServer.fail("201203", "库存不足");
            }
            m.addProperty("materialCount", num(m, "materialCount", 0) - count);
            JsonObject reply = StandInServer.ok("领用成功");
            reply.addProperty("materialCount", num(m, "materialCount", 0));
            return reply;
        });
    }

    /** A new order (工单发起) from the form. */
    private static JsonObject create(StandInServer s, StandInServer.Call call) {
        expand(call);
        JsonObject cate = first(s, "repair_categories", "mcAutoId", call.str("caseType"));
        if (cate == null) {
            return StandInServer.fail("200101", "请选择维修种类");
        }
        JsonObject project = first(s, "properties", "ptyGuid", call.str("project"));
        if (project == null) {
            return StandInServer.fail("200102", "请选择维修位置");
        }
        if (call.str("addr").isEmpty()) {
            return StandInServer.fail("200103", "请填写维修地址");
        }
        if (call.str("repairPhone").isEmpty()) {
            return StandInServer.fail("200104", "请填写联系人电话号码");
        }
        if (call.str("desc").isEmpty()) {
            return StandInServer.fail("200105", "请填写维修内容");
        }
        if (!call.str("category").isEmpty() && (call.num("tskPayer", -1) < 1 || call.num("tskPayer", -1) > 3)) {
            return StandInServer.fail("200106", "请选择支付方");
        }
        JsonObject t = newTask(s, call, cate, project, call.str("source"), call.str("addr"), call.str("desc"));
        t.addProperty("tskType", call.str("tskType"));
        t.addProperty("tskCategory", call.str("category"));
        t.addProperty("tskPayer", call.num("tskPayer", 1));
        t.addProperty("tskApTime", call.str("apTime"));
        t.addProperty("tskRepairUser", call.str("repairUser"));
        t.addProperty("tskRepairPhone", call.str("repairPhone"));
        // The area comes as a property, or as the org tree's department when it is the sign-in's.
        JsonObject area = first(s, "properties", "ptyGuid", call.str("parentPty"));
        String areaName = area != null ? str(area, "ptyName") : str(first(s, "departments", "depGuid", call.str("parentPty")), "depCnName");
        t.addProperty("tskLocationName", areaName
                + "/" + str(project, "ptyName") + (call.str("floor").isEmpty() ? "" : "/" + call.str("floor")));
        keepFiles(s, call, str(pendingOf(s, t), "tskdGuid"), str(t, "tskGuid"));
        JsonObject reply = StandInServer.ok("提交成功");
        reply.addProperty("tskGuid", str(t, "tskGuid"));
        return reply;
    }

    private static JsonObject newTask(StandInServer s, StandInServer.Call call, JsonObject cate, JsonObject project,
                                      String source, String addr, String desc) {
        JsonObject me = caller(s, call);
        int id = nextId(s, "repair_tasks", "tskAutoId");
        JsonObject t = new JsonObject();
        t.addProperty("tskAutoId", id);
        t.addProperty("tskGuid", guid());
        t.addProperty("tskCode", "GD" + (100000 + id));
        t.addProperty("tskComGuid", "com-guid-01");
        t.addProperty("tskMcGuid", str(cate, "mcGuid"));
        t.addProperty("tskMcName", str(cate, "mcCateName"));
        t.addProperty("tskPtyGuid", str(project, "ptyParentGuid"));
        t.addProperty("tskPtyAutoId", num(first(s, "properties", "ptyGuid", str(project, "ptyParentGuid")), "ptyAutoId", 0));
        t.addProperty("tskProjectGuid", str(project, "ptyGuid"));
        t.addProperty("tskProjectAutoId", num(project, "ptyAutoId", 0));
        t.addProperty("tskProjectName", str(project, "ptyName"));
        t.addProperty("tskDevice", str(project, "ptyName"));
        t.addProperty("tskSource", source);
        t.addProperty("tskAddr", addr);
        t.addProperty("tskDesc", desc);
        t.addProperty("tskDepGuid", str(me, "empDepGuid"));
        t.addProperty("tskEmpGuid", "");
        t.addProperty("tskEmpCnName", "");
        t.addProperty("tskAddEmpGuid", str(me, "empGuid"));
        t.addProperty("tskAddEmpCnName", str(me, "empCnName"));
        t.addProperty("tskRepairUser", str(me, "empCnName"));
        t.addProperty("tskRepairPhone", str(me, "empMobile"));
        t.addProperty("tskComplete", 1);
        t.addProperty("tskAddTime", now());
        t.addProperty("tskCount", 1);
        t.addProperty("tskPayer", 1);
        s.table("repair_tasks").add(t);
        next(s, t, dispatcher(s, t), "待派单", str(me, "empGuid"));
        return t;
    }

    /** The project's dispatcher: its employee with roleCode 1, else whoever raised the order. */
    private static String dispatcher(StandInServer s, JsonObject t) {
        for (JsonObject e : all(s, "employees", "empPtyGuid", str(t, "tskProjectGuid"))) {
            if (num(e, "roleCode", 0) == 1) {
                return str(e, "empGuid");
            }
        }
        return str(t, "tskAddEmpGuid");
    }

    /** Adds the next step, waiting for empGuid. */
    private static JsonObject next(StandInServer s, JsonObject t, String empGuid, String state, String fromGuid) {
        JsonObject d = new JsonObject();
        int id = nextId(s, "repair_task_details", "tskdAutoId");
        d.addProperty("tskdAutoId", id);
        d.addProperty("tskdGuid", guid());
        d.addProperty("tskdCode", str(t, "tskCode") + "-" + id);
        d.addProperty("tskdTskGuid", str(t, "tskGuid"));
        d.addProperty("tskdTskAutoID", num(t, "tskAutoId", 0));
        d.addProperty("tskdTitle", str(t, "tskMcName"));
        d.addProperty("tskdState", state);
        d.addProperty("tskdEmpGuid", empGuid);
        d.addProperty("tskdEmpCnName", name(s, empGuid));
        d.addProperty("tskdFromEmpGuid", fromGuid);
        d.addProperty("tskdFromEmpCnName", name(s, fromGuid));
        d.addProperty("tskdComplete", -1);
        d.addProperty("tskdIstate", 0);
        d.addProperty("tskdAddTime", now());
        d.addProperty("tskdCompleteTime", "");
        d.addProperty("tskdRemark", "");
        d.addProperty("tskdDesc", "");
        s.table("repair_task_details").add(d);
        return d;
    }

    /** Marks the step handled; desc (a reason, a record) is what the timeline shows under it. */
    private static void done(JsonObject d, String state, String desc) {
        d.addProperty("tskdComplete", 1);
        d.addProperty("tskdState", state);
        d.addProperty("tskdDesc", desc);
        d.addProperty("tskdCompleteTime", now());
    }

    /** The step waiting for someone, or null. */
    private static JsonObject pendingOf(StandInServer s, JsonObject t) {
        JsonObject pending = null;
        for (JsonObject d : details(s, str(t, "tskGuid"))) {
            pending = num(d, "tskdComplete", 0) == -1 ? d : pending;
        }
        return pending;
    }

    /**
     * The order and its step waiting for the caller, when the order is in the state the action needs;
     * else {null, refusal}.
     */
    private static JsonObject[] step(StandInServer s, String tskGuid, String tskdGuid, String empGuid, int state) {
        JsonObject t = first(s, "repair_tasks", "tskGuid", tskGuid);
        if (t == null) {
            return new JsonObject[]{null, StandInServer.fail("200201", "工单不存在")};
        }
        if (num(t, "tskComplete", 0) != state) {
            return new JsonObject[]{null, StandInServer.fail("200202", "工单状态已改变，请刷新")};
        }
        JsonObject d = first(s, "repair_task_details", "tskdGuid", tskdGuid);
        if (d == null || !same(str(d, "tskdTskGuid"), tskGuid) || num(d, "tskdComplete", 0) != -1 || !same(str(d, "tskdEmpGuid"), empGuid)) {
            return new JsonObject[]{null, StandInServer.fail("200204", "该工单不在您的待办中")};
        }
        return new JsonObject[]{t, d};
    }

    private static JsonObject refusal(JsonObject[] at) {
        return at[1];
    }

    /** Keeps the listed files of the request (their bytes, when uploaded) under the step. */
    private static void keepFiles(StandInServer s, StandInServer.Call call, String groupGuid, String tskGuid) {
        for (JsonElement e : arrayParam(call, "files")) {
            JsonObject f = copy(e.getAsJsonObject());
            String fileName = str(f, "tfFileName");
            f.addProperty("tfGuid", guid());
            f.addProperty("tfGroupGuid", groupGuid);
            f.addProperty("tfTskGuid", tskGuid);
            f.addProperty("tfAutoId", nextId(s, "repair_files", "tfAutoId"));
            f.addProperty("tfAddTime", now());
            f.addProperty("tfUrl", fileUrl(s, call, fileName));
            f.remove("tfPath");
            s.table("repair_files").add(f);
        }
    }

    private static List<JsonObject> tasks(StandInServer s) {
        List<JsonObject> tasks = list(s.table("repair_tasks"));
        tasks.sort(Comparator.comparingInt((JsonObject t) -> num(t, "tskAutoId", 0)).reversed());
        return tasks;
    }

    private static List<JsonObject> details(StandInServer s, String tskGuid) {
        List<JsonObject> details = all(s, "repair_task_details", "tskdTskGuid", tskGuid);
        details.sort(Comparator.comparingInt((JsonObject d) -> num(d, "tskdAutoId", 0)));
        return details;
    }

    /** {taskBean, taskDetailBean}: the given step, else the one waiting, else the last. */
    private static JsonObject bean(StandInServer s, JsonObject t, JsonObject d) {
        if (d == null) {
            d = pendingOf(s, t);
        }
        List<JsonObject> steps = details(s, str(t, "tskGuid"));
        if (d == null && !steps.isEmpty()) {
            d = steps.get(steps.size() - 1);
        }
        JsonObject bean = new JsonObject();
        bean.add("taskBean", copy(t));
        if (d != null) {
            bean.add("taskDetailBean", copy(d));
        }
        return bean;
    }

    /** Orders in the state whose step waits for the caller, as {taskBean, taskDetailBean}. */
    private static JsonObject beans(StandInServer s, StandInServer.Call call, int state) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : tasks(s)) {
            JsonObject d = pendingOf(s, t);
            if (num(t, "tskComplete", 0) == state && d != null && same(str(d, "tskdEmpGuid"), call.str("empGuid"))) {
                found.add(bean(s, t, d));
            }
        }
        JsonObject reply = StandInServer.ok("");
        reply.add("taskListBeans", TaskUtil.array(found));
        return reply;
    }

    private static boolean involved(StandInServer s, JsonObject t, String empGuid) {
        if (same(str(t, "tskAddEmpGuid"), empGuid) || same(str(t, "tskEmpGuid"), empGuid)) {
            return true;
        }
        for (JsonObject d : details(s, str(t, "tskGuid"))) {
            if (same(str(d, "tskdEmpGuid"), empGuid)) {
                return true;
            }
        }
        return false;
    }

    /** The records filter: area department, project, dates, keyword, done ("1") or not ("-1"). */
    private static boolean matches(StandInServer s, JsonObject t, StandInServer.Call call) {
        String area = call.str("parentDepGuid");
        if (!area.isEmpty()) {
            JsonObject dep = first(s, "departments", "depGuid", area);
            if (!same(str(t, "tskPtyGuid"), area) && (dep == null || !same(str(t, "tskPtyGuid"), str(dep, "depProjectGuid")))) {
                return false;
            }
        }
        if (!call.str("projectGuid").isEmpty() && !same(str(t, "tskProjectGuid"), call.str("projectGuid"))) {
            return false;
        }
        if (!TaskUtil.within(str(t, "tskAddTime"), call.str("starDate"), call.str("endDate"))) {
            return false;
        }
        String keyword = call.str("desc");
        if (!keyword.isEmpty() && !(str(t, "tskDesc") + str(t, "tskCode") + str(t, "tskMcName") + str(t, "tskAddr")).contains(keyword)) {
            return false;
        }
        int state = num(t, "tskComplete", 0);
        boolean done = state == 5 || state == 6 || state == 7;
        String stat = call.str("stat");
        return stat.isEmpty() || (stat.equals("1") ? done : !done);
    }
}
