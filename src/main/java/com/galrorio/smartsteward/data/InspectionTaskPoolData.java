/*
 * Carries one record of fifteen fields as a plain bean: each setter stores its argument unchanged
 * and each getter returns it, with no validation or conversion. Unlike InspectionTaskPointNew and
 * InspectionTaskPostResult, it does not extend DataSupport, so it has no LitePal save or query
 * methods and only implements Serializable. No serialVersionUID is declared, so the JVM derives
 * one from the class shape. Adding or removing a field therefore breaks reading objects that were
 * serialized before the change.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

public class InspectionTaskPoolData implements Serializable{
    private String depCnName;

    private String ptyName;

    private String routeName;

    private String routePoolAddEmp;

    private String routePoolAddTime;

    private String routePoolGuid;

    /**
     * This is a boxed Integer, so it can be null, and assigning the getter's result to an int
     * throws NullPointerException when nothing was set. The same holds for routePoolRepeatTimes.
     */
    private Integer routePoolRepeatTempTime;

    private Integer routePoolRepeatTimes;

    /**
     * This is the only field with an initial value. It starts as the empty string, so
     * getRouteRecordGuid returns "" rather than null until a setter runs, while
     * setRouteRecordGuid(null) still stores null.
     */
    private String routeRecordGuid = "";

    private String routeRecordTakeTime;

    private String routeTaskGuid;

    private String routeTaskLoopType;

    private String routeTaskTimesDetail;

    /**
     * routeTimeStr, routeTimeEnd and routeRecordTakeTime are plain strings, and nothing here
     * parses or compares them.
     */
    private String routeTimeEnd;

    private String routeTimeStr;

    public String getDepCnName() {
        return depCnName;
    }

    public String getPtyName() {
        return ptyName;
    }

    public String getRouteName() {
        return routeName;
    }

    public String getRoutePoolAddEmp() {
        return routePoolAddEmp;
    }

    public String getRoutePoolAddTime() {
        return routePoolAddTime;
    }

    public String getRoutePoolGuid() {
        return routePoolGuid;
    }

    public Integer getRoutePoolRepeatTempTime() {
        return routePoolRepeatTempTime;
    }

    /**
     * The boxed value is returned as stored, null included, so arithmetic on it needs a null check
     * first.
     */
    public Integer getRoutePoolRepeatTimes() {
        return routePoolRepeatTimes;
    }

    public String getRouteRecordGuid() {
        return routeRecordGuid;
    }

    public String getRouteRecordTakeTime() {
        return routeRecordTakeTime;
    }

    public String getRouteTaskGuid() {
        return routeTaskGuid;
    }

    public String getRouteTaskLoopType() {
        return routeTaskLoopType;
    }

    public String getRouteTaskTimesDetail() {
        return routeTaskTimesDetail;
    }

    public String getRouteTimeEnd() {
        return routeTimeEnd;
    }

    public String getRouteTimeStr() {
        return routeTimeStr;
    }

    public void setDepCnName(String depCnName) {
        this.depCnName = depCnName;
    }

    public void setPtyName(String ptyName) {
        this.ptyName = ptyName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public void setRoutePoolAddEmp(String routePoolAddEmp) {
        this.routePoolAddEmp = routePoolAddEmp;
    }

    public void setRoutePoolAddTime(String routePoolAddTime) {
        this.routePoolAddTime = routePoolAddTime;
    }

    public void setRoutePoolGuid(String routePoolGuid) {
        this.routePoolGuid = routePoolGuid;
    }

    public void setRoutePoolRepeatTempTime(Integer routePoolRepeatTempTime) {
        this.routePoolRepeatTempTime = routePoolRepeatTempTime;
    }

    public void setRoutePoolRepeatTimes(Integer routePoolRepeatTimes) {
        this.routePoolRepeatTimes = routePoolRepeatTimes;
    }

    public void setRouteRecordGuid(String routeRecordGuid) {
        this.routeRecordGuid = routeRecordGuid;
    }

    public void setRouteRecordTakeTime(String routeRecordTakeTime) {
        this.routeRecordTakeTime = routeRecordTakeTime;
    }

    public void setRouteTaskGuid(String routeTaskGuid) {
        this.routeTaskGuid = routeTaskGuid;
    }

    public void setRouteTaskLoopType(String routeTaskLoopType) {
        this.routeTaskLoopType = routeTaskLoopType;
    }

    public void setRouteTaskTimesDetail(String routeTaskTimesDetail) {
        this.routeTaskTimesDetail = routeTaskTimesDetail;
    }

    public void setRouteTimeEnd(String routeTimeEnd) {
        this.routeTimeEnd = routeTimeEnd;
    }

    public void setRouteTimeStr(String routeTimeStr) {
        this.routeTimeStr = routeTimeStr;
    }
}
