/*
 * Holds one record of eleven fields, ten strings and one Integer, as a bean with plain accessors.
 * Unlike KExamItem, it does not implement Serializable, so Java serialization of an instance
 * throws NotSerializableException. Its erEimGuid, erEimTitle, erEtcGuid and erEtcTitle fields are
 * plain strings. A title stored here stays as set; nothing updates it from a KExamItem.
 */
package com.galrorio.smartsteward.data;

public class KExamResult {
    private String erAddTime;

    /**
     * This is a boxed Integer that is null until set, so unboxing it unchecked throws
     * NullPointerException.
     */
    private Integer erAutoId;

    private String erEimGuid;

    private String erEimTitle;

    private String erEmpGuid;

    private String erEmpName;

    private String erEtcGuid;

    private String erEtcTitle;

    private String erGuid;

    private String erRemark;

    /**
     * The value is held as a string while KExamItem.eimScore is an Integer. Comparing or totalling
     * them needs Integer.parseInt, which throws NumberFormatException for null, "" or non-numeric
     * text.
     */
    private String erVal;

    public String getErAddTime() {
        return erAddTime;
    }

    public Integer getErAutoId() {
        return erAutoId;
    }

    public String getErEimGuid() {
        return erEimGuid;
    }

    public String getErEimTitle() {
        return erEimTitle;
    }

    public String getErEmpGuid() {
        return erEmpGuid;
    }

    public String getErEmpName() {
        return erEmpName;
    }

    public String getErEtcGuid() {
        return erEtcGuid;
    }

    public String getErEtcTitle() {
        return erEtcTitle;
    }

    public String getErGuid() {
        return erGuid;
    }

    public String getErRemark() {
        return erRemark;
    }

    public String getErVal() {
        return erVal;
    }

    public void setErAddTime(String erAddTime) {
        this.erAddTime = erAddTime;
    }

    public void setErAutoId(Integer erAutoId) {
        this.erAutoId = erAutoId;
    }

    public void setErEimGuid(String erEimGuid) {
        this.erEimGuid = erEimGuid;
    }

    public void setErEimTitle(String erEimTitle) {
        this.erEimTitle = erEimTitle;
    }

    public void setErEmpGuid(String erEmpGuid) {
        this.erEmpGuid = erEmpGuid;
    }

    public void setErEmpName(String erEmpName) {
        this.erEmpName = erEmpName;
    }

    public void setErEtcGuid(String erEtcGuid) {
        this.erEtcGuid = erEtcGuid;
    }

    public void setErEtcTitle(String erEtcTitle) {
        this.erEtcTitle = erEtcTitle;
    }

    public void setErGuid(String erGuid) {
        this.erGuid = erGuid;
    }

    public void setErRemark(String erRemark) {
        this.erRemark = erRemark;
    }

    public void setErVal(String erVal) {
        this.erVal = erVal;
    }
}
