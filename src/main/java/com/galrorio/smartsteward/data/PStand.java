/*
 * Serializable record holding code, name, title, type, unit and remark strings, a guid, an add
 * time kept as text, an Integer state and an Integer auto id. Every member is a plain getter or
 * setter.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

/**
 * describe：[项目标准]
 */
public class PStand implements Serializable {
    private String psAddTime;
    /**
     * Integer wrapper, so it is null until set and unboxing it then throws NullPointerException.
     */
    private Integer psAutoId;//编号
    private String psCode;
    /**
     * Guid as a bare string; no format check is made when it is set.
     */
    private String psGuid;
    private String psName;
    private String psRemark;
    /**
     * Boxed like psAutoId, so callers must handle null before treating the state as an int.
     */
    private Integer psState;
    private String psTitle;
    /**
     * The type is free text while the state is numeric; neither is mapped to fixed values in this
     * class.
     */
    private String psType;
    /**
     * Unit as free text, not checked against the type or the code.
     */
    private String psUnit;

    public String getPsAddTime() {
        return psAddTime;
    }

    public Integer getPsAutoId() {
        return psAutoId;
    }

    public String getPsCode() {
        return psCode;
    }

    public String getPsGuid() {
        return psGuid;
    }

    public String getPsName() {
        return psName;
    }

    public String getPsRemark() {
        return psRemark;
    }

    public Integer getPsState() {
        return psState;
    }

    public String getPsTitle() {
        return psTitle;
    }

    public String getPsType() {
        return psType;
    }

    public String getPsUnit() {
        return psUnit;
    }

    public void setPsAddTime(String psAddTime) {
        this.psAddTime = psAddTime;
    }

    public void setPsAutoId(Integer psAutoId) {
        this.psAutoId = psAutoId;
    }

    public void setPsCode(String psCode) {
        this.psCode = psCode;
    }

    public void setPsGuid(String psGuid) {
        this.psGuid = psGuid;
    }

    public void setPsName(String psName) {
        this.psName = psName;
    }

    public void setPsRemark(String psRemark) {
        this.psRemark = psRemark;
    }

    public void setPsState(Integer psState) {
        this.psState = psState;
    }

    public void setPsTitle(String psTitle) {
        this.psTitle = psTitle;
    }

    public void setPsType(String psType) {
        this.psType = psType;
    }

    public void setPsUnit(String psUnit) {
        this.psUnit = psUnit;
    }

}
