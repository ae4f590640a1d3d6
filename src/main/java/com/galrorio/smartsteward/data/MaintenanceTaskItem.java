/*
 * Holds one item record as a Serializable bean of ten fields with plain getters and setters and no
 * logic. MaintenanceDetail lists these items beside its task details and files.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

public class MaintenanceTaskItem implements Serializable{
    private String tskiAddTime;
    private Integer tskiAutoId;
    private String tskiGuid;
    /**
     * tskiPsGuid and tskiPsiGuid differ by one letter but are separate fields, so calling one
     * setter in place of the other compiles and runs without error and stores the value in the
     * wrong field.
     */
    private String tskiPsGuid;
    private String tskiPsiGuid;
    private String tskiRemark;
    /**
     * tskiResult is a String while tskiState is an Integer, so an item can carry a result text
     * with a null state or the reverse, and the class does not tie the two together.
     */
    private String tskiResult;
    private Integer tskiState;
    private String tskiTitle;
    /**
     * A plain String rather than a MaintenanceTask reference, so relating an item to a task means
     * comparing strings outside this class.
     */
    private String tskiTskGuid;

    public String getTskiAddTime() {
        return this.tskiAddTime;
    }

    public Integer getTskiAutoId() {
        return this.tskiAutoId;
    }

    public String getTskiGuid() {
        return this.tskiGuid;
    }

    public String getTskiPsGuid() {
        return this.tskiPsGuid;
    }

    public String getTskiPsiGuid() {
        return this.tskiPsiGuid;
    }

    public String getTskiRemark() {
        return this.tskiRemark;
    }

    public String getTskiResult() {
        return this.tskiResult;
    }

    /**
     * Returns an Integer that may be null, so unboxing it without a check throws a
     * NullPointerException.
     */
    public Integer getTskiState() {
        return this.tskiState;
    }

    public String getTskiTitle() {
        return this.tskiTitle;
    }

    public String getTskiTskGuid() {
        return this.tskiTskGuid;
    }

    public void setTskiAddTime(String tskiAddTime) {
        this.tskiAddTime = tskiAddTime;
    }

    public void setTskiAutoId(Integer tskiAutoId) {
        this.tskiAutoId = tskiAutoId;
    }

    public void setTskiGuid(String tskiGuid) {
        this.tskiGuid = tskiGuid;
    }

    public void setTskiPsGuid(String tskiPsGuid) {
        this.tskiPsGuid = tskiPsGuid;
    }

    public void setTskiPsiGuid(String tskiPsiGuid) {
        this.tskiPsiGuid = tskiPsiGuid;
    }

    public void setTskiRemark(String tskiRemark) {
        this.tskiRemark = tskiRemark;
    }

    public void setTskiResult(String tskiResult) {
        this.tskiResult = tskiResult;
    }

    public void setTskiState(Integer tskiState) {
        this.tskiState = tskiState;
    }

    public void setTskiTitle(String tskiTitle) {
        this.tskiTitle = tskiTitle;
    }

    public void setTskiTskGuid(String tskiTskGuid) {
        this.tskiTskGuid = tskiTskGuid;
    }
}
