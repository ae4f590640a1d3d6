/*
 * Imitates the home area of a phone app's server by registering JSON routes and HTML pages on a
 * StandInServer, answered from tables loaded from home.json. At registration it adds employees
 * that are missing from the employees table, renders a solid PNG for each guide, and stores each
 * version record as a file, so later calls can serve them under /files/. Several handlers change
 * shared records in place (password, avatar, read flag, push client, H5 tokens), and later calls
 * then see those changes. The pool count replies by dispatching to three task-list routes, so
 * those routes must be registered before it is called.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Log in, the employee's phone role and the rest of the home area: login check, notices, the month's
 * task statistics and ranking, pool counts, password, feedback, avatar, guide, messages, push client
 * id, the H5 token, the version check and the H5 pages the home screens open. Also holds the small
 * helpers (paging, copying, dates) the other areas' classes use.
 */
class HomeApi {

    static void register(final StandInServer s) {
        s.load("home.json");
        // 改密码、换头像、消息分页的用例各用自己的员工（不在职：不进通讯录和排行榜），不改动共用的员工
        for (JsonElement e : s.table("home_extra_employees")) {
            if (s.find("employees", "empGuid", Records.str(e.getAsJsonObject(), "empGuid")).isEmpty()) {
                s.table("employees").add(e.getAsJsonObject());
            }
        }
        for (JsonElement e : s.table("home_guides")) {
            JsonObject guide = e.getAsJsonObject();
            s.storedFiles.put(guide.get("file").getAsString(), png(guide.get("color").getAsString()));
        }
        for (JsonElement e : s.table("home_versions")) {
            JsonObject version = e.getAsJsonObject();
            s.storedFiles.put(version.get("vsFile").getAsString(), version.toString().getBytes(StandardCharsets.UTF_8));
        }
        s.route("/kyInf5.1/TlEmployee001.shtml", call -> {
            List<JsonObject> found = s.find("employees", "empLoginName", call.str("userName"));
            if (found.isEmpty() || !found.get(0).get("password").getAsString().equalsIgnoreCase(call.str("userPwd"))) {
                return StandInServer.fail("100001", "用户名或密码错误");
            }
            JsonObject reply = StandInServer.ok("登录成功");
            for (java.util.Map.Entry<String, JsonElement> e : found.get(0).entrySet()) {
                if (!e.getKey().equals("password")) {
                    reply.add(e.getKey(), e.getValue());
                }
            }
            return reply;
        });
        s.route("/kyInf5.1/getPhoneRole.shtml", call -> {
            List<JsonObject> found = s.find("employees", "empGuid", call.str("empGuid"));
            if (found.isEmpty()) {
                return StandInServer.fail("100002", "用户不存在");
            }
            JsonObject reply = StandInServer.ok("");
            reply.add("roleCode", found.get(0).get("roleCode"));
            reply.add("isShowImage", found.get(0).get("isShowImage"));
            return reply;
        });
        s.route("/kyInf5.1/loginCheck.shtml", call -> {
            JsonObject emp = employee(s, call);
            JsonObject reply = StandInServer.ok("");
            if (emp == null || !"1".equals(Records.str(emp, "empIsValid"))) {
                reply.addProperty("empState", -1);
                return reply;
            }
            reply.addProperty("empState", Integer.parseInt(Records.str(emp, "empState")));
            reply.addProperty("empImageHead", Records.str(emp, "empImageHead"));
            reply.addProperty("token", Records.str(emp, "token"));
            JsonArray posts = new JsonArray();
            for (JsonObject post : s.find("home_posts", "empGuid", Records.str(emp, "empGuid"))) {
                posts.add(copy(post, "empGuid"));
            }
            reply.add("postList", posts);
            JsonArray follows = new JsonArray();
            for (JsonObject follow : s.find("home_follows", "empGuid", Records.str(emp, "empGuid"))) {
                follows.add(copy(follow, "empGuid"));
            }
            reply.add("qceEmpList", follows);
            JsonArray area = new JsonArray();
            for (JsonObject pty : s.find("home_properties", "ptyGuid", Records.str(emp, "empPtyGuid"))) {
                JsonObject item = copy(pty);
                JsonArray children = new JsonArray();
                for (JsonObject child : s.find("home_properties", "ptyParentGuid", Records.str(pty, "ptyGuid"))) {
                    children.add(copy(child));
                }
                item.add("tlproList", children);
                area.add(item);
            }
            reply.add("areaTlproList", area);
            return reply;
        });
        s.route("/kyInf5.1/getNotice.shtml", call -> {
            JsonObject emp = employee(s, call);
            if (emp == null) {
                return StandInServer.fail("100002", "用户不存在");
            }
            String today = day(0);
            List<JsonObject> notices = new ArrayList<>();
            for (JsonElement e : s.table("home_notices")) {
                JsonObject n = e.getAsJsonObject();
                boolean mine = n.get("ntScope").getAsInt() == 0 || Records.str(emp, "empGuid").equals(Records.str(n, "ntZdEmpGuid"));
                boolean valid = Records.str(n, "ntYxTime").isEmpty() || Records.str(n, "ntYxTime").compareTo(today) >= 0;
                if (n.get("ntState").getAsInt() == 1 && mine && valid) {
                    notices.add(n);
                }
            }
            notices.sort(Comparator.comparing((JsonObject n) -> Records.str(n, "ntAddTime")).reversed());
            JsonObject reply = StandInServer.ok("");
            reply.add("rNotices", TaskUtil.array(notices));
            return reply;
        });
        s.route("/kyInf5.1/monthlyStatisticalData.shtml", call -> {
            JsonObject emp = employee(s, call);
            if (emp == null) {
                return StandInServer.fail("100002", "用户不存在");
            }
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (String key : new String[]{"normal", "abnormal", "xtrw", "lsrw", "yhrw"}) {
                counts.put(key, 0);
            }
            Map<String, Integer> projects = new LinkedHashMap<>();
            for (JsonObject task : monthTasks(s)) {
                projects.merge(Records.str(task, "projectName"), 1, Integer::sum);
                if (Records.str(task, "empGuid").equals(Records.str(emp, "empGuid"))) {
                    counts.merge(Records.str(task, "taskType"), 1, Integer::sum);
                    counts.merge(Records.str(task, "state"), 1, Integer::sum);
                }
            }
            JsonObject reply = StandInServer.ok("");
            for (Map.Entry<String, Integer> c : counts.entrySet()) {
                reply.addProperty(c.getKey(), c.getValue());
            }
            JsonArray ranking = new JsonArray();
            projects.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).forEach(p -> {
                JsonObject item = new JsonObject();
                item.addProperty("projectName", p.getKey());
                item.addProperty("total", p.getValue());
                ranking.add(item);
            });
            reply.add("monthRankingList", ranking);
            return reply;
        });
        s.route("/kyInf5.1/employeeQWorkCountSort.shtml", call -> {
            JsonObject me = employee(s, call);
            if (me == null) {
                return StandInServer.fail("100002", "用户不存在");
            }
            Map<String, Integer> work = new LinkedHashMap<>();
            for (JsonObject task : monthTasks(s)) {
                work.merge(Records.str(task, "empGuid"), 1, Integer::sum);
            }
            List<JsonObject> ranked = new ArrayList<>();
            for (JsonElement e : s.table("employees")) {
                JsonObject emp = e.getAsJsonObject();
                if (!"1".equals(Records.str(emp, "empIsValid"))) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("empGuid", Records.str(emp, "empGuid"));
                item.addProperty("empName", Records.str(emp, "empCnName"));
                item.addProperty("empFaceImage", Records.str(emp, "empImageHead"));
                item.addProperty("empWorkCount", String.valueOf(work.getOrDefault(Records.str(emp, "empGuid"), 0)));
                ranked.add(item);
            }
            ranked.sort(Comparator.comparing((JsonObject o) -> Integer.parseInt(Records.str(o, "empWorkCount"))).reversed());
            JsonObject reply = StandInServer.ok("");
            for (int i = 0; i < ranked.size(); i++) {
                ranked.get(i).addProperty("empSortId", String.valueOf(i + 1));
                if (Records.str(ranked.get(i), "empGuid").equals(Records.str(me, "empGuid"))) {
                    reply.add("empWorkCountSelf", ranked.get(i));
                }
            }
            reply.add("empWorkCountList", TaskUtil.array(ranked));
            return reply;
        });
        s.route("/kyInf5.1/getMyPoolCount.shtml", call -> {
            // 各任务池的数目由各自列表接口按同一用户求得
            JsonObject reply = StandInServer.ok("");
            JsonObject params = call.params.deepCopy();
            params.addProperty("startRow", 0);
            params.addProperty("pageSize", 10000);
            params.addProperty("dataType", 0);
            JsonObject q = s.dispatch("/kyInf5.1/getMyQTaskList.shtml", params);
            reply.addProperty("qtaskCount", "000000".equals(Records.str(q, "code")) && q.has("allCount") ? q.get("allCount").getAsInt() : 0);
            reply.addProperty("rtaskCount", size(s.dispatch("/kyInf5.1/getRTaskListNew.shtml", params), "taskBeans"));
            reply.addProperty("staskCount", size(s.dispatch("/kyInf5.1/getMySTasks.shtml", params), "stsList"));
            return reply;
        });
        s.route("/kyInf5.1/modifyPwd.shtml", call -> {
            JsonObject emp = employee(s, call);
            if (emp == null) {
                return StandInServer.fail("100002", "用户不存在");
            }
            if (call.str("oldPwd").isEmpty() || call.str("newPwd").isEmpty()) {
                return StandInServer.fail("100003", "密码不能为空");
            }
            if (!Records.str(emp, "password").equalsIgnoreCase(call.str("oldPwd"))) {
                return StandInServer.fail("100004", "原密码错误");
            }
            emp.addProperty("password", call.str("newPwd").toLowerCase());
            return StandInServer.ok("密码修改成功");
        });
        s.route("/kyInf5.1/saveProblem.shtml", call -> {
            JsonObject emp = employee(s, call);
            if (emp == null) {
                return StandInServer.fail("100002", "用户不存在");
            }
            for (String key : new String[]{"proContent", "proLink", "proLinkMan", "proType"}) {
                if (call.str(key).trim().isEmpty()) {
                    return StandInServer.fail("100005", "反馈信息不完整");
                }
            }
            JsonObject problem = new JsonObject();
            problem.addProperty("proGuid", UUID.randomUUID().toString());
            problem.addProperty("proEmpGuid", Records.str(emp, "empGuid"));
            for (String key : new String[]{"proContent", "proLink", "proLinkMan", "proType"}) {
                problem.addProperty(key, call.str(key));
            }
            problem.addProperty("proAddTime", Records.now());
            s.table("home_problems").add(problem);
            JsonObject reply = StandInServer.ok("提交成功");
            reply.addProperty("proGuid", Records.str(problem, "proGuid"));
            return reply;
        });
        s.route("/kyInf5.1/modifyImage.shtml", call -> {
            JsonObject emp = employee(s, call);
            if (emp == null) {
                return StandInServer.fail("100002", "用户不存在");
            }
            if (call.files.isEmpty()) {
                return StandInServer.fail("100006", "请选择头像图片");
            }
            Map.Entry<String, byte[]> file = call.files.entrySet().iterator().next();
            String name = "avatar-" + Records.str(emp, "empAutoId") + "-" + System.currentTimeMillis() + "-" + file.getKey();
            s.storedFiles.put(name, file.getValue());
            emp.addProperty("empImageHead", s.baseUrl() + "/files/" + name);
            JsonObject reply = StandInServer.ok("头像修改成功");
            for (Map.Entry<String, JsonElement> e : emp.entrySet()) {
                if (!e.getKey().equals("password")) {
                    reply.add(e.getKey(), e.getValue());
                }
            }
            return reply;
        });
        s.route("/kyInf5.1/getOperationalGuidances.shtml", call -> {
            List<JsonObject> guides = new ArrayList<>();
            for (JsonElement e : s.table("home_guides")) {
                guides.add(e.getAsJsonObject());
            }
            guides.sort(Comparator.comparing((JsonObject g) -> g.get("sort").getAsInt()));
            JsonArray urls = new JsonArray();
            for (JsonObject g : guides) {
                urls.add(s.baseUrl() + "/files/" + Records.str(g, "file"));
            }
            JsonObject reply = StandInServer.ok("");
            reply.add("urlList", urls);
            return reply;
        });
        s.route("/kyInf5.1/getMessageList.shtml", call -> {
            JsonObject emp = employee(s, call);
            if (emp == null) {
                return StandInServer.fail("100002", "用户不存在");
            }
            List<JsonObject> messages = new ArrayList<>();
            for (JsonObject m : s.find("home_messages", "msgEmpGuid", Records.str(emp, "empGuid"))) {
                if (call.str("startDate").isEmpty() || Records.str(m, "msgAddTime").compareTo(call.str("startDate")) >= 0) {
                    messages.add(m);
                }
            }
            messages.sort(Comparator.comparing((JsonObject m) -> Records.str(m, "msgAddTime")).reversed());
            JsonArray logs = new JsonArray();
            for (JsonElement e : TaskUtil.page(messages, call)) {
                JsonObject m = copy(e.getAsJsonObject());
                m.addProperty("msgAddTime", gsonDate(Records.str(m, "msgAddTime")));
                logs.add(m);
            }
            JsonObject reply = StandInServer.ok("");
            reply.add("sentLogs", logs);
            reply.addProperty("allCount", messages.size());
            return reply;
        });
        s.route("/kyInf5.1/modifyMessage.shtml", call -> {
            List<JsonObject> found = s.find("home_messages", "msgGuid", call.str("msgGuid"), "msgEmpGuid", call.str("empGuid"));
            if (found.isEmpty()) {
                return StandInServer.fail("100007", "消息不存在");
            }
            found.get(0).addProperty("msgIsRead", "1");
            return StandInServer.ok("已读");
        });
        s.route("/kyInf5.1/savePushInfo.shtml", call -> {
            JsonObject emp = employee(s, call);
            if (emp == null) {
                return StandInServer.fail("100002", "用户不存在");
            }
            if (call.str("purClientid").isEmpty()) {
                return StandInServer.fail("100008", "clientid为空");
            }
            List<JsonObject> found = s.find("home_push_clients", "purEmpGuid", Records.str(emp, "empGuid"));
            JsonObject client = found.isEmpty() ? new JsonObject() : found.get(0);
            if (found.isEmpty()) {
                client.addProperty("purEmpGuid", Records.str(emp, "empGuid"));
                s.table("home_push_clients").add(client);
            }
            client.addProperty("purClientid", call.str("purClientid"));
            client.addProperty("purModel", call.str("model"));
            client.addProperty("purAddTime", Records.now());
            return StandInServer.ok("保存成功");
        });
        s.route("/v1/Account/login", call -> {
            JsonObject reply = new JsonObject();
            List<JsonObject> found = s.find("employees", "empLoginName", call.str("username"));
            if (found.isEmpty() || call.str("AppToken").isEmpty()) {
                reply.addProperty("errcode", "40001");
                reply.addProperty("errmsg", "用户不存在或应用未授权");
                return reply;
            }
            JsonObject token = new JsonObject();
            token.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
            token.addProperty("empGuid", Records.str(found.get(0), "empGuid"));
            token.addProperty("username", call.str("username"));
            token.addProperty("addTime", Records.now());
            s.table("home_h5_tokens").add(token);
            reply.addProperty("errcode", "0");
            reply.addProperty("errmsg", "ok");
            JsonObject data = new JsonObject();
            data.addProperty("token", Records.str(token, "token"));
            data.addProperty("username", call.str("username"));
            reply.add("data", data);
            return reply;
        });
        s.route("/kyInf5.1/getVersion.shtml", call -> {
            String app = call.str("vsAppCode").isEmpty() ? "smartsteward" : call.str("vsAppCode");
            JsonObject newest = null;
            for (JsonObject v : s.find("home_versions", "vsAppCode", app, "vsStat", "1")) {
                if (newest == null || v.get("vsCode").getAsInt() > newest.get("vsCode").getAsInt()) {
                    newest = v;
                }
            }
            if (newest == null) {
                return StandInServer.fail("100009", "没有版本信息");
            }
            JsonObject reply = StandInServer.ok("");
            for (Map.Entry<String, JsonElement> e : copy(newest, "vsFile").entrySet()) {
                reply.add(e.getKey(), e.getValue());
            }
            reply.addProperty("vsUrl", s.baseUrl() + "/files/" + Records.str(newest, "vsFile"));
            return reply;
        });
        s.page("/jiekou/app.ashx", call -> {
            JsonObject emp = s.find("employees", "empGuid", call.str("emp_guid")).stream().findFirst().orElse(null);
            String action = call.str("action");
            if (action.equals("biaozhundetail")) {
                List<JsonObject> found = s.find("home_standards", "peGuid", call.str("peguid"));
                if (found.isEmpty()) {
                    return html("标准", "<p>标准不存在</p>");
                }
                return html(Records.str(found.get(0), "peTitle"), "<p>" + esc(Records.str(found.get(0), "peContent")) + "</p>");
            }
            if (emp == null) {
                return html("错误", "<p>用户不存在</p>");
            }
            if (action.equals("biaozhunlist")) {
                StringBuilder body = new StringBuilder("<ul>");
                for (JsonElement e : s.table("home_standards")) {
                    JsonObject pe = e.getAsJsonObject();
                    body.append("<li><a href=\"/jiekou/app.ashx?from=app&action=biaozhundetail&peguid=").append(Records.str(pe, "peGuid"))
                            .append("\">").append(esc(Records.str(pe, "peTitle"))).append("</a></li>");
                }
                return html("公司标准", body.append("</ul>").toString());
            }
            if (action.equals("TongJi2")) {
                return html("数据统计", taskTable(s, monthTasks(s), "empGuid", Records.str(emp, "empGuid"), Records.str(emp, "empCnName") + " 本月任务"));
            }
            return html("错误", "<p>未知操作 " + esc(action) + "</p>");
        });
        s.page("/xuncha/myrecord.aspx", call -> {
            JsonObject emp = s.find("employees", "empGuid", call.str("emp_guid")).stream().findFirst().orElse(null);
            if (emp == null) {
                return html("错误", "<p>用户不存在</p>");
            }
            List<JsonObject> tasks = new ArrayList<>();
            for (JsonObject task : monthTasks(s)) {
                for (JsonObject worker : s.find("employees", "empGuid", Records.str(task, "empGuid"))) {
                    if (Records.str(worker, "empDepGuid").equals(Records.str(emp, "empDepGuid"))) {
                        tasks.add(task);
                    }
                }
            }
            return html("部门记录", taskTable(s, tasks, "", "", Records.str(emp, "empDepCnName") + " 本月记录"));
        });
        s.page("/customH5/page/index.html", call -> {
            List<JsonObject> found = s.find("home_h5_tokens", "token", call.str("token"));
            if (call.str("token").isEmpty() || found.isEmpty()) {
                return html("客服", "<p>登录已失效，请重新进入</p>");
            }
            JsonObject emp = s.find("employees", "empGuid", Records.str(found.get(0), "empGuid")).get(0);
            StringBuilder body = new StringBuilder("<p>您好，" + esc(Records.str(emp, "empCnName")) + "</p><ul>");
            for (JsonElement e : s.table("home_kefu")) {
                JsonObject k = e.getAsJsonObject();
                body.append("<li>").append(esc(Records.str(k, "name"))).append("：").append(esc(Records.str(k, "phone"))).append("</li>");
            }
            return html("客服", body.append("</ul>").toString());
        });
        s.page("/kysurvey/house/index.shtml", call -> {
            StringBuilder body = new StringBuilder("<ol>");
            for (JsonElement e : s.table("home_survey")) {
                body.append("<li>").append(esc(Records.str(e.getAsJsonObject(), "question"))).append("</li>");
            }
            return html("问卷调查", body.append("</ol>").toString());
        });
    }

    /** The tasks of this month (seed dates are given as dayOffset from today). */
    private static List<JsonObject> monthTasks(StandInServer s) {
        String month = day(0).substring(0, 7);
        List<JsonObject> tasks = new ArrayList<>();
        for (JsonElement e : s.table("home_month_tasks")) {
            JsonObject task = e.getAsJsonObject();
            if (!task.has("date")) {
                task.addProperty("date", day(task.get("dayOffset").getAsInt()));
            }
            if (Records.str(task, "date").startsWith(month)) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    private static String taskTable(StandInServer s, List<JsonObject> tasks, String key, String value, String title) {
        StringBuilder body = new StringBuilder("<h3>" + esc(title) + "</h3><table><tr><th>日期</th><th>人员</th><th>项目</th><th>类型</th><th>状态</th></tr>");
        int count = 0;
        for (JsonObject task : tasks) {
            if (!key.isEmpty() && !Records.str(task, key).equals(value)) {
                continue;
            }
            count++;
            String name = s.find("employees", "empGuid", Records.str(task, "empGuid")).stream().map(e -> Records.str(e, "empCnName")).findFirst().orElse("");
            body.append("<tr><td>").append(Records.str(task, "date")).append("</td><td>").append(esc(name)).append("</td><td>")
                    .append(esc(Records.str(task, "projectName"))).append("</td><td>").append(LABELS.get(Records.str(task, "taskType"))).append("</td><td>")
                    .append(LABELS.get(Records.str(task, "state"))).append("</td></tr>");
        }
        return body.append("</table><p>合计 ").append(count).append(" 条</p>").toString();
    }

    private static final Map<String, String> LABELS = new LinkedHashMap<>();

    static {
        LABELS.put("xtrw", "系统任务");
        LABELS.put("lsrw", "临时任务");
        LABELS.put("yhrw", "整改任务");
        LABELS.put("normal", "正常");
        LABELS.put("abnormal", "异常");
    }

    private static int size(JsonObject reply, String tag) {
        return "000000".equals(Records.str(reply, "code")) && reply.has(tag) && reply.get(tag).isJsonArray() ? reply.getAsJsonArray(tag).size() : 0;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h2>"
                + esc(title) + "</h2>" + body + "</body></html>";
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static byte[] png(String color) {
        BufferedImage image = new BufferedImage(64, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(color).getRGB();
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- helpers shared by the area classes ----

    /** A small solid image for seeded picture files. */
    static byte[] image(String color) {
        return png(color);
    }

    /** The calling employee, by the empGuid (or empAutoId) every request carries. */
    static JsonObject employee(StandInServer s, StandInServer.Call call) {
        JsonObject emp = Records.caller(s, call);
        return emp != null ? emp : Records.first(s, "employees", "empAutoId", call.str("empAutoId"));
    }

    /** A copy of a record without the named fields. */
    static JsonObject copy(JsonObject o, String... drop) {
        JsonObject c = o.deepCopy();
        for (String key : drop) {
            c.remove(key);
        }
        return c;
    }

    /** The date dayOffset days from today, as yyyy-MM-dd. */
    static String day(int dayOffset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dayOffset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** A yyyy-MM-dd HH:mm:ss time in the ISO form Gson reads into a java.util.Date field. */
    static String gsonDate(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time));
        } catch (ParseException e) {
            return time;
        }
    }
}
