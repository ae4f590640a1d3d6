/*
 * Holds one employee's assignment to a task: the employee's guid and name, the task and detail
 * guids, the employee's share of the task, a type, a remark and an add time. Accessors only store
 * and return values.
 */
package com.galrorio.smartsteward.bean;

/**
 * 描述：详细指派人员信息
 */
public class RTaskRepairUser {

    /**
     * 当前安排的人员guid
     */
    private String truEmpGuid;
    /**
     * The name is kept apart from truEmpGuid, so changing the assigned employee means setting
     * both.
     */
    private String truEmpCnName;
    private String truRemark;
    /**
     * This field is named truAuto, not truAutoId as in the other task classes. It is boxed, so it
     * is null until set.
     */
    private Integer truAuto;

    private String truGuid;
    /**
     * 任务guid
     */
    private String truTskGuid;
    /**
     * 实际任务guid
     */
    private String truTskdGuid;
    /**
     * 占比 任务总共比例100
     */
    private Integer truTskRate;
    private String truAddTime;
    /**
     * 任务类型
     */
    private String truTskType;

    public String getTruAddTime() {
        return truAddTime;
    }

    public Integer getTruAuto() {
        return truAuto;
    }

    public String getTruEmpCnName() {
        return truEmpCnName;
    }

    public String getTruEmpGuid() {
        return truEmpGuid;
    }

    public String getTruGuid() {
        return truGuid;
    }

    public String getTruRemark() {
        return truRemark;
    }

    public String getTruTskGuid() {
        return truTskGuid;
    }

    /**
     * Each record holds one employee's share. Nothing here checks that the shares on a task add up
     * to 100, so two users at 60 and 50 are both accepted.
     */
    public Integer getTruTskRate() {
        return truTskRate;
    }

    public String getTruTskType() {
        return truTskType;
    }

    public String getTruTskdGuid() {
        return truTskdGuid;
    }

    public void setTruAddTime(String truAddTime) {
        this.truAddTime = truAddTime;
    }

    public void setTruAuto(Integer truAuto) {
        this.truAuto = truAuto;
    }

    public void setTruEmpCnName(String truEmpCnName) {
        this.truEmpCnName = truEmpCnName;
    }

    public void setTruEmpGuid(String truEmpGuid) {
        this.truEmpGuid = truEmpGuid;
    }

    public void setTruGuid(String truGuid) {
        this.truGuid = truGuid;
    }

    public void setTruRemark(String truRemark) {
        this.truRemark = truRemark;
    }

    public void setTruTskGuid(String truTskGuid) {
        this.truTskGuid = truTskGuid;
    }

    public void setTruTskRate(Integer truTskRate) {
        this.truTskRate = truTskRate;
    }

    public void setTruTskType(String truTskType) {
        this.truTskType = truTskType;
    }

    public void setTruTskdGuid(String truTskdGuid) {
        this.truTskdGuid = truTskdGuid;
    }
}
