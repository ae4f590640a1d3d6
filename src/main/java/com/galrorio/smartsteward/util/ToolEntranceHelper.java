/*
 * Defines the tool menu as ActivityBean entries and builds two lists of them from the addEntrance
 * setting in UserPrefs. getEnabledEntrances returns only the entries whose key appears in that
 * setting, each with its flag set to true. getAllEntrances returns every entry, with the flag set
 * to whether its key appears. Both methods read userGuid, userH5Token and userRepairRole from
 * UserPrefs at call time, so web addresses and the repair entries follow the current user. Grouped
 * tools come from the create*Entrance builders as a WorkingActivity parent holding sub-entries,
 * and both lists call the same builders.
 */
package com.galrorio.smartsteward.util;

import android.text.TextUtils;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.ActivityBean;
import com.galrorio.smartsteward.ui.CarSelectActivity;
import com.galrorio.smartsteward.ui.ChangeWatermeterActivity;
import com.galrorio.smartsteward.ui.ChargeRecordActivity;
import com.galrorio.smartsteward.ui.CirculatedTaskActivity;
import com.galrorio.smartsteward.ui.ContactsActivity;
import com.galrorio.smartsteward.ui.DepartmentRecordActivity;
import com.galrorio.smartsteward.ui.FollowCruiseActivity;
import com.galrorio.smartsteward.ui.GetTaskActivity;
import com.galrorio.smartsteward.ui.GuideConfirmApprovalActivity;
import com.galrorio.smartsteward.ui.MeterReadingActivity;
import com.galrorio.smartsteward.ui.MyInspectionTaskActivity;
import com.galrorio.smartsteward.ui.MyTaskActivity;
import com.galrorio.smartsteward.ui.MyTaskRecordActivity;
import com.galrorio.smartsteward.ui.OpenDoorActivity;
import com.galrorio.smartsteward.ui.PatrolActivity;
import com.galrorio.smartsteward.ui.QuestionnaireActivity;
import com.galrorio.smartsteward.ui.RankingActivity;
import com.galrorio.smartsteward.ui.RepairTaskAddActivity;
import com.galrorio.smartsteward.ui.RepairTaskCancelListActivity;
import com.galrorio.smartsteward.ui.RepairTaskDestroyListActivity;
import com.galrorio.smartsteward.ui.RepairTaskListActivity;
import com.galrorio.smartsteward.ui.ReviewDoorActivity;
import com.galrorio.smartsteward.ui.TaskQueryListActivity;
import com.galrorio.smartsteward.ui.TrackActivity;
import com.galrorio.smartsteward.ui.TrackManagementActivity;
import com.galrorio.smartsteward.ui.WebViewActivity;
import com.galrorio.smartsteward.ui.WorkingActivity;
import com.galrorio.smartsteward.ui.equipment.DeviceInfoQueryActivity;
import com.galrorio.smartsteward.ui.equipment.EquipmentExceptionListActivity;
import com.galrorio.smartsteward.ui.maintenance.MaintenanceQueryActivity;
import com.galrorio.smartsteward.ui.maintenance.MaintenanceTaskListActivity;
import com.galrorio.smartsteward.ui.maintenance.MyMaintenanceTaskListActivity;
import com.galrorio.smartsteward.ui.training.ExamListActivity;
import com.galrorio.smartsteward.ui.training.MyTrainingActivity;
import com.galrorio.smartsteward.ui.training.TrainingListActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 工具入口菜单的定义，入口开关由 "addEntrance" 设置中包含的键决定
 */
public class ToolEntranceHelper {

