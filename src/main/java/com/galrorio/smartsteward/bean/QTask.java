/*
 * Holds the header data for one task: title, type, source, state, completion, timestamps, and guid
 * and name pairs for the employee, department, project, building, floor and matter type. QTaskBean
 * pairs it with a QTaskDetail, and UploadBean adds a list of QTaskFile to that pair. Accessors
 * only store and return values, and no field is checked, converted or derived from another.
 */
package com.galrorio.smartsteward.bean;

import java.io.Serializable;

/**
 * 描述：任务创建信息
 */
public class QTask implements Serializable {

    /**
     * 子项目
     */
    private String tskTsklGuid;
    /**
     * 报修单名称
     */
    private String tskTitle;


    /**
     * Matter type id and name are separate fields. Setting one leaves the other unchanged, so
     * callers must update both together.
     */
    private String tskSyMatterTypeId;
    private String tskSyMatterTypeName;
    private String tskSyMatterFistId;
    /**
     * Employee, department, building and floor are each kept as an unlinked guid and name pair,
     * just like the matter type.
     */
    private String tskEmpCnName;
    private String tskEmpGuid;
    /**
     * Times such as tskAddTime and tskCompleteTime are kept as Strings. No date parsing happens
     * here, so their format is whatever the caller sets.
     */
    private String tskAddTime;
    private String tskDepGuid;
    private String tskDepCnName;
    private String peCode;
    /**
     * This is a boxed Integer, so it is null until set, and assigning an unset getTskAutoId() to
     * an int throws NullPointerException. The same holds for tskComplete, tskRelationType and
     * tskIstate.
     */
    private Integer tskAutoId;
    private Integer tskComplete;
    /**
     * This project guid and name are kept apart from tskPtyGuid and tskPeName below, and nothing
     * copies values between them.
     */
    private String tskProjectGuid;
    private String tskProjectName;
    /**
     * 项目GUID
     */
    private String tskPtyGuid;
    /**
     * Project type is held in two independent Strings, this one and tskPtyTypeGuid, and neither is
     * filled from the other.
     */
    private String tskPtyType;
    private String tskPtyTypeGuid;
    private String tskBuildingGuid;

    private String tskBuildingName;
    private String tskFloorGuid;
    private String tskFloorName;

    /**
     * 2：创建报修工单  3：创建报修调查单
     */
    private Integer tskRelationType;
    /**
     * This Integer is a separate field from the String tskState, and neither is derived from the
     * other.
     */
    private Integer tskIstate;
    private String tskGuid;
    /**
     * 任务编码
     */
    private String tskCode;
    /**
     * 任务分类
     */
    private String tskType;
    /**
     * 任务来源编码
     */
    private String tskSource;

    /**
     * 任务状态，代办为82
     */
    private String tskState;
    /**
     * 完成时间
     */
    private String tskCompleteTime;
    /**
     * 项目经理Guid
     */
    private String tskPeGuid;
    /**
     * 项目名称
     */
    private String tskPeName;


    public String getPeCode() {
        return peCode;
    }

    public String getTskAddTime() {
        return tskAddTime;
    }

    public Integer getTskAutoId() {
        return tskAutoId;
    }

    public String getTskBuildingGuid() {
        return tskBuildingGuid;
    }

    public String getTskBuildingName() {
        return tskBuildingName;
    }

    public String getTskCode() {
        return tskCode;
    }

    /**
     * May return null. No range is enforced, so any Integer, including a negative one, is stored
     * and returned as set.
     */
    public Integer getTskComplete() {
        return tskComplete;
    }

    public String getTskCompleteTime() {
        return tskCompleteTime;
    }

    public String getTskDepCnName() {
        return tskDepCnName;
    }

    public String getTskDepGuid() {
        return tskDepGuid;
    }

    public String getTskEmpCnName() {
        return tskEmpCnName;
    }

    public String getTskEmpGuid() {
        return tskEmpGuid;
    }

    public String getTskFloorGuid() {
        return tskFloorGuid;
    }

    public String getTskFloorName() {
        return tskFloorName;
    }

    public String getTskGuid() {
        return tskGuid;
    }


    public Integer getTskIstate() {
        return tskIstate;
    }

    public String getTskPeGuid() {
        return tskPeGuid;
    }

    public String getTskPeName() {
        return tskPeName;
    }

    public String getTskProjectGuid() {
        return tskProjectGuid;
    }

    public String getTskProjectName() {
        return tskProjectName;
    }

    public String getTskPtyGuid() {
        return tskPtyGuid;
    }

    public String getTskPtyType() {
        return tskPtyType;
    }

