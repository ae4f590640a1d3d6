/*
 * Serializable notice record holding title, content and remark text, a guid, an employee guid and
 * two time fields kept as strings. It also has Integer scope, state and type codes and an auto id.
 * Every accessor passes values through unchanged.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

public class NoticeBean implements Serializable {

    /**
     * Stored as raw text; nothing here parses it or checks its format.
     */
    private String ntAddTime;
    private Integer ntAutoId;
    private String ntContent;
    private String ntGuid;
    private String ntRemark;
    /**
     * Scope, state and type are Integer wrappers, so each is null until set, and unboxing a null
     * one into an int throws NullPointerException.
     */
    private Integer ntScope;
    private Integer ntState;
    private String ntTitle;
    private Integer ntType;
    /**
     * Kept as an unparsed string, like ntAddTime.
     */
    private String ntYxTime;
    /**
     * Stored as a bare guid string, with no lookup or existence check.
     */
    private String ntZdEmpGuid;

    public String getNtAddTime() {
        return ntAddTime;
    }

    public Integer getNtAutoId() {
        return ntAutoId;
    }

    public String getNtContent() {
        return ntContent;
    }

    public String getNtGuid() {
        return ntGuid;
    }

    public String getNtRemark() {
        return ntRemark;
    }

    public Integer getNtScope() {
        return ntScope;
    }

    public Integer getNtState() {
        return ntState;
    }

    public String getNtTitle() {
        return ntTitle;
    }

    public Integer getNtType() {
        return ntType;
    }

    public String getNtYxTime() {
        return ntYxTime;
    }

    public String getNtZdEmpGuid() {
        return ntZdEmpGuid;
    }

    public void setNtAddTime(String ntAddTime) {
        this.ntAddTime = ntAddTime;
    }

    public void setNtAutoId(Integer ntAutoId) {
        this.ntAutoId = ntAutoId;
    }

    public void setNtContent(String ntContent) {
        this.ntContent = ntContent;
    }

    public void setNtGuid(String ntGuid) {
        this.ntGuid = ntGuid;
    }

    public void setNtRemark(String ntRemark) {
        this.ntRemark = ntRemark;
    }

    public void setNtScope(Integer ntScope) {
        this.ntScope = ntScope;
    }

    public void setNtState(Integer ntState) {
        this.ntState = ntState;
    }

    public void setNtTitle(String ntTitle) {
        this.ntTitle = ntTitle;
    }

    public void setNtType(Integer ntType) {
        this.ntType = ntType;
    }

    public void setNtYxTime(String ntYxTime) {
        this.ntYxTime = ntYxTime;
    }

    public void setNtZdEmpGuid(String ntZdEmpGuid) {
        this.ntZdEmpGuid = ntZdEmpGuid;
    }
}
