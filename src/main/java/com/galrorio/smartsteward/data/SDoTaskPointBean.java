/*
 * Holds one record keyed by sdtpGuid, with its patrol point, project, times and status flags, as a
 * mutable Serializable bean with no logic. Each setter stores its argument unchanged and each
 * getter returns the stored value. No field is checked or defaulted, so any field may be null
 * until it is set, and no two fields are kept consistent with each other.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

public class SDoTaskPointBean implements Serializable
{
    /**
     * Unlike the Integer flags below, this flag is a String, so callers compare it as text rather
     * than as a number; it stays null until setIsAllRight runs.
     */
    private String isAllRight;
    private String sdtpAddTime;
    /**
     * Boxed Integer fields stay null until set; unboxing one into an int, for example in a
     * comparison such as getSdtpAutoId() == 1, throws NullPointerException when it was never set.
     */
    private Integer sdtpAutoId;
    private String sdtpCode;
    /**
     * Start and end times are plain Strings; the bean neither parses them nor checks that the end
     * follows the start, so any ordering or duration has to be worked out by the caller from the
     * text.
     */
    private String sdtpEndTime; //巡更结束时间
    private String sdtpGuid;
    private Integer sdtpIState;
    /**
     * The completion, handled and time-out flags are independent Integers; setting one never
     * changes another, so nothing here stops a record from being marked both timed out and
     * complete.
     */
    private Integer sdtpIsComplete; //是否巡更完成
    private Integer sdtpIsDeal;//是否处理
    private Integer sdtpIsTimeOut; //是否超时
    private String sdtpLocation; //当前位置
    private String sdtpProjectGuid;//项目guid
    private String sdtpProjectName;  //项目名称
    private String sdtpRemark;  //巡更备注
    /**
     * GUID fields are opaque Strings the bean never resolves, and the matching name fields such as
     * sdtpSteName are set separately, so a GUID and its name can disagree when only one of them is
     * updated.
     */
    private String sdtpSdtGuid;
    private String sdtpStartTime;   //巡更开始时间
    private String sdtpSteGuid;
    private String sdtpSteName;
    private String sdtpStfGuid;
    private String sdtpStfName;
    private String sdtpStgGuid;
    private String sdtpStpGuid;  //巡更点guid
    private String sdtpStpName;  //巡更点名称

    public String getIsAllRight() {
        return isAllRight;
    }

    public String getSdtpAddTime() {
        return sdtpAddTime;
    }

    public Integer getSdtpAutoId() {
        return sdtpAutoId;
    }

    public String getSdtpCode() {
        return sdtpCode;
    }

    public String getSdtpEndTime() {
        return sdtpEndTime;
    }

    public String getSdtpGuid() {
        return sdtpGuid;
    }

    public Integer getSdtpIState() {
        return sdtpIState;
    }

    public Integer getSdtpIsComplete() {
        return sdtpIsComplete;
    }

    public Integer getSdtpIsDeal() {
        return sdtpIsDeal;
    }

    public Integer getSdtpIsTimeOut() {
        return sdtpIsTimeOut;
    }

    public String getSdtpLocation() {
        return sdtpLocation;
    }

    public String getSdtpProjectGuid() {
        return sdtpProjectGuid;
    }

    public String getSdtpProjectName() {
        return sdtpProjectName;
    }

    public String getSdtpRemark() {
        return sdtpRemark;
    }

    public String getSdtpSdtGuid() {
        return sdtpSdtGuid;
    }

    public String getSdtpStartTime() {
        return sdtpStartTime;
    }

    public String getSdtpSteGuid() {
        return sdtpSteGuid;
    }

    public String getSdtpSteName() {
        return sdtpSteName;
    }

    public String getSdtpStfGuid() {
        return sdtpStfGuid;
    }

    public String getSdtpStfName() {
        return sdtpStfName;
    }

    public String getSdtpStgGuid() {
        return sdtpStgGuid;
    }

    public String getSdtpStpGuid() {
        return sdtpStpGuid;
    }

    public String getSdtpStpName() {
        return sdtpStpName;
    }

    /**
     * Setters assign without validation, so passing null clears a field and an empty String is
     * kept as given.
     */
    public void setIsAllRight(String isAllRight) {
        this.isAllRight = isAllRight;
    }

    public void setSdtpAddTime(String sdtpAddTime) {
        this.sdtpAddTime = sdtpAddTime;
    }

    public void setSdtpAutoId(Integer sdtpAutoId) {
        this.sdtpAutoId = sdtpAutoId;
    }

    public void setSdtpCode(String sdtpCode) {
        this.sdtpCode = sdtpCode;
    }

    public void setSdtpEndTime(String sdtpEndTime) {
        this.sdtpEndTime = sdtpEndTime;
    }

    public void setSdtpGuid(String sdtpGuid) {
        this.sdtpGuid = sdtpGuid;
    }

    public void setSdtpIState(Integer sdtpIState) {
        this.sdtpIState = sdtpIState;
    }

    public void setSdtpIsComplete(Integer sdtpIsComplete) {
        this.sdtpIsComplete = sdtpIsComplete;
    }

    public void setSdtpIsDeal(Integer sdtpIsDeal) {
        this.sdtpIsDeal = sdtpIsDeal;
    }

    public void setSdtpIsTimeOut(Integer sdtpIsTimeOut) {
        this.sdtpIsTimeOut = sdtpIsTimeOut;
    }

    public void setSdtpLocation(String sdtpLocation) {
        this.sdtpLocation = sdtpLocation;
    }

    public void setSdtpProjectGuid(String sdtpProjectGuid) {
        this.sdtpProjectGuid = sdtpProjectGuid;
    }

    public void setSdtpProjectName(String sdtpProjectName) {
        this.sdtpProjectName = sdtpProjectName;
    }

    public void setSdtpRemark(String sdtpRemark) {
        this.sdtpRemark = sdtpRemark;
    }

    public void setSdtpSdtGuid(String sdtpSdtGuid) {
        this.sdtpSdtGuid = sdtpSdtGuid;
    }

    public void setSdtpStartTime(String sdtpStartTime) {
        this.sdtpStartTime = sdtpStartTime;
    }

    public void setSdtpSteGuid(String sdtpSteGuid) {
        this.sdtpSteGuid = sdtpSteGuid;
    }

    public void setSdtpSteName(String sdtpSteName) {
        this.sdtpSteName = sdtpSteName;
    }

    public void setSdtpStfGuid(String sdtpStfGuid) {
        this.sdtpStfGuid = sdtpStfGuid;
    }

    public void setSdtpStfName(String sdtpStfName) {
        this.sdtpStfName = sdtpStfName;
    }

    public void setSdtpStgGuid(String sdtpStgGuid) {
        this.sdtpStgGuid = sdtpStgGuid;
    }

    public void setSdtpStpGuid(String sdtpStpGuid) {
        this.sdtpStpGuid = sdtpStpGuid;
    }

    public void setSdtpStpName(String sdtpStpName) {
        this.sdtpStpName = sdtpStpName;
    }
}
