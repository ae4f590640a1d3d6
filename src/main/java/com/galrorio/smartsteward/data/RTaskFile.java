/*
 * Mutable holder for one file entry with two groups of fields, prefixed sdtf and tf, each carrying
 * its own auto id, name, type, URL and From value. Nothing copies values between the groups, and
 * their type fields differ in kind: sdtfType is an Integer, while tfType is a String. Each group
 * is filled only by its own setters, and the class does not implement Serializable, unlike RTask.
 */
package com.galrorio.smartsteward.data;

/**
 * 工作流附件
 */
public class RTaskFile{
    private Integer sdtfAutoId;
    /**
     * sdtfDir and tfPath are plain strings; nothing here joins them with a file name or checks
     * separators.
     */
    private String sdtfDir;
    private String sdtfFrom;
    private String sdtfName;
    private String sdtfSdtpGuid;
    private Integer sdtfType;
    /**
     * sdtfUrl and tfUrl are stored exactly as given, with no URL parsing or encoding.
     */
    private String sdtfUrl;
    private String tfAddTime;
    private Integer tfAutoId;
    private String tfFileName;
    private String tfFrom;
    private String tfGroupGuid;
    private String tfGuid;
    /**
     * The only field here with an initializer: it reads 0 until set, while each other Integer
     * reads null. Passing null to setTfIsSign makes it null again, and a later unboxing would then
     * throw NullPointerException.
     */
    private Integer tfIsSign = 0;
    private String tfPath;
    private String tfType;
    private String tfUrl;

    public Integer getSdtfAutoId() {
        return sdtfAutoId;
    }

    public String getSdtfDir() {
        return sdtfDir;
    }

    public String getSdtfFrom() {
        return sdtfFrom;
    }

    public String getSdtfName() {
        return sdtfName;
    }

    public String getSdtfSdtpGuid() {
        return sdtfSdtpGuid;
    }

    /**
     * An Integer, while getTfType returns a String, so the two type values cannot be compared
     * without conversion.
     */
    public Integer getSdtfType() {
        return sdtfType;
    }

    public String getSdtfUrl() {
        return sdtfUrl;
    }

    public String getTfAddTime() {
        return tfAddTime;
    }

    public Integer getTfAutoId() {
        return tfAutoId;
    }

    public String getTfFileName() {
        return tfFileName;
    }

    public String getTfFrom() {
        return tfFrom;
    }

    public String getTfGroupGuid() {
        return tfGroupGuid;
    }

    public String getTfGuid() {
        return tfGuid;
    }

    public Integer getTfIsSign() {
        return tfIsSign;
    }

    public String getTfPath() {
        return tfPath;
    }

    public String getTfType() {
        return tfType;
    }

    public String getTfUrl() {
        return tfUrl;
    }

    public void setSdtfAutoId(Integer sdtfAutoId) {
        this.sdtfAutoId = sdtfAutoId;
    }

    public void setSdtfDir(String sdtfDir) {
        this.sdtfDir = sdtfDir;
    }

    public void setSdtfFrom(String sdtfFrom) {
        this.sdtfFrom = sdtfFrom;
    }

    public void setSdtfName(String sdtfName) {
        this.sdtfName = sdtfName;
    }

    public void setSdtfSdtpGuid(String sdtfSdtpGuid) {
        this.sdtfSdtpGuid = sdtfSdtpGuid;
    }

    public void setSdtfType(Integer sdtfType) {
        this.sdtfType = sdtfType;
    }

    public void setSdtfUrl(String sdtfUrl) {
        this.sdtfUrl = sdtfUrl;
    }

    public void setTfAddTime(String tfAddTime) {
        this.tfAddTime = tfAddTime;
    }

    public void setTfAutoId(Integer tfAutoId) {
        this.tfAutoId = tfAutoId;
    }

    public void setTfFileName(String tfFileName) {
        this.tfFileName = tfFileName;
    }

    public void setTfFrom(String tfFrom) {
        this.tfFrom = tfFrom;
    }

    public void setTfGroupGuid(String tfGroupGuid) {
        this.tfGroupGuid = tfGroupGuid;
    }

    public void setTfGuid(String tfGuid) {
        this.tfGuid = tfGuid;
    }

    public void setTfIsSign(Integer tfIsSign) {
        this.tfIsSign = tfIsSign;
    }

    public void setTfPath(String tfPath) {
        this.tfPath = tfPath;
    }

    public void setTfType(String tfType) {
        this.tfType = tfType;
    }

    public void setTfUrl(String tfUrl) {
        this.tfUrl = tfUrl;
    }
}