    /**
     * Each key is both the substring looked for in the addEntrance setting and the tag given to
     * the entry it switches.
     */
    public static String toolAnalysis = "tool_analysis";  // 数据统计
    public static String toolRecord = "tool_record";   // 我的记录
    public static String toolOa = "tool_oa";
    public static String toolMaintenance = "tool_maintenance"; // 设备保养
    public static String toolShop = "tool_shop";
    public static String toolGuard = "tool_guard";
    public static String toolReviewDoor = "tool_review_door";
    public static String toolContacts = "tool_contacts"; // 通讯录
    public static String toolCustomer = "tool_customer"; // 客服
    public static String toolAddRepair = "tool_add_repair";  // 工单发起
    public static String toolDestroyRepair = "tool_destroy_repair";  // 工单销单
    public static String toolVisit = "tool_visit";
    public static String toolOguanjia = "tool_oguanjia";
    public static String toolDepRecord = "tool_dep_record";  // 部门记录
    public static String toolDevice = "tool_device"; // 设备档案
    public static String toolTrain = "tool_train";
    public static String toolRanking = "tool_ranking";  // 排行榜
    public static String toolRead = "tool_read";  // 待阅
    public static String toolCheckoutCounter= "tool_checkout_counter";
    public static String toolMeterReading= "tool_meter_reading";
    public static String toolFollow= "tool_follow";   // 我的关注
    public static String toolGdsurvey= "tool_gdsurvey";   // 问卷通
    public static String toolTrack = "tool_track";   // 轨迹
    public static String toolCruise = "tool_cruise";   // 巡航
    public static String toolInspection = "tool_inspection";   // 巡检
    public static String toolRepair = "tool_repair";   // 维修

    /**
     * The five keys are joined with no separator. Since every check uses contains, a setting
     * holding this text passes the check for each of the five keys.
     */
    private final static String defaultToolKeys = toolContacts + toolAnalysis + toolRecord + toolOguanjia + toolDepRecord;

    /**
     * Builds the maintenance entrance, keyed by toolMaintenance and opening WorkingActivity, with
     * five sub-entries attached. isOn sets only the parent's flag. The sub-entries use the shorter
     * constructor and carry no key or flag.
     */
    public static ActivityBean createMaintenanceEntrance(boolean isOn) {
        ActivityBean mainAct = new ActivityBean(R.mipmap.ic_main_4, "设备保养", WorkingActivity.class, toolMaintenance, isOn);
        List<ActivityBean> subActList = new ArrayList<>();
        subActList.add(new ActivityBean(R.mipmap.sbxc6, "任务列表", MaintenanceTaskListActivity.class));
        subActList.add(new ActivityBean(R.mipmap.sbxc7, "我的任务", MyMaintenanceTaskListActivity.class));
        subActList.add(new ActivityBean(R.mipmap.qf3, "巡查记录", MaintenanceQueryActivity.class));
        subActList.add(new ActivityBean(R.mipmap.sbxc4, "设备档案", DeviceInfoQueryActivity.class));
        subActList.add(new ActivityBean(R.mipmap.ic_bad, "设备报警", EquipmentExceptionListActivity.class));
        // A fresh sub-list on every call means entries in different returned lists never share
        // children.
        mainAct.setActivityBeanList(subActList);
        return mainAct;
    }

    /**
     * A nested entrance as createMaintenanceEntrance builds it: opens WorkingActivity with the
     * sub-entries; isOn sets only the parent's flag.
     */
    private static ActivityBean createNestedEntrance(int imgRes, String title, String tag, boolean isOn, ActivityBean... subActs) {
        ActivityBean mainAct = new ActivityBean(imgRes, title, WorkingActivity.class, tag, isOn);
        // Arrays.asList is fixed-size and backed by the varargs array, so it is copied into an
        // ArrayList that can still be changed.
        mainAct.setActivityBeanList(new ArrayList<>(Arrays.asList(subActs)));
        return mainAct;
    }

    /**
     * Like every group passed to createNestedEntrance here, the sub-entries take the sbxc6, sbxc7
     * and qf3 icons in that order. This group holds three: TrainingListActivity,
     * MyTrainingActivity and ExamListActivity.
     */
    private static ActivityBean createTrainEntrance(boolean isOn) {
        return createNestedEntrance(R.mipmap.ic_tool_train, "培训", toolTrain, isOn,
                new ActivityBean(R.mipmap.sbxc6, "培训报名", TrainingListActivity.class),
                new ActivityBean(R.mipmap.sbxc7, "我的培训", MyTrainingActivity.class),
                new ActivityBean(R.mipmap.qf3, "考试选择", ExamListActivity.class));
    }

