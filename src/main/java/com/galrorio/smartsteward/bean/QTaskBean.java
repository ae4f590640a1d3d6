/*
 * Pairs one QTask with its QTaskDetail, and either may be null. Unlike its two parts, this holder
 * does not implement Serializable.
 */
package com.galrorio.smartsteward.bean;

public class QTaskBean {

    private QTask task;
    private QTaskDetail taskDetail;

    public QTask getTask() {
        return task;
    }

    public QTaskDetail getTaskDetail() {
        return taskDetail;
    }

    public void setTask(QTask task) {
        this.task = task;
    }

    public void setTaskDetail(QTaskDetail taskDetail) {
        this.taskDetail = taskDetail;
    }
}
