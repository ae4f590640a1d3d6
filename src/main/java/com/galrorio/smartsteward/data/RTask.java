/*
 * Serializable holder for one task. Each field is a String or an Integer with a plain getter and
 * setter and no validation, so an instance is built with the default constructor plus setters and
 * can pass through Java serialization. Related records appear as pairs or triples of fields (an
 * Integer auto id, a GUID string and sometimes a name) that are set separately, so nothing keeps
 * them consistent. Times, the budget amount and the phone number are held as text and are not
 * parsed or format-checked on the way in.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

/**
 *  任务bean数据
 */
public class RTask implements Serializable{
    /**
     * tskAddTime, tskApTime, tskStartTime and tskCompleteTime are all strings. Ordering or
     * comparing them needs parsing first, since string order matches time order only when every
     * value uses one fixed-width format.
     */
    private String tskAddTime;

    private String tskAddr;

    private String tskApTime;

    // 任务ID
    private Integer tskAutoId;

    /**
     * Kept as a String, so the amount is never parsed here: an empty or non-numeric value is
     * stored as it is, and any arithmetic needs a conversion by the caller.
     */
    private String tskBudgetAmount;

    private String tskCategory;

    private String tskCode;

    private String tskComGuid;

    /**
     * Integer with no range check and null until set, so unboxing an unset value into an int
     * throws NullPointerException.
     */
    private Integer tskComplete;

    private String tskCompleteTime;

    private String tskConstructionParty;

    /**
     * The class never increments or recomputes this count; it holds whatever the last setter call
     * wrote.
     */
    private Integer tskCount;

    /**
     * Integer id paired with the String tskDepGuid below. Each is written by its own setter, and
     * nothing here keeps the two consistent.
     */
    private Integer tskDepAutoId;
    //部门ID
    private String tskDepGuid;

    private String tskDesc;

    private String tskDevice;

    private String tskEmpCnName;

    private String tskEmpGuid;

    //任务ID
    private String tskGuid;

    private String tskLocationName;

    /**
     * tskMcGuid, tskMcGuid1 and tskMcGuid2 form three parallel slots, each matched by the
     * tskMcName field with the same suffix. A name and its GUID are separate fields, so setting
     * one leaves the other unchanged.
     */
    private String tskMcGuid;

    private String tskMcGuid1;

    private String tskMcGuid2;

    private String tskMcName;

    private String tskMcName1;

    private String tskMcName2;

    /**
     * An Integer code with no validation; any value, including null, is stored.
     */
    private Integer tskPayer;

    /**
     * The project appears as an Integer auto id, a GUID and a name, and tskPtyAutoId with
     * tskPtyGuid follow the same pattern. Each field is written by its own setter.
     */
    private Integer tskProjectAutoId;

    private String tskProjectGuid;

    private String tskProjectName;

    private Integer tskPtyAutoId;

    private String tskPtyGuid;

    /**
     * The phone number and the repair user are free text; no format or length is checked.
     */
    private String tskRepairPhone;

    private String tskRepairUser;

    private String tskSource;

    private String tskStartTime;


    public String getTskAddTime() {
        return tskAddTime;
    }

    public String getTskAddr() {
        return tskAddr;
    }

    public String getTskApTime() {
        return tskApTime;
    }

    public Integer getTskAutoId() {
        return tskAutoId;
    }

    public String getTskBudgetAmount() {
        return tskBudgetAmount;
    }

