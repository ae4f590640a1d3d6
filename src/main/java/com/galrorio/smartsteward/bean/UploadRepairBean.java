/*
 * Mutable holder of one RTask, one RTaskOther and a list of RTaskFile, each null until its setter
 * runs.
 */
package com.galrorio.smartsteward.bean;

import com.galrorio.smartsteward.data.RTask;
import com.galrorio.smartsteward.data.RTaskFile;

import java.util.List;

public class UploadRepairBean {
    private RTask task;
    /**
     * RTaskOther has no import, so it resolves from this package, unlike RTask and RTaskFile,
     * which come from the data package.
     */
    private RTaskOther taskOther;
    private List<RTaskFile> files;

    public List<RTaskFile> getFiles() {
        return files;
    }

    public RTask getTask() {
        return task;
    }

    public RTaskOther getTaskOther() {
        return taskOther;
    }

    public void setFiles(List<RTaskFile> files) {
        this.files = files;
    }

    public void setTask(RTask task) {
        this.task = task;
    }

    public void setTaskOther(RTaskOther taskOther) {
        this.taskOther = taskOther;
    }
}
