/*
 * Holds one inspection record as a LitePal entity that is also serializable. Its thirteen text
 * fields cover the record and task GUIDs, the task name, status and state, a remark, the employee
 * name and four time strings. Most fields have one getter and one setter; qRouteTaskGuid has two
 * of each, so either spelling reaches the same value.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class InspectionRecordNew extends DataSupport implements Serializable {

    private String empCnName;
    /**
     * Reached through both getQRouteTaskGuid/setQRouteTaskGuid and
     * getqRouteTaskGuid/setqRouteTaskGuid; both pairs read and write this one field, so a value
     * set through either spelling is seen by both getters.
     */
    private String qRouteTaskGuid;
    private String qrReCord_Remark;
    private String qrRecordGuid;
    /**
     * qrRecordStatus and qrRecord_state are separate fields; setting one leaves the other
     * untouched.
     */
    private String qrRecordStatus;
    private String qrRecordTaskGuid;
    private String qrRecordTaskName;
    private String qrRecord_state;
    private String qrdbQtaskQrlGuid;
    private String qrtEndTime;
    private String qrtStrTime;
    /**
     * The accept and submit times are kept as text alongside qrtStrTime and qrtEndTime; none of
     * the four is parsed or compared here.
     */
    private String taskAcceptTime;
    private String taskSubmitTime;


    public String getEmpCnName() {
        return empCnName;
    }

    /**
     * With the capital Q, JavaBeans introspection names this property QRouteTaskGuid; the
     * lower-case pair further down yields qRouteTaskGuid, which matches the field.
     */
    public String getQRouteTaskGuid() {
        return qRouteTaskGuid;
    }

    public String getQrReCord_Remark() {
        return qrReCord_Remark;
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

    public String getQrRecord_state() {
        return qrRecord_state;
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

    public String getTaskAcceptTime() {
        return taskAcceptTime;
    }

    public String getTaskSubmitTime() {
        return taskSubmitTime;
    }

    public String getqRouteTaskGuid() {
        return qRouteTaskGuid;
    }

    public void setEmpCnName(String empCnName) {
        this.empCnName = empCnName;
    }

    public void setQRouteTaskGuid(String qRouteTaskGuid) {
        this.qRouteTaskGuid = qRouteTaskGuid;
    }

    public void setQrReCord_Remark(String qrReCord_Remark) {
        this.qrReCord_Remark = qrReCord_Remark;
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

    public void setQrRecord_state(String qrRecord_state) {
        this.qrRecord_state = qrRecord_state;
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

    public void setTaskAcceptTime(String taskAcceptTime) {
        this.taskAcceptTime = taskAcceptTime;
    }

    public void setTaskSubmitTime(String taskSubmitTime) {
        this.taskSubmitTime = taskSubmitTime;
    }

    public void setqRouteTaskGuid(String qRouteTaskGuid) {
        this.qRouteTaskGuid = qRouteTaskGuid;
    }
}
