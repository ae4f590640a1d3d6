/*
 * Carries one inspection record's GUIDs, task name, status and start and end times as a
 * serializable bean of eight text fields. It has no persistence base class, so it only moves data
 * between callers. The status and times are stored as given, without parsing or checks.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

public class InspectionRecord implements Serializable {

    private String qrRecordGuid;
    private String qRouteTaskGuid;
    private String qrRecordTaskGuid;
    private String qrRecordTaskName;
    private String qrRecordStatus;
    private String qrdbQtaskQrlGuid;
    /**
     * Start and end times stay plain strings; nothing here parses them or checks that the start
     * comes before the end.
     */
    private String qrtStrTime;
    private String qrtEndTime;


    /**
     * Named with a capital Q, so JavaBeans introspection derives the property name QRouteTaskGuid,
     * while anything that maps by field name uses qRouteTaskGuid.
     */
    public String getQRouteTaskGuid() {
        return qRouteTaskGuid;
    }

    public String getQrRecordGuid() {
        return qrRecordGuid;
    }

    public String getQrRecordStatus() {
        return qrRecordStatus;
    }

    public String getQrRecordTaskGuid() {
        return qrRecordTaskGuid;
    }

    public String getQrRecordTaskName() {
        return qrRecordTaskName;
    }

    public String getQrdbQtaskQrlGuid() {
        return qrdbQtaskQrlGuid;
    }

    public String getQrtEndTime() {
        return qrtEndTime;
    }

    public String getQrtStrTime() {
        return qrtStrTime;
    }

    public void setQRouteTaskGuid(String qRouteTaskGuid) {
        this.qRouteTaskGuid = qRouteTaskGuid;
    }

    public void setQrRecordGuid(String qrRecordGuid) {
        this.qrRecordGuid = qrRecordGuid;
    }

    public void setQrRecordStatus(String qrRecordStatus) {
        this.qrRecordStatus = qrRecordStatus;
    }

    public void setQrRecordTaskGuid(String qrRecordTaskGuid) {
        this.qrRecordTaskGuid = qrRecordTaskGuid;
    }

    public void setQrRecordTaskName(String qrRecordTaskName) {
        this.qrRecordTaskName = qrRecordTaskName;
    }

    public void setQrdbQtaskQrlGuid(String qrdbQtaskQrlGuid) {
        this.qrdbQtaskQrlGuid = qrdbQtaskQrlGuid;
    }

    public void setQrtEndTime(String qrtEndTime) {
        this.qrtEndTime = qrtEndTime;
    }

    public void setQrtStrTime(String qrtStrTime) {
        this.qrtStrTime = qrtStrTime;
    }
}
