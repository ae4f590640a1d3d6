/*
 * Groups one QTaskDetail, one LoginData and a list of QTaskFile objects into a single value. The
 * setters fill it and the getters read it back, and no logic links the three.
 */
package com.galrorio.smartsteward.data;

import com.galrorio.smartsteward.bean.QTaskDetail;
import com.galrorio.smartsteward.bean.QTaskFile;

import java.util.List;

/**
 * 工作流任务详情
 */
public class QTaskDetailRelation {

    private QTaskDetail taskDetail;
    private LoginData employee;
    private List<QTaskFile> files;

    public LoginData getEmployee() {
        return employee;
    }

    public List<QTaskFile> getFiles() {
        return files;
    }

    public QTaskDetail getTaskDetail() {
        return taskDetail;
    }

    public void setEmployee(LoginData employee) {
        this.employee = employee;
    }

    /**
     * Stores the list reference as given, without copying, so later changes to the caller's list
     * show through getFiles.
     */
    public void setFiles(List<QTaskFile> files) {
        this.files = files;
    }

    public void setTaskDetail(QTaskDetail taskDetail) {
        this.taskDetail = taskDetail;
    }
}