    public String getTskPtyTypeGuid() {
        return tskPtyTypeGuid;
    }

    /**
     * Returns the boxed value, so compare with equals or after a null check. Using == on two
     * Integer objects compares references.
     */
    public Integer getTskRelationType() {
        return tskRelationType;
    }

    public String getTskSource() {
        return tskSource;
    }

    /**
     * The state is text, so compare it with equals rather than ==, for example
     * "82".equals(getTskState()).
     */
    public String getTskState() {
        return tskState;
    }

    public String getTskSyMatterFistId() {
        return tskSyMatterFistId;
    }

    public String getTskSyMatterTypeId() {
        return tskSyMatterTypeId;
    }

    public String getTskSyMatterTypeName() {
        return tskSyMatterTypeName;
    }

    public String getTskTitle() {
        return tskTitle;
    }

    public String getTskTsklGuid() {
        return tskTsklGuid;
    }

    public String getTskType() {
        return tskType;
    }

    /**
     * Setters accept null and overwrite the field without any check.
     */
    public void setPeCode(String peCode) {
        this.peCode = peCode;
    }

    public void setTskAddTime(String tskAddTime) {
        this.tskAddTime = tskAddTime;
    }

    public void setTskAutoId(Integer tskAutoId) {
        this.tskAutoId = tskAutoId;
    }

    public void setTskBuildingGuid(String tskBuildingGuid) {
        this.tskBuildingGuid = tskBuildingGuid;
    }

    public void setTskBuildingName(String tskBuildingName) {
        this.tskBuildingName = tskBuildingName;
    }

    public void setTskCode(String tskCode) {
        this.tskCode = tskCode;
    }

    public void setTskComplete(Integer tskComplete) {
        this.tskComplete = tskComplete;
    }

    public void setTskCompleteTime(String tskCompleteTime) {
        this.tskCompleteTime = tskCompleteTime;
    }

    public void setTskDepCnName(String tskDepCnName) {
        this.tskDepCnName = tskDepCnName;
    }

    public void setTskDepGuid(String tskDepGuid) {
        this.tskDepGuid = tskDepGuid;
    }

    public void setTskEmpCnName(String tskEmpCnName) {
        this.tskEmpCnName = tskEmpCnName;
    }

    public void setTskEmpGuid(String tskEmpGuid) {
        this.tskEmpGuid = tskEmpGuid;
    }

    public void setTskFloorGuid(String tskFloorGuid) {
        this.tskFloorGuid = tskFloorGuid;
    }

    public void setTskFloorName(String tskFloorName) {
        this.tskFloorName = tskFloorName;
    }

    public void setTskGuid(String tskGuid) {
        this.tskGuid = tskGuid;
    }

    public void setTskIstate(Integer tskIstate) {
        this.tskIstate = tskIstate;
    }

    public void setTskPeGuid(String tskPeGuid) {
        this.tskPeGuid = tskPeGuid;
    }

    public void setTskPeName(String tskPeName) {
        this.tskPeName = tskPeName;
    }

    public void setTskProjectGuid(String tskProjectGuid) {
        this.tskProjectGuid = tskProjectGuid;
    }

    public void setTskProjectName(String tskProjectName) {
        this.tskProjectName = tskProjectName;
    }

    public void setTskPtyGuid(String tskPtyGuid) {
        this.tskPtyGuid = tskPtyGuid;
    }

    public void setTskPtyType(String tskPtyType) {
        this.tskPtyType = tskPtyType;
    }

    public void setTskPtyTypeGuid(String tskPtyTypeGuid) {
        this.tskPtyTypeGuid = tskPtyTypeGuid;
    }

    public void setTskRelationType(Integer tskRelationType) {
        this.tskRelationType = tskRelationType;
    }

    public void setTskSource(String tskSource) {
        this.tskSource = tskSource;
    }

    public void setTskState(String tskState) {
        this.tskState = tskState;
    }

    public void setTskSyMatterFistId(String tskSyMatterFistId) {
        this.tskSyMatterFistId = tskSyMatterFistId;
    }

    public void setTskSyMatterTypeId(String tskSyMatterTypeId) {
        this.tskSyMatterTypeId = tskSyMatterTypeId;
    }

    public void setTskSyMatterTypeName(String tskSyMatterTypeName) {
        this.tskSyMatterTypeName = tskSyMatterTypeName;
    }

    public void setTskTitle(String tskTitle) {
        this.tskTitle = tskTitle;
    }

    public void setTskTsklGuid(String tskTsklGuid) {
        this.tskTsklGuid = tskTsklGuid;
    }

    public void setTskType(String tskType) {
        this.tskType = tskType;
    }
}
