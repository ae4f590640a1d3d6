/*
 * Carries one record of twenty-one fields as a bean whose setters store values unchanged and whose
 * getters return them. It implements Serializable but does not extend DataSupport, so it can pass
 * through Java serialization but has no LitePal persistence. KCourseSignBean repeats fifteen of
 * these field names with the same types. The two classes share no code, so a value set on one is
 * not seen on the other.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

public class KCourse implements Serializable {
    private String csAddEmp;

    /**
     * csAddTime and csTrainDate are strings with no format enforced here. Comparing two of them as
     * text only orders them correctly when both use the same fixed-width layout.
     */
    private String csAddTime;

    /**
     * csAutoId, csIsOpen and csState are boxed Integers that stay null until set, and unboxing a
     * null one into an int throws NullPointerException.
     */
    private Integer csAutoId;

    private String csCategory;

    /**
     * The cost is held as text, so arithmetic on it needs parsing first: a value such as "12.5"
     * must go through a decimal parse, and a blank or non-numeric string makes that parse throw
     * NumberFormatException. csCourseHours is held the same way.
     */
    private String csCost;

    private String csCourseHours;

    private String csDep;

    private String csEmpGuid;

    private String csEmpName;

    private String csGuid;

    /**
     * Nothing in the class limits csIsOpen or csState to particular values; the setters accept any
     * Integer, null included.
     */
    private Integer csIsOpen;

    private String csProfGuid;

    private String csProfType;

    private String csRemark;

    private Integer csState;

    private String csTitle;

    private String csTrainDate;

    private String csTrainForm;

    private String csTrainObj;

    private String csType;

    private String csUnit;

    public String getCsAddEmp() {
        return csAddEmp;
    }

    public String getCsAddTime() {
        return csAddTime;
    }

    public Integer getCsAutoId() {
        return csAutoId;
    }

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

    public String getCsEmpGuid() {
        return csEmpGuid;
    }

    public String getCsEmpName() {
        return csEmpName;
    }

    public String getCsGuid() {
        return csGuid;
    }

    public Integer getCsIsOpen() {
        return csIsOpen;
    }

    public String getCsProfGuid() {
        return csProfGuid;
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

    public void setCsAddEmp(String csAddEmp) {
        this.csAddEmp = csAddEmp;
    }

    public void setCsAddTime(String csAddTime) {
        this.csAddTime = csAddTime;
    }

    public void setCsAutoId(Integer csAutoId) {
        this.csAutoId = csAutoId;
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

    public void setCsEmpGuid(String csEmpGuid) {
        this.csEmpGuid = csEmpGuid;
    }

    public void setCsEmpName(String csEmpName) {
        this.csEmpName = csEmpName;
    }

    public void setCsGuid(String csGuid) {
        this.csGuid = csGuid;
    }

    public void setCsIsOpen(Integer csIsOpen) {
        this.csIsOpen = csIsOpen;
    }

    public void setCsProfGuid(String csProfGuid) {
        this.csProfGuid = csProfGuid;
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
}
