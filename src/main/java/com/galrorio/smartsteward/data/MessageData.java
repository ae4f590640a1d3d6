/*
 * Serializable record of one message: a numeric auto id, guids for the message and for an
 * employee, a title, a remark, a read flag and the time it was added. Each field has a plain
 * getter and setter with no validation.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;
import java.util.Date;

public class MessageData implements Serializable {

    /**
     * Held as a java.util.Date, unlike the string timestamps in NoticeBean and PStand, so
     * serialization carries a Date object.
     */
    private Date msgAddTime;
    /**
     * Integer wrapper, so an id that was never set is null rather than 0.
     */
    private Integer msgAutoId;
    private String msgEmpGuid;
    private String msgFirstPerson;
    private String msgGuid;
    /**
     * Read flag kept as a string, not a boolean; nothing here restricts it to fixed values.
     */
    private String msgIsRead;
    private String msgRemark;
    private String msgTitle;

    public Date getMsgAddTime() {
        return msgAddTime;
    }

    public Integer getMsgAutoId() {
        return msgAutoId;
    }

    public String getMsgEmpGuid() {
        return msgEmpGuid;
    }

    public String getMsgFirstPerson() {
        return msgFirstPerson;
    }

    public String getMsgGuid() {
        return msgGuid;
    }

    public String getMsgIsRead() {
        return msgIsRead;
    }

    public String getMsgRemark() {
        return msgRemark;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgAddTime(Date msgAddTime) {
        this.msgAddTime = msgAddTime;
    }

    public void setMsgAutoId(Integer msgAutoId) {
        this.msgAutoId = msgAutoId;
    }

    public void setMsgEmpGuid(String msgEmpGuid) {
        this.msgEmpGuid = msgEmpGuid;
    }

    public void setMsgFirstPerson(String msgFirstPerson) {
        this.msgFirstPerson = msgFirstPerson;
    }

    public void setMsgGuid(String msgGuid) {
        this.msgGuid = msgGuid;
    }

    public void setMsgIsRead(String msgIsRead) {
        this.msgIsRead = msgIsRead;
    }

    public void setMsgRemark(String msgRemark) {
        this.msgRemark = msgRemark;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

}
