/*
 * Holds one task record as a flat, serializable set of fields: the post, department, employee,
 * building, floor and project of the task, plus one detail item, its pictures and the post's
 * roles. It has no logic, so each setter stores its value and the matching getter returns it
 * unchanged; whatever fills the object decides the values and their formats. Object fields start
 * as null, int fields as 0, and sourceType as 0 until a setter replaces them.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;
import java.util.List;

/**
 * Because the class is Serializable, Java serialization also writes assignTaskData and the
 * elements of imageList and systemRoleBeanList, so AssignTaskData, ImageData and SystemRole must
 * be Serializable too, or writing the object throws NotSerializableException. No equals or
 * hashCode is defined, so two instances holding the same values are still unequal.
 */
public class TaskSearchData implements Serializable{

     /*
     *执行的岗位名称*/
    private String tskPeName;
     /*
     *部门Guid*/

    private String tskDepGuid;
     /*
    *岗位Guid*/

    private String tskPeGuid;
     /*
    *任务完成状态*/

    private String tskCheckState;

    /**
     * Paired with tskEmpGuid below, but the two have separate setters and nothing keeps the name
     * and the guid in step.
     */
    private String tskEmpName;
     /*
      *账户Guid*/

    private String tskEmpGuid;
    /*
     *楼栋名称*/
    private String tskBuildingName;

    /**
     * Project key kept as a plain string; tskProjectName is held apart and set on its own.
     */
    private String tskProjectGuid;
    /*
     *任务添加时间*/
    private String tskAddTime;
    /*
     *任务Guid*/
    private String tskGuid;
    /*
     *任务周期*/
    private String tskPeDoCycle;
        /*
     *楼层名称*/
    private String tskFloorName;

    /**
     * Floor key kept beside tskFloorName; like the other guid and name pairs here, either half can
     * be filled without the other.
     */
    private String tskFloorGuid;
     /*
     *任务执行岗位所在的部门名称*/
    private String tskDepCnName;
    /**
     * A second department name, separate from tskDepCnName; writing one leaves the other as it
     * was, so a reader must use whichever field the source fills.
     */
    private String depCnName;
    private String peCode;
    /**
     * Post name held apart from tskPeName; neither field is ever copied into the other in this
     * class.
     */
    private String peName;
    private String tskProjectName;
    private String peType;
    private String remark;
     /*
     *任务基础梳理*/
    private AssignTaskData assignTaskData;
    /*
     *任务具体内容*/
    private String tskdTitle;
    /*
     *结果*/
    private Integer tskdComplete;
    /*
     *状态*/
    private String tskdState;
    /*
     *人或机guid*/
    private String tskdPpGuid;
      /*
     *人或机名称*/
    private String tskdPpName;
    //  任务内容样板图
    private List<ImageData> imageList;
    /**
     * Key of the detail item whose title, result, state and person-or-machine fields sit above; it
     * is only a string, not a link to a detail object.
     */
    private String tskdGuid;
    //   系统岗位Bean
    private List<SystemRole> systemRoleBeanList;

    private String empImageHead;
    /*
     *任务完成时间*/
    private String completeTime;
            /*
     *负责人数量（0->无负责人 1->有负责人）*/
    private int isNumRole;
    /**
     * Primitive int, so it reads 0 when never set and cannot hold null, unlike Integer fields such
     * as tskdComplete.
     */
    private int dataType;
    /**
     * Also a primitive int that defaults to 0; this class gives no meaning to its values.
     */
    private int tskIsQual;
    /**
     * sourceType 维修的0，巡检的1
     */
    private Integer sourceType=0;

