/*
 * Models one inspection route point as a LitePal entity that is also Java-serializable, holding
 * route and project identifiers, the point's sign type and its list of InspectionPointItem
 * entries. Callers fill it through setters and read it back through getters. No method checks or
 * derives any value, so the field defaults are the class's only rules.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.litepal.crud.DataSupport;

public class InspectionPoint extends DataSupport implements Serializable {

    private String routeGuid;
    private String routeName;
    private String routeParentGuid;
    private String routePoolGuid;
    /**
     * The getter hands back this same list object, not a copy, so adding or removing items through
     * it changes this point directly; it stays null until setEvents is called.
     */
    private ArrayList<InspectionPointItem> events;
    private String projectGuid;
    /**
     * Defaults to an empty string, so getRoutePtyGuid returns "" instead of null until a value is
     * set.
     */
    private String routePtyGuid = "";


    public void setRoutePtyGuid(String routePtyGuid) {
        this.routePtyGuid = routePtyGuid;
    }
    private String routePtyName;
    // 区别是二维码点巡还是Nfc点巡，默认为二维码点巡
    private String routeSignType = "qrCode";
    private String routeRecordGuid;
    private String routeSuitableProjectGuid;

    public ArrayList<InspectionPointItem> getEvents() {
        return events;
    }

    public String getProjectGuid() {
        return projectGuid;
    }

    public String getRouteGuid() {
        return routeGuid;
    }

    public String getRouteName() {
        return routeName;
    }

    public String getRouteParentGuid() {
        return routeParentGuid;
    }

    public String getRoutePoolGuid() {
        return routePoolGuid;
    }

    public String getRoutePtyGuid() {
        return routePtyGuid;
    }

    public String getRoutePtyName() {
        return routePtyName;
    }

    public String getRouteRecordGuid() {
        return routeRecordGuid;
    }

    public String getRouteSignType() {
        return routeSignType;
    }

    public String getRouteSuitableProjectGuid() {
        return routeSuitableProjectGuid;
    }

    public void setEvents(ArrayList<InspectionPointItem> events) {
        this.events = events;
    }

    public void setProjectGuid(String projectGuid) {
        this.projectGuid = projectGuid;
    }

    public void setRouteGuid(String routeGuid) {
        this.routeGuid = routeGuid;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public void setRouteParentGuid(String routeParentGuid) {
        this.routeParentGuid = routeParentGuid;
    }

    public void setRoutePoolGuid(String routePoolGuid) {
        this.routePoolGuid = routePoolGuid;
    }

    public void setRoutePtyName(String routePtyName) {
        this.routePtyName = routePtyName;
    }

    public void setRouteRecordGuid(String routeRecordGuid) {
        this.routeRecordGuid = routeRecordGuid;
    }

    public void setRouteSignType(String routeSignType) {
        this.routeSignType = routeSignType;
    }

    public void setRouteSuitableProjectGuid(String routeSuitableProjectGuid) {
        this.routeSuitableProjectGuid = routeSuitableProjectGuid;
    }
}
