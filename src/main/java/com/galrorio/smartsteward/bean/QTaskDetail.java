/*
 * Holds one detail record of a task: title, state, project, assigned employee, code, completion,
 * remark and times. It stores the guids of its task and its parent record, and it travels beside a
 * QTask in QTaskBean and UploadBean. Accessors only store and return values, with no checks.
 */
package com.galrorio.smartsteward.bean;

import java.io.Serializable;

public class QTaskDetail implements Serializable {

    /**
     * 任务名称
     */
    private String tskdTitle;
    /**
     * 任务状态
     */
    private String tskdState;
    /**
     * 任务所属项目GUID
     */
    private String tskdPpGuid;
    /**
     * 项目名称
     */
    private String tskdPpName;
    /**
     * 接任务人员ID
     */
    private String tskdEmpGuid;
    /**
     * 接任务人员名称
     */
    private String tskdEmpCnName;

    /**
     * Both times are Strings and are not parsed here. Sorting them as text matches chronological
     * order only if every value uses one fixed-width format.
     */
    private String tskdCompleteTime;
    private String tskdAddTime;
    /**
     * 任务明细父级
     */
    private String tskdParentGuid;
    /**
     * 巡查单编码
     */
    private String tskdCode;
    /**
     * 任务完成百分比
     */
    private Integer tskdComplete;
    /**
     * 任务明细唯一ID  实际任务Guid
     */
    private String tskdGuid;
    private String tskdRemark;
    /**
     * This is a boxed Integer, like tskdComplete and tskdAutoId. It is null until set, and
     * unboxing it while unset throws NullPointerException.
     */
    private Integer tskdIstate;

    /**
     * 任务Guid
     */
    private String tskdTskGuid;
    /**
     * 顺序ID
     */
    private Integer tskdAutoId;

    public String getTskdAddTime() {
        return tskdAddTime;
    }

    /**
     * May return null, so sorting records by this id needs a null check before unboxing.
     */
    public Integer getTskdAutoId() {
        return tskdAutoId;
    }

    public String getTskdCode() {
        return tskdCode;
    }

    /**
     * No range check is made, so a value outside 0 to 100 is stored and returned unchanged.
     */
    public Integer getTskdComplete() {
        return tskdComplete;
    }

    public String getTskdCompleteTime() {
        return tskdCompleteTime;
    }

    public String getTskdEmpCnName() {
        return tskdEmpCnName;
    }

    public String getTskdEmpGuid() {
        return tskdEmpGuid;
    }

    public String getTskdGuid() {
        return tskdGuid;
    }

    public Integer getTskdIstate() {
        return tskdIstate;
    }

    public String getTskdParentGuid() {
        return tskdParentGuid;
    }

    public String getTskdPpGuid() {
        return tskdPpGuid;
    }

    public String getTskdPpName() {
        return tskdPpName;
    }

    public String getTskdRemark() {
        return tskdRemark;
    }

    /**
     * The state is a String, so compare it with equals.
     */
    public String getTskdState() {
        return tskdState;
    }

    public String getTskdTitle() {
        return tskdTitle;
    }

    /**
     * Nothing here checks that this value matches the tskGuid of the QTask it travels with, so
     * callers must keep the two consistent.
     */
    public String getTskdTskGuid() {
        return tskdTskGuid;
    }

    public void setTskdAddTime(String tskdAddTime) {
        this.tskdAddTime = tskdAddTime;
    }

    public void setTskdAutoId(Integer tskdAutoId) {
        this.tskdAutoId = tskdAutoId;
    }

    public void setTskdCode(String tskdCode) {
        this.tskdCode = tskdCode;
    }

    public void setTskdComplete(Integer tskdComplete) {
        this.tskdComplete = tskdComplete;
    }

    public void setTskdCompleteTime(String tskdCompleteTime) {
        this.tskdCompleteTime = tskdCompleteTime;
    }

    public void setTskdEmpCnName(String tskdEmpCnName) {
        this.tskdEmpCnName = tskdEmpCnName;
    }

    public void setTskdEmpGuid(String tskdEmpGuid) {
        this.tskdEmpGuid = tskdEmpGuid;
    }

    public void setTskdGuid(String tskdGuid) {
        this.tskdGuid = tskdGuid;
    }

    public void setTskdIstate(Integer tskdIstate) {
        this.tskdIstate = tskdIstate;
    }

    public void setTskdParentGuid(String tskdParentGuid) {
        this.tskdParentGuid = tskdParentGuid;
    }

    public void setTskdPpGuid(String tskdPpGuid) {
        this.tskdPpGuid = tskdPpGuid;
    }

    public void setTskdPpName(String tskdPpName) {
        this.tskdPpName = tskdPpName;
    }

    public void setTskdRemark(String tskdRemark) {
        this.tskdRemark = tskdRemark;
    }

    public void setTskdState(String tskdState) {
        this.tskdState = tskdState;
    }

    public void setTskdTitle(String tskdTitle) {
        this.tskdTitle = tskdTitle;
    }

    public void setTskdTskGuid(String tskdTskGuid) {
        this.tskdTskGuid = tskdTskGuid;
    }
}
