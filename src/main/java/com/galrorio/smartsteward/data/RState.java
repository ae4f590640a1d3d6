/*
 * Mutable holder for one state entry: an add time kept as a string, an auto id, a GUID, a title, a
 * remark and an Integer state code. It has no logic, and unlike RPushSentLog it stores its time as
 * text and does not implement Serializable.
 */
package com.galrorio.smartsteward.data;

/**
 * 状态记录
 */
public class RState {

    private String stAddTime;

    private Integer stAutoId;

    private String stGuid;

    private String stRemark;

    /**
     * Null until set; the setter accepts any Integer, including null, with no range check.
     */
    private Integer stState;

    private String stTitle;

    public String getStAddTime() {
        return stAddTime;
    }

    public Integer getStAutoId() {
        return stAutoId;
    }

    public String getStGuid() {
        return stGuid;
    }

    public String getStRemark() {
        return stRemark;
    }

    public Integer getStState() {
        return stState;
    }

    public String getStTitle() {
        return stTitle;
    }

    public void setStAddTime(String stAddTime) {
        this.stAddTime = stAddTime;
    }

    public void setStAutoId(Integer stAutoId) {
        this.stAutoId = stAutoId;
    }

    public void setStGuid(String stGuid) {
        this.stGuid = stGuid;
    }

    public void setStRemark(String stRemark) {
        this.stRemark = stRemark;
    }

    public void setStState(Integer stState) {
        this.stState = stState;
    }

    public void setStTitle(String stTitle) {
        this.stTitle = stTitle;
    }
}
