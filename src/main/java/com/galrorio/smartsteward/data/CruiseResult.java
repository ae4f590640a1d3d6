/*
 * Serializable record of 16 fields with a plain getter and setter each. Its first six fields, addr
 * through sdtpGuid, match UploadDeviceBean's by name and type, and UploadDeviceBean keeps a list
 * of this type. Three fields are boxed Integers that may be null, and the rest are Strings. No
 * serialVersionUID is declared, so adding, removing or retyping a field changes the computed one
 * and breaks reading older serialized instances.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

public class CruiseResult implements Serializable{
    private String addr;
    private String dealResult;
    /**
     * This field, sdtrType and stsType are Integer, not int, so each reads null until set.
     * Assigning one to an int while it is null throws NullPointerException.
     */
    private Integer dealType;
    private String mcAutoId;
    private String sdtGuid;
    private String sdtpGuid;
    private String sdtpStpName;
    private String sdtrContent;
    private String sdtrRemark;
    private Integer sdtrType;
    private String stsGuid;
    /**
     * The max, min and standard values are all kept as Strings, and this class never parses or
     * compares them. Comparing them numerically needs a conversion. For example,
     * Double.parseDouble("12.5") gives 12.5, while a null value makes that call throw
     * NullPointerException.
     */
    private String stsMaxValue;
    private String stsMinValue;
    private String stsName;
    private String stsStandValue;
    private Integer stsType;

    public String getAddr() {
        return addr;
    }

    public String getDealResult() {
        return dealResult;
    }

    public Integer getDealType() {
        return dealType;
    }

    public String getMcAutoId() {
        return mcAutoId;
    }

    public String getSdtGuid() {
        return sdtGuid;
    }

    public String getSdtpGuid() {
        return sdtpGuid;
    }

    public String getSdtpStpName() {
        return sdtpStpName;
    }

    public String getSdtrContent() {
        return sdtrContent;
    }

    public String getSdtrRemark() {
        return sdtrRemark;
    }

    public Integer getSdtrType() {
        return sdtrType;
    }

    public String getStsGuid() {
        return stsGuid;
    }

    public String getStsMaxValue() {
        return stsMaxValue;
    }

    public String getStsMinValue() {
        return stsMinValue;
    }

    public String getStsName() {
        return stsName;
    }

    public String getStsStandValue() {
        return stsStandValue;
    }

    public Integer getStsType() {
        return stsType;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setDealResult(String dealResult) {
        this.dealResult = dealResult;
    }

    public void setDealType(Integer dealType) {
        this.dealType = dealType;
    }

    public void setMcAutoId(String mcAutoId) {
        this.mcAutoId = mcAutoId;
    }

    public void setSdtGuid(String sdtGuid) {
        this.sdtGuid = sdtGuid;
    }

    public void setSdtpGuid(String sdtpGuid) {
        this.sdtpGuid = sdtpGuid;
    }

    public void setSdtpStpName(String sdtpStpName) {
        this.sdtpStpName = sdtpStpName;
    }

    public void setSdtrContent(String sdtrContent) {
        this.sdtrContent = sdtrContent;
    }

    public void setSdtrRemark(String sdtrRemark) {
        this.sdtrRemark = sdtrRemark;
    }

    public void setSdtrType(Integer sdtrType) {
        this.sdtrType = sdtrType;
    }

    public void setStsGuid(String stsGuid) {
        this.stsGuid = stsGuid;
    }

    /**
     * Stores the text as given, with no check that it is numeric or that it is at least
     * stsMinValue.
     */
    public void setStsMaxValue(String stsMaxValue) {
        this.stsMaxValue = stsMaxValue;
    }

    public void setStsMinValue(String stsMinValue) {
        this.stsMinValue = stsMinValue;
    }

    public void setStsName(String stsName) {
        this.stsName = stsName;
    }

    public void setStsStandValue(String stsStandValue) {
        this.stsStandValue = stsStandValue;
    }

    public void setStsType(Integer stsType) {
        this.stsType = stsType;
    }
}