    /**
     * Meter reading group with two sub-entries, MeterReadingActivity and ChangeWatermeterActivity.
     */
    private static ActivityBean createMeterReadingEntrance(boolean isOn) {
        return createNestedEntrance(R.mipmap.ic_tool_meter_reading, "抄表", toolMeterReading, isOn,
                new ActivityBean(R.mipmap.sbxc6, "移动抄表", MeterReadingActivity.class),
                new ActivityBean(R.mipmap.sbxc7, "换表", ChangeWatermeterActivity.class));
    }

    /**
     * CarSelectActivity takes its title from the "title" extra, which WorkingActivity hands on with
     * an entry's url only: the entry carries the address the screen queries.
     */
    private static ActivityBean createGuardEntrance(boolean isOn) {
        // Of the two sub-entries, only the car query passes a URL as a fourth argument; the door
        // entry has none.
        return createNestedEntrance(R.mipmap.ic_tool_guard, "门岗", toolGuard, isOn,
                new ActivityBean(R.mipmap.sbxc6, "门禁", OpenDoorActivity.class),
                new ActivityBean(R.mipmap.sbxc7, "车辆查询", CarSelectActivity.class, "https://api.example/cus-service/content/interface_ownerCarQuery.shtml"));
    }

    /**
     * Track group with TrackManagementActivity and TrackActivity as sub-entries.
     */
    private static ActivityBean createTrackEntrance(boolean isOn) {
        return createNestedEntrance(R.mipmap.ic_tool_track, "轨迹", toolTrack, isOn,
                new ActivityBean(R.mipmap.sbxc6, "轨迹管理", TrackManagementActivity.class),
                new ActivityBean(R.mipmap.sbxc7, "历史轨迹", TrackActivity.class));
    }

    /**
     * Cruise group with three sub-entries: MyTaskActivity, GetTaskActivity and
     * TaskQueryListActivity.
     */
    private static ActivityBean createCruiseEntrance(boolean isOn) {
        return createNestedEntrance(R.mipmap.ic_tool_cruise, "巡航", toolCruise, isOn,
                new ActivityBean(R.mipmap.sbxc6, "待办事项", MyTaskActivity.class),
                new ActivityBean(R.mipmap.sbxc7, "领取任务", GetTaskActivity.class),
                new ActivityBean(R.mipmap.qf3, "现场报警", TaskQueryListActivity.class));
    }

    /**
     * Inspection group with MyInspectionTaskActivity and PatrolActivity as sub-entries.
     */
    private static ActivityBean createInspectionEntrance(boolean isOn) {
        return createNestedEntrance(R.mipmap.ic_tool_inspection, "巡检", toolInspection, isOn,
                new ActivityBean(R.mipmap.sbxc6, "巡检任务", MyInspectionTaskActivity.class),
                new ActivityBean(R.mipmap.sbxc7, "巡更打点", PatrolActivity.class));
    }

    /**
     * Keyed by toolRepair, so it is switched apart from the role-gated add and destroy repair
     * entries.
     */
    private static ActivityBean createRepairEntrance(boolean isOn) {
        return createNestedEntrance(R.mipmap.ic_tool_repair, "维修", toolRepair, isOn,
                new ActivityBean(R.mipmap.sbxc6, "维修报警", RepairTaskListActivity.class),
                new ActivityBean(R.mipmap.sbxc7, "取消工单", RepairTaskCancelListActivity.class));
    }

