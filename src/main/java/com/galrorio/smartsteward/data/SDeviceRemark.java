/*
 * A serializable remark record of seven fields, two declared before the methods and five after.
 * Each field has a plain getter and setter, and all are null until set.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

public class SDeviceRemark implements Serializable {

    private String drAddTime;
    private Integer drAutoId;

    public String getDrAddTime() {
        return drAddTime;
    }

    public Integer getDrAutoId() {
        return drAutoId;
    }

    public String getDrDeviceUse() {
        return drDeviceUse;
    }

    /**
     * drAutoId and drDiAutoId are boxed Integers, so unboxing either before its setter has run
     * throws NullPointerException.
     */
    public Integer getDrDiAutoId() {
        return drDiAutoId;
    }

    public String getDrDiGuid() {
        return drDiGuid;
    }

    public String getDrGuid() {
        return drGuid;
    }

    public String getDrPreDevice() {
        return drPreDevice;
    }

    public void setDrAddTime(String drAddTime) {
        this.drAddTime = drAddTime;
    }

    public void setDrAutoId(Integer drAutoId) {
        this.drAutoId = drAutoId;
    }

    public void setDrDeviceUse(String drDeviceUse) {
        this.drDeviceUse = drDeviceUse;
    }

    public void setDrDiAutoId(Integer drDiAutoId) {
        this.drDiAutoId = drDiAutoId;
    }

    public void setDrDiGuid(String drDiGuid) {
        this.drDiGuid = drDiGuid;
    }

    public void setDrGuid(String drGuid) {
        this.drGuid = drGuid;
    }

    public void setDrPreDevice(String drPreDevice) {
        this.drPreDevice = drPreDevice;
    }

    /**
     * Placing the fields below the methods has no effect on access or on their null initial
     * values.
     */
    private String drDeviceUse;
    private Integer drDiAutoId;
    private String drDiGuid;
    private String drGuid;
    private String drPreDevice;
}
