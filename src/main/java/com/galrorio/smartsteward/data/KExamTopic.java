/*
 * Holds one record as a plain mutable bean of twelve private fields, each with a getter that
 * returns it and a setter that overwrites it, with no checks, defaults or derived values. It
 * implements Serializable, and since every field is a String or an Integer, Java serialization can
 * write the whole object without extra handling.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

public class KExamTopic implements Serializable {
    /**
     * Kept as a String that the class never parses, so its format is whatever the caller who set
     * it chose.
     */
    private String etcAddTime;
    /**
     * The three numeric fields are Integer rather than int, so they start as null, and unboxing
     * getEtcAutoId(), getEtcScore() or getEtcState() into an int before a value is set throws a
     * NullPointerException.
     */
    private Integer etcAutoId;
    /**
     * The guid fields sit beside title fields with the same prefix, but each pair's setters are
     * independent, so changing one leaves the other as it was.
     */
    private String etcEtGuid;
    private String etcEtTitle;
    private String etcEteGuid;
    private String etcEteTitle;
    private String etcGuid;
    private String etcRemark;
    private Integer etcScore;
    private Integer etcState;
    private String etcTitle;
    private String etcType;

    public String getEtcAddTime() {
        return this.etcAddTime;
    }

    public Integer getEtcAutoId() {
        return this.etcAutoId;
    }

    public String getEtcEtGuid() {
        return this.etcEtGuid;
    }

    public String getEtcEtTitle() {
        return this.etcEtTitle;
    }

    public String getEtcEteGuid() {
        return this.etcEteGuid;
    }

    public String getEtcEteTitle() {
        return this.etcEteTitle;
    }

    public String getEtcGuid() {
        return this.etcGuid;
    }

    public String getEtcRemark() {
        return this.etcRemark;
    }

    public Integer getEtcScore() {
        return this.etcScore;
    }

    public Integer getEtcState() {
        return this.etcState;
    }

    public String getEtcTitle() {
        return this.etcTitle;
    }

    public String getEtcType() {
        return this.etcType;
    }

    public void setEtcAddTime(String etcAddTime) {
        this.etcAddTime = etcAddTime;
    }

    public void setEtcAutoId(Integer etcAutoId) {
        this.etcAutoId = etcAutoId;
    }

    public void setEtcEtGuid(String etcEtGuid) {
        this.etcEtGuid = etcEtGuid;
    }

    public void setEtcEtTitle(String etcEtTitle) {
        this.etcEtTitle = etcEtTitle;
    }

    public void setEtcEteGuid(String etcEteGuid) {
        this.etcEteGuid = etcEteGuid;
    }

    public void setEtcEteTitle(String etcEteTitle) {
        this.etcEteTitle = etcEteTitle;
    }

    public void setEtcGuid(String etcGuid) {
        this.etcGuid = etcGuid;
    }

    public void setEtcRemark(String etcRemark) {
        this.etcRemark = etcRemark;
    }

    public void setEtcScore(Integer etcScore) {
        this.etcScore = etcScore;
    }

    public void setEtcState(Integer etcState) {
        this.etcState = etcState;
    }

    public void setEtcTitle(String etcTitle) {
        this.etcTitle = etcTitle;
    }

    public void setEtcType(String etcType) {
        this.etcType = etcType;
    }
}
