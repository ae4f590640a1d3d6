/*
 * Holds one task standard record as plain fields, each with a getter and a setter, plus a toString
 * that prints every field. The limits and the standard value are kept as strings, so this class
 * does no numeric parsing or range check on them. stsType, stsIsDel and stsAutoId are Integer and
 * read null when never set. Unlike TaskSearchData, this class is not Serializable.
 */
package com.galrorio.smartsteward.data;

/**
 * 描述: 任务标准信息类
 */

public class TaskStsBean {
    private String stsAddTime;
    private Integer stsAutoId;
    private String stsGuid;
    private Integer stsIsDel;
    /**
     * Upper limit as text; this class never compares it with stsMinValue or stsStandValue, so an
     * order of min <= standard <= max is not enforced.
     */
    private String stsMaxValue;
    private String stsMinValue;
    private String stsName;
    private String stsProjectGuid;
    private String stsStandValue;
    private String stsSteGuid;
    private String stsStpGuid;
    private String stsStpName;
    private Integer stsType;
    private String stsTypeValue;
    private String stsUnit;

    public String getStsAddTime() {
        return stsAddTime;
    }

    public Integer getStsAutoId() {
        return stsAutoId;
    }

    public String getStsGuid() {
        return stsGuid;
    }

    /**
     * Returns the Integer as stored, or null if it was never set; unboxing it to int in a
     * condition throws NullPointerException.
     */
    public Integer getStsIsDel() {
        return stsIsDel;
    }

    public String getStsMaxValue() {
        return stsMaxValue;
    }

    public String getStsMinValue() {
        return stsMinValue;
    }

    public String getStsName() {
        return stsName;
    }

    public String getStsProjectGuid() {
        return stsProjectGuid;
    }

    public String getStsStandValue() {
        return stsStandValue;
    }

    public String getStsSteGuid() {
        return stsSteGuid;
    }

    public String getStsStpGuid() {
        return stsStpGuid;
    }

    public String getStsStpName() {
        return stsStpName;
    }

    public Integer getStsType() {
        return stsType;
    }

    public String getStsTypeValue() {
        return stsTypeValue;
    }

    public String getStsUnit() {
        return stsUnit;
    }

    public void setStsAddTime(String stsAddTime) {
        this.stsAddTime = stsAddTime;
    }

    public void setStsAutoId(Integer stsAutoId) {
        this.stsAutoId = stsAutoId;
    }

    public void setStsGuid(String stsGuid) {
        this.stsGuid = stsGuid;
    }

    public void setStsIsDel(Integer stsIsDel) {
        this.stsIsDel = stsIsDel;
    }

    public void setStsMaxValue(String stsMaxValue) {
        this.stsMaxValue = stsMaxValue;
    }

    public void setStsMinValue(String stsMinValue) {
        this.stsMinValue = stsMinValue;
    }

    public void setStsName(String stsName) {
        this.stsName = stsName;
    }

    public void setStsProjectGuid(String stsProjectGuid) {
        this.stsProjectGuid = stsProjectGuid;
    }

    public void setStsStandValue(String stsStandValue) {
        this.stsStandValue = stsStandValue;
    }

    public void setStsSteGuid(String stsSteGuid) {
        this.stsSteGuid = stsSteGuid;
    }

    public void setStsStpGuid(String stsStpGuid) {
        this.stsStpGuid = stsStpGuid;
    }

    public void setStsStpName(String stsStpName) {
        this.stsStpName = stsStpName;
    }

    public void setStsType(Integer stsType) {
        this.stsType = stsType;
    }

    public void setStsTypeValue(String stsTypeValue) {
        this.stsTypeValue = stsTypeValue;
    }

    public void setStsUnit(String stsUnit) {
        this.stsUnit = stsUnit;
    }

    @Override
    public String toString() {
        // Builds one line containing all fifteen fields, in a fixed order that differs from the
        // declarations. String fields are wrapped in single quotes and Integer fields are not, so
        // with stsAutoId 3 and no guid set the text starts TaskStsBean{stsAutoId=3,
        // stsGuid='null', and a null Integer prints as a bare null.
        return "TaskStsBean{" +
                "stsAutoId=" + stsAutoId +
                ", stsGuid='" + stsGuid + '\'' +
                ", stsName='" + stsName + '\'' +
                ", stsStpGuid='" + stsStpGuid + '\'' +
                ", stsStpName='" + stsStpName + '\'' +
                ", stsIsDel=" + stsIsDel +
                ", stsProjectGuid='" + stsProjectGuid + '\'' +
                ", stsUnit='" + stsUnit + '\'' +
                ", stsType=" + stsType +
                ", stsMaxValue='" + stsMaxValue + '\'' +
                ", stsStandValue='" + stsStandValue + '\'' +
                ", stsMinValue='" + stsMinValue + '\'' +
                ", stsTypeValue='" + stsTypeValue + '\'' +
                ", stsAddTime='" + stsAddTime + '\'' +
                ", stsSteGuid='" + stsSteGuid + '\'' +
                '}';
    }
}
