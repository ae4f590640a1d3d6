/*
 * Mutable holder for one detail entry: an image list, a completion time and an employee name kept
 * as strings, a remark, and two state fields. The two state fields are the Integer tskdIstate and
 * the String tskdState; they are set independently, and nothing keeps them in step.
 */
package com.galrorio.smartsteward.data;

import java.util.List;

/**
 * 工作流任务详情
 */
public class QtdData {
    /**
     * The list is stored and returned by reference, and it stays null until set, so callers
     * iterating it must check for null first.
     */
    private List<ImageData> imageList;

    private String tskdCompleteTime;

    private String tskdEmpCnName;

    /**
     * Null until set; unboxing it into an int before a setter runs throws NullPointerException.
     */
    private Integer tskdIstate;

    private String tskdRemark;

    private String tskdState;

    public List<ImageData> getImageList() {
        return imageList;
    }

    public String getTskdCompleteTime() {
        return tskdCompleteTime;
    }

    public String getTskdEmpCnName() {
        return tskdEmpCnName;
    }

    public Integer getTskdIstate() {
        return tskdIstate;
    }

    public String getTskdRemark() {
        return tskdRemark;
    }

    public String getTskdState() {
        return tskdState;
    }

    public void setImageList(List<ImageData> imageList) {
        this.imageList = imageList;
    }

    public void setTskdCompleteTime(String tskdCompleteTime) {
        this.tskdCompleteTime = tskdCompleteTime;
    }

    public void setTskdEmpCnName(String tskdEmpCnName) {
        this.tskdEmpCnName = tskdEmpCnName;
    }

    public void setTskdIstate(Integer tskdIstate) {
        this.tskdIstate = tskdIstate;
    }

    public void setTskdRemark(String tskdRemark) {
        this.tskdRemark = tskdRemark;
    }

    public void setTskdState(String tskdState) {
        this.tskdState = tskdState;
    }
}
