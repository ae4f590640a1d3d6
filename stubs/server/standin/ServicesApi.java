package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static standin.Records.*;

/**
 * Service orders (owners' applications: to confirm, to approve, approved), visitor check, the
 * car lookup and payment records. Tables (services.json): service_modules, service_staff (which
 * projects an employee serves), service_orders (ServiceDirectoryData's fields, with ptyGuid and
 * mdId; status "0" to confirm, "1" under review, "2" refused, "3" approved, "4" closed),
 * service_visitors (InviteInfoData's fields; status "2" is an invitation that can be verified),
 * service_cars, service_payments (PaymentRecordData's fields with its items, and the empGuid of
 * the employee who took the payment). Door access names no data source, so nothing is served for it.
 */
class ServicesApi {

    static void register(final StandInServer s) {
        s.load("services.json");

        s.route("/cus-service/content/interface_projectAndModuleList.shtml", call -> {
            JsonArray projects = new JsonArray();
            for (String ptyGuid : projectsOf(s, call.str("empGuid"))) {
                JsonObject p = new JsonObject();
                p.addProperty("ptyGuid", ptyGuid);
                p.addProperty("ptyName", str(first(s, "properties", "ptyGuid", ptyGuid), "ptyName"));
                projects.add(p);
            }
            JsonObject data = new JsonObject();
            data.add("moduleList", s.table("service_modules").deepCopy());
            data.add("projectList", projects);
            JsonObject reply = StandInServer.ok("");
            reply.add("data", data);
            return reply;
        });
        s.route("/cus-service/content/interface_orderList.shtml", call -> {
            List<String> projects = projectsOf(s, call.str("empGuid"));
            int status = call.num("status", 0);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject o : list(s.table("service_orders"))) {
                int st = num(o, "status", 0);
                boolean inList = status == 2 ? st >= 2 : st == status;
                boolean served = false;
                for (String p : projects) {
                    served |= same(p, str(o, "ptyGuid"));
                }
                if (inList && served
                        && (call.str("ptyGuid").isEmpty() || same(call.str("ptyGuid"), str(o, "ptyGuid")))
                        && (call.str("mdId").isEmpty() || call.str("mdId").equals(str(o, "mdId")))
                        && TaskUtil.within(str(o, "createTime"), call.str("startDate"), call.str("endDate"))) {
                    JsonObject item = copy(o);
                    item.remove("orderInfList");
                    item.remove("orderDetailEntities");
                    found.add(item);
                }
            }
            found.sort(Comparator.comparing((JsonObject o) -> str(o, "createTime")).reversed());
            int pageSize = call.num("pageSize", 10);
            JsonObject reply = StandInServer.ok("");
            reply.addProperty("total", found.size());
            reply.add("data", TaskUtil.page(found, (call.num("pageNum", 1) - 1) * pageSize, pageSize));
            return reply;
        });
        s.route("/cus-service/content/interface_orderDetail.shtml", call -> {
            JsonObject o = first(s, "service_orders", "orderNo", call.str("orderNo"));
            if (o == null) {
                return StandInServer.fail("300101", "工单不存在");
            }
            JsonObject reply = StandInServer.ok("");
            reply.add("data", copy(o));
            return reply;
        });
        s.route("/cus-service/content/interface_processOrder.shtml", call -> {
            JsonObject o = first(s, "service_orders", "id", call.str("id"));
            if (o == null) {
                return StandInServer.fail("300101", "工单不存在");
            }
            int status = call.num("status", -1);
            int current = num(o, "status", 0);
            if (status < 1 || status > 4) {
                return StandInServer.fail("300102", "请选择处理结果");
            }
            if (status == 1 ? current != 0 : current != 1) {
                return StandInServer.fail("300103", "工单状态已改变，请刷新");
            }
            String[] names = {"待确认", "受理", "审核不通过", "审核通过", "关闭"};
            o.addProperty("status", String.valueOf(status));
            o.addProperty("remark", call.str("remark"));
            JsonObject progress = new JsonObject();
            progress.addProperty("operating", names[status]);
            progress.addProperty("operator", call.str("ownerName").isEmpty() ? name(s, call.str("empGuid")) : call.str("ownerName"));
            progress.addProperty("remark", call.str("remark"));
            progress.addProperty("createDate", now());
            if (!o.has("orderDetailEntities")) {
                o.add("orderDetailEntities", new JsonArray());
            }
            o.getAsJsonArray("orderDetailEntities").add(progress);
            return StandInServer.ok("操作成功");
        });

