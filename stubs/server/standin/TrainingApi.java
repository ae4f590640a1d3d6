package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Training and exams: courses and sign-up, my courses and the QR sign-in to a session, course
 * files, exams, their questions, and the submitted answers scored against the seed's right answers
 * (the items' "right" flag, which no reply carries).
 */
class TrainingApi {

    static void register(final StandInServer s) {
        s.load("training.json");
        for (JsonElement e : s.table("training_course_files")) {
            JsonObject f = e.getAsJsonObject();
            s.storedFiles.put(Records.str(f, "file"), f.has("color") ? HomeApi.image(Records.str(f, "color"))
                    : Records.str(f, "text").getBytes(StandardCharsets.UTF_8));
        }
        s.route("/kyInf5.1/getKCourseList.shtml", call -> {
            JsonObject emp = HomeApi.employee(s, call);
            if (emp == null) {
                return StandInServer.fail("100002", "用户不存在");
            }
            List<JsonObject> courses = new ArrayList<>();
            for (JsonElement e : s.table("training_courses")) {
                JsonObject c = e.getAsJsonObject();
                if (sign(s, Records.str(c, "csGuid"), Records.str(emp, "empGuid")) == null) {
                    courses.add(c);
                }
            }
            courses.sort(Comparator.comparing((JsonObject c) -> Records.str(c, "csTrainDate")).reversed());
            JsonObject reply = StandInServer.ok("");
            reply.add("courseList", TaskUtil.page(courses, call));
            reply.addProperty("allCount", courses.size());
            return reply;
        });
        s.route("/kyInf5.1/kCourseSign.shtml", call -> {
            JsonObject emp = HomeApi.employee(s, call);
            if (emp == null) {
                return StandInServer.fail("100002", "用户不存在");
            }
            JsonObject course = course(s, call.str("csGuid"));
            if (course == null) {
                return StandInServer.fail("400001", "课程不存在");
            }
            if (course.get("csIsOpen").getAsInt() != 1) {
                return StandInServer.fail("400002", "未开启报名");
            }
            if (sign(s, call.str("csGuid"), Records.str(emp, "empGuid")) != null) {
                return StandInServer.fail("400003", "您已报名该课程");
            }
            JsonObject sign = new JsonObject();
            sign.addProperty("csiGuid", UUID.randomUUID().toString());
            sign.addProperty("csGuid", call.str("csGuid"));
            sign.addProperty("empGuid", Records.str(emp, "empGuid"));
            sign.addProperty("csiTranTime", Records.now());
            sign.addProperty("csiSignInTime", "");
            sign.addProperty("csiScore", "");
            sign.addProperty("csiScorer", "");
            sign.addProperty("csiIsPass", 0);
            sign.addProperty("csiRemark", "");
            s.table("training_signs").add(sign);
            JsonObject reply = StandInServer.ok("报名成功");
            reply.addProperty("csiGuid", Records.str(sign, "csiGuid"));
            return reply;
        });
        s.route("/kyInf5.1/getMyKCourseList.shtml", call -> {
            JsonObject emp = HomeApi.employee(s, call);
            if (emp == null) {
                return StandInServer.fail("100002", "用户不存在");
            }
            List<JsonObject> beans = new ArrayList<>();
            for (JsonObject sign : s.find("training_signs", "empGuid", Records.str(emp, "empGuid"))) {
                JsonObject course = course(s, Records.str(sign, "csGuid"));
                if (course == null) {
                    continue;
                }
                JsonObject bean = HomeApi.copy(course, "csAutoId", "csAddEmp", "csAddTime", "csEmpGuid", "csProfGuid", "csIsOpen");
                for (Map.Entry<String, JsonElement> e : sign.entrySet()) {
                    if (e.getKey().startsWith("csi")) {
                        bean.add(e.getKey(), e.getValue());
                    }
                }
                bean.addProperty("csiState", state(sign, course));
                beans.add(bean);
            }
            beans.sort(Comparator.comparing((JsonObject b) -> Records.str(b, "csTrainDate")).reversed());
            JsonObject reply = StandInServer.ok("");
            reply.add("signBeans", TaskUtil.page(beans, call));
            reply.addProperty("allCount", beans.size());
            return reply;
        });
        s.route("/kyInf5.1/kCourseStar.shtml", call -> {
            JsonObject emp = HomeApi.employee(s, call);
            if (emp == null) {
                return StandInServer.fail("100002", "用户不存在");
            }
            List<JsonObject> found = s.find("training_signs", "csiGuid", call.str("csiGuid"), "csGuid", call.str("csGuid"),
                    "empGuid", Records.str(emp, "empGuid"));
            JsonObject course = course(s, call.str("csGuid"));
            if (found.isEmpty() || course == null) {
                return StandInServer.fail("400004", "签到失败，您未报名该课程");
            }
            int state = state(found.get(0), course);
            if (state == 1) {
                return StandInServer.fail("400005", "您已签到");
            }
            if (state == 0) {
                return StandInServer.fail("400006", "培训尚未开始");
            }
            found.get(0).addProperty("csiSignInTime", Records.now());
            return StandInServer.ok("培训签到成功");
        });
        s.route("/kyInf5.1/getCourseFile.shtml", call -> {
            if (course(s, call.str("csGuid")) == null) {
                return StandInServer.fail("400001", "课程不存在");
            }
            JsonArray files = new JsonArray();
            for (JsonObject f : s.find("training_course_files", "cfGroupGuid", call.str("csGuid"))) {
                JsonObject file = HomeApi.copy(f, "file", "color", "text");
                file.addProperty("cfUrl", s.baseUrl() + "/files/" + Records.str(f, "file"));
                files.add(file);
            }
            JsonObject reply = StandInServer.ok("");
            reply.add("files", files);
            return reply;
        });
        s.route("/kyInf5.1/getKExamTitleList.shtml", call -> {
            List<JsonObject> exams = new ArrayList<>();
            for (JsonElement e : s.table("training_exams")) {
                exams.add(e.getAsJsonObject());
            }
            exams.sort(Comparator.comparing((JsonObject t) -> Records.str(t, "etAddTime")).reversed());
            JsonObject reply = StandInServer.ok("");
            reply.add("titleList", TaskUtil.page(exams, call));
            reply.addProperty("allCount", exams.size());
            return reply;
        });
        s.route("/kyInf5.1/getKExamItemList.shtml", call -> {
            List<JsonObject> exam = s.find("training_exams", "etGuid", call.str("etGuid"));
            if (exam.isEmpty()) {
                return StandInServer.fail("400007", "考试不存在");
            }
            if (exam.get(0).get("etState").getAsInt() != 1) {
                return StandInServer.fail("400008", "考试未开始");
            }
            List<JsonObject> beans = new ArrayList<>();
            for (JsonObject topic : topics(s, call.str("etGuid"))) {
                JsonObject bean = new JsonObject();
                bean.add("topic", topic.deepCopy());
                JsonArray items = new JsonArray();
                for (JsonObject item : items(s, topic)) {
                    items.add(HomeApi.copy(item, "right"));
                }
                bean.add("items", items);
                beans.add(bean);
            }
            JsonObject reply = StandInServer.ok("");
            reply.add("itemBeans", TaskUtil.page(beans, call));
            reply.addProperty("allCount", beans.size());
            return reply;
        });
        s.route("/kyInf5.1/examResultCommit.shtml", call -> {
            JsonObject emp = HomeApi.employee(s, call);
            if (emp == null) {
                return StandInServer.fail("100002", "用户不存在");
            }
            List<JsonObject> exam = s.find("training_exams", "etGuid", call.str("etGuid"));
            if (exam.isEmpty()) {
                return StandInServer.fail("400007", "考试不存在");
            }
            JsonElement results = call.params.get("results");
            if (results == null || !results.isJsonArray() || results.getAsJsonArray().size() == 0) {
                return StandInServer.fail("400009", "没有答题结果");
            }
            int score = 0;
            JsonArray resultBeans = new JsonArray();
            for (JsonObject topic : topics(s, call.str("etGuid"))) {
                JsonObject answer = null;
                for (JsonElement r : results.getAsJsonArray()) {
                    if (Records.str(topic, "etcGuid").equals(Records.str(r.getAsJsonObject(), "erEtcGuid"))) {
                        answer = r.getAsJsonObject();
                    }
                }
                TreeSet<String> chosen = new TreeSet<>(split(answer == null ? "" : Records.str(answer, "erEimGuid")));
                TreeSet<String> right = new TreeSet<>();
                List<String> myVal = new ArrayList<>();
                List<String> myItem = new ArrayList<>();
                List<String> rightVal = new ArrayList<>();
                List<String> rightItem = new ArrayList<>();
                for (JsonObject item : items(s, topic)) {
                    if (item.has("right") && item.get("right").getAsBoolean()) {
                        right.add(Records.str(item, "eimGuid"));
                        rightVal.add(Records.str(item, "eimRemark"));
                        rightItem.add(Records.str(item, "eimTitle"));
                    }
                    if (chosen.contains(Records.str(item, "eimGuid"))) {
                        myVal.add(Records.str(item, "eimRemark"));
                        myItem.add(Records.str(item, "eimTitle"));
                    }
                }
                boolean correct = !chosen.isEmpty() && chosen.equals(right);
                if (correct) {
                    score += topic.get("etcScore").getAsInt();
                }
                JsonObject bean = new JsonObject();
                bean.addProperty("examTitle", Records.str(topic, "etcTitle"));
                bean.addProperty("myAnwser", String.join(",", myVal));
                bean.addProperty("myAnwserItem", String.join("，", myItem));
                bean.addProperty("rightAnwser", String.join(",", rightVal));
                bean.addProperty("rightAnwserItem", String.join("，", rightItem));
                resultBeans.add(bean);
                if (answer != null) {
                    JsonObject kept = answer.deepCopy();
                    kept.addProperty("erEmpGuid", Records.str(emp, "empGuid"));
                    kept.addProperty("etGuid", call.str("etGuid"));
                    kept.addProperty("erIsRight", correct ? 1 : 0);
                    s.table("training_exam_results").add(kept);
                }
            }
            JsonObject record = new JsonObject();
            record.addProperty("esGuid", UUID.randomUUID().toString());
            record.addProperty("etGuid", call.str("etGuid"));
            record.addProperty("empGuid", Records.str(emp, "empGuid"));
            record.addProperty("score", score);
            record.addProperty("isPass", score >= exam.get(0).get("etPassScore").getAsInt() ? 1 : 0);
            record.addProperty("addTime", Records.now());
            s.table("training_exam_scores").add(record);
            JsonObject reply = StandInServer.ok("提交成功");
            reply.addProperty("myScore", String.valueOf(score));
            reply.addProperty("isPass", record.get("isPass").getAsInt());
            reply.add("resultBeans", resultBeans);
            return reply;
        });
    }

    private static JsonObject course(StandInServer s, String csGuid) {
        List<JsonObject> found = s.find("training_courses", "csGuid", csGuid);
        return found.isEmpty() ? null : found.get(0);
    }

    private static JsonObject sign(StandInServer s, String csGuid, String empGuid) {
        List<JsonObject> found = s.find("training_signs", "csGuid", csGuid, "empGuid", empGuid);
        return found.isEmpty() ? null : found.get(0);
    }

    /** 1 signed in at the session; -1 the course has started and I have not signed in; 0 not started. */
    private static int state(JsonObject sign, JsonObject course) {
        if (!Records.str(sign, "csiSignInTime").isEmpty()) {
            return 1;
        }
        return course.get("csState").getAsInt() == 1 ? -1 : 0;
    }

    private static List<JsonObject> topics(StandInServer s, String etGuid) {
        List<JsonObject> topics = s.find("training_topics", "etcEtGuid", etGuid);
        topics.sort(Comparator.comparing((JsonObject t) -> t.get("etcAutoId").getAsInt()));
        return topics;
    }

    private static List<JsonObject> items(StandInServer s, JsonObject topic) {
        List<JsonObject> items = s.find("training_items", "eimEtcGuid", Records.str(topic, "etcGuid"));
        items.sort(Comparator.comparing((JsonObject i) -> Records.str(i, "eimRemark")));
        return items;
    }

    private static List<String> split(String guids) {
        List<String> values = new ArrayList<>();
        for (String v : Arrays.asList(guids.split(","))) {
            if (!v.trim().isEmpty()) {
                values.add(v.trim());
            }
        }
        return values;
    }
}
