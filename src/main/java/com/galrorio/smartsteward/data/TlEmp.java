/*
 * Holds five serializable strings about one staff member: post guid, post name, project,
 * department and person name, with plain getters and setters and no logic.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

/**
 * 描述: 根据当前岗位查询用户信息
 */

public class TlEmp implements Serializable {
    /*
    *人员岗位guid
    * */
    private String empGuid;
 /*
 *人员岗位名称
 * */
    private String ptyName;
    /*
    *项目名称*/

    private String projectName;
    /*
    *部门名称*/
    private String depName;
    /*
    *人员名称*/
    private String empName;

    public String getDepName() {
        return depName;
    }

    /**
     * Returns the stored guid string; it is never derived from empName or any other field.
     */
    public String getEmpGuid() {
        return empGuid;
    }

    public String getEmpName() {
        return empName;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getPtyName() {
        return ptyName;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    public void setEmpGuid(String empGuid) {
        this.empGuid = empGuid;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setPtyName(String ptyName) {
        this.ptyName = ptyName;
    }
}
