package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Meter reading (移动抄表): the meter types and meters of a property, one meter by its guid (also
 * its QR code), saving a reading with photos, and the reading search. A row of meter_energy is a
 * type (energyLevel 2) or a meter (3, under a type); energyType is 1 water, 2 electricity.
 * The properties themselves (getTlPropertyPtyGuids) are served with the pickers.
 */
class MeterApi {

    private static final String ENERGY = "meter_energy";
    private static final String READINGS = "meter_readings";

    static void register(final StandInServer s) {
        s.load("meter.json");
        TaskUtil.resolveDates(s, READINGS);
        for (JsonObject r : TaskUtil.rows(s, READINGS)) {
            String period = Records.str(r, "period");
            r.addProperty("year", period.substring(0, 4));
            r.addProperty("month", period.substring(5, 7));
            r.remove("period");
            // the search screen reads this time with new Date(String), which wants slashes
            r.addProperty("systmDateTime", Records.str(r, "systmDateTime").replace('-', '/'));
        }

        // 能耗类型: the types and meters of a property, under data.typeList.
        s.route("/kyInf5.1/getEnergyType.shtml", call -> {
            List<JsonObject> found = s.find(ENERGY, "energyPropertyGuid", call.str("propertyGuid"));
            if (found.isEmpty()) {
                return StandInServer.fail("013001", "该业态暂无能耗表");
            }
            JsonObject data = new JsonObject();
            data.add("typeList", TaskUtil.array(found));
            JsonObject reply = StandInServer.ok("");
            reply.add("data", data);
            return reply;
        });

        // 表信息: one meter with its type, property, project and area, under bean.
        s.route("/kyInf5.1/getEnergyTypeById.shtml", call -> {
            JsonObject meter = TaskUtil.first(s, ENERGY, "energyTypeGuid", call.str("energyTypeGuid"), "energyLevel", "3");
            if (meter == null) {
                return StandInServer.fail("013002", "未找到该表");
            }
            JsonObject type = TaskUtil.first(s, ENERGY, "energyTypeGuid", Records.str(meter, "energyParentGuid"));
            JsonObject bean = new JsonObject();
            bean.addProperty("projectTypeGuid", Records.str(meter, "energyAreaGuid"));
            bean.addProperty("projectTypeName", Records.str(meter, "energyAreaName"));
            bean.addProperty("projectGuid", Records.str(meter, "energyProjectGuid"));
            bean.addProperty("projectName", Records.str(meter, "energyProjectName"));
            bean.addProperty("projectStateGuid", Records.str(meter, "energyPropertyGuid"));
            bean.addProperty("projectStateName", Records.str(meter, "energyPropertyName"));
            bean.addProperty("energyTypeTwoGuid", Records.str(type, "energyTypeGuid"));
            bean.addProperty("energyTypeTwoName", Records.str(type, "energyTypeName"));
            bean.addProperty("energyTypeGuid", Records.str(meter, "energyTypeGuid"));
            bean.addProperty("energyTypeName", Records.str(meter, "energyTypeName"));
            bean.addProperty("energyAddress", Records.str(meter, "energyAddress"));
            bean.addProperty("energyType", Records.num(meter, "energyType", 1));
            JsonObject reply = StandInServer.ok("");
            reply.add("bean", bean);
            return reply;
        });

        // 保存抄表 (multipart: paramters JSON plus the photos).
        s.route("/kyInf5.1/saveEnergyDataAndFile.shtml", call -> {
            JsonObject emp = Records.employee(s, call.str("addEmpGuid"));
            if (emp == null) {
                return TaskUtil.noUser();
            }
            JsonObject meter = TaskUtil.first(s, ENERGY, "energyTypeGuid", call.str("energyType"), "energyLevel", "3");
            if (meter == null) {
                return StandInServer.fail("013002", "未找到该表");
            }
            if (!Records.str(meter, "energyPropertyGuid").equals(call.str("projecetType"))) {
                return StandInServer.fail("013003", "该表不属于所选业态");
            }
            String year = call.str("year");
            String month = call.str("month");
            if (!year.matches("\\d{4}") || !month.matches("\\d{1,2}") || Integer.parseInt(month) < 1 || Integer.parseInt(month) > 12) {
                return StandInServer.fail("013004", "请选择抄表档期");
            }
            month = String.format("%02d", Integer.parseInt(month));
            double value;
            try {
                value = Double.parseDouble(call.str("energyValue"));
            } catch (NumberFormatException e) {
                value = 0;
            }
            if (value <= 0) {
                return StandInServer.fail("013005", "请输入正确的读数");
            }
            if (!s.find(READINGS, "energyTypeGuid", call.str("energyType"), "year", year, "month", month).isEmpty()) {
                return StandInServer.fail("013006", "该表本期已抄表");
            }
            List<String> names = TaskUtil.fileNames(call, "files", "tfFileName");
            if (names.isEmpty()) {
                return StandInServer.fail("013007", "请拍照后重试");
            }
            JsonArray files = new JsonArray();
            for (String name : names) {
                files.add(TaskUtil.fileUrl(name));
            }
            JsonObject reading = new JsonObject();
            reading.addProperty("energyReadingGuid", TaskUtil.guid("er"));
            reading.addProperty("energyTypeGuid", call.str("energyType"));
            reading.addProperty("energyCode", call.str("energyCode").isEmpty() ? Records.str(meter, "energyTypeName") : call.str("energyCode"));
            reading.addProperty("projecetType", call.str("projecetType"));
            reading.addProperty("projectGuid", Records.str(meter, "energyProjectGuid"));
            reading.addProperty("year", year);
            reading.addProperty("month", month);
            reading.addProperty("energyNumerical", call.str("energyValue"));
            reading.addProperty("systmDateTime", Records.now().replace('-', '/'));
            reading.addProperty("addEmpGuid", Records.str(emp, "empGuid"));
            reading.add("files", files);
            s.table(READINGS).add(reading);
            JsonObject reply = StandInServer.ok("抄表成功");
            reply.addProperty("energyReadingGuid", Records.str(reading, "energyReadingGuid"));
            return reply;
        });

        // 抄表查询: by meter, property, project and month range (yyyyMM); startRow is a row offset.
        s.route("/kyInf5.1/queryEnergyList.shtml", call -> {
            if (Records.employee(s, call.str("queryEmpGuid")) == null) {
                return TaskUtil.noUser();
            }
            String from = call.str("startTime").replace("-", "");
            String to = call.str("endTime").replace("-", "");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject r : TaskUtil.rows(s, READINGS)) {
                String period = Records.str(r, "year") + Records.str(r, "month");
                if ((!call.str("energyType").isEmpty() && !call.str("energyType").equals(Records.str(r, "energyTypeGuid")))
                        || (!call.str("projecetType").isEmpty() && !call.str("projecetType").equals(Records.str(r, "projecetType")))
                        || (!call.str("projectGuid").isEmpty() && !call.str("projectGuid").equalsIgnoreCase(Records.str(r, "projectGuid")))
                        || (!from.isEmpty() && period.compareTo(from) < 0) || (!to.isEmpty() && period.compareTo(to) > 0)) {
                    continue;
                }
                found.add(r);
            }
            Collections.sort(found, (a, b) -> (Records.str(b, "year") + Records.str(b, "month")).compareTo(Records.str(a, "year") + Records.str(a, "month")));
            JsonObject data = new JsonObject();
            data.add("eneryQueryList", TaskUtil.page(found, call.num("startRow", 0), call.num("pageSize", 10)));
            JsonObject reply = StandInServer.ok("");
            reply.add("data", data);
            return reply;
        });
    }
}
