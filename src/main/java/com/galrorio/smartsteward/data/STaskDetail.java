/*
 * Mutable holder for one STaskDetail record. It has twenty-one private fields, and each is read
 * and written only through its own getter and setter, with no checks, defaults or derived values.
 * Instances travel inside STaskList's detail list and are paired with an SStand by
 * TaskDetailStand. No call order is required: a field is simply null until its setter runs.
 */
package com.galrorio.smartsteward.data;

public class STaskDetail {

    /**
     * Times, both this one and tskdCompleteTime, are kept as raw strings. No format is enforced or
     * parsed here.
     */
    private String tskdAddTime;
    /**
     * The Integer fields tskdAutoId, tskdComplete and tskdIstate are boxed, so they may be null.
     * Unboxing a null from their getters into an int throws NullPointerException.
     */
    private Integer tskdAutoId;
    private String tskdCode;
    private Integer tskdComplete;
    private String tskdCompleteTime;
    private String tskdDiGuid;
    private String tskdDiName;
    private String tskdEmpCnName;
    private String tskdEmpGuid;
    private String tskdGuid;
    /**
     * tskdIstate is an Integer and tskdState is a String. They are separate fields, and nothing
     * here keeps one in step with the other.
     */
    private Integer tskdIstate;
    /**
     * tskdMaxVal, tskdMinVal and tskdStandVal are strings, so a caller must parse them to compare
     * them as numbers. Compared as text, "10" sorts before "9".
     */
    private String tskdMaxVal;
    private String tskdMinVal;
    /**
     * tskdParentGuid, tskdTskGuid and the other guid fields hold plain strings, not object
     * references. Resolving them to other records is left to callers.
     */
    private String tskdParentGuid;
    private String tskdPeGuid;
    private String tskdRemark;
    private String tskdSsGuid;
    private String tskdStandVal;
    private String tskdState;
    private String tskdTitle;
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

    public String getTskdDiGuid() {
        return tskdDiGuid;
    }

    public String getTskdDiName() {
        return tskdDiName;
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

    public String getTskdMaxVal() {
        return tskdMaxVal;
    }

    public String getTskdMinVal() {
        return tskdMinVal;
    }

    public String getTskdParentGuid() {
        return tskdParentGuid;
    }

    public String getTskdPeGuid() {
        return tskdPeGuid;
    }

    public String getTskdRemark() {
        return tskdRemark;
    }

    public String getTskdSsGuid() {
        return tskdSsGuid;
    }

    public String getTskdStandVal() {
        return tskdStandVal;
    }

    public String getTskdState() {
        return tskdState;
    }

    public String getTskdTitle() {
        return tskdTitle;
    }

    public String getTskdTskGuid() {
        return tskdTskGuid;
    }

    /**
     * Setters assign the argument as passed, including null or an empty string. No trimming or
     * validation happens.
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

    public void setTskdDiGuid(String tskdDiGuid) {
        this.tskdDiGuid = tskdDiGuid;
    }

    public void setTskdDiName(String tskdDiName) {
        this.tskdDiName = tskdDiName;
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

    public void setTskdMaxVal(String tskdMaxVal) {
        this.tskdMaxVal = tskdMaxVal;
    }

    public void setTskdMinVal(String tskdMinVal) {
        this.tskdMinVal = tskdMinVal;
    }

    public void setTskdParentGuid(String tskdParentGuid) {
        this.tskdParentGuid = tskdParentGuid;
    }

    public void setTskdPeGuid(String tskdPeGuid) {
        this.tskdPeGuid = tskdPeGuid;
    }

    public void setTskdRemark(String tskdRemark) {
        this.tskdRemark = tskdRemark;
    }

    public void setTskdSsGuid(String tskdSsGuid) {
        this.tskdSsGuid = tskdSsGuid;
    }

    public void setTskdStandVal(String tskdStandVal) {
        this.tskdStandVal = tskdStandVal;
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
