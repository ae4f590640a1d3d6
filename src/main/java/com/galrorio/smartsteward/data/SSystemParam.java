/*
 * Holds one key-value parameter with its type, type name and add time, as a Serializable bean
 * whose setters store values unchanged and whose getters return them.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

public class SSystemParam implements Serializable {
    private String spAddTime;
    private Integer spAutoId;
    private String spKey;
    private String spType;
    private String spTypeName;
    /**
     * spValue is always a String whatever spType holds; converting it to a number or flag is left
     * to the caller, and the bean does not check it.
     */
    private String spValue;

    public String getSpAddTime() {
        return spAddTime;
    }

    public Integer getSpAutoId() {
        return spAutoId;
    }

    public String getSpKey() {
        return spKey;
    }

    public String getSpType() {
        return spType;
    }

    public String getSpTypeName() {
        return spTypeName;
    }

    public String getSpValue() {
        return spValue;
    }

    public void setSpAddTime(String spAddTime) {
        this.spAddTime = spAddTime;
    }

    public void setSpAutoId(Integer spAutoId) {
        this.spAutoId = spAutoId;
    }

    public void setSpKey(String spKey) {
        this.spKey = spKey;
    }

    public void setSpType(String spType) {
        this.spType = spType;
    }

    public void setSpTypeName(String spTypeName) {
        this.spTypeName = spTypeName;
    }

    public void setSpValue(String spValue) {
        this.spValue = spValue;
    }
}
