/*
 * Holds one user chosen for reassignment, with guid, name, rate and type all kept as Strings.
 */
package com.galrorio.smartsteward.bean;

/**
 * 描述：转办用户数据
 */

public class RepairUserBean {

    private String empGuid;
    private String empName;
    /**
     * The rate is a String here, while RTaskRepairUser keeps its share as an Integer, so moving a
     * value between them needs parsing.
     */
    private String empRate;

    public String getEmpType() {
        return empType;
    }

    private String empType;

    public String getEmpGuid() {
        return empGuid;
    }

    public String getEmpName() {
        return empName;
    }

    public String getEmpRate() {
        return empRate;
    }

    public void setEmpGuid(String empGuid) {
        this.empGuid = empGuid;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public void setEmpRate(String empRate) {
        this.empRate = empRate;
    }

    public void setEmpType(String empType) {
        this.empType = empType;
    }
}
