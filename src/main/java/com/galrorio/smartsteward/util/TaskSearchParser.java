/*
 * Turns a JSON task-search response into TaskSearchData objects. parseTaskSearchList walks the
 * taskBeans array and fills the common fields of each entry through the two string readers. It
 * then branches on dataType: types 1 and 3 read a zBean with images, type 3 may add system roles,
 * and type 2 builds an AssignTaskData from an sBean. Failures are caught at three levels (the
 * whole response, a single entry and a single role), so one bad entry drops only itself.
 */
package com.galrorio.smartsteward.util;

import com.galrorio.smartsteward.data.AssignTaskData;
import com.galrorio.smartsteward.data.ImageData;
import com.galrorio.smartsteward.data.SystemRole;
import com.galrorio.smartsteward.data.TaskSearchData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组装任务搜索数据
 */

public class TaskSearchParser {
    /**
     * 从JSON中获取字符串
     *
     * @param jsonObject JSONObject
     * @param attr       要取的key
     * @return key对应的字符串
     */
    public static String getStringOrEmpty(JSONObject jsonObject, String attr) {
        // Returns an empty string when the object is null, when StringUtils.isEmpty reports the
        // key empty, when the key is absent, or when reading throws. Android's org.json getString
        // turns non-string values into text, so a number comes back as its digits and an explicit
        // JSON null comes back as the text "null".
        String stringValue = "";
        if (jsonObject != null && !StringUtils.isEmpty(attr)) {
            try {
                if (jsonObject.has(attr)) {
                    stringValue = jsonObject.getString(attr);
                }
            } catch (JSONException jsone) {
                jsone.printStackTrace();
            }
        }
        return stringValue;
    }

