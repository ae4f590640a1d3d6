/*
 * Plain serializable bean for one step in a work order's progress trail, held in
 * ServiceDirectoryData's orderDetailEntities list. Its four strings are stored and returned
 * unchanged.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

/**
 * 服务工单的一条处理进度：操作、操作人、时间、备注。
 */
public class ServiceDirectoryProgressData implements Serializable {

    /** 操作 */
    private String operating;
    /** 操作人 */
    private String operator;
    /**
     * Kept as the text received; nothing here parses it as a date.
     */
    private String createDate;
    private String remark;

    public String getOperating() {
        return operating;
    }

    public void setOperating(String operating) {
        this.operating = operating;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
