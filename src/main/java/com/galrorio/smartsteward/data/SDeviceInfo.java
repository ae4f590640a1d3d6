/*
 * A serializable device record of 27 fields, each with a plain getter and setter that store and
 * return the value unchanged. Nothing here validates, converts or derives a value, so every field
 * starts null and stays so until a setter or Java serialization fills it. Most values, including
 * price, dates, life and rate, are Strings. Only the auto id and state are Integer, and the file
 * count is Long.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

/**
 * Renaming, removing or retyping any of these fields changes what Java serialization writes and
 * reads for this class.
 */
public class SDeviceInfo implements Serializable {

    private String diAddTime;
    private String diArea;
    /**
     * diAutoId is an Integer and diFileCount a Long. Unboxing either before it is set throws
     * NullPointerException, and casting the Long down to an int can lose high bits.
     */
    private Integer diAutoId;
    /**
     * Depreciation years, price, used life and used rate are Strings, so arithmetic on them needs
     * parsing first, and a blank or non-numeric value then fails to parse. Compared as text, "100"
     * sorts before "99".
     */
    private String diDepreciateYear;
    private String diDeviceModel;
    private String diDeviceName;
    /**
     * diDeviceNo and diDeviceNumber are two distinct fields with their own accessors; setting one
     * leaves the other untouched.
     */
    private String diDeviceNo;
    private String diDeviceNumber;
    private String diDeviceParameter;
    private String diDevicePrice;
    /**
     * The factory, filing and use dates and the add and mod times are Strings with no format
     * imposed here. Ordering them as text is only chronological if every writer uses the same
     * fixed-width layout; for example, "10:00" sorts before "9:00".
     */
    private String diFactoryDate;
    private String diFactoryNo;
    private Long diFileCount;
    private String diFilingDate;
    private String diGuid;
    private String diInstalSite;
    private String diModTime;
    private String diOrigin;
    /**
     * diProjectGuid and diProjectName are stored separately, and setting one does not update the
     * other, so the two can disagree.
     */
    private String diProjectGuid;
    private String diProjectName;
    private String diRemark;
    /**
     * diState is a boxed Integer, so a check such as diState == 1 unboxes it and throws
     * NullPointerException while it is still null.
     */
    private Integer diState;
    private String diTheirSys;
    private String diUpkeepCondition;
    private String diUseDate;
    private String diUsedLife;
    private String diUsedRate;

    public String getDiAddTime() {
        return diAddTime;
    }

    public String getDiArea() {
        return diArea;
    }

    public Integer getDiAutoId() {
        return diAutoId;
    }

    public String getDiDepreciateYear() {
        return diDepreciateYear;
    }

    public String getDiDeviceModel() {
        return diDeviceModel;
    }

    public String getDiDeviceName() {
        return diDeviceName;
    }

    public String getDiDeviceNo() {
        return diDeviceNo;
    }

    public String getDiDeviceNumber() {
        return diDeviceNumber;
    }

    public String getDiDeviceParameter() {
        return diDeviceParameter;
    }

    public String getDiDevicePrice() {
        return diDevicePrice;
    }

    public String getDiFactoryDate() {
        return diFactoryDate;
    }

    public String getDiFactoryNo() {
        return diFactoryNo;
    }

    public Long getDiFileCount() {
        return diFileCount;
    }

    public String getDiFilingDate() {
        return diFilingDate;
    }

    public String getDiGuid() {
        return diGuid;
    }

    public String getDiInstalSite() {
        return diInstalSite;
    }

    public String getDiModTime() {
        return diModTime;
    }

    public String getDiOrigin() {
        return diOrigin;
    }

    public String getDiProjectGuid() {
        return diProjectGuid;
    }

    public String getDiProjectName() {
        return diProjectName;
    }

    public String getDiRemark() {
        return diRemark;
    }

    public Integer getDiState() {
        return diState;
    }

    public String getDiTheirSys() {
        return diTheirSys;
    }

    public String getDiUpkeepCondition() {
        return diUpkeepCondition;
    }

    public String getDiUseDate() {
        return diUseDate;
    }

    public String getDiUsedLife() {
        return diUsedLife;
    }

    public String getDiUsedRate() {
        return diUsedRate;
    }

    public void setDiAddTime(String diAddTime) {
        this.diAddTime = diAddTime;
    }

    public void setDiArea(String diArea) {
        this.diArea = diArea;
    }

    public void setDiAutoId(Integer diAutoId) {
        this.diAutoId = diAutoId;
    }

    public void setDiDepreciateYear(String diDepreciateYear) {
        this.diDepreciateYear = diDepreciateYear;
    }

    public void setDiDeviceModel(String diDeviceModel) {
        this.diDeviceModel = diDeviceModel;
    }

    public void setDiDeviceName(String diDeviceName) {
        this.diDeviceName = diDeviceName;
    }

    public void setDiDeviceNo(String diDeviceNo) {
        this.diDeviceNo = diDeviceNo;
    }

    public void setDiDeviceNumber(String diDeviceNumber) {
        this.diDeviceNumber = diDeviceNumber;
    }

    public void setDiDeviceParameter(String diDeviceParameter) {
        this.diDeviceParameter = diDeviceParameter;
    }

    public void setDiDevicePrice(String diDevicePrice) {
        this.diDevicePrice = diDevicePrice;
    }

    public void setDiFactoryDate(String diFactoryDate) {
        this.diFactoryDate = diFactoryDate;
    }

    public void setDiFactoryNo(String diFactoryNo) {
        this.diFactoryNo = diFactoryNo;
    }

    /**
     * A null passed here is kept, so getDiFileCount then returns null rather than zero.
     */
    public void setDiFileCount(Long diFileCount) {
        this.diFileCount = diFileCount;
    }

    public void setDiFilingDate(String diFilingDate) {
        this.diFilingDate = diFilingDate;
    }

    public void setDiGuid(String diGuid) {
        this.diGuid = diGuid;
    }

    public void setDiInstalSite(String diInstalSite) {
        this.diInstalSite = diInstalSite;
    }

    public void setDiModTime(String diModTime) {
        this.diModTime = diModTime;
    }

    public void setDiOrigin(String diOrigin) {
        this.diOrigin = diOrigin;
    }

    public void setDiProjectGuid(String diProjectGuid) {
        this.diProjectGuid = diProjectGuid;
    }

    public void setDiProjectName(String diProjectName) {
        this.diProjectName = diProjectName;
    }

    public void setDiRemark(String diRemark) {
        this.diRemark = diRemark;
    }

    public void setDiState(Integer diState) {
        this.diState = diState;
    }

    public void setDiTheirSys(String diTheirSys) {
        this.diTheirSys = diTheirSys;
    }

    public void setDiUpkeepCondition(String diUpkeepCondition) {
        this.diUpkeepCondition = diUpkeepCondition;
    }

    public void setDiUseDate(String diUseDate) {
        this.diUseDate = diUseDate;
    }

    public void setDiUsedLife(String diUsedLife) {
        this.diUsedLife = diUsedLife;
    }

    public void setDiUsedRate(String diUsedRate) {
        this.diUsedRate = diUsedRate;
    }
}