    /**
     * Entries come out in the order of the checks below, not the order of keys in the setting. A
     * key written twice in the setting still adds only one entry.
     */
    public static List<ActivityBean> getEnabledEntrances() {
        // Read once per call, so a change to the setting shows up on the next call.
        String addEntranceSetting = UserPrefs.getSettingString("addEntrance");
        List<ActivityBean> enableEntranceList = new ArrayList<>();
        if (addEntranceSetting.contains(toolAnalysis)) {
            // The web entry's URL takes the current userGuid. The native screens further down pass
            // an empty URL instead.
            enableEntranceList.add(new ActivityBean(R.mipmap.ic_tool_analysis, "数据统计", WebViewActivity.class, "http://203.0.113.10:1193/jiekou/app.ashx?from=app&action=TongJi2&emp_guid=" + UserPrefs.getUserString("userGuid"), toolAnalysis, true));
        }
        if (addEntranceSetting.contains(toolRecord)) {
            // The record entry uses the five-argument form with no URL, unlike the six-argument
            // form with an empty URL used in getAllEntrances.
            enableEntranceList.add(new ActivityBean(R.mipmap.ic_tool_record, "我的记录", MyTaskRecordActivity.class, toolRecord, true));
        }
        if (addEntranceSetting.contains(toolContacts)) {
            enableEntranceList.add(new ActivityBean(R.mipmap.ic_tool_contact, "通讯录", ContactsActivity.class, "", toolContacts, true));
        }
        if (addEntranceSetting.contains(toolCustomer)) {
            // The customer service page gets the user's H5 token, not the guid.
            enableEntranceList.add(new ActivityBean(R.mipmap.ic_tool_face, "客服", WebViewActivity.class, "http://203.0.113.10:1191/customH5/page/index.html?token=" + UserPrefs.getUserString("userH5Token"), toolCustomer, true));
        }
        if (addEntranceSetting.contains(toolDepRecord)) {
            String depRecordUrl = "http://203.0.113.10:1193/xuncha/myrecord.aspx?from=app&action=dep&emp_guid=" + UserPrefs.getUserString("userGuid");
            enableEntranceList.add(new ActivityBean(R.mipmap.ic_tool_department_list, "部门记录", DepartmentRecordActivity.class, "", toolDepRecord, true));
        }
        // The add and destroy repair entries need both the role value 1 and their own keys.
        // TextUtils.equals gives false for null, so a missing role hides them whatever the setting
        // holds.
        if (TextUtils.equals("1", UserPrefs.getUserString("userRepairRole"))) {
            if (addEntranceSetting.contains(toolAddRepair)) {
                enableEntranceList.add(new ActivityBean(R.mipmap.ic_tool_add_repair, "工单发起", RepairTaskAddActivity.class, "", toolAddRepair, true));
            }
            if (addEntranceSetting.contains(toolDestroyRepair)) {
                enableEntranceList.add(new ActivityBean(R.mipmap.ic_tool_destory_repair, "工单销单", RepairTaskDestroyListActivity.class, "", toolDestroyRepair, true));
            }
        }
        // Opens the same DeviceInfoQueryActivity as the maintenance group's device sub-entry, but
        // as a separate top-level item under its own key.
        if (addEntranceSetting.contains(toolDevice)) {
            enableEntranceList.add(new ActivityBean(R.mipmap.ic_tool_device, "设备档案", DeviceInfoQueryActivity.class, "", toolDevice, true));
        }
        if (addEntranceSetting.contains(toolRanking)) {
            enableEntranceList.add(new ActivityBean(R.mipmap.ic_tool_ranklist, "排行榜", RankingActivity.class, "", toolRanking, true));
        }
        if (addEntranceSetting.contains(toolRead)) {
            enableEntranceList.add(new ActivityBean(R.mipmap.ic_tool_read, "待阅", CirculatedTaskActivity.class, "", toolRead, true));
        }
        if (addEntranceSetting.contains(toolMaintenance)) {
            // Maintenance adds the nested entrance with its five sub-entries, not a single
            // activity.
            enableEntranceList.add(ToolEntranceHelper.createMaintenanceEntrance(true));
        }
        if (addEntranceSetting.contains(toolFollow)){
            enableEntranceList.add(new ActivityBean(R.mipmap.ic_tool_follow, "我的关注", FollowCruiseActivity.class, "", toolFollow, true));
        }
        if (addEntranceSetting.contains(toolGdsurvey)){
            enableEntranceList.add(new ActivityBean(R.mipmap.ic_tool_gdsurvey, "问卷通", QuestionnaireActivity.class, "", toolGdsurvey, true));
        }
        // Grouped tools come from the shared builders with flag true, so their parents match what
        // getAllEntrances builds for a switched-on key.
        if (addEntranceSetting.contains(toolTrain)) {
            enableEntranceList.add(createTrainEntrance(true));
        }
        if (addEntranceSetting.contains(toolMeterReading)) {
            enableEntranceList.add(createMeterReadingEntrance(true));
        }
        if (addEntranceSetting.contains(toolReviewDoor)) {
            enableEntranceList.add(new ActivityBean(R.mipmap.ic_tool_review_door, "门禁审核", ReviewDoorActivity.class, "", toolReviewDoor, true));
        }
        if (addEntranceSetting.contains(toolGuard)) {
            enableEntranceList.add(createGuardEntrance(true));
        }
        if (addEntranceSetting.contains(toolOa)) {
            enableEntranceList.add(new ActivityBean(R.mipmap.ic_tool_oa, "指南确认审批", GuideConfirmApprovalActivity.class, "", toolOa, true));
        }
        if (addEntranceSetting.contains(toolCheckoutCounter)) {
            enableEntranceList.add(new ActivityBean(R.mipmap.ic_tool_checkout_counter, "收费记录", ChargeRecordActivity.class, "", toolCheckoutCounter, true));
        }
        // These four groups go last, after the single-screen entries above, in the same order both
        // lists use.
        if (addEntranceSetting.contains(toolTrack)) {
            enableEntranceList.add(createTrackEntrance(true));
        }
        if (addEntranceSetting.contains(toolCruise)) {
            enableEntranceList.add(createCruiseEntrance(true));
        }
        if (addEntranceSetting.contains(toolInspection)) {
            enableEntranceList.add(createInspectionEntrance(true));
        }
        if (addEntranceSetting.contains(toolRepair)) {
            enableEntranceList.add(createRepairEntrance(true));
        }
        // A new list is built on every call, so callers may change it without touching other
        // results.
        return enableEntranceList;
    }