    /**
     * Returns the stored object itself, not a copy, so changes the caller makes to it are also
     * seen through this record.
     */
    public AssignTaskData getAssignTaskData() {
        return assignTaskData;
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public int getDataType() {
        return dataType;
    }

    public String getDepCnName() {
        return depCnName;
    }

    public String getEmpImageHead() {
        return empImageHead;
    }

    /**
     * Returns the list reference as stored; it stays null until setImageList is called, so callers
     * must check for null before iterating.
     */
    public List<ImageData> getImageList() {
        return imageList;
    }

    public int getIsNumRole() {
        return isNumRole;
    }

    public String getPeCode() {
        return peCode;
    }

    public String getPeName() {
        return peName;
    }

    public String getPeType() {
        return peType;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Returns 0 by default from the field initializer, but returns null after setSourceType(null);
     * unboxing that null into an int throws NullPointerException.
     */
    public Integer getSourceType() {
        return sourceType;
    }

    /**
     * Same rules as getImageList: it returns the stored reference, which is null until set.
     */
    public List<SystemRole> getSystemRoleBeanList() {
        return systemRoleBeanList;
    }

    public String getTskAddTime() {
        return tskAddTime;
    }

    public String getTskBuildingName() {
        return tskBuildingName;
    }

    public String getTskCheckState() {
        return tskCheckState;
    }

    public String getTskDepCnName() {
        return tskDepCnName;
    }

    public String getTskDepGuid() {
        return tskDepGuid;
    }


    public String getTskEmpGuid() {
        return tskEmpGuid;
    }

    public String getTskEmpName() {
        return tskEmpName;
    }

    public String getTskFloorGuid() {
        return tskFloorGuid;
    }

    public String getTskFloorName() {
        return tskFloorName;
    }

    public String getTskGuid() {
        return tskGuid;
    }

    public int getTskIsQual() {
        return tskIsQual;
    }

    public String getTskPeDoCycle() {
        return tskPeDoCycle;
    }

    public String getTskPeGuid() {
        return tskPeGuid;
    }

    public String getTskPeName() {
        return tskPeName;
    }

    public String getTskProjectGuid() {
        return tskProjectGuid;
    }

    public String getTskProjectName() {
        return tskProjectName;
    }

    /**
     * Stays null until set; comparing two Integer values with == compares references outside the
     * small cached range, so use equals, or unbox after a null check.
     */
    public Integer getTskdComplete() {
        return tskdComplete;
    }

    public String getTskdGuid() {
        return tskdGuid;
    }

    public String getTskdPpGuid() {
        return tskdPpGuid;
    }

    public String getTskdPpName() {
        return tskdPpName;
    }

    public String getTskdState() {
        return tskdState;
    }

    public String getTskdTitle() {
        return tskdTitle;
    }

    public void setAssignTaskData(AssignTaskData assignTaskData) {
        this.assignTaskData = assignTaskData;
    }

    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setDepCnName(String depCnName) {
        this.depCnName = depCnName;
    }

    public void setEmpImageHead(String empImageHead) {
        this.empImageHead = empImageHead;
    }

    /**
     * Keeps the caller's list itself, so later edits to that list change this record.
     */
    public void setImageList(List<ImageData> imageList) {
        this.imageList = imageList;
    }

    public void setIsNumRole(int isNumRole) {
        this.isNumRole = isNumRole;
    }

    public void setPeCode(String peCode) {
        this.peCode = peCode;
    }

    public void setPeName(String peName) {
        this.peName = peName;
    }

    public void setPeType(String peType) {
        this.peType = peType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Accepts null, which replaces the default 0.
     */
    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
    }

    public void setSystemRoleBeanList(List<SystemRole> systemRoleBeanList) {
        this.systemRoleBeanList = systemRoleBeanList;
    }

    public void setTskAddTime(String tskAddTime) {
        this.tskAddTime = tskAddTime;
    }

    public void setTskBuildingName(String tskBuildingName) {
        this.tskBuildingName = tskBuildingName;
    }

    public void setTskCheckState(String tskCheckState) {
        this.tskCheckState = tskCheckState;
    }

    public void setTskDepCnName(String tskDepCnName) {
        this.tskDepCnName = tskDepCnName;
    }

    public void setTskDepGuid(String tskDepGuid) {
        this.tskDepGuid = tskDepGuid;
    }



    public void setTskEmpGuid(String tskEmpGuid) {
        this.tskEmpGuid = tskEmpGuid;
    }

    public void setTskEmpName(String tskEmpName) {
        this.tskEmpName = tskEmpName;
    }

    public void setTskFloorGuid(String tskFloorGuid) {
        this.tskFloorGuid = tskFloorGuid;
    }

    public void setTskFloorName(String tskFloorName) {
        this.tskFloorName = tskFloorName;
    }

    public void setTskGuid(String tskGuid) {
        this.tskGuid = tskGuid;
    }

    public void setTskIsQual(int tskIsQual) {
        this.tskIsQual = tskIsQual;
    }

    public void setTskPeDoCycle(String tskPeDoCycle) {
        this.tskPeDoCycle = tskPeDoCycle;
    }

    public void setTskPeGuid(String tskPeGuid) {
        this.tskPeGuid = tskPeGuid;
    }

    public void setTskPeName(String tskPeName) {
        this.tskPeName = tskPeName;
    }

    public void setTskProjectGuid(String tskProjectGuid) {
        this.tskProjectGuid = tskProjectGuid;
    }

    public void setTskProjectName(String tskProjectName) {
        this.tskProjectName = tskProjectName;
    }

    public void setTskdComplete(Integer tskdComplete) {
        this.tskdComplete = tskdComplete;
    }

    public void setTskdGuid(String tskdGuid) {
        this.tskdGuid = tskdGuid;
    }

    public void setTskdPpGuid(String tskdPpGuid) {
        this.tskdPpGuid = tskdPpGuid;
    }

    public void setTskdPpName(String tskdPpName) {
        this.tskdPpName = tskdPpName;
    }

    public void setTskdState(String tskdState) {
        this.tskdState = tskdState;
    }

    public void setTskdTitle(String tskdTitle) {
        this.tskdTitle = tskdTitle;
    }
}
