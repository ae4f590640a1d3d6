/*
 * Serializable holder for one logged entry: an add time, an auto id, a client id, and title,
 * content, message and URL strings. It also has several GUID strings that point to other records
 * by text, and two Integer fields, pslIsAll and pslType. Each field is a String, an Integer or a
 * Date, all of which are Serializable, so instances serialize as they are. There is only the
 * default constructor, so each value arrives through its setter.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;
import java.util.Date;

/**
 * 通知内容详情
 */
public class RPushSentLog implements Serializable {
    /**
     * java.util.Date is mutable, and both accessors pass the same object through, so changing the
     * Date returned by getPslAddTime changes the stored time.
     */
    private Date pslAddTime;

    private Integer pslAutoId;

    private String pslClientId;

    private String pslContent;

    private String pslEmpGuid;

    private String pslGuid;

    /**
     * An Integer rather than a boolean: it can be null, and the setter enforces no range, so
     * readers must decide how null and unexpected values are treated.
     */
    private Integer pslIsAll;

    private String pslMessage;

    private String pslTglGuid;

    private String pslTitle;

    private String pslTskGuid;

    private String pslTskdGuid;

    /**
     * No range check and null until set, so unboxing an unset value into an int throws
     * NullPointerException.
     */
    private Integer pslType;

    private String pslUrl;

    public Date getPslAddTime() {
        return pslAddTime;
    }

    public Integer getPslAutoId() {
        return pslAutoId;
    }

    public String getPslClientId() {
        return pslClientId;
    }

    public String getPslContent() {
        return pslContent;
    }

    public String getPslEmpGuid() {
        return pslEmpGuid;
    }

    public String getPslGuid() {
        return pslGuid;
    }

    public Integer getPslIsAll() {
        return pslIsAll;
    }

    public String getPslMessage() {
        return pslMessage;
    }

    public String getPslTglGuid() {
        return pslTglGuid;
    }

    public String getPslTitle() {
        return pslTitle;
    }

    public String getPslTskGuid() {
        return pslTskGuid;
    }

    public String getPslTskdGuid() {
        return pslTskdGuid;
    }

    public Integer getPslType() {
        return pslType;
    }

    public String getPslUrl() {
        return pslUrl;
    }

    public void setPslAddTime(Date pslAddTime) {
        this.pslAddTime = pslAddTime;
    }

    public void setPslAutoId(Integer pslAutoId) {
        this.pslAutoId = pslAutoId;
    }

    public void setPslClientId(String pslClientId) {
        this.pslClientId = pslClientId;
    }

    public void setPslContent(String pslContent) {
        this.pslContent = pslContent;
    }

    public void setPslEmpGuid(String pslEmpGuid) {
        this.pslEmpGuid = pslEmpGuid;
    }

    public void setPslGuid(String pslGuid) {
        this.pslGuid = pslGuid;
    }

    public void setPslIsAll(Integer pslIsAll) {
        this.pslIsAll = pslIsAll;
    }

    public void setPslMessage(String pslMessage) {
        this.pslMessage = pslMessage;
    }

    public void setPslTglGuid(String pslTglGuid) {
        this.pslTglGuid = pslTglGuid;
    }

    public void setPslTitle(String pslTitle) {
        this.pslTitle = pslTitle;
    }

    public void setPslTskGuid(String pslTskGuid) {
        this.pslTskGuid = pslTskGuid;
    }

    public void setPslTskdGuid(String pslTskdGuid) {
        this.pslTskdGuid = pslTskdGuid;
    }

    public void setPslType(Integer pslType) {
        this.pslType = pslType;
    }

    public void setPslUrl(String pslUrl) {
        this.pslUrl = pslUrl;
    }
}
