/*
 * Serializable pair of lists, one of GuidModuleData and one of GuidProjectData, stored and
 * returned as the same references the caller supplied.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;
import java.util.List;

/**
 * describe：ModuleAndProjectData
 */

public class ModuleAndProjectData implements Serializable {

    /**
     * Stays null until setModuleList is called.
     */
    private List<GuidModuleData> moduleList;
    private List<GuidProjectData> projectList;

    public List<GuidModuleData> getModuleList() {
        return moduleList;
    }

    public List<GuidProjectData> getProjectList() {
        return projectList;
    }

    public void setModuleList(List<GuidModuleData> moduleList) {
        this.moduleList = moduleList;
    }

    public void setProjectList(List<GuidProjectData> projectList) {
        this.projectList = projectList;
    }

}
