/*
 * Serializable detail row with its own guid, a second guid field psiPsGuid, a title, a remark, an
 * add time kept as text, and an Integer state and auto id. Accessors store and return values
 * without checks.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

/**
 * describe：项目标准详情
 */
public class PStandItem implements Serializable {

    private String psiAddTime;
    private Integer psiAutoId;
    private String psiGuid;
    /**
     * Only the guid string is stored; nothing here resolves it to another object or checks that it
     * is set.
     */
    private String psiPsGuid;
    private String psiRemark;
    /**
     * Integer wrapper, so null until set; unboxing it then throws NullPointerException.
     */
    private Integer psiState;
    private String psiTitle;

    public String getPsiAddTime() {
        return psiAddTime;
    }

    public Integer getPsiAutoId() {
        return psiAutoId;
    }

    public String getPsiGuid() {
        return psiGuid;
    }

    public String getPsiPsGuid() {
        return psiPsGuid;
    }

    public String getPsiRemark() {
        return psiRemark;
    }

    public Integer getPsiState() {
        return psiState;
    }

    public String getPsiTitle() {
        return psiTitle;
    }

    public void setPsiAddTime(String psiAddTime) {
        this.psiAddTime = psiAddTime;
    }

    public void setPsiAutoId(Integer psiAutoId) {
        this.psiAutoId = psiAutoId;
    }

    public void setPsiGuid(String psiGuid) {
        this.psiGuid = psiGuid;
    }

    public void setPsiPsGuid(String psiPsGuid) {
        this.psiPsGuid = psiPsGuid;
    }

    public void setPsiRemark(String psiRemark) {
        this.psiRemark = psiRemark;
    }

    public void setPsiState(Integer psiState) {
        this.psiState = psiState;
    }

    public void setPsiTitle(String psiTitle) {
        this.psiTitle = psiTitle;
    }

}
