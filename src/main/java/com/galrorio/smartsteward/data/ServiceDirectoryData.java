/*
 * Carries one service work order, used both for list rows and, with its two nested lists filled,
 * for the detail view. Scalar fields are strings stored unchanged, including status, so callers
 * compare status codes as text such as "3" rather than as numbers. The two lists are plain
 * ArrayLists handed in and out by reference: the getter returns the stored object itself, so
 * changes made through it show up in this bean.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 服务工单（指南确认审批的待确认/待审批/已审批列表与详情）。
 * status：0 待确认，1 审核中，2 未通过，3 已通过，4 已关闭。
 * 详情接口另带申请内容 orderInfList 和处理进度 orderDetailEntities。
 */
public class ServiceDirectoryData implements Serializable {

    /**
     * Identifier kept separately from orderNo; nothing here derives either value from the other.
     */
    private String id;
    /** 工单号 */
    private String orderNo;
    /** 模块名称 */
    private String mdName;
    /** 类型 */
    private String type;
    /** 业主 */
    private String ownerName;
    private String createTime;
    private String projectName;
    /**
     * A String, so test it with "2".equals(status); comparing against an int is not possible
     * because the value is never converted here.
     */
    private String status;
    private String remark;
    /** 申请内容 */
    private ArrayList<ServiceDirectoryInfoData> orderInfList;
    /** 处理进度 */
    private ArrayList<ServiceDirectoryProgressData> orderDetailEntities;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getMdName() {
        return mdName;
    }

    public void setMdName(String mdName) {
        this.mdName = mdName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Null unless setOrderInfList was called, so check for null before iterating the rows.
     */
    public ArrayList<ServiceDirectoryInfoData> getOrderInfList() {
        return orderInfList;
    }

    public void setOrderInfList(ArrayList<ServiceDirectoryInfoData> orderInfList) {
        this.orderInfList = orderInfList;
    }

    /**
     * Follows the same null rule as orderInfList; the entries stay in the order of the list that
     * was set.
     */
    public ArrayList<ServiceDirectoryProgressData> getOrderDetailEntities() {
        return orderDetailEntities;
    }

    public void setOrderDetailEntities(ArrayList<ServiceDirectoryProgressData> orderDetailEntities) {
        this.orderDetailEntities = orderDetailEntities;
    }
}
