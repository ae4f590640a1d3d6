/*
 * Holds one item record with its title, remark and state, as a Serializable bean of plain getters
 * and setters with no validation or defaults.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

public class SStandItem implements Serializable {
    private String ssiAddTime;
    private Integer ssiAutoId;
    private String ssiGuid;
    private String ssiRemark;
    /**
     * ssiSsGuid is a String GUID held exactly as given; nothing here looks it up or checks it
     * against any other record.
     */
    private String ssiSsGuid;
    /**
     * ssiState is a boxed Integer that stays null until set, so unboxing it before setSsiState
     * runs throws NullPointerException.
     */
    private Integer ssiState;
    private String ssiTitle;

    public String getSsiAddTime() {
        return ssiAddTime;
    }

    public Integer getSsiAutoId() {
        return ssiAutoId;
    }

    public String getSsiGuid() {
        return ssiGuid;
    }

    public String getSsiRemark() {
        return ssiRemark;
    }

    public String getSsiSsGuid() {
        return ssiSsGuid;
    }

    public Integer getSsiState() {
        return ssiState;
    }

    public String getSsiTitle() {
        return ssiTitle;
    }

    public void setSsiAddTime(String ssiAddTime) {
        this.ssiAddTime = ssiAddTime;
    }

    public void setSsiAutoId(Integer ssiAutoId) {
        this.ssiAutoId = ssiAutoId;
    }

    public void setSsiGuid(String ssiGuid) {
        this.ssiGuid = ssiGuid;
    }

    public void setSsiRemark(String ssiRemark) {
        this.ssiRemark = ssiRemark;
    }

    public void setSsiSsGuid(String ssiSsGuid) {
        this.ssiSsGuid = ssiSsGuid;
    }

    public void setSsiState(Integer ssiState) {
        this.ssiState = ssiState;
    }

    public void setSsiTitle(String ssiTitle) {
        this.ssiTitle = ssiTitle;
    }
}
