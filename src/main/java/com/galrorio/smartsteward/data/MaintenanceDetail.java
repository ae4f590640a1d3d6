/*
 * Adds three lists to BaseData, holding MaintenanceTaskItem, MaintenanceTaskDetail and QTaskFile
 * elements, stored and returned by reference with no copying, sorting or null replacement.
 */
package com.galrorio.smartsteward.data;

import com.galrorio.smartsteward.bean.QTaskFile;

import java.util.List;

public class MaintenanceDetail extends BaseData {

    private List<MaintenanceTaskItem> items;
    private List<MaintenanceTaskDetail> taskDetails;
    private List<QTaskFile> taskFiles;

    public List<MaintenanceTaskItem> getItems () {
        return items;
    }

    public List<MaintenanceTaskDetail> getTaskDetails () {
        return taskDetails;
    }

    /**
     * Returns null until setTaskFiles has run, so callers that iterate the result must check it
     * first.
     */
    public List<QTaskFile> getTaskFiles () {
        return taskFiles;
    }

    public void setItems (List<MaintenanceTaskItem> items) {
        this.items = items;
    }

    public void setTaskDetails (List<MaintenanceTaskDetail> taskDetails) {
        this.taskDetails = taskDetails;
    }

    public void setTaskFiles (List<QTaskFile> taskFiles) {
        this.taskFiles = taskFiles;
    }
}
