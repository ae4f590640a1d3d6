/*
 * Flattens fields of three prefixes, tr, tsk and tskd, into one Serializable bean. The tsk fields
 * describe a task with its project, executor, device and cycle. The tr fields hold text such as a
 * value, a range and a deal result, and the tskd fields hold a title with max, min and standard
 * values. Every setter stores its argument unchanged and every getter returns it, with no
 * validation, defaults or links between fields. Most values, including times and limits, are
 * Strings; the few Integers stay null until set.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

public class STask implements Serializable {
    /**
     * The tr times are set separately from the tsk times, so trStartTime, trEndTime and trAddTime
     * may differ from tskStartTime, tskEndTime and tskAddTime; the bean neither compares nor
     * copies them.
     */
    private String trAddTime;
    private String trAdress;
    private String trDealResult;
    private String trEndTime;
    /**
     * trNormalRange is one String, so the bean does not split it into bounds or relate it to
     * tskdMinVal and tskdMaxVal; trValue and trOrgVal are also text and are never checked against
     * it here.
     */
    private String trNormalRange;
    private String trOrgVal;
    private String trQuency;
    private String trStartTime;
    /**
     * trTskCode is held apart from tskCode, and no code here checks that the two match.
     */
    private String trTskCode;
    private String trValue;
    private String tskAddTime;
    private String tskArea;
    /**
     * tskAutoId, tskComplete and tskPeRepairCycleHour are the only Integer fields. As boxed values
     * they are null until set, so an expression such as getTskComplete() == 1 unboxes and throws
     * NullPointerException on a fresh instance.
     */
    private Integer tskAutoId;
    private String tskCode; //任务编号
    private String tskComGuid;
    /**
     * tskComplete and tskCompleteTime are independent; setting the flag does not fill in the time,
     * and a time can be present while the flag is still null.
     */
    private Integer tskComplete;//是否完成
    private String tskCompleteTime; //任务完成时间
    /**
     * tskDeviceNo and tskDeviceNumber are two distinct fields with their own accessors, and
     * neither is derived from the other.
     */
    private String tskDeviceNo;
    private String tskDeviceNumber;
    private String tskEmpCnName;//执行人
    private String tskEmpGuid;//执行人guid
    private String tskEndTime;
    private String tskGuid;
    /**
     * tskPeDoCycle is text while tskPeRepairCycleHour is an Integer, so the two cycle values
     * cannot be compared without first parsing the String.
     */
    private String tskPeDoCycle;//检查周期
    private Integer tskPeRepairCycleHour;
    private String tskPedGuid;
    private String tskPedName;
    /**
     * tskPedOne, tskPedTwo and tskPedThree are three separate Strings with no ordering or fallback
     * between them in this bean.
     */
    private String tskPedOne;
    private String tskPedThree;
    private String tskPedTwo;
    private String tskProjectGuid; //项目guid
    private String tskProjectName; //项目名称
    private String tskPtyGuid; //项目类型guid
    private String tskPtyType; //项目类型
    private String tskRemark;
    private String tskStartTime; //开始执行时间
    private String tskdGuid;
    /**
     * tskdMaxVal, tskdMinVal and tskdStandVal are Strings, so a range check needs the caller to
     * parse them. Comparing them directly as Strings uses text order, where "10" sorts before "9".
     */
    private String tskdMaxVal;
    private String tskdMinVal;
    private String tskdStandVal;
    private String tskdTitle;

    public String getTrAddTime() {
        return trAddTime;
    }

    public String getTrAdress() {
        return trAdress;
    }

    public String getTrDealResult() {
        return trDealResult;
    }

    public String getTrEndTime() {
        return trEndTime;
    }

    public String getTrNormalRange() {
        return trNormalRange;
    }

    public String getTrOrgVal() {
        return trOrgVal;
    }

    public String getTrQuency() {
        return trQuency;
    }

    public String getTrStartTime() {
        return trStartTime;
    }

    public String getTrTskCode() {
        return trTskCode;
    }

    public String getTrValue() {
        return trValue;
    }

    public String getTskAddTime() {
        return tskAddTime;
    }

    public String getTskArea() {
        return tskArea;
    }

    public Integer getTskAutoId() {
        return tskAutoId;
    }

    public String getTskCode() {
        return tskCode;
    }

    public String getTskComGuid() {
        return tskComGuid;
    }

    public Integer getTskComplete() {
        return tskComplete;
    }

    public String getTskCompleteTime() {
        return tskCompleteTime;
    }

    public String getTskDeviceNo() {
        return tskDeviceNo;
    }

    public String getTskDeviceNumber() {
        return tskDeviceNumber;
    }

    public String getTskEmpCnName() {
        return tskEmpCnName;
    }

    public String getTskEmpGuid() {
        return tskEmpGuid;
    }

    public String getTskEndTime() {
        return tskEndTime;
    }

    public String getTskGuid() {
        return tskGuid;
    }

    public String getTskPeDoCycle() {
        return tskPeDoCycle;
    }

    public Integer getTskPeRepairCycleHour() {
        return tskPeRepairCycleHour;
    }

    public String getTskPedGuid() {
        return tskPedGuid;
    }

    public String getTskPedName() {
        return tskPedName;
    }

    public String getTskPedOne() {
        return tskPedOne;
    }

    public String getTskPedThree() {
        return tskPedThree;
    }

    public String getTskPedTwo() {
        return tskPedTwo;
    }

    public String getTskProjectGuid() {
        return tskProjectGuid;
    }

    public String getTskProjectName() {
        return tskProjectName;
    }

    public String getTskPtyGuid() {
        return tskPtyGuid;
    }

    public String getTskPtyType() {
        return tskPtyType;
    }

    public String getTskRemark() {
        return tskRemark;
    }

    public String getTskStartTime() {
        return tskStartTime;
    }

    public String getTskdGuid() {
        return tskdGuid;
    }

    public String getTskdMaxVal() {
        return tskdMaxVal;
    }

    public String getTskdMinVal() {
        return tskdMinVal;
    }

    public String getTskdStandVal() {
        return tskdStandVal;
    }

    public String getTskdTitle() {
        return tskdTitle;
    }

    /**
     * Like every setter here, these assign the argument as given, so null clears a field and no
     * format, trimming or range check is applied.
     */
    public void setTrAddTime(String trAddTime) {
        this.trAddTime = trAddTime;
    }

    public void setTrAdress(String trAdress) {
        this.trAdress = trAdress;
    }

    public void setTrDealResult(String trDealResult) {
        this.trDealResult = trDealResult;
    }

    public void setTrEndTime(String trEndTime) {
        this.trEndTime = trEndTime;
    }

    public void setTrNormalRange(String trNormalRange) {
        this.trNormalRange = trNormalRange;
    }

    public void setTrOrgVal(String trOrgVal) {
        this.trOrgVal = trOrgVal;
    }

    public void setTrQuency(String trQuency) {
        this.trQuency = trQuency;
    }

    public void setTrStartTime(String trStartTime) {
        this.trStartTime = trStartTime;
    }

    public void setTrTskCode(String trTskCode) {
        this.trTskCode = trTskCode;
    }

    public void setTrValue(String trValue) {
        this.trValue = trValue;
    }

    public void setTskAddTime(String tskAddTime) {
        this.tskAddTime = tskAddTime;
    }

    public void setTskArea(String tskArea) {
        this.tskArea = tskArea;
    }

    public void setTskAutoId(Integer tskAutoId) {
        this.tskAutoId = tskAutoId;
    }

    public void setTskCode(String tskCode) {
        this.tskCode = tskCode;
    }

    public void setTskComGuid(String tskComGuid) {
        this.tskComGuid = tskComGuid;
    }

    public void setTskComplete(Integer tskComplete) {
        this.tskComplete = tskComplete;
    }

    public void setTskCompleteTime(String tskCompleteTime) {
        this.tskCompleteTime = tskCompleteTime;
    }

    public void setTskDeviceNo(String tskDeviceNo) {
        this.tskDeviceNo = tskDeviceNo;
    }

    public void setTskDeviceNumber(String tskDeviceNumber) {
        this.tskDeviceNumber = tskDeviceNumber;
    }

    public void setTskEmpCnName(String tskEmpCnName) {
        this.tskEmpCnName = tskEmpCnName;
    }

    public void setTskEmpGuid(String tskEmpGuid) {
        this.tskEmpGuid = tskEmpGuid;
    }

    public void setTskEndTime(String tskEndTime) {
        this.tskEndTime = tskEndTime;
    }

    public void setTskGuid(String tskGuid) {
        this.tskGuid = tskGuid;
    }

    public void setTskPeDoCycle(String tskPeDoCycle) {
        this.tskPeDoCycle = tskPeDoCycle;
    }

    public void setTskPeRepairCycleHour(Integer tskPeRepairCycleHour) {
        this.tskPeRepairCycleHour = tskPeRepairCycleHour;
    }

    public void setTskPedGuid(String tskPedGuid) {
        this.tskPedGuid = tskPedGuid;
    }

    public void setTskPedName(String tskPedName) {
        this.tskPedName = tskPedName;
    }

    public void setTskPedOne(String tskPedOne) {
        this.tskPedOne = tskPedOne;
    }

    public void setTskPedThree(String tskPedThree) {
        this.tskPedThree = tskPedThree;
    }

    public void setTskPedTwo(String tskPedTwo) {
        this.tskPedTwo = tskPedTwo;
    }

    public void setTskProjectGuid(String tskProjectGuid) {
        this.tskProjectGuid = tskProjectGuid;
    }

    public void setTskProjectName(String tskProjectName) {
        this.tskProjectName = tskProjectName;
    }

    public void setTskPtyGuid(String tskPtyGuid) {
        this.tskPtyGuid = tskPtyGuid;
    }

    public void setTskPtyType(String tskPtyType) {
        this.tskPtyType = tskPtyType;
    }

    public void setTskRemark(String tskRemark) {
        this.tskRemark = tskRemark;
    }

    public void setTskStartTime(String tskStartTime) {
        this.tskStartTime = tskStartTime;
    }

    public void setTskdGuid(String tskdGuid) {
        this.tskdGuid = tskdGuid;
    }

    public void setTskdMaxVal(String tskdMaxVal) {
        this.tskdMaxVal = tskdMaxVal;
    }

    public void setTskdMinVal(String tskdMinVal) {
        this.tskdMinVal = tskdMinVal;
    }

    public void setTskdStandVal(String tskdStandVal) {
        this.tskdStandVal = tskdStandVal;
    }

    public void setTskdTitle(String tskdTitle) {
        this.tskdTitle = tskdTitle;
    }
}
