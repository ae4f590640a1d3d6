/*
 * Holds one record of nine fields as a plain bean with a getter and setter for each. It implements
 * neither Serializable nor DataSupport. Java serialization of an instance, or of a serializable
 * object holding one in a non-transient field, throws NotSerializableException.
 */
package com.galrorio.smartsteward.data;

public class KCourseFile {
    private String cfAddTime;

    private Integer cfAutoId;

    private String cfFileName;

    private String cfFrom;

    private String cfGroupGuid;

    private String cfGuid;

    private String cfPath;

    /**
     * This is the only field with an initial value, so getCfType returns "" rather than null until
     * a setter runs. A string method called on an unset record's type therefore does not throw,
     * but setCfType(null) brings null back.
     */
    private String cfType = "";

    private String cfUrl;

    public String getCfAddTime() {
        return cfAddTime;
    }

    public Integer getCfAutoId() {
        return cfAutoId;
    }

    public String getCfFileName() {
        return cfFileName;
    }

    public String getCfFrom() {
        return cfFrom;
    }

    public String getCfGroupGuid() {
        return cfGroupGuid;
    }

    public String getCfGuid() {
        return cfGuid;
    }

    public String getCfPath() {
        return cfPath;
    }

    public String getCfType() {
        return cfType;
    }

    public String getCfUrl() {
        return cfUrl;
    }

    public void setCfAddTime(String cfAddTime) {
        this.cfAddTime = cfAddTime;
    }

    public void setCfAutoId(Integer cfAutoId) {
        this.cfAutoId = cfAutoId;
    }

    public void setCfFileName(String cfFileName) {
        this.cfFileName = cfFileName;
    }

    public void setCfFrom(String cfFrom) {
        this.cfFrom = cfFrom;
    }

    public void setCfGroupGuid(String cfGroupGuid) {
        this.cfGroupGuid = cfGroupGuid;
    }

    public void setCfGuid(String cfGuid) {
        this.cfGuid = cfGuid;
    }

    public void setCfPath(String cfPath) {
        this.cfPath = cfPath;
    }

    public void setCfType(String cfType) {
        this.cfType = cfType;
    }

    public void setCfUrl(String cfUrl) {
        this.cfUrl = cfUrl;
    }
}
