/*
 * Groups one QTask, its QTaskDetail and a list of QTaskFile into a single object. setFiles stores
 * the caller's list reference and getFiles returns that same reference, so later changes to the
 * list show through.
 */
package com.galrorio.smartsteward.bean;

import java.util.List;

/**
 * 描述：上传的数据
 */
public class UploadBean {
    private QTask task;
    private QTaskDetail taskDetail;
    private List<QTaskFile> files;

    public List<QTaskFile> getFiles() {
        return files;
    }

    public QTask getTask() {
        return task;
    }

    public QTaskDetail getTaskDetail() {
        return taskDetail;
    }

    public void setFiles(List<QTaskFile> files) {
        this.files = files;
    }

    public void setTask(QTask task) {
        this.task = task;
    }

    public void setTaskDetail(QTaskDetail taskDetail) {
        this.taskDetail = taskDetail;
    }
}
