/*
 * Holds one content line of a task standard as six plain fields with getters, setters and a
 * toString; it has no logic and is not Serializable. stsiStsGuid holds another record's guid as
 * text only, with no object reference to follow.
 */
package com.galrorio.smartsteward.data;

/**
 * 描述: 任务标准内容
 */

public class TaskStsiBean {
    private Integer stsiAutoId;
    private String stsiGuid;
    private String stsiStsGuid;
    private String stsiTitle;
    private String stsiState;
    private String stsiAddTime;

    public String getStsiAddTime() {
        return stsiAddTime;
    }

    public Integer getStsiAutoId() {
        return stsiAutoId;
    }

    public String getStsiGuid() {
        return stsiGuid;
    }

    public String getStsiState() {
        return stsiState;
    }

    public String getStsiStsGuid() {
        return stsiStsGuid;
    }

    public String getStsiTitle() {
        return stsiTitle;
    }

    public void setStsiAddTime(String stsiAddTime) {
        this.stsiAddTime = stsiAddTime;
    }

    public void setStsiAutoId(Integer stsiAutoId) {
        this.stsiAutoId = stsiAutoId;
    }

    public void setStsiGuid(String stsiGuid) {
        this.stsiGuid = stsiGuid;
    }

    public void setStsiState(String stsiState) {
        this.stsiState = stsiState;
    }

    public void setStsiStsGuid(String stsiStsGuid) {
        this.stsiStsGuid = stsiStsGuid;
    }

    public void setStsiTitle(String stsiTitle) {
        this.stsiTitle = stsiTitle;
    }

    @Override
    public String toString() {
        // Prints all six fields in declaration order; a null String shows as 'null' inside quotes,
        // and a null stsiAutoId shows as a bare null.
        return "TaskStsiBean{" +
                "stsiAutoId=" + stsiAutoId +
                ", stsiGuid='" + stsiGuid + '\'' +
                ", stsiStsGuid='" + stsiStsGuid + '\'' +
                ", stsiTitle='" + stsiTitle + '\'' +
                ", stsiState='" + stsiState + '\'' +
                ", stsiAddTime='" + stsiAddTime + '\'' +
                '}';
    }
}
