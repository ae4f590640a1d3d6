/*
 * A serializable record of twelve fields, each with a plain getter and setter that store and
 * return values unchanged with no checks. It mirrors SDeviceFactoryInfo field for field under the
 * dsi prefix, and every field starts null.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

/**
 * Changing a field's name or type changes what Java serialization writes and reads for this class.
 */
public class SDeviceSetupInfo implements Serializable {

    private String dsiAddTime;
    /**
     * dsiAutoId and dsiDiAutoId are boxed Integers that start null; unboxing either to an int
     * before it is set throws NullPointerException.
     */
    private Integer dsiAutoId;
    private String dsiComName;
    private Integer dsiDiAutoId;
    /**
     * dsiDiAutoId and dsiDiGuid are independent fields; nothing here keeps them pointing at the
     * same record or sets one from the other.
     */
    private String dsiDiGuid;
    private String dsiGuid;
    private String dsiLinkMan;
    private String dsiOther;
    private String dsiPhone;
    private String dsiRemark;
    /**
     * The repair date range is two unparsed Strings, and no check here ensures that either is
     * present or that the start precedes the end.
     */
    private String dsiRepairEndDate;
    private String dsiRepairStarDate;

    public String getDsiAddTime() {
        return dsiAddTime;
    }

    public Integer getDsiAutoId() {
        return dsiAutoId;
    }

    public String getDsiComName() {
        return dsiComName;
    }

    public Integer getDsiDiAutoId() {
        return dsiDiAutoId;
    }

    public String getDsiDiGuid() {
        return dsiDiGuid;
    }

    public String getDsiGuid() {
        return dsiGuid;
    }

    public String getDsiLinkMan() {
        return dsiLinkMan;
    }

    public String getDsiOther() {
        return dsiOther;
    }

    public String getDsiPhone() {
        return dsiPhone;
    }

    public String getDsiRemark() {
        return dsiRemark;
    }

    public String getDsiRepairEndDate() {
        return dsiRepairEndDate;
    }

    public String getDsiRepairStarDate() {
        return dsiRepairStarDate;
    }

    public void setDsiAddTime(String dsiAddTime) {
        this.dsiAddTime = dsiAddTime;
    }

    public void setDsiAutoId(Integer dsiAutoId) {
        this.dsiAutoId = dsiAutoId;
    }

    public void setDsiComName(String dsiComName) {
        this.dsiComName = dsiComName;
    }

    public void setDsiDiAutoId(Integer dsiDiAutoId) {
        this.dsiDiAutoId = dsiDiAutoId;
    }

    public void setDsiDiGuid(String dsiDiGuid) {
        this.dsiDiGuid = dsiDiGuid;
    }

    public void setDsiGuid(String dsiGuid) {
        this.dsiGuid = dsiGuid;
    }

    public void setDsiLinkMan(String dsiLinkMan) {
        this.dsiLinkMan = dsiLinkMan;
    }

    public void setDsiOther(String dsiOther) {
        this.dsiOther = dsiOther;
    }

    public void setDsiPhone(String dsiPhone) {
        this.dsiPhone = dsiPhone;
    }

    public void setDsiRemark(String dsiRemark) {
        this.dsiRemark = dsiRemark;
    }

    public void setDsiRepairEndDate(String dsiRepairEndDate) {
        this.dsiRepairEndDate = dsiRepairEndDate;
    }

    public void setDsiRepairStarDate(String dsiRepairStarDate) {
        this.dsiRepairStarDate = dsiRepairStarDate;
    }


}
