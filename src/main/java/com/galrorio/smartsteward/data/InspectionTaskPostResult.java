/*
 * Holds one record of eleven fields, ten strings and one int, as a LitePal model: extending
 * DataSupport lets an instance be saved to and loaded from a SQLite table mapped from its fields.
 * Serializable lets it pass through Java serialization. The accessors only store and return
 * values, so no rule about what a valid record holds is enforced in this class.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class InspectionTaskPostResult extends DataSupport implements Serializable {
    private String followUpEmpGuid;

    private String peCode;

    private String peName;

    private String rapEmpGuid;

    /**
     * routePoolAddEmp, routeRecordTakeTime, routeTimeStr and routeTimeEnd share names and types
     * with InspectionTaskPoolData fields, but nothing here copies between the two classes, so each
     * value must be set on its own.
     */
    private String routePoolAddEmp;

    private String routeRecordTakeTime;

    private String routeTimeEnd;

    private String routeTimeStr;

    private String tskGuid;

    /**
     * This is a primitive int, so it starts at 0 and can never be null. A record whose state was
     * never set reads the same as one explicitly set to 0.
     */
    private int tskIState;

    private String tskRemark;

    public String getFollowUpEmpGuid() {
        return followUpEmpGuid;
    }

    public String getPeCode() {
        return peCode;
    }

    public String getPeName() {
        return peName;
    }

    public String getRapEmpGuid() {
        return rapEmpGuid;
    }

    public String getRoutePoolAddEmp() {
        return routePoolAddEmp;
    }

    public String getRouteRecordTakeTime() {
        return routeRecordTakeTime;
    }

    public String getRouteTimeEnd() {
        return routeTimeEnd;
    }

    public String getRouteTimeStr() {
        return routeTimeStr;
    }

    public String getTskGuid() {
        return tskGuid;
    }

    public int getTskIState() {
        return tskIState;
    }

    public String getTskRemark() {
        return tskRemark;
    }

    public void setFollowUpEmpGuid(String followUpEmpGuid) {
        this.followUpEmpGuid = followUpEmpGuid;
    }

    public void setPeCode(String peCode) {
        this.peCode = peCode;
    }

    public void setPeName(String peName) {
        this.peName = peName;
    }

    public void setRapEmpGuid(String rapEmpGuid) {
        this.rapEmpGuid = rapEmpGuid;
    }

    public void setRoutePoolAddEmp(String routePoolAddEmp) {
        this.routePoolAddEmp = routePoolAddEmp;
    }

    public void setRouteRecordTakeTime(String routeRecordTakeTime) {
        this.routeRecordTakeTime = routeRecordTakeTime;
    }

    public void setRouteTimeEnd(String routeTimeEnd) {
        this.routeTimeEnd = routeTimeEnd;
    }

    public void setRouteTimeStr(String routeTimeStr) {
        this.routeTimeStr = routeTimeStr;
    }

    public void setTskGuid(String tskGuid) {
        this.tskGuid = tskGuid;
    }

    public void setTskIState(int tskIState) {
        this.tskIState = tskIState;
    }

    public void setTskRemark(String tskRemark) {
        this.tskRemark = tskRemark;
    }
}
