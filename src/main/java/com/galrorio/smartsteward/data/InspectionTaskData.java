/*
 * Carries one inspection task's GUID, name, start and end times, and a distribution GUID with its
 * name, through plain getters and setters.
 */
package com.galrorio.smartsteward.data;

/**
 * Unlike GroupInfo or InspectionTask, this class doesn't implement Serializable, so
 * ObjectOutputStream rejects an instance with NotSerializableException.
 */
public class InspectionTaskData {

    private String qrdbQtaskQrlGuid;
    private String qrlTaskName;
    private String qrtEndTime;
    private String qrtStrTime;

    private String qRouteDistrbutionGuid;
    private String qRouteDistrbutionGuidPtyName;



    public String getQrdbQtaskQrlGuid() {
        return qrdbQtaskQrlGuid;
    }

    public String getQrlTaskName() {
        return qrlTaskName;
    }

    public String getQrtEndTime() {
        return qrtEndTime;
    }

    public String getQrtStrTime() {
        return qrtStrTime;
    }

    /**
     * These accessors use a lower-case q after get, so JavaBeans introspection derives
     * qRouteDistrbutionGuid, which matches the field name.
     */
    public String getqRouteDistrbutionGuid() {
        return qRouteDistrbutionGuid;
    }

    public String getqRouteDistrbutionGuidPtyName() {
        return qRouteDistrbutionGuidPtyName;
    }

    public void setQrdbQtaskQrlGuid(String qrdbQtaskQrlGuid) {
        this.qrdbQtaskQrlGuid = qrdbQtaskQrlGuid;
    }

    public void setQrlTaskName(String qrlTaskName) {
        this.qrlTaskName = qrlTaskName;
    }

    public void setQrtEndTime(String qrtEndTime) {
        this.qrtEndTime = qrtEndTime;
    }

    public void setQrtStrTime(String qrtStrTime) {
        this.qrtStrTime = qrtStrTime;
    }

    public void setqRouteDistrbutionGuid(String qRouteDistrbutionGuid) {
        this.qRouteDistrbutionGuid = qRouteDistrbutionGuid;
    }

    public void setqRouteDistrbutionGuidPtyName(String qRouteDistrbutionGuidPtyName) {
        this.qRouteDistrbutionGuidPtyName = qRouteDistrbutionGuidPtyName;
    }
}
