/*
 * Mutable holder for a set of values prefixed vs, layered on BaseData, whose members it inherits.
 * It only stores and returns them; no range checks, parsing or defaults are applied beyond Java's
 * own field defaults.
 */
package com.galrorio.smartsteward.data;

public class VersionData extends BaseData {

    private String vsAppCode;
    /**
     * vsAutoId and vsCode are boxed Integers and start null, so any caller that unboxes them into
     * an int must check for null first or it gets a NullPointerException.
     */
    private Integer vsAutoId;
    private Integer vsCode;
    private String vsContent;
    private String vsFlag;
    private String vsGuid;
    /**
     * Unlike the two Integer fields, vsIsForbid is a primitive int: it starts at 0 and can never
     * be null, so an unset value and an explicit 0 cannot be told apart.
     */
    private int vsIsForbid;
    private String vsName;
    private String vsRemark;
    private String vsStat;
    /**
     * Like the other String fields, vsUrl is kept exactly as given; it is not checked to be well
     * formed before it is stored or returned.
     */
    private String vsUrl;

    public String getVsAppCode() {
        return this.vsAppCode;
    }

    public Integer getVsAutoId() {
        return this.vsAutoId;
    }

    public Integer getVsCode() {
        return this.vsCode;
    }

    public String getVsContent() {
        return this.vsContent;
    }

    public String getVsFlag() {
        return this.vsFlag;
    }

    public String getVsGuid() {
        return this.vsGuid;
    }

    public int getVsIsForbid() {
        return this.vsIsForbid;
    }

    public String getVsName() {
        return this.vsName;
    }

    public String getVsRemark() {
        return this.vsRemark;
    }

    public String getVsStat() {
        return this.vsStat;
    }

    public String getVsUrl() {
        return this.vsUrl;
    }

    public void setVsAppCode(String vsAppCode) {
        this.vsAppCode = vsAppCode;
    }

    public void setVsAutoId(Integer vsAutoId) {
        this.vsAutoId = vsAutoId;
    }

    public void setVsCode(Integer vsCode) {
        this.vsCode = vsCode;
    }

    public void setVsContent(String vsContent) {
        this.vsContent = vsContent;
    }

    public void setVsFlag(String vsFlag) {
        this.vsFlag = vsFlag;
    }

    public void setVsGuid(String vsGuid) {
        this.vsGuid = vsGuid;
    }

    public void setVsIsForbid(int vsIsForbid) {
        this.vsIsForbid = vsIsForbid;
    }

    public void setVsName(String vsName) {
        this.vsName = vsName;
    }

    public void setVsRemark(String vsRemark) {
        this.vsRemark = vsRemark;
    }

    public void setVsStat(String vsStat) {
        this.vsStat = vsStat;
    }

    public void setVsUrl(String vsUrl) {
        this.vsUrl = vsUrl;
    }
}
