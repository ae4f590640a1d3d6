/*
 * Describes one post type as a serializable record that can nest. Besides its own ptyGuid and
 * ptyParentGuid, it holds tlproList, a list of further TlProperty objects, so a whole tree can
 * travel as one object. Getters and setters pass values and the list reference straight through.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;
import java.util.List;

/**
 * 描述: 员工岗位类
 */

public class TlProperty implements Serializable {

    /*
    *岗位编码*/
    private String ptyAtGuid;
    /*
    *自增列*/
    private Integer ptyAutoId;
    /*
    *代码*/
    private String ptyCode;
    /*
    *岗位分区*/
    private String ptyDir;
    /*
    *岗位类型guid*/
    private String ptyGuid;
    /*
    *岗位类型名字*/
    private String ptyName;
    /*
    *父节点*/
    private String ptyParentGuid;
    /*
    *岗位类型*/
    private String ptyType;
    /*
    *添加时间*/
    private String ptyAddTime;

    /**
     * Child entries as a list of the same type; Java serialization writes this list recursively,
     * so serializing a root also writes every nested record. Nothing here keeps each child's
     * ptyParentGuid equal to this record's ptyGuid.
     */
    private List<TlProperty> tlproList;

    public String getPtyAddTime() {
        return ptyAddTime;
    }

    public String getPtyAtGuid() {
        return ptyAtGuid;
    }

    public Integer getPtyAutoId() {
        return ptyAutoId;
    }

    public String getPtyCode() {
        return ptyCode;
    }

    public String getPtyDir() {
        return ptyDir;
    }

    public String getPtyGuid() {
        return ptyGuid;
    }

    public String getPtyName() {
        return ptyName;
    }

    public String getPtyParentGuid() {
        return ptyParentGuid;
    }

    public String getPtyType() {
        return ptyType;
    }

    /**
     * Returns the list itself, not a copy; it is null until set, so a record with no children may
     * return null rather than an empty list.
     */
    public List<TlProperty> getTlproList() {
        return tlproList;
    }

    public void setPtyAddTime(String ptyAddTime) {
        this.ptyAddTime = ptyAddTime;
    }

    public void setPtyAtGuid(String ptyAtGuid) {
        this.ptyAtGuid = ptyAtGuid;
    }

    public void setPtyAutoId(Integer ptyAutoId) {
        this.ptyAutoId = ptyAutoId;
    }

    public void setPtyCode(String ptyCode) {
        this.ptyCode = ptyCode;
    }

    public void setPtyDir(String ptyDir) {
        this.ptyDir = ptyDir;
    }

    public void setPtyGuid(String ptyGuid) {
        this.ptyGuid = ptyGuid;
    }

    public void setPtyName(String ptyName) {
        this.ptyName = ptyName;
    }

    public void setPtyParentGuid(String ptyParentGuid) {
        this.ptyParentGuid = ptyParentGuid;
    }

    public void setPtyType(String ptyType) {
        this.ptyType = ptyType;
    }

    public void setTlproList(List<TlProperty> tlproList) {
        this.tlproList = tlproList;
    }
}
