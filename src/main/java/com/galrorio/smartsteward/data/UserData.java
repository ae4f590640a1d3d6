/*
 * Mutable holder for a person's record kept entirely as strings, marked Serializable so instances
 * can be written with Java object serialization. Every field is a String, so the whole object
 * serializes with no extra handling; no field is validated, trimmed or converted, and getters hand
 * back exactly what was set.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

public class UserData implements Serializable {
    /**
     * All nine fields start null and stay so until set; getters return whatever was stored,
     * including null or empty text, so callers must handle both.
     */
    private String empAutoId;
    private String empCnName;
    private String empDepCnName;
    private String empGuid;
    private String empImageHead;
    private String empMobile;
    private String empSex;
    private String letters;
    private String message;

    public UserData() {
    }

    /**
     * Sets only empAutoId, empCnName and empImageHead; the other six fields, including empGuid,
     * empMobile and message, remain null until their setters run.
     */
    public UserData(String empAutoId, String empCnName, String empImageHead) {
        this.empAutoId = empAutoId;
        this.empCnName = empCnName;
        this.empImageHead = empImageHead;
    }

    public String getEmpAutoId() {
        return this.empAutoId;
    }

    public String getEmpCnName() {
        return this.empCnName;
    }

    public String getEmpDepCnName() {
        return this.empDepCnName;
    }

    public String getEmpGuid() {
        return this.empGuid;
    }

    public String getEmpImageHead() {
        return this.empImageHead;
    }

    public String getEmpMobile() {
        return this.empMobile;
    }

    public String getEmpSex() {
        return this.empSex;
    }

    public String getLetters() {
        return this.letters;
    }

    public String getMessage() {
        return this.message;
    }

    public void setEmpAutoId(String empAutoId) {
        this.empAutoId = empAutoId;
    }

    public void setEmpCnName(String empCnName) {
        this.empCnName = empCnName;
    }

    public void setEmpDepCnName(String empDepCnName) {
        this.empDepCnName = empDepCnName;
    }

    public void setEmpGuid(String empGuid) {
        this.empGuid = empGuid;
    }

    public void setEmpImageHead(String empImageHead) {
        this.empImageHead = empImageHead;
    }

    public void setEmpMobile(String empMobile) {
        this.empMobile = empMobile;
    }

    public void setEmpSex(String empSex) {
        this.empSex = empSex;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
