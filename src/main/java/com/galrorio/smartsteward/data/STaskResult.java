/*
 * Serializable holder for one STaskResult record, with twenty-three fields and a plain getter and
 * setter for each. No field is derived from another, and nothing here validates values or enforces
 * a call order.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class structure. Adding,
 * removing or retyping a field changes that value, and previously serialized instances then fail
 * to deserialize.
 */
public class STaskResult implements Serializable {

    /**
     * maxVal and minVal are strings, so any range check needs parsing first. Compared as text,
     * "100" is less than "20".
     */
    private String maxVal;
    private String minVal;
    private String ssiRemark;
    private String trAddTime;
    private String trAddr;
    /**
     * Every field is a String or an Integer, and both types are Serializable, so default
     * serialization covers the whole object. A new field of a non-serializable type would make
     * writing it throw NotSerializableException.
     */
    private Integer trAutoId;
    private String trDealEmpGuid;
    private String trDealEmpName;
    private String trDealResult;
    /**
     * trDealState and trState are independent boxed Integers that may be null. Nothing here ties a
     * value of one to the other.
     */
    private Integer trDealState;
    private String trDealTime;
    private String trGuid;
    private String trMcGuid;
    /**
     * trOrgVal and trValue are kept side by side as separate strings. No conversion between them
     * happens in this class.
     */
    private String trOrgVal;
    private String trSsGuid;
    private String trSsiGuid;
    private Integer trState;
    private String trTitle;
    private String trTskGuid;
    private String trTskName;
    /**
     * trTskdGuid is a plain string, not an STaskDetail reference. Matching it against an
     * STaskDetail's tskdGuid is left to callers.
     */
    private String trTskdGuid;
    private String trUnit;
    private String trValue;

    public String getMaxVal() {
        return maxVal;
    }

    public String getMinVal() {
        return minVal;
    }

    public String getSsiRemark() {
        return ssiRemark;
    }

    public String getTrAddTime() {
        return trAddTime;
    }

    public String getTrAddr() {
        return trAddr;
    }

    public Integer getTrAutoId() {
        return trAutoId;
    }

    public String getTrDealEmpGuid() {
        return trDealEmpGuid;
    }

    public String getTrDealEmpName() {
        return trDealEmpName;
    }

    public String getTrDealResult() {
        return trDealResult;
    }

    public Integer getTrDealState() {
        return trDealState;
    }

    public String getTrDealTime() {
        return trDealTime;
    }

    public String getTrGuid() {
        return trGuid;
    }

    public String getTrMcGuid() {
        return trMcGuid;
    }

    public String getTrOrgVal() {
        return trOrgVal;
    }

    public String getTrSsGuid() {
        return trSsGuid;
    }

    public String getTrSsiGuid() {
        return trSsiGuid;
    }

    public Integer getTrState() {
        return trState;
    }

    public String getTrTitle() {
        return trTitle;
    }

    public String getTrTskGuid() {
        return trTskGuid;
    }

    public String getTrTskName() {
        return trTskName;
    }

    public String getTrTskdGuid() {
        return trTskdGuid;
    }

    public String getTrUnit() {
        return trUnit;
    }

    public String getTrValue() {
        return trValue;
    }

    public void setMaxVal(String maxVal) {
        this.maxVal = maxVal;
    }

    public void setMinVal(String minVal) {
        this.minVal = minVal;
    }

    public void setSsiRemark(String ssiRemark) {
        this.ssiRemark = ssiRemark;
    }

    public void setTrAddTime(String trAddTime) {
        this.trAddTime = trAddTime;
    }

    public void setTrAddr(String trAddr) {
        this.trAddr = trAddr;
    }

    public void setTrAutoId(Integer trAutoId) {
        this.trAutoId = trAutoId;
    }

    public void setTrDealEmpGuid(String trDealEmpGuid) {
        this.trDealEmpGuid = trDealEmpGuid;
    }

    public void setTrDealEmpName(String trDealEmpName) {
        this.trDealEmpName = trDealEmpName;
    }

    public void setTrDealResult(String trDealResult) {
        this.trDealResult = trDealResult;
    }

    public void setTrDealState(Integer trDealState) {
        this.trDealState = trDealState;
    }

    public void setTrDealTime(String trDealTime) {
        this.trDealTime = trDealTime;
    }

    public void setTrGuid(String trGuid) {
        this.trGuid = trGuid;
    }

    public void setTrMcGuid(String trMcGuid) {
        this.trMcGuid = trMcGuid;
    }

    public void setTrOrgVal(String trOrgVal) {
        this.trOrgVal = trOrgVal;
    }

    public void setTrSsGuid(String trSsGuid) {
        this.trSsGuid = trSsGuid;
    }

    public void setTrSsiGuid(String trSsiGuid) {
        this.trSsiGuid = trSsiGuid;
    }

    public void setTrState(Integer trState) {
        this.trState = trState;
    }

    public void setTrTitle(String trTitle) {
        this.trTitle = trTitle;
    }

    public void setTrTskGuid(String trTskGuid) {
        this.trTskGuid = trTskGuid;
    }

    public void setTrTskName(String trTskName) {
        this.trTskName = trTskName;
    }

    public void setTrTskdGuid(String trTskdGuid) {
        this.trTskdGuid = trTskdGuid;
    }

    public void setTrUnit(String trUnit) {
        this.trUnit = trUnit;
    }

    public void setTrValue(String trValue) {
        this.trValue = trValue;
    }
}
