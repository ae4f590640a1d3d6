/*
 * Holds one detail record as a Serializable bean of nineteen fields with plain accessors and no
 * logic, and every field is null until its setter runs. Lists of it appear in MaintenanceDetail
 * and MaintenanceReceive, and it shares Integer auto ids and String guids with MaintenanceTask,
 * but it holds no reference to any other object.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

public class MaintenanceTaskDetail implements Serializable{

    private String tskdAddTime;
    private Integer tskdAutoId;
    private String tskdCode;
    /**
     * An Integer, so unboxing getTskdComplete() before it is set throws a NullPointerException. As
     * in MaintenanceTask, it is stored apart from the completion time.
     */
    private Integer tskdComplete;
    private String tskdCompleteTime;
    /**
     * Three name and guid pairs are kept: the plain pair, the pair suffixed 1 and the From pair.
     * Each field has its own setter, so nothing here keeps a name matching its guid.
     */
    private String tskdEmpCnName;
    private String tskdEmpCnName1;
    private String tskdEmpGuid;
    private String tskdEmpGuid1;
    private String tskdFromEmpCnName;
    private String tskdFromEmpGuid;
    private String tskdGuid;
    /**
     * Two state fields of different types sit side by side, tskdIstate an Integer and tskdState a
     * String, each with its own accessors, so setting one does not change the other.
     */
    private Integer tskdIstate;
    private String tskdParentGuid;
    private String tskdRemark;
    private String tskdState;
    private String tskdTitle;
    /**
     * tskdTskAutoId and tskdTskGuid have the same types as tskAutoId and tskGuid in
     * MaintenanceTask, an Integer and a String, but they are plain values and the class never
     * checks them against a task.
     */
    private Integer tskdTskAutoId;
    private String tskdTskGuid;

    public String getTskdAddTime() {
        return tskdAddTime;
    }

    public Integer getTskdAutoId() {
        return tskdAutoId;
    }

    public String getTskdCode() {
        return tskdCode;
    }

    public Integer getTskdComplete() {
        return tskdComplete;
    }

    public String getTskdCompleteTime() {
        return tskdCompleteTime;
    }

    public String getTskdEmpCnName() {
        return tskdEmpCnName;
    }

    public String getTskdEmpCnName1() {
        return tskdEmpCnName1;
    }

    public String getTskdEmpGuid() {
        return tskdEmpGuid;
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

    public String getTskdGuid() {
        return tskdGuid;
    }

    public Integer getTskdIstate() {
        return tskdIstate;
    }

    public String getTskdParentGuid() {
        return tskdParentGuid;
    }

    public String getTskdRemark() {
        return tskdRemark;
    }

    public String getTskdState() {
        return tskdState;
    }

    public String getTskdTitle() {
        return tskdTitle;
    }

    public Integer getTskdTskAutoId() {
        return tskdTskAutoId;
    }

    public String getTskdTskGuid() {
        return tskdTskGuid;
    }

    /**
     * Every setter here assigns the argument as given, so null clears a field and no setter
     * touches any field but its own.
     */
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

    public void setTskdEmpCnName1(String tskdEmpCnName1) {
        this.tskdEmpCnName1 = tskdEmpCnName1;
    }

    public void setTskdEmpGuid(String tskdEmpGuid) {
        this.tskdEmpGuid = tskdEmpGuid;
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

    public void setTskdGuid(String tskdGuid) {
        this.tskdGuid = tskdGuid;
    }

    public void setTskdIstate(Integer tskdIstate) {
        this.tskdIstate = tskdIstate;
    }

    public void setTskdParentGuid(String tskdParentGuid) {
        this.tskdParentGuid = tskdParentGuid;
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

    public void setTskdTskAutoId(Integer tskdTskAutoId) {
        this.tskdTskAutoId = tskdTskAutoId;
    }

    public void setTskdTskGuid(String tskdTskGuid) {
        this.tskdTskGuid = tskdTskGuid;
    }
}
