/*
 * A serializable file record with two fields declared at the top and ten at the bottom. Each field
 * has a plain getter and setter, and all fields are null until set.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

public class SDeviceFile implements Serializable{

    /**
     * tfAutoId is the only field that is not a String; as a boxed Integer it starts null, so
     * unboxing it to an int before it is set throws NullPointerException.
     */
    private String tfAddTime;
    private Integer tfAutoId;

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

    public String getTfPath() {
        return tfPath;
    }

    public String getTfRemark() {
        return tfRemark;
    }

    /**
     * tfState and tfType are Strings rather than numbers, so comparing them needs equals on the
     * exact text, because == compares only references.
     */
    public String getTfState() {
        return tfState;
    }

    public String getTfTitle() {
        return tfTitle;
    }

    public String getTfType() {
        return tfType;
    }

    public String getTfUrl() {
        return tfUrl;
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

    public void setTfPath(String tfPath) {
        this.tfPath = tfPath;
    }

    public void setTfRemark(String tfRemark) {
        this.tfRemark = tfRemark;
    }

    public void setTfState(String tfState) {
        this.tfState = tfState;
    }

    public void setTfTitle(String tfTitle) {
        this.tfTitle = tfTitle;
    }

    public void setTfType(String tfType) {
        this.tfType = tfType;
    }

    public void setTfUrl(String tfUrl) {
        this.tfUrl = tfUrl;
    }

    /**
     * Declaring these fields below the methods changes nothing: Java resolves fields anywhere in
     * the class body, and each one starts null when the object is created.
     */
    private String tfFileName;
    private String tfFrom;
    private String tfGroupGuid;
    private String tfGuid;
    private String tfPath;
    private String tfRemark;
    private String tfState;
    private String tfTitle;
    private String tfType;
    private String tfUrl;
}
