/*
 * Extends QTaskDetail with extra string fields: a description, a second employee name and GUID
 * with suffix 1, and a From employee name and GUID. It also adds an Integer field tskdTskAutoID
 * and an embedded RTask held by reference. It adds no behaviour to the inherited members.
 */
package com.galrorio.smartsteward.data;

import com.galrorio.smartsteward.bean.QTaskDetail;

/**
 * 工作流详情
 */
public class RTaskDetail extends QTaskDetail{

    /**
     * Stored by reference and null until setrTask runs, so getrTask callers must handle null.
     */
    private RTask rTask;

    private String tskdDesc;

    private String tskdEmpCnName1;

    private String tskdEmpGuid1;

    private String tskdFromEmpCnName;

    private String tskdFromEmpGuid;

    /**
     * Spelled with an uppercase ID, unlike the AutoId suffix elsewhere, so its bean property name
     * is tskdTskAutoID.
     */
    private Integer tskdTskAutoID;

    public String getTskdDesc() {
        return tskdDesc;
    }

    public String getTskdEmpCnName1() {
        return tskdEmpCnName1;
    }

    public String getTskdEmpGuid1() {
        return tskdEmpGuid1;
    }

    public String getTskdFromEmpCnName() {
        return tskdFromEmpCnName;
    }

    public String getTskdFromEmpGuid() {
        return tskdFromEmpGuid;
    }

    public Integer getTskdTskAutoID() {
        return tskdTskAutoID;
    }

    /**
     * The accessor keeps the field's lowercase r; under JavaBeans naming the pair getrTask and
     * setrTask defines the property rTask.
     */
    public RTask getrTask() {
        return rTask;
    }

    public void setTskdDesc(String tskdDesc) {
        this.tskdDesc = tskdDesc;
    }

    public void setTskdEmpCnName1(String tskdEmpCnName1) {
        this.tskdEmpCnName1 = tskdEmpCnName1;
    }

    public void setTskdEmpGuid1(String tskdEmpGuid1) {
        this.tskdEmpGuid1 = tskdEmpGuid1;
    }

    public void setTskdFromEmpCnName(String tskdFromEmpCnName) {
        this.tskdFromEmpCnName = tskdFromEmpCnName;
    }

    public void setTskdFromEmpGuid(String tskdFromEmpGuid) {
        this.tskdFromEmpGuid = tskdFromEmpGuid;
    }

    public void setTskdTskAutoID(Integer tskdTskAutoID) {
        this.tskdTskAutoID = tskdTskAutoID;
    }

    public void setrTask(RTask rTask) {
        this.rTask = rTask;
    }
}
