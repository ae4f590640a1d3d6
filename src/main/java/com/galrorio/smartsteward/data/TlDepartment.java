/*
 * Describes one department as a serializable record of plain fields, each with a getter and a
 * setter and no other logic. Departments form a tree only through guid strings: depParentGuid
 * holds the parent's depGuid as text, with no object link, so walking the tree means matching
 * guids across records. depLevel, depOrder and depIsValid are Integer and read null when never
 * set.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

/**
 * 描述: 员工部门类
 */

public class TlDepartment implements Serializable {
    /*
    *添加时间*/
    private String depAddTime;
    /*
    *自增列*/
    private Integer depAutoId;
    /*
    *汉字名称*/
    private String depCnName;
    /*
     *英文名称*/
    private String depEnName;
    /*
     *部门编码*/
    private String depCode;
    /*
     *部门公司Guid*/
    private String depComGuid;
    /*
     *Id*/
    private String depDepCGuid;
    /*
     *部门guid*/
    private String depGuid;
    /*
     *部门员工负责人名称*/
    private String depHeaderEmpCnName;
    /*
     *部门员工负责人Guid*/
    private String depHeaderEmpGuid;
    /*
     *部门员工职权名称*/
    private String depLeadershipEmpCnName;
    /*
     *部门员工职权Guid*/
    private String depLeadershipEmpGuid;
    /*
     *部门级别*/
    private Integer depLevel;
    /*
     *部门排序字段*/
    private Integer depOrder;
    /*
     *部门父节点*/
    private String depParentGuid;
    /*
     *部门类型*/
    private String depType;
    /**
     * Nullable Integer; this class gives no meaning to its values and just stores what it is
     * given.
     */
    private Integer depIsValid;
    /**
     * The add time is kept as the string it arrived as, and no date parsing happens here, so its
     * format is whatever the source sent.
     */
    public String getDepAddTime() {
        return depAddTime;
    }

    public Integer getDepAutoId() {
        return depAutoId;
    }

    public String getDepCnName() {
        return depCnName;
    }

    public String getDepCode() {
        return depCode;
    }

    public String getDepComGuid() {
        return depComGuid;
    }

    public String getDepDepCGuid() {
        return depDepCGuid;
    }

    public String getDepEnName() {
        return depEnName;
    }

    public String getDepGuid() {
        return depGuid;
    }

    public String getDepHeaderEmpCnName() {
        return depHeaderEmpCnName;
    }

    public String getDepHeaderEmpGuid() {
        return depHeaderEmpGuid;
    }

    public Integer getDepIsValid() {
        return depIsValid;
    }

    public String getDepLeadershipEmpCnName() {
        return depLeadershipEmpCnName;
    }

    public String getDepLeadershipEmpGuid() {
        return depLeadershipEmpGuid;
    }

    /**
     * Returns null when never set, so callers that sort by level or by depOrder must handle null
     * before unboxing.
     */
    public Integer getDepLevel() {
        return depLevel;
    }

    public Integer getDepOrder() {
        return depOrder;
    }

    /**
     * Holds only a guid string; nothing here checks that it differs from depGuid or that a
     * department with that guid exists.
     */
    public String getDepParentGuid() {
        return depParentGuid;
    }

    public String getDepType() {
        return depType;
    }

    public void setDepAddTime(String depAddTime) {
        this.depAddTime = depAddTime;
    }

    public void setDepAutoId(Integer depAutoId) {
        this.depAutoId = depAutoId;
    }

    public void setDepCnName(String depCnName) {
        this.depCnName = depCnName;
    }

    public void setDepCode(String depCode) {
        this.depCode = depCode;
    }

    public void setDepComGuid(String depComGuid) {
        this.depComGuid = depComGuid;
    }

    public void setDepDepCGuid(String depDepCGuid) {
        this.depDepCGuid = depDepCGuid;
    }

    public void setDepEnName(String depEnName) {
        this.depEnName = depEnName;
    }

    /**
     * Changing depGuid does not update any child's depParentGuid, because the children hold the
     * old key as plain text.
     */
    public void setDepGuid(String depGuid) {
        this.depGuid = depGuid;
    }

    public void setDepHeaderEmpCnName(String depHeaderEmpCnName) {
        this.depHeaderEmpCnName = depHeaderEmpCnName;
    }

    public void setDepHeaderEmpGuid(String depHeaderEmpGuid) {
        this.depHeaderEmpGuid = depHeaderEmpGuid;
    }

    public void setDepIsValid(Integer depIsValid) {
        this.depIsValid = depIsValid;
    }

    public void setDepLeadershipEmpCnName(String depLeadershipEmpCnName) {
        this.depLeadershipEmpCnName = depLeadershipEmpCnName;
    }

    public void setDepLeadershipEmpGuid(String depLeadershipEmpGuid) {
        this.depLeadershipEmpGuid = depLeadershipEmpGuid;
    }

    public void setDepLevel(Integer depLevel) {
        this.depLevel = depLevel;
    }

    public void setDepOrder(Integer depOrder) {
        this.depOrder = depOrder;
    }

    public void setDepParentGuid(String depParentGuid) {
        this.depParentGuid = depParentGuid;
    }

    public void setDepType(String depType) {
        this.depType = depType;
    }
}
