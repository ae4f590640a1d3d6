/*
 * Stores one inspection route record as a LitePal entity that is also serializable. It holds the
 * route, project and department names, the route pool GUID, the employee who took the record, its
 * state and three time strings. Every accessor reads or writes one field without conversion, so
 * stored values come back exactly as set.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class InspectionRecordData extends DataSupport implements Serializable {

    private String depName;
    private String ptyName;
    private String routeName;
    private String routePoolGuid;
    private String routeRecordEmpGuid;
    private String routeRecordEmpName;
    private String routeRecordGuid;
    /**
     * Boxed Integer, so an unset state is null rather than 0; unboxing it into an int without a
     * null check throws NullPointerException.
     */
    private Integer routeRecordState;
    /**
     * Like the two route time fields below, the take time is kept as text and is not parsed or
     * compared here.
     */
    private String routeRecordTakeTime;
    private String routeTimeEnd;

    /**
     * The setter takes a boxed Integer, so passing null clears the state back to the unset case.
     */
    public void setRouteRecordState(Integer routeRecordState) {
        this.routeRecordState = routeRecordState;
    }

    private String routeTimeStr;

    public String getDepName() {
        return depName;
    }

    public String getPtyName() {
        return ptyName;
    }

    public String getRouteName() {
        return routeName;
    }

    public String getRoutePoolGuid() {
        return routePoolGuid;
    }

    public String getRouteRecordEmpGuid() {
        return routeRecordEmpGuid;
    }

    public String getRouteRecordEmpName() {
        return routeRecordEmpName;
    }

    public String getRouteRecordGuid() {
        return routeRecordGuid;
    }

    public Integer getRouteRecordState() {
        return routeRecordState;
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

    public void setDepName(String depName) {
        this.depName = depName;
    }

    public void setPtyName(String ptyName) {
        this.ptyName = ptyName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public void setRoutePoolGuid(String routePoolGuid) {
        this.routePoolGuid = routePoolGuid;
    }

    public void setRouteRecordEmpGuid(String routeRecordEmpGuid) {
        this.routeRecordEmpGuid = routeRecordEmpGuid;
    }

    public void setRouteRecordEmpName(String routeRecordEmpName) {
        this.routeRecordEmpName = routeRecordEmpName;
    }

    public void setRouteRecordGuid(String routeRecordGuid) {
        this.routeRecordGuid = routeRecordGuid;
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
}