    public String getTskCategory() {
        return tskCategory;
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

    public String getTskConstructionParty() {
        return tskConstructionParty;
    }

    public Integer getTskCount() {
        return tskCount;
    }

    public Integer getTskDepAutoId() {
        return tskDepAutoId;
    }

    public String getTskDepGuid() {
        return tskDepGuid;
    }

    public String getTskDesc() {
        return tskDesc;
    }

    public String getTskDevice() {
        return tskDevice;
    }

    public String getTskEmpCnName() {
        return tskEmpCnName;
    }

    public String getTskEmpGuid() {
        return tskEmpGuid;
    }

    /**
     * A task carries both the Integer from getTskAutoId and this GUID string, and each is
     * independent of the other.
     */
    public String getTskGuid() {
        return tskGuid;
    }

    public String getTskLocationName() {
        return tskLocationName;
    }

    public String getTskMcGuid() {
        return tskMcGuid;
    }

    public String getTskMcGuid1() {
        return tskMcGuid1;
    }

    public String getTskMcGuid2() {
        return tskMcGuid2;
    }

    public String getTskMcName() {
        return tskMcName;
    }

    public String getTskMcName1() {
        return tskMcName1;
    }

    public String getTskMcName2() {
        return tskMcName2;
    }

    public Integer getTskPayer() {
        return tskPayer;
    }

    public Integer getTskProjectAutoId() {
        return tskProjectAutoId;
    }

    public String getTskProjectGuid() {
        return tskProjectGuid;
    }

    public String getTskProjectName() {
        return tskProjectName;
    }

    public Integer getTskPtyAutoId() {
        return tskPtyAutoId;
    }

    public String getTskPtyGuid() {
        return tskPtyGuid;
    }

    public String getTskRepairPhone() {
        return tskRepairPhone;
    }

    public String getTskRepairUser() {
        return tskRepairUser;
    }

    public String getTskSource() {
        return tskSource;
    }

    public String getTskStartTime() {
        return tskStartTime;
    }

    public void setTskAddTime(String tskAddTime) {
        this.tskAddTime = tskAddTime;
    }

    public void setTskAddr(String tskAddr) {
        this.tskAddr = tskAddr;
    }

    public void setTskApTime(String tskApTime) {
        this.tskApTime = tskApTime;
    }

    public void setTskAutoId(Integer tskAutoId) {
        this.tskAutoId = tskAutoId;
    }

    public void setTskBudgetAmount(String tskBudgetAmount) {
        this.tskBudgetAmount = tskBudgetAmount;
    }

    public void setTskCategory(String tskCategory) {
        this.tskCategory = tskCategory;
    }

    public void setTskCode(String tskCode) {
        this.tskCode = tskCode;
    }

    public void setTskComGuid(String tskComGuid) {
        this.tskComGuid = tskComGuid;
    }

    /**
     * Accepts null, which returns the field to its initial unset state.
     */
    public void setTskComplete(Integer tskComplete) {
        this.tskComplete = tskComplete;
    }

    public void setTskCompleteTime(String tskCompleteTime) {
        this.tskCompleteTime = tskCompleteTime;
    }

    public void setTskConstructionParty(String tskConstructionParty) {
        this.tskConstructionParty = tskConstructionParty;
    }

    public void setTskCount(Integer tskCount) {
        this.tskCount = tskCount;
    }

    public void setTskDepAutoId(Integer tskDepAutoId) {
        this.tskDepAutoId = tskDepAutoId;
    }

    public void setTskDepGuid(String tskDepGuid) {
        this.tskDepGuid = tskDepGuid;
    }

    public void setTskDesc(String tskDesc) {
        this.tskDesc = tskDesc;
    }

    public void setTskDevice(String tskDevice) {
        this.tskDevice = tskDevice;
    }

    public void setTskEmpCnName(String tskEmpCnName) {
        this.tskEmpCnName = tskEmpCnName;
    }

    public void setTskEmpGuid(String tskEmpGuid) {
        this.tskEmpGuid = tskEmpGuid;
    }

    public void setTskGuid(String tskGuid) {
        this.tskGuid = tskGuid;
    }

    public void setTskLocationName(String tskLocationName) {
        this.tskLocationName = tskLocationName;
    }

    public void setTskMcGuid(String tskMcGuid) {
        this.tskMcGuid = tskMcGuid;
    }

    public void setTskMcGuid1(String tskMcGuid1) {
        this.tskMcGuid1 = tskMcGuid1;
    }

    public void setTskMcGuid2(String tskMcGuid2) {
        this.tskMcGuid2 = tskMcGuid2;
    }

    public void setTskMcName(String tskMcName) {
        this.tskMcName = tskMcName;
    }

    public void setTskMcName1(String tskMcName1) {
        this.tskMcName1 = tskMcName1;
    }

    public void setTskMcName2(String tskMcName2) {
        this.tskMcName2 = tskMcName2;
    }

    public void setTskPayer(Integer tskPayer) {
        this.tskPayer = tskPayer;
    }

    public void setTskProjectAutoId(Integer tskProjectAutoId) {
        this.tskProjectAutoId = tskProjectAutoId;
    }

    public void setTskProjectGuid(String tskProjectGuid) {
        this.tskProjectGuid = tskProjectGuid;
    }

    public void setTskProjectName(String tskProjectName) {
        this.tskProjectName = tskProjectName;
    }

    public void setTskPtyAutoId(Integer tskPtyAutoId) {
        this.tskPtyAutoId = tskPtyAutoId;
    }

    public void setTskPtyGuid(String tskPtyGuid) {
        this.tskPtyGuid = tskPtyGuid;
    }

    public void setTskRepairPhone(String tskRepairPhone) {
        this.tskRepairPhone = tskRepairPhone;
    }

    public void setTskRepairUser(String tskRepairUser) {
        this.tskRepairUser = tskRepairUser;
    }

    public void setTskSource(String tskSource) {
        this.tskSource = tskSource;
    }

    public void setTskStartTime(String tskStartTime) {
        this.tskStartTime = tskStartTime;
    }
}
