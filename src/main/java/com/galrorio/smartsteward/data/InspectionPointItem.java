/*
 * Stores one check item of a route point as a LitePal entity, tied to a route by routeGuid and
 * carrying a completion marker and a task GUID.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class InspectionPointItem extends DataSupport implements Serializable {

    private String peCode;
    /**
     * The cycle is kept as raw text; nothing here parses or validates it.
     */
    private String peDoCycle;
    private String peGuid;
    private String peName;
    private String routeGuid;
    /**
     * Boxed Integer that starts at -1, so getTskComplete returns -1 rather than null on an item
     * whose completion was never filled in.
     */
    private Integer tskComplete = -1;
    private String tskGuid;

    public String getPeCode() {
        return peCode;
    }

    public String getPeDoCycle() {
        return peDoCycle;
    }

    public String getPeGuid() {
        return peGuid;
    }

    public String getPeName() {
        return peName;
    }

    public String getRouteGuid() {
        return routeGuid;
    }

    public Integer getTskComplete() {
        return tskComplete;
    }

    public String getTskGuid() {
        return tskGuid;
    }

    public void setPeCode(String peCode) {
        this.peCode = peCode;
    }

    public void setPeDoCycle(String peDoCycle) {
        this.peDoCycle = peDoCycle;
    }

    public void setPeGuid(String peGuid) {
        this.peGuid = peGuid;
    }

    public void setPeName(String peName) {
        this.peName = peName;
    }

    public void setRouteGuid(String routeGuid) {
        this.routeGuid = routeGuid;
    }
}