    /**
     * Every entry is added whatever the setting holds, each with its flag set from a contains
     * check on its key. The two repair-role entries are the only ones that can be left out.
     */
    public static List<ActivityBean> getAllEntrances() {
        // Read once and reused for every flag below, so all flags reflect the same setting value.
        String addEntranceSetting = UserPrefs.getSettingString("addEntrance");
        List<ActivityBean> allEntranceList = new ArrayList<>();
        // Same order as getEnabledEntrances, except that department record comes before contacts
        // and customer service here.
        allEntranceList.add(new ActivityBean(R.mipmap.ic_tool_analysis, "数据统计", WebViewActivity.class, "http://203.0.113.10:1193/jiekou/app.ashx?from=app&action=TongJi2&emp_guid=" + UserPrefs.getUserString("userGuid"), toolAnalysis, addEntranceSetting.contains(toolAnalysis)));
        allEntranceList.add(new ActivityBean(R.mipmap.ic_tool_record, "我的记录", MyTaskRecordActivity.class, "", toolRecord, addEntranceSetting.contains(toolRecord)));
        String depRecordUrl = "http://203.0.113.10:1193/xuncha/myrecord.aspx?from=app&action=dep&emp_guid=" + UserPrefs.getUserString("userGuid");
        // The department record entry passes an empty URL, like the other native screens.
        allEntranceList.add(new ActivityBean(R.mipmap.ic_tool_department_list, "部门记录", DepartmentRecordActivity.class, "", toolDepRecord, addEntranceSetting.contains(toolDepRecord)));
        allEntranceList.add(new ActivityBean(R.mipmap.ic_tool_contact, "通讯录", ContactsActivity.class, "", toolContacts, addEntranceSetting.contains(toolContacts)));
        allEntranceList.add(new ActivityBean(R.mipmap.ic_tool_face, "客服", WebViewActivity.class, "http://203.0.113.10:1191/customH5/page/index.html?token=" + UserPrefs.getUserString("userH5Token"), toolCustomer, addEntranceSetting.contains(toolCustomer)));
        // Same role gate as getEnabledEntrances: without role 1, these two entries are absent
        // rather than shown with a false flag.
        if (TextUtils.equals("1", UserPrefs.getUserString("userRepairRole"))) {
            allEntranceList.add(new ActivityBean(R.mipmap.ic_tool_add_repair, "工单发起", RepairTaskAddActivity.class, "", toolAddRepair, addEntranceSetting.contains(toolAddRepair)));
            allEntranceList.add(new ActivityBean(R.mipmap.ic_tool_destory_repair, "工单销单", RepairTaskDestroyListActivity.class, "", toolDestroyRepair, addEntranceSetting.contains(toolDestroyRepair)));
        }
        allEntranceList.add(new ActivityBean(R.mipmap.ic_tool_device, "设备档案", DeviceInfoQueryActivity.class, "", toolDevice, addEntranceSetting.contains(toolDevice)));
        allEntranceList.add(new ActivityBean(R.mipmap.ic_tool_ranklist, "排行榜", RankingActivity.class, "", toolRanking, addEntranceSetting.contains(toolRanking)));
        allEntranceList.add(new ActivityBean(R.mipmap.ic_tool_read, "待阅", CirculatedTaskActivity.class, "", toolRead, addEntranceSetting.contains(toolRead)));
        // The flag reaches only the group parent; the sub-entries are built the same way whether
        // the group is on or off.
        allEntranceList.add(createMaintenanceEntrance(addEntranceSetting.contains(toolMaintenance)));
        allEntranceList.add(new ActivityBean(R.mipmap.ic_tool_follow, "我的关注", FollowCruiseActivity.class, "", toolFollow, addEntranceSetting.contains(toolFollow)));
        allEntranceList.add(new ActivityBean(R.mipmap.ic_tool_gdsurvey, "问卷通", QuestionnaireActivity.class, "", toolGdsurvey, addEntranceSetting.contains(toolGdsurvey)));
        allEntranceList.add(createTrainEntrance(addEntranceSetting.contains(toolTrain)));
        allEntranceList.add(createMeterReadingEntrance(addEntranceSetting.contains(toolMeterReading)));
        allEntranceList.add(new ActivityBean(R.mipmap.ic_tool_review_door, "门禁审核", ReviewDoorActivity.class, "", toolReviewDoor, addEntranceSetting.contains(toolReviewDoor)));
        // The guard group keeps its car query URL even when the flag is false.
        allEntranceList.add(createGuardEntrance(addEntranceSetting.contains(toolGuard)));
        allEntranceList.add(new ActivityBean(R.mipmap.ic_tool_oa, "指南确认审批", GuideConfirmApprovalActivity.class, "", toolOa, addEntranceSetting.contains(toolOa)));
        allEntranceList.add(new ActivityBean(R.mipmap.ic_tool_checkout_counter, "收费记录", ChargeRecordActivity.class, "", toolCheckoutCounter, addEntranceSetting.contains(toolCheckoutCounter)));
        allEntranceList.add(createTrackEntrance(addEntranceSetting.contains(toolTrack)));
        allEntranceList.add(createCruiseEntrance(addEntranceSetting.contains(toolCruise)));
        allEntranceList.add(createInspectionEntrance(addEntranceSetting.contains(toolInspection)));
        allEntranceList.add(createRepairEntrance(addEntranceSetting.contains(toolRepair)));
        return allEntranceList;
    }

}
