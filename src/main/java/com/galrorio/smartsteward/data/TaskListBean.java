/*
 * Serializable pair holding an RTask and an RTaskDetail by reference, with plain accessors.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

public class TaskListBean implements Serializable {
    /**
     * Default serialization also writes both referenced objects. If either is non-null and its
     * class is not Serializable, writing this bean throws NotSerializableException.
     */
    private RTask taskBean;
    private RTaskDetail taskDetailBean;

    public RTask getTaskBean() {
        return taskBean;
    }

    public RTaskDetail getTaskDetailBean() {
        return taskDetailBean;
    }

    public void setTaskBean(RTask taskBean) {
        this.taskBean = taskBean;
    }

    public void setTaskDetailBean(RTaskDetail taskDetailBean) {
        this.taskDetailBean = taskDetailBean;
    }
}
