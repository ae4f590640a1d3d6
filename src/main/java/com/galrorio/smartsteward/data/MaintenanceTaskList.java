/*
 * Bundles three lists of maintenance task records (details, items and tasks) into one object that
 * extends BaseData. The setters store the lists passed in and the getters hand back those same
 * lists, so caller and holder share them.
 */
package com.galrorio.smartsteward.data;

import java.util.List;

/**
 * describe：[巡检清单]
 */
public class MaintenanceTaskList extends BaseData {

    private List<MaintenanceTaskDetail> pTaskDetails;
    private List<MaintenanceTaskItem> pTaskItems;
    private List<MaintenanceTask> pTasks;

    public List<MaintenanceTaskDetail> getpTaskDetails() {
        return pTaskDetails;
    }

    public List<MaintenanceTaskItem> getpTaskItems() {
        return pTaskItems;
    }

    public List<MaintenanceTask> getpTasks() {
        return pTasks;
    }

    /**
     * Keeps the reference as given, so a null argument makes getpTaskDetails return null.
     */
    public void setpTaskDetails(List<MaintenanceTaskDetail> pTaskDetails) {
        this.pTaskDetails = pTaskDetails;
    }

    public void setpTaskItems(List<MaintenanceTaskItem> pTaskItems) {
        this.pTaskItems = pTaskItems;
    }

    public void setpTasks(List<MaintenanceTask> pTasks) {
        this.pTasks = pTasks;
    }
}
