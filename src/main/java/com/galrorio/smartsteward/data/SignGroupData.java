/*
 * Serializable holder for three strings, stgGuid, stgGroupRemark and stgGroupName, each with a
 * plain getter and setter.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

/**
 * 考勤组别
 */
public class SignGroupData implements Serializable {
    /**
     * 当前班组Guid
     */
    private String stgGuid;
    /**
     * 班组备注
     */
    private String stgGroupRemark;
    /**
     * 当前班组名
     */

    private String stgGroupName;

    public String getStgGroupName() {
        return stgGroupName;
    }

    public String getStgGroupRemark() {
        return stgGroupRemark;
    }

    public String getStgGuid() {
        return stgGuid;
    }

    public void setStgGroupName(String stgGroupName) {
        this.stgGroupName = stgGroupName;
    }

    public void setStgGroupRemark(String stgGroupRemark) {
        this.stgGroupRemark = stgGroupRemark;
    }

    /**
     * All three fields are null until set, and the setters accept null and empty strings alike.
     */
    public void setStgGuid(String stgGuid) {
        this.stgGuid = stgGuid;
    }
}
