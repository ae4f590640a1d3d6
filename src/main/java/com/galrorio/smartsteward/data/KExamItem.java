/*
 * Holds one record of eight fields as a Serializable bean with plain accessors and no logic.
 * KExamResult carries erEimGuid, erEimTitle and erEtcGuid strings beside this class's eimGuid,
 * eimTitle and eimEtcGuid, but nothing here links the two. Pairing them means comparing the
 * strings.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

public class KExamItem implements Serializable {
    private String eimAddTime;

    private Integer eimAutoId;

    private String eimEtcGuid;

    private String eimGuid;

    private String eimRemark;

    /**
     * This is a boxed Integer, so a missing score reads as null rather than 0, and unboxing it
     * unchecked throws NullPointerException. eimAutoId and eimState behave the same way.
     */
    private Integer eimScore;

    private Integer eimState;

    private String eimTitle;

    public String getEimAddTime() {
        return eimAddTime;
    }

    public Integer getEimAutoId() {
        return eimAutoId;
    }

    public String getEimEtcGuid() {
        return eimEtcGuid;
    }

    public String getEimGuid() {
        return eimGuid;
    }

    public String getEimRemark() {
        return eimRemark;
    }

    public Integer getEimScore() {
        return eimScore;
    }

    public Integer getEimState() {
        return eimState;
    }

    public String getEimTitle() {
        return eimTitle;
    }

    public void setEimAddTime(String eimAddTime) {
        this.eimAddTime = eimAddTime;
    }

    public void setEimAutoId(Integer eimAutoId) {
        this.eimAutoId = eimAutoId;
    }

    public void setEimEtcGuid(String eimEtcGuid) {
        this.eimEtcGuid = eimEtcGuid;
    }

    public void setEimGuid(String eimGuid) {
        this.eimGuid = eimGuid;
    }

    public void setEimRemark(String eimRemark) {
        this.eimRemark = eimRemark;
    }

    public void setEimScore(Integer eimScore) {
        this.eimScore = eimScore;
    }

    public void setEimState(Integer eimState) {
        this.eimState = eimState;
    }

    public void setEimTitle(String eimTitle) {
        this.eimTitle = eimTitle;
    }
}
