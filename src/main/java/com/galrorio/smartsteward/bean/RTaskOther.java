/*
 * Holds extra outcome data for a task record: comments, description, labour and material fees,
 * remark, satisfaction score, state, timeout flag, work time and add time. It is tied to a task
 * and a task detail by guid. Accessors only store and return values.
 */
package com.galrorio.smartsteward.bean;

/**
 * Unlike QTask and QTaskDetail, this class does not implement Serializable.
 */
public class RTaskOther {

    private String tskoAddTime;
    private Integer tskoAutoId;
    private String tskoComments;
    /**
     * tskoComplete, tskoAutoId and tskoState are boxed Integers, so unboxing any of them while
     * unset throws NullPointerException.
     */
    private Integer tskoComplete;
    private String tskoDesc;
    private String tskoGuid;
    /**
     * This flag is an Integer, not a boolean, so it can be null, and nothing here limits it to any
     * set of values.
     */
    private Integer tskoIsTimeout;
    /**
     * Fees are Strings, so adding labour and material fees needs parsing by the caller. No numeric
     * check is made, and a non-numeric value is stored as given.
     */
    private String tskoLabourFee;
    private String tskoMaterialFee;
    /**
     * 备注
     */
    private String tskoRemark;
    /**
     * 满意度 非常满意 5 满意 4 一般 3 不满意 2   非常不满意 1
     */
    private Integer tskoSatisfaction;
    private Integer tskoState;
    /**
     * These are guid references only, and nothing here loads or checks the task or detail they
     * name.
     */
    private String tskoTskGuid;
    private String tskoTskdGuid;
    /**
     * 工作时间
     */
    private String tskoWorkTime;

    public String getTskoAddTime() {
        return tskoAddTime;
    }

    public Integer getTskoAutoId() {
        return tskoAutoId;
    }

    public String getTskoComments() {
        return tskoComments;
    }

    public Integer getTskoComplete() {
        return tskoComplete;
    }

    public String getTskoDesc() {
        return tskoDesc;
    }

    public String getTskoGuid() {
        return tskoGuid;
    }

    public Integer getTskoIsTimeout() {
        return tskoIsTimeout;
    }

    public String getTskoLabourFee() {
        return tskoLabourFee;
    }

    public String getTskoMaterialFee() {
        return tskoMaterialFee;
    }

    public String getTskoRemark() {
        return tskoRemark;
    }

    /**
     * No range check is made, so null or a value outside the 1 to 5 scale is returned as set.
     */
    public Integer getTskoSatisfaction() {
        return tskoSatisfaction;
    }

    public Integer getTskoState() {
        return tskoState;
    }

    public String getTskoTskGuid() {
        return tskoTskGuid;
    }

    public String getTskoTskdGuid() {
        return tskoTskdGuid;
    }

    public String getTskoWorkTime() {
        return tskoWorkTime;
    }

    public void setTskoAddTime(String tskoAddTime) {
        this.tskoAddTime = tskoAddTime;
    }

    public void setTskoAutoId(Integer tskoAutoId) {
        this.tskoAutoId = tskoAutoId;
    }

    public void setTskoComments(String tskoComments) {
        this.tskoComments = tskoComments;
    }

    public void setTskoComplete(Integer tskoComplete) {
        this.tskoComplete = tskoComplete;
    }

    public void setTskoDesc(String tskoDesc) {
        this.tskoDesc = tskoDesc;
    }

    public void setTskoGuid(String tskoGuid) {
        this.tskoGuid = tskoGuid;
    }

    public void setTskoIsTimeout(Integer tskoIsTimeout) {
        this.tskoIsTimeout = tskoIsTimeout;
    }

    public void setTskoLabourFee(String tskoLabourFee) {
        this.tskoLabourFee = tskoLabourFee;
    }

    public void setTskoMaterialFee(String tskoMaterialFee) {
        this.tskoMaterialFee = tskoMaterialFee;
    }

    public void setTskoRemark(String tskoRemark) {
        this.tskoRemark = tskoRemark;
    }

    public void setTskoSatisfaction(Integer tskoSatisfaction) {
        this.tskoSatisfaction = tskoSatisfaction;
    }

    public void setTskoState(Integer tskoState) {
        this.tskoState = tskoState;
    }

    public void setTskoTskGuid(String tskoTskGuid) {
        this.tskoTskGuid = tskoTskGuid;
    }

    public void setTskoTskdGuid(String tskoTskdGuid) {
        this.tskoTskdGuid = tskoTskdGuid;
    }

    public void setTskoWorkTime(String tskoWorkTime) {
        this.tskoWorkTime = tskoWorkTime;
    }
}
