/*
 * Holds a response as plain fields without extending BaseData, so it carries its own respCode and
 * respMsg strings beside a list of MaintenanceTaskDetail and task identifiers.
 */
package com.galrorio.smartsteward.data;

import java.util.List;

public class MaintenanceReceive {

    private List<MaintenanceTaskDetail> details;
    private String parentTskGuid;
    private String respCode;
    private String respMsg;
    /**
     * A list of strings, though its accessors keep the singular name, while parentTskGuid and
     * tskName are single values. A caller that wants one guid must pick an element itself and
     * handle an empty or null list.
     */
    private List<String> tskGuid;
    private String tskName;

    public List<MaintenanceTaskDetail> getDetails () {
        return details;
    }

    public String getParentTskGuid () {
        return parentTskGuid;
    }

    public String getRespCode () {
        return respCode;
    }

    public String getRespMsg () {
        return respMsg;
    }

    public List<String> getTskGuid () {
        return tskGuid;
    }

    public String getTskName () {
        return tskName;
    }

    public void setDetails (List<MaintenanceTaskDetail> details) {
        this.details = details;
    }

    public void setParentTskGuid (String parentTskGuid) {
        this.parentTskGuid = parentTskGuid;
    }

    public void setRespCode (String respCode) {
        this.respCode = respCode;
    }

    public void setRespMsg (String respMsg) {
        this.respMsg = respMsg;
    }

    public void setTskGuid (List<String> tskGuid) {
        this.tskGuid = tskGuid;
    }

    public void setTskName (String tskName) {
        this.tskName = tskName;
    }
}
