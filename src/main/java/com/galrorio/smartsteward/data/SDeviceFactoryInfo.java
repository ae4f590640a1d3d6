/*
 * A serializable record of twelve fields, each with a plain getter and setter that store and
 * return the value unchanged. There is no validation, default or derived value, so every field
 * starts null. Its shape matches SDeviceSetupInfo field for field under a different prefix.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

public class SDeviceFactoryInfo implements Serializable {
    //厂商基本信息
    private String dfiAddTime;
    /**
     * dfiAutoId and dfiDiAutoId are boxed Integers that start null; unboxing either to an int
     * before it is set throws NullPointerException.
     */
    private Integer dfiAutoId;
    private String dfiComName;
    private Integer dfiDiAutoId;
    /**
     * dfiDiAutoId and dfiDiGuid are stored independently, and nothing here makes them refer to the
     * same record or sets one from the other.
     */
    private String dfiDiGuid;
    private String dfiGuid;
    private String dfiLinkMan;
    private String dfiOther;
    private String dfiPhone;
    private String dfiRemark;
    /**
     * The repair start and end dates are plain Strings; nothing here parses them, requires them to
     * be present or checks that the start comes before the end.
     */
    private String dfiRepairEndDate;
    private String dfiRepairStarDate;

    public String getDfiAddTime() {
        return dfiAddTime;
    }

    public Integer getDfiAutoId() {
        return dfiAutoId;
    }

    public String getDfiComName() {
        return dfiComName;
    }

    public Integer getDfiDiAutoId() {
        return dfiDiAutoId;
    }

    public String getDfiDiGuid() {
        return dfiDiGuid;
    }

    public String getDfiGuid() {
        return dfiGuid;
    }

    public String getDfiLinkMan() {
        return dfiLinkMan;
    }

    public String getDfiOther() {
        return dfiOther;
    }

    public String getDfiPhone() {
        return dfiPhone;
    }

    public String getDfiRemark() {
        return dfiRemark;
    }

    public String getDfiRepairEndDate() {
        return dfiRepairEndDate;
    }

    public String getDfiRepairStarDate() {
        return dfiRepairStarDate;
    }

    /**
     * Each setter stores exactly what it is given, including null or blank text, and replaces any
     * earlier value.
     */
    public void setDfiAddTime(String dfiAddTime) {
        this.dfiAddTime = dfiAddTime;
    }

    public void setDfiAutoId(Integer dfiAutoId) {
        this.dfiAutoId = dfiAutoId;
    }

    public void setDfiComName(String dfiComName) {
        this.dfiComName = dfiComName;
    }

    public void setDfiDiAutoId(Integer dfiDiAutoId) {
        this.dfiDiAutoId = dfiDiAutoId;
    }

    public void setDfiDiGuid(String dfiDiGuid) {
        this.dfiDiGuid = dfiDiGuid;
    }

    public void setDfiGuid(String dfiGuid) {
        this.dfiGuid = dfiGuid;
    }

    public void setDfiLinkMan(String dfiLinkMan) {
        this.dfiLinkMan = dfiLinkMan;
    }

    public void setDfiOther(String dfiOther) {
        this.dfiOther = dfiOther;
    }

    public void setDfiPhone(String dfiPhone) {
        this.dfiPhone = dfiPhone;
    }

    public void setDfiRemark(String dfiRemark) {
        this.dfiRemark = dfiRemark;
    }

    public void setDfiRepairEndDate(String dfiRepairEndDate) {
        this.dfiRepairEndDate = dfiRepairEndDate;
    }

    public void setDfiRepairStarDate(String dfiRepairStarDate) {
        this.dfiRepairStarDate = dfiRepairStarDate;
    }
}
