/*
 * Holds one standard record keyed by ssGuid, with its code, name, title, unit and type, as a
 * Serializable bean. Setters store values unchanged and getters return them, and nothing is
 * validated or defaulted.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

public class SStand implements Serializable {
    private String ssAddTime; //创建时间
    /**
     * ssAutoId and ssState are boxed Integers, so they read as null until set, and unboxing either
     * one before then throws NullPointerException.
     */
    private Integer ssAutoId;
    private String ssCode; //巡检标准编码
    private String ssGuid;
    private String ssName; //巡检标准名称
    private String ssRemark; //描述
    private Integer ssState;
    private String ssTitle; //标题
    /**
     * ssType is a String rather than a number, and ssAddTime is kept as text; neither value is
     * parsed here, so any conversion falls to the caller.
     */
    private String ssType;
    private String ssUnit;//单位

    public String getSsAddTime() {
        return ssAddTime;
    }

    public Integer getSsAutoId() {
        return ssAutoId;
    }

    public String getSsCode() {
        return ssCode;
    }

    public String getSsGuid() {
        return ssGuid;
    }

    public String getSsName() {
        return ssName;
    }

    public String getSsRemark() {
        return ssRemark;
    }

    public Integer getSsState() {
        return ssState;
    }

    public String getSsTitle() {
        return ssTitle;
    }

    public String getSsType() {
        return ssType;
    }

    public String getSsUnit() {
        return ssUnit;
    }

    public void setSsAddTime(String ssAddTime) {
        this.ssAddTime = ssAddTime;
    }

    public void setSsAutoId(Integer ssAutoId) {
        this.ssAutoId = ssAutoId;
    }

    public void setSsCode(String ssCode) {
        this.ssCode = ssCode;
    }

    public void setSsGuid(String ssGuid) {
        this.ssGuid = ssGuid;
    }

    public void setSsName(String ssName) {
        this.ssName = ssName;
    }

    public void setSsRemark(String ssRemark) {
        this.ssRemark = ssRemark;
    }

    public void setSsState(Integer ssState) {
        this.ssState = ssState;
    }

    public void setSsTitle(String ssTitle) {
        this.ssTitle = ssTitle;
    }

    public void setSsType(String ssType) {
        this.ssType = ssType;
    }

    public void setSsUnit(String ssUnit) {
        this.ssUnit = ssUnit;
    }
}
