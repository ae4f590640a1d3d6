/*
 * Mutable holder pairing a task's guid and name with a list of MaintenanceTaskItem and a list of
 * RTaskFile. Each accessor reads or assigns its field directly, so unset fields stay null.
 */
package com.galrorio.smartsteward.bean;

import com.galrorio.smartsteward.data.MaintenanceTaskItem;
import com.galrorio.smartsteward.data.RTaskFile;

import java.util.List;

public class UploadMaintenanceBean {

    private List<RTaskFile> files;
    private List<MaintenanceTaskItem> items;
    private String tskGuid;
    private String tskName;

    public List<RTaskFile> getFiles() {
        return files;
    }

    public List<MaintenanceTaskItem> getItems() {
        return items;
    }

    public String getTskGuid() {
        return tskGuid;
    }

    public String getTskName() {
        return tskName;
    }

    public void setFiles(List<RTaskFile> files) {
        this.files = files;
    }

    /**
     * Keeps the passed list by reference rather than a copy.
     */
    public void setItems(List<MaintenanceTaskItem> items) {
        this.items = items;
    }

    public void setTskGuid(String tskGuid) {
        this.tskGuid = tskGuid;
    }

    public void setTskName(String tskName) {
        this.tskName = tskName;
    }
}
