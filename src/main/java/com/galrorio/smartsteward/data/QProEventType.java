/*
 * Serializable event category record. It holds a guid, a parent guid and three other guid
 * references, a code and a name, an add time kept as text, and Integer validity and auto id
 * fields. Every member is a plain getter or setter with no checks.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

public class QProEventType implements Serializable { //事件类别管理

    /**
     * Raw text; nothing here parses or checks the format.
     */
    private String petAddTime;
    /**
     * Integer wrapper, so null until set; unboxing it then throws NullPointerException.
     */
    private Integer petAutoId;
    private String petCnName;
    private String petCode;
    private String petComGuid;
    private String petDepCGuid;
    private String petGuid;
    /**
     * Boxed flag, null until set; nothing here restricts its values.
     */
    private Integer petIsValid;
    /**
     * Stored as a bare guid string, with no lookup and no check that it differs from petGuid.
     */
    private String petParentGuid;
    private String petPtyGuid;

    public String getPetAddTime() {
        return petAddTime;
    }

    public Integer getPetAutoId() {
        return petAutoId;
    }

    public String getPetCnName() {
        return petCnName;
    }

    public String getPetCode() {
        return petCode;
    }

    public String getPetComGuid() {
        return petComGuid;
    }

    public String getPetDepCGuid() {
        return petDepCGuid;
    }

    public String getPetGuid() {
        return petGuid;
    }

    public Integer getPetIsValid() {
        return petIsValid;
    }

    public String getPetParentGuid() {
        return petParentGuid;
    }

    public String getPetPtyGuid() {
        return petPtyGuid;
    }

    public void setPetAddTime(String petAddTime) {
        this.petAddTime = petAddTime;
    }

    public void setPetAutoId(Integer petAutoId) {
        this.petAutoId = petAutoId;
    }

    public void setPetCnName(String petCnName) {
        this.petCnName = petCnName;
    }

    public void setPetCode(String petCode) {
        this.petCode = petCode;
    }

    public void setPetComGuid(String petComGuid) {
        this.petComGuid = petComGuid;
    }

    public void setPetDepCGuid(String petDepCGuid) {
        this.petDepCGuid = petDepCGuid;
    }

    public void setPetGuid(String petGuid) {
        this.petGuid = petGuid;
    }

    public void setPetIsValid(Integer petIsValid) {
        this.petIsValid = petIsValid;
    }

    public void setPetParentGuid(String petParentGuid) {
        this.petParentGuid = petParentGuid;
    }

    public void setPetPtyGuid(String petPtyGuid) {
        this.petPtyGuid = petPtyGuid;
    }

}
