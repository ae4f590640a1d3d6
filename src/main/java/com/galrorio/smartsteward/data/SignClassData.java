/*
 * Serializable holder for six strings: a guid, a project guid and project name, a name, and start
 * and end times. Each has a plain getter and setter, with no validation.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

/**
 * 考勤班次
 */
public class SignClassData implements Serializable {

    /**
     * 班次Guid
     */
    private String stcGuid;
    /**
     * 班次所属项目Guid
     */
    private String stcProjectGuid;
    /**
     * stcProjectName is set independently of stcProjectGuid, and nothing here keeps the name
     * matched to the guid.
     */
    private String stcProjectName;
    /**
     * 班次名称
     */
    private String stcClassName;
    /**
     * 班次开始时间
     */
    private String stcStartTime;
    /**
     * 班次结束时间
     */
    private String stcEndTime;

    public String getStcClassName() {
        return stcClassName;
    }

    /**
     * Start and end times are not parsed, so no check ensures the end comes after the start. A
     * pair such as 22:00 and 06:00 is stored exactly as given.
     */
    public String getStcEndTime() {
        return stcEndTime;
    }

    public String getStcGuid() {
        return stcGuid;
    }

    public String getStcProjectGuid() {
        return stcProjectGuid;
    }

    public String getStcProjectName() {
        return stcProjectName;
    }

    public String getStcStartTime() {
        return stcStartTime;
    }

    public void setStcClassName(String stcClassName) {
        this.stcClassName = stcClassName;
    }

    public void setStcEndTime(String stcEndTime) {
        this.stcEndTime = stcEndTime;
    }

    public void setStcGuid(String stcGuid) {
        this.stcGuid = stcGuid;
    }

    public void setStcProjectGuid(String stcProjectGuid) {
        this.stcProjectGuid = stcProjectGuid;
    }

    public void setStcProjectName(String stcProjectName) {
        this.stcProjectName = stcProjectName;
    }

    public void setStcStartTime(String stcStartTime) {
        this.stcStartTime = stcStartTime;
    }
}
