/*
 * Builds a slash-separated location string from four name fields of a task search record, in a
 * fixed order, skipping null or empty ones. A null record gives an empty string.
 */
package com.galrorio.smartsteward.util;

import android.text.TextUtils;

import com.galrorio.smartsteward.data.TaskSearchData;

/**
 * 任务地点：项目/楼栋/楼层/巡查点，空的部分跳过
 */
public class TaskPathBuilder {

    public static String buildTaskPath(TaskSearchData data) {
        if (data == null) {
            return "";
        }
        String[] parts = {data.getTskProjectName(), data.getTskBuildingName(),
                data.getTskFloorName(), data.getTskdPpName()};
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                // The separator is added only between kept parts, so parts A, null, C and D give
                // A/C/D. If every part is empty, the result is an empty string.
                if (sb.length() > 0) {
                    sb.append("/");
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
