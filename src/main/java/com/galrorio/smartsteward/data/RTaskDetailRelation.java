/*
 * Pairs one RTaskDetail with a list of RTaskFile entries. Both are stored and returned by
 * reference, and either stays null until its setter is called.
 */
package com.galrorio.smartsteward.data;

import java.util.List;

/**
 * 工作流详情
 */
public class RTaskDetailRelation {

    private RTaskDetail taskDetail;

    private List<RTaskFile> files;

    public List<RTaskFile> getFiles() {
        return files;
    }

    public RTaskDetail getTaskDetail() {
        return taskDetail;
    }

    public void setFiles(List<RTaskFile> files) {
        this.files = files;
    }

    public void setTaskDetail(RTaskDetail taskDetail) {
        this.taskDetail = taskDetail;
    }
}