    /**
     * Unlike getStringOrEmpty, this also uses the default when a value is present but empty by
     * StringUtils.isEmpty. That lets callers pass the result straight to Integer.parseInt.
     */
    public static String getStringOrDefault(JSONObject jsonObject, String attr, String defaultValue) {
        if (jsonObject == null || StringUtils.isEmpty(attr)) {
            return defaultValue;
        }
        try {
            String value = jsonObject.has(attr) ? jsonObject.getString(attr): defaultValue;
            value = StringUtils.isEmpty(value) ? defaultValue : value;
            return value;
        } catch (JSONException jsone) {
            jsone.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * 解析
     *
     * @param result
     */
    public static List<TaskSearchData> parseTaskSearchList(String result) {
        List<TaskSearchData> taskSearchDataList = new ArrayList<>();
        try {
            // An unparseable response, or one without a taskBeans array, throws here and is caught
            // at the end, giving an empty list rather than null.
            JSONObject jsonObject = new JSONObject(result);
            JSONArray taskBeansArray = jsonObject.getJSONArray("taskBeans");
            if (taskBeansArray == null || taskBeansArray.length() == 0) {
                return taskSearchDataList;
            }

            for (int i = 0; i < taskBeansArray.length(); i++) {
                // Each entry has its own try block. Any exception inside, from a non-object
                // element to a missing required key, skips that entry and keeps the entries
                // already added.
                try {
                JSONObject json1 = (JSONObject) taskBeansArray.get(i);
                TaskSearchData taskSearchData = new TaskSearchData();

                taskSearchData.setTskPeGuid(getStringOrEmpty(json1, "peGuid"));
                taskSearchData.setPeName(getStringOrEmpty(json1, "peName"));
                taskSearchData.setTskdTitle(getStringOrEmpty(json1, "title"));
                taskSearchData.setTskDepGuid(getStringOrEmpty(json1, "depGuid"));
                taskSearchData.setDepCnName(getStringOrEmpty(json1, "depCnName"));
                taskSearchData.setTskEmpGuid(getStringOrEmpty(json1, "empGuid"));
                taskSearchData.setTskDepCnName(getStringOrEmpty(json1, "empCnName"));
                taskSearchData.setTskProjectGuid(getStringOrEmpty(json1, "projectGuid"));
                taskSearchData.setTskProjectName(getStringOrEmpty(json1, "projectName"));
                // complete and, below it, dataType are read with getInt, so both are required: a
                // missing key throws and the entry is skipped.
                taskSearchData.setTskdComplete(json1.getInt("complete"));
                taskSearchData.setCompleteTime(getStringOrEmpty(json1, "completeTime"));
                taskSearchData.setTskAddTime(getStringOrEmpty(json1, "addtime"));
                // isNumRole defaults to -1 and sourceType defaults to 0 when absent or empty. A
                // non-numeric value makes parseInt throw, which also skips the entry.
                taskSearchData.setIsNumRole(Integer.parseInt(getStringOrDefault(json1, "isNumRole", "-1")));
                taskSearchData.setSourceType(Integer.parseInt(getStringOrDefault(json1, "sourceType", "0")));
                taskSearchData.setRemark(getStringOrEmpty(json1, "remark"));

                // dataType 1：区域主任中的设备巡检  2：重新分配的巡检 3：区域主任中的工单
                int dataType = json1.getInt("dataType");

                // 1：区域主任中的设备巡检   或  3：区域主任中的工单
                if (dataType == 1 || dataType == 3) {
                    // zBean and its imageList are both fetched with throwing getters, so a type 1
                    // or type 3 entry without them is dropped. An empty imageList still yields an
                    // empty, non-null image list.
                    JSONObject zBean = json1.getJSONObject("zBean");
                    taskSearchData.setTskGuid(getStringOrEmpty(zBean, "tskGuid"));
                    taskSearchData.setTskdGuid(getStringOrEmpty(zBean, "tskdGuid"));
                    taskSearchData.setTskdPpName(getStringOrEmpty(zBean, "ppName"));
                    taskSearchData.setTskdPpGuid(getStringOrEmpty(zBean, "ppGuid"));
                    taskSearchData.setPeType(getStringOrEmpty(zBean, "peType"));
                    taskSearchData.setTskdState(getStringOrEmpty(zBean, "tskdState"));

                    taskSearchData.setTskBuildingName(getStringOrEmpty(zBean, "buildingName"));
                    taskSearchData.setTskFloorGuid(getStringOrEmpty(zBean, "floorGuid"));
                    taskSearchData.setTskFloorName(getStringOrEmpty(zBean, "floorName"));
                    taskSearchData.setPeCode(getStringOrEmpty(zBean, "peCode"));

                    JSONArray imageList = zBean.getJSONArray("imageList");
                    List<ImageData> imageDataList = new ArrayList<>();
                    if (imageList != null && imageList.length() != 0) {
                        for (int j = 0; j < imageList.length(); j++) {
                            JSONObject json2 = (JSONObject) imageList.get(j);
                            ImageData imageData = new ImageData();
                            imageData.setImageBigPath(getStringOrEmpty(json2, "imageBigPath"));
                            imageData.setImageSmallPath(getStringOrEmpty(json2, "imageSmallPath"));
                            imageData.setTfAddtime(getStringOrEmpty(json2, "tfAddtime"));
                            // tfType is optional and defaults to 0, while the string fields fall
                            // back to empty strings.
                            imageData.setTfType(json2.has("tfType") ? json2.getInt("tfType") : 0);
                            imageDataList.add(imageData);
                        }
                    }

                    // 将图片信息设置进去
                    taskSearchData.setImageList(imageDataList);

                    // 工单的SystemRoleBeanList数据
                    if (dataType == 3 && json1.has("systemRoleBeanList")) {
                        // Roles are read only for type 3 and only when the key exists, so
                        // otherwise the role list stays unset. A role whose roleCode is missing or
                        // not an integer is skipped on its own, without dropping the entry.
                        JSONArray bztArray = json1.getJSONArray("systemRoleBeanList");
                        List<SystemRole> systemRoleList = new ArrayList<>();
                        if (bztArray != null && bztArray.length() != 0) {
                            for (int j = 0; j < bztArray.length(); j++) {
                                try {
                                    JSONObject orderJson = (JSONObject) bztArray.get(j);
                                    SystemRole systemRole = new SystemRole();
                                    systemRole.setRoleCode(orderJson.getInt("roleCode"));
                                    systemRole.setRoleGuid(getStringOrEmpty(orderJson, "roleGuid"));
                                    systemRole.setRoleName(getStringOrEmpty(orderJson, "roleName"));
                                    systemRole.setRoleRemark(getStringOrEmpty(orderJson, "roleRemark"));
                                    systemRoleList.add(systemRole);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        taskSearchData.setSystemRoleBeanList(systemRoleList);
                    }

                }

                // 2：重新分配的巡检
                if (dataType == 2) {
                    // For reassigned inspections, the assignment details come from sBean, where
                    // autoId and state are required integers. Project, title and peGuid are copied
                    // from the outer entry.
                    JSONObject sBean = json1.getJSONObject("sBean");
                    AssignTaskData assignTaskData = new AssignTaskData();
                    assignTaskData.setTsklAutoId(sBean.getInt("autoId"));
                    assignTaskData.setTsklGuid(getStringOrEmpty(sBean, "tsklGuid"));
                    assignTaskData.setTsklPetpGuid(getStringOrEmpty(sBean, "petpGuid"));
                    assignTaskData.setTsklPecCnName(getStringOrEmpty(sBean, "pecName"));
                    assignTaskData.setTsklPecGuid(getStringOrEmpty(sBean, "pecGuid"));
                    assignTaskData.setTsklPlCnName(getStringOrEmpty(sBean, "plName"));
                    assignTaskData.setTsklPlGuid(getStringOrEmpty(sBean, "plGuid"));
                    assignTaskData.setTsklRemark(getStringOrEmpty(sBean, "remark"));
                    assignTaskData.setTsklStartTime(getStringOrEmpty(sBean, "startTime"));
                    assignTaskData.setTsklEndTime(getStringOrEmpty(sBean, "endTime"));
                    assignTaskData.setTsklIstate(sBean.getInt("state"));
                    assignTaskData.setPtyGuid(getStringOrEmpty(sBean, "ptyGuid"));
                    assignTaskData.setPtyName(getStringOrEmpty(sBean, "ptyName"));
                    assignTaskData.setPeDepCnName(getStringOrEmpty(sBean, "peDepCnName"));
                    assignTaskData.setPeDepGuid(getStringOrEmpty(sBean, "peDepGuid"));

                    assignTaskData.setTsklProject(getStringOrEmpty(json1, "projectName"));
                    assignTaskData.setTsklProjectGuid(getStringOrEmpty(json1, "projectGuid"));
                    assignTaskData.setTsklTitle(getStringOrEmpty(json1, "title"));
                    assignTaskData.setTsklPeGuid(getStringOrEmpty(json1, "peGuid"));
                    taskSearchData.setAssignTaskData(assignTaskData);
                }

                // dataType is stored after the branches, so any other value still produces an
                // entry with only the common fields filled.
                taskSearchData.setDataType(dataType);
                taskSearchDataList.add(taskSearchData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return taskSearchDataList;
    }
}
