/*
 * Carries one maintenance-category row as a serializable bean whose getters and setters only store
 * and return values. Categories form a tree through mcParentId. The numeric columns are Integer
 * rather than int, so a value that was never set is null, not 0.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

/**
 * 维修分类 (a row of R_Maintain_Cate). Top-level categories have mcParentId 0; a sub-category's
 * mcParentId is its parent's mcAutoId.
 */
public class RMaintainCate implements Serializable {

    /**
     * Numeric key that child categories point to through mcParentId; it is a separate value from
     * mcGuid.
     */
    private Integer mcAutoId;

    private String mcGuid;

    private String mcCateName;

    /**
     * 0 marks a top-level category; otherwise it equals the parent's mcAutoId. Finding a parent
     * therefore means matching on mcAutoId, not on mcGuid.
     */
    private Integer mcParentId;

    private Integer mcSort;

    private Integer mcOddNumber;

    // 完成时限(小时)
    private Integer mcFinishHour;

    private String mcStandard;

    // 1 为启用
    private Integer mcState;

    /**
     * Both timestamps are kept as the strings received; nothing in this class parses them.
     */
    private String mcAddTime;

    private String mcModTime;

    public Integer getMcAutoId() {
        return mcAutoId;
    }

    public void setMcAutoId(Integer mcAutoId) {
        this.mcAutoId = mcAutoId;
    }

    public String getMcGuid() {
        return mcGuid;
    }

    public void setMcGuid(String mcGuid) {
        this.mcGuid = mcGuid;
    }

    public String getMcCateName() {
        return mcCateName;
    }

    public void setMcCateName(String mcCateName) {
        this.mcCateName = mcCateName;
    }

    public Integer getMcParentId() {
        return mcParentId;
    }

    public void setMcParentId(Integer mcParentId) {
        this.mcParentId = mcParentId;
    }

    public Integer getMcSort() {
        return mcSort;
    }

    public void setMcSort(Integer mcSort) {
        this.mcSort = mcSort;
    }

    public Integer getMcOddNumber() {
        return mcOddNumber;
    }

    public void setMcOddNumber(Integer mcOddNumber) {
        this.mcOddNumber = mcOddNumber;
    }

    /**
     * Returns null when never set, and unboxing that null into an int for arithmetic throws
     * NullPointerException.
     */
    public Integer getMcFinishHour() {
        return mcFinishHour;
    }

    public void setMcFinishHour(Integer mcFinishHour) {
        this.mcFinishHour = mcFinishHour;
    }

    public String getMcStandard() {
        return mcStandard;
    }

    public void setMcStandard(String mcStandard) {
        this.mcStandard = mcStandard;
    }

    /**
     * Null when unset, so a check written as getMcState() == 1 unboxes the value and throws
     * NullPointerException on null.
     */
    public Integer getMcState() {
        return mcState;
    }

    public void setMcState(Integer mcState) {
        this.mcState = mcState;
    }

    public String getMcAddTime() {
        return mcAddTime;
    }

    public void setMcAddTime(String mcAddTime) {
        this.mcAddTime = mcAddTime;
    }

    public String getMcModTime() {
        return mcModTime;
    }

    public void setMcModTime(String mcModTime) {
        this.mcModTime = mcModTime;
    }
}
