/*
 * Serializable record of nine fields sharing the sdtr prefix, each with a plain getter and setter
 * that assign and return the value unchanged. Seven of the fields are Strings and two are boxed
 * Integers. No serialVersionUID is declared, so a change to the field set changes the computed one
 * and breaks reading older serialized instances.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

public class CruiseErrorResult implements Serializable{

    private String sdtrAddTime;
    /**
     * This field and sdtrType are boxed Integer, so null means unset. Unboxing either into an int
     * while null throws NullPointerException.
     */
    private Integer sdtrAutoId;
    private String sdtrContent;
    private String sdtrGuid;
    private String sdtrSdtGuid;
    private String sdtrSdtpGuid;
    private String sdtrStsGuid;
    private String sdtrStsName;
    /**
     * Same name and Integer type as the sdtrType field in CruiseResult.
     */
    private Integer sdtrType;

    public String getSdtrAddTime() {
        return sdtrAddTime;
    }

    public Integer getSdtrAutoId() {
        return sdtrAutoId;
    }

    public String getSdtrContent() {
        return sdtrContent;
    }

    public String getSdtrGuid() {
        return sdtrGuid;
    }

    public String getSdtrSdtGuid() {
        return sdtrSdtGuid;
    }

    public String getSdtrSdtpGuid() {
        return sdtrSdtpGuid;
    }

    public String getSdtrStsGuid() {
        return sdtrStsGuid;
    }

    public String getSdtrStsName() {
        return sdtrStsName;
    }

    public Integer getSdtrType() {
        return sdtrType;
    }

    public void setSdtrAddTime(String sdtrAddTime) {
        this.sdtrAddTime = sdtrAddTime;
    }

    public void setSdtrAutoId(Integer sdtrAutoId) {
        this.sdtrAutoId = sdtrAutoId;
    }

    public void setSdtrContent(String sdtrContent) {
        this.sdtrContent = sdtrContent;
    }

    public void setSdtrGuid(String sdtrGuid) {
        this.sdtrGuid = sdtrGuid;
    }

    public void setSdtrSdtGuid(String sdtrSdtGuid) {
        this.sdtrSdtGuid = sdtrSdtGuid;
    }

    public void setSdtrSdtpGuid(String sdtrSdtpGuid) {
        this.sdtrSdtpGuid = sdtrSdtpGuid;
    }

    public void setSdtrStsGuid(String sdtrStsGuid) {
        this.sdtrStsGuid = sdtrStsGuid;
    }

    public void setSdtrStsName(String sdtrStsName) {
        this.sdtrStsName = sdtrStsName;
    }

    public void setSdtrType(Integer sdtrType) {
        this.sdtrType = sdtrType;
    }
}
