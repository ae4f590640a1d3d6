/*
 * Extends BaseData and adds two lists, one of STaskDetail and one of STask, each with a getter and
 * setter.
 */
package com.galrorio.smartsteward.data;

import java.util.List;

public class STaskList extends BaseData {

    /**
     * Both lists are null until set. Getters return the stored list itself, so a caller's edits
     * show through here.
     */
    private List<STaskDetail> sTaskDetails;
    private List<STask> sTasks;

    public List<STaskDetail> getsTaskDetails() {
        return sTaskDetails;
    }

    public List<STask> getsTasks() {
        return sTasks;
    }

    public void setsTaskDetails(List<STaskDetail> sTaskDetails) {
        this.sTaskDetails = sTaskDetails;
    }

    public void setsTasks(List<STask> sTasks) {
        this.sTasks = sTasks;
    }
}