        s.route("/kycus-service/content/interface_viewVisitorRecord.shtml", call -> {
            JsonObject v = first(s, "service_visitors", "visitorRecordId", formValue(call, "visitorRecordId"));
            if (v == null) {
                return StandInServer.fail("300201", "访客记录不存在");
            }
            JsonObject reply = StandInServer.ok("");
            reply.add("data", copy(v));
            return reply;
        });
        s.route("/kycus-service/content/interface_visitorVerify.shtml", call -> {
            JsonObject v = first(s, "service_visitors", "visitorRecordId", formValue(call, "visitorRecordId"));
            if (v == null) {
                return StandInServer.fail("300201", "访客记录不存在");
            }
            if (!"2".equals(str(v, "status"))) {
                return StandInServer.fail("300202", "二维码已失效");
            }
            if (employee(s, call.str("empGuid")) == null) {
                return StandInServer.fail("300203", "验证人员不存在");
            }
            v.addProperty("status", "3");
            v.addProperty("verifyEmpGuid", call.str("empGuid"));
            v.addProperty("verifyTime", now());
            return StandInServer.ok("验证成功");
        });

        s.route("/cus-service/content/interface_ownerCarQuery.shtml", call -> {
            String carNo = formValue(call, "carNo").toUpperCase();
            if (!carNo.matches("[\\u4e00-\\u9fa5]-?[A-Z][A-Z0-9]{5,6}")) {
                return StandInServer.fail("300301", "车牌号格式不正确");
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject car : list(s.table("service_cars"))) {
                if (str(car, "carNo").replace("-", "").equals(carNo.replace("-", ""))) {
                    found.add(copy(car));
                }
            }
            if (found.isEmpty()) {
                return StandInServer.fail("300302", "未查询到该车辆信息");
            }
            JsonObject reply = StandInServer.ok("");
            reply.add("data", TaskUtil.array(found));
            return reply;
        });

        // 收费记录: the payments an employee took within the dates, newest first, by pageNum; a
        // payment's detail carries its items.
        s.route("/cus-service/content/interface_paymentRecordList.shtml", call -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : all(s, "service_payments", "empGuid", call.str("empGuid"))) {
                if (TaskUtil.within(str(p, "paymentDate"), call.str("startDate"), call.str("endDate"))) {
                    JsonObject item = copy(p);
                    item.remove("paymentItemDataList");
                    found.add(item);
                }
            }
            found.sort(Comparator.comparing((JsonObject o) -> str(o, "paymentDate")).reversed());
            int pageSize = call.num("pageSize", 10);
            JsonObject reply = StandInServer.ok("");
            reply.add("data", TaskUtil.page(found, (call.num("pageNum", 1) - 1) * pageSize, pageSize));
            return reply;
        });
        s.route("/cus-service/content/interface_paymentRecordDetail.shtml", call -> {
            JsonObject p = first(s, "service_payments", "id", call.str("id"));
            if (p == null) {
                return StandInServer.fail("300401", "缴费记录不存在");
            }
            JsonObject reply = StandInServer.ok("");
            reply.add("data", copy(p));
            return reply;
        });
    }

    /** The projects an employee serves: service_staff, else the employee's own project. */
    private static List<String> projectsOf(StandInServer s, String empGuid) {
        List<String> projects = new ArrayList<>();
        for (JsonObject staff : all(s, "service_staff", "empGuid", empGuid)) {
            projects.add(str(staff, "ptyGuid"));
        }
        JsonObject emp = employee(s, empGuid);
        if (projects.isEmpty() && emp != null) {
            projects.add(str(emp, "empPtyGuid"));
        }
        return projects;
    }
}
