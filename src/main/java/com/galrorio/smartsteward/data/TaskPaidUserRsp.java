/*
 * Extends BaseData with one list of TlEmployeeAff, stored and returned by reference. The list is
 * null until setEmployeeAffs runs.
 */
package com.galrorio.smartsteward.data;

import java.util.List;

public class TaskPaidUserRsp extends BaseData {

    private List<TlEmployeeAff> employeeAffs;

    public List<TlEmployeeAff> getEmployeeAffs() {
        return employeeAffs;
    }

    public void setEmployeeAffs(List<TlEmployeeAff> employeeAffs) {
        this.employeeAffs = employeeAffs;
    }
}
