/*
 * Same shape as QtdData without the image list, with Sy in each field name: a completion time, an
 * employee name, a remark, an Integer state and a String state. Each is read and written
 * independently.
 */
package com.galrorio.smartsteward.data;

/**
 * 工作流任务详情
 */
public class QtdSyData {

    /**
     * The time is a plain string, so no format is checked or parsed when it is set.
     */
    private String tskdSyCompleteTime;

    private String tskdSyEmpCnName;

    private Integer tskdSyIstate;

    private String tskdSyRemark;

    private String tskdSyState;

    public String getTskdSyCompleteTime() {
        return tskdSyCompleteTime;
    }

    public String getTskdSyEmpCnName() {
        return tskdSyEmpCnName;
    }

    /**
     * Returns null until setTskdSyIstate has stored a value.
     */
    public Integer getTskdSyIstate() {
        return tskdSyIstate;
    }

    public String getTskdSyRemark() {
        return tskdSyRemark;
    }

    public String getTskdSyState() {
        return tskdSyState;
    }

    public void setTskdSyCompleteTime(String tskdSyCompleteTime) {
        this.tskdSyCompleteTime = tskdSyCompleteTime;
    }

    public void setTskdSyEmpCnName(String tskdSyEmpCnName) {
        this.tskdSyEmpCnName = tskdSyEmpCnName;
    }

    public void setTskdSyIstate(Integer tskdSyIstate) {
        this.tskdSyIstate = tskdSyIstate;
    }

    public void setTskdSyRemark(String tskdSyRemark) {
        this.tskdSyRemark = tskdSyRemark;
    }

    public void setTskdSyState(String tskdSyState) {
        this.tskdSyState = tskdSyState;
    }
}
