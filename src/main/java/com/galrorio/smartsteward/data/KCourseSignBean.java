/*
 * Combines course fields with the cs prefix and sign-in fields with the csi prefix in one
 * Serializable bean of twenty-three fields, each with a plain getter and setter. The fifteen cs
 * fields match KCourse's names and types, but KCourse's csAddEmp, csAddTime, csAutoId, csEmpGuid,
 * csIsOpen and csProfGuid are absent, and no code here builds one class from the other. No
 * serialVersionUID is declared, so changing the field list changes the computed one and breaks
 * reading older serialized instances.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

public class KCourseSignBean implements Serializable {
    private String csCategory;

    private String csCost;

    private String csCourseHours;

    private String csDep;

    private String csEmpName;

    private String csGuid;

    private String csProfType;

    private String csRemark;

    private Integer csState;

    private String csTitle;

    private String csTrainDate;

    private String csTrainForm;

    private String csTrainObj;

    private String csType;

    private String csUnit;

    /**
     * The csi fields start here and sit beside the course data; nothing in the class relates a
     * csiGuid to the csGuid stored with it.
     */
    private String csiGuid;

    /**
     * csiIsPass and csiScore are independent: the score is a string and the pass flag a boxed
     * Integer. Neither setter updates the other, so a score of "90" can sit next to a null or any
     * other pass value.
     */
    private Integer csiIsPass;

    private String csiRemark;

    private String csiScore;

    private String csiScorer;

    /**
     * csiSignInTime and csiTranTime are unparsed strings, and no format or ordering between them
     * is checked here.
     */
    private String csiSignInTime;

    /**
     * csState and csiState are separate boxed Integers. Either may be null, and reading one into
     * an int without a null check throws NullPointerException.
     */
    private Integer csiState;

    private String csiTranTime;


    /**
     * Getters return fields exactly as stored. With only the default constructor, every field is
     * null until its setter is called.
     */
    public String getCsCategory() {
        return csCategory;
    }

    public String getCsCost() {
        return csCost;
    }

    public String getCsCourseHours() {
        return csCourseHours;
    }

    public String getCsDep() {
        return csDep;
    }

    public String getCsEmpName() {
        return csEmpName;
    }

    public String getCsGuid() {
        return csGuid;
    }

    public String getCsProfType() {
        return csProfType;
    }

    public String getCsRemark() {
        return csRemark;
    }

    public Integer getCsState() {
        return csState;
    }

    public String getCsTitle() {
        return csTitle;
    }

    public String getCsTrainDate() {
        return csTrainDate;
    }

    public String getCsTrainForm() {
        return csTrainForm;
    }

    public String getCsTrainObj() {
        return csTrainObj;
    }

    public String getCsType() {
        return csType;
    }

    public String getCsUnit() {
        return csUnit;
    }

    public String getCsiGuid() {
        return csiGuid;
    }

    public Integer getCsiIsPass() {
        return csiIsPass;
    }

    public String getCsiRemark() {
        return csiRemark;
    }

    public String getCsiScore() {
        return csiScore;
    }

    public String getCsiScorer() {
        return csiScorer;
    }

    public String getCsiSignInTime() {
        return csiSignInTime;
    }

    public Integer getCsiState() {
        return csiState;
    }

    public String getCsiTranTime() {
        return csiTranTime;
    }

    public void setCsCategory(String csCategory) {
        this.csCategory = csCategory;
    }

    public void setCsCost(String csCost) {
        this.csCost = csCost;
    }

    public void setCsCourseHours(String csCourseHours) {
        this.csCourseHours = csCourseHours;
    }

    public void setCsDep(String csDep) {
        this.csDep = csDep;
    }

    public void setCsEmpName(String csEmpName) {
        this.csEmpName = csEmpName;
    }

    public void setCsGuid(String csGuid) {
        this.csGuid = csGuid;
    }

    public void setCsProfType(String csProfType) {
        this.csProfType = csProfType;
    }

    public void setCsRemark(String csRemark) {
        this.csRemark = csRemark;
    }

    public void setCsState(Integer csState) {
        this.csState = csState;
    }

    public void setCsTitle(String csTitle) {
        this.csTitle = csTitle;
    }

    public void setCsTrainDate(String csTrainDate) {
        this.csTrainDate = csTrainDate;
    }

    public void setCsTrainForm(String csTrainForm) {
        this.csTrainForm = csTrainForm;
    }

    public void setCsTrainObj(String csTrainObj) {
        this.csTrainObj = csTrainObj;
    }

    public void setCsType(String csType) {
        this.csType = csType;
    }

    public void setCsUnit(String csUnit) {
        this.csUnit = csUnit;
    }

    public void setCsiGuid(String csiGuid) {
        this.csiGuid = csiGuid;
    }

    public void setCsiIsPass(Integer csiIsPass) {
        this.csiIsPass = csiIsPass;
    }

    public void setCsiRemark(String csiRemark) {
        this.csiRemark = csiRemark;
    }

    public void setCsiScore(String csiScore) {
        this.csiScore = csiScore;
    }

    public void setCsiScorer(String csiScorer) {
        this.csiScorer = csiScorer;
    }

    public void setCsiSignInTime(String csiSignInTime) {
        this.csiSignInTime = csiSignInTime;
    }

    public void setCsiState(Integer csiState) {
        this.csiState = csiState;
    }

    public void setCsiTranTime(String csiTranTime) {
        this.csiTranTime = csiTranTime;
    }
}
