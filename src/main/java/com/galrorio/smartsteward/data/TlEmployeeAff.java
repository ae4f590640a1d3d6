/*
 * Records one staff member's post assignment as a serializable set of strings and nullable
 * Integers, each with a plain getter and setter. It refers to other records only through guid
 * strings such as eaAtGuid, eaEmpGuid and eaPtyGuid, stored beside their display names, and
 * nothing keeps a guid and its name in step. eaAutoId and eaFlag are Integer, so they read null
 * when never set.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

/**
 * 描述: 员工类
 */

public class TlEmployeeAff implements Serializable {

    /*
     *账户地区*/
    private String eaArea;
    /*
    *用户账户编号*/
    private String eaAtGuid;
    /*
    *自增列*/
    private Integer eaAutoId;
    /*
    *证书*/
    private String eaCertificate;
    /*
    *学历*/
    private String eaEducation;
    /*
    *用户员工编号*/
    private String eaEmpGuid;
    /*
    *国籍（中国）*/
    private String eaType;
    /*
    *用户员工名称*/
    private String eaEmpName;
    /*
    *用户岗位标志（1为在岗）*/
    private Integer eaFlag;
    /*
    *用户岗位编号*/

    private String eaGuid;
    /*
    *用户岗位扩展属性5*/

    private String eaProfFive;
    /*
    *用户岗位扩展属性4*/

    private String eaProfFour;
    /*
    *用户岗位编码*/

    private String eaProfOne;
    /*
    *用户岗位扩展属性3*/

    private String eaProfOther;
   /*
    *用户岗位扩展属性2*/

    private String eaProfThree;
    /*
    *用户岗位扩展属性1*/

    private String eaProfTwo;
    /*
    *用户岗位类型编号*/
    private String eaPtyGuid;
    /*
    *用户岗位类型名称*/
    private String eaPtyName;
    /*
    *备注*/
    private String eaRemark;
    /*
    *添加时间*/
    private String eaAddTime;

    /**
     * The time is kept as text with no parsing, so any ordering by it compares strings, not dates,
     * unless the caller parses it first.
     */
    public String getEaAddTime() {
        return eaAddTime;
    }

    public String getEaArea() {
        return eaArea;
    }

    public String getEaAtGuid() {
        return eaAtGuid;
    }

    public Integer getEaAutoId() {
        return eaAutoId;
    }

    public String getEaCertificate() {
        return eaCertificate;
    }

    public String getEaEducation() {
        return eaEducation;
    }

    public String getEaEmpGuid() {
        return eaEmpGuid;
    }

    public String getEaEmpName() {
        return eaEmpName;
    }

    /**
     * Returns the Integer as stored; null means it was never set, and comparing it with == 1
     * unboxes it, so a null throws NullPointerException.
     */
    public Integer getEaFlag() {
        return eaFlag;
    }

    public String getEaGuid() {
        return eaGuid;
    }

    /**
     * Every eaProf field is a free string; this class attaches no format or check to any of them.
     */
    public String getEaProfFive() {
        return eaProfFive;
    }

    public String getEaProfFour() {
        return eaProfFour;
    }

    public String getEaProfOne() {
        return eaProfOne;
    }

    public String getEaProfOther() {
        return eaProfOther;
    }

    public String getEaProfThree() {
        return eaProfThree;
    }

    public String getEaProfTwo() {
        return eaProfTwo;
    }

    public String getEaPtyGuid() {
        return eaPtyGuid;
    }

    public String getEaPtyName() {
        return eaPtyName;
    }

    public String getEaRemark() {
        return eaRemark;
    }

    public String getEaType() {
        return eaType;
    }

    public void setEaAddTime(String eaAddTime) {
        this.eaAddTime = eaAddTime;
    }

    public void setEaArea(String eaArea) {
        this.eaArea = eaArea;
    }

    public void setEaAtGuid(String eaAtGuid) {
        this.eaAtGuid = eaAtGuid;
    }

    public void setEaAutoId(Integer eaAutoId) {
        this.eaAutoId = eaAutoId;
    }

    public void setEaCertificate(String eaCertificate) {
        this.eaCertificate = eaCertificate;
    }

    public void setEaEducation(String eaEducation) {
        this.eaEducation = eaEducation;
    }

    /**
     * Sets only the guid; eaEmpName is left unchanged and must be set on its own when the person
     * changes.
     */
    public void setEaEmpGuid(String eaEmpGuid) {
        this.eaEmpGuid = eaEmpGuid;
    }

    public void setEaEmpName(String eaEmpName) {
        this.eaEmpName = eaEmpName;
    }

    public void setEaFlag(Integer eaFlag) {
        this.eaFlag = eaFlag;
    }

    public void setEaGuid(String eaGuid) {
        this.eaGuid = eaGuid;
    }

    public void setEaProfFive(String eaProfFive) {
        this.eaProfFive = eaProfFive;
    }

    public void setEaProfFour(String eaProfFour) {
        this.eaProfFour = eaProfFour;
    }

    public void setEaProfOne(String eaProfOne) {
        this.eaProfOne = eaProfOne;
    }

    public void setEaProfOther(String eaProfOther) {
        this.eaProfOther = eaProfOther;
    }

    public void setEaProfThree(String eaProfThree) {
        this.eaProfThree = eaProfThree;
    }

    public void setEaProfTwo(String eaProfTwo) {
        this.eaProfTwo = eaProfTwo;
    }

    /**
     * Like setEaEmpGuid, this leaves eaPtyName unchanged; the guid and the name are updated
     * separately.
     */
    public void setEaPtyGuid(String eaPtyGuid) {
        this.eaPtyGuid = eaPtyGuid;
    }

    public void setEaPtyName(String eaPtyName) {
        this.eaPtyName = eaPtyName;
    }

    public void setEaRemark(String eaRemark) {
        this.eaRemark = eaRemark;
    }

    public void setEaType(String eaType) {
        this.eaType = eaType;
    }
}
