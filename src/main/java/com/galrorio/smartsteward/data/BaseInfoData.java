/*
 * Extends BaseData with seven lists of reference records, from departments to states, each reached
 * through a plain getter and setter that store and return the list reference. All seven are null
 * until set.
 */
package com.galrorio.smartsteward.data;

import java.util.List;

public class BaseInfoData extends BaseData {
    private List<TlDepartment> departments;
    private List<TlProperty> propertys;
    private List<QProEventType> qProEventTypes;
    private List<QProEvent> qProEvents;
    private List<QProPositon> qProPositions;
    private List<RMaintainCate> rMaintainCates;
    private List<RState> rStates;

    public List<TlDepartment> getDepartments() {
        return departments;
    }

    public List<TlProperty> getPropertys() {
        return propertys;
    }

    /**
     * The accessor keeps the field's lowercase letter after "get", as in getqProEventTypes.
     * JavaBeans introspection therefore derives the property name qProEventTypes. Renaming it to
     * getQProEventTypes would change that derived name to QProEventTypes, and the rMaintainCates
     * and rStates accessors follow the same pattern.
     */
    public List<QProEventType> getqProEventTypes() {
        return qProEventTypes;
    }

    public List<QProEvent> getqProEvents() {
        return qProEvents;
    }

    public List<QProPositon> getqProPositions() {
        return qProPositions;
    }

    public List<RMaintainCate> getrMaintainCates() {
        return rMaintainCates;
    }

    public List<RState> getrStates() {
        return rStates;
    }

    public void setDepartments(List<TlDepartment> departments) {
        this.departments = departments;
    }

    public void setPropertys(List<TlProperty> propertys) {
        this.propertys = propertys;
    }

    public void setqProEventTypes(List<QProEventType> qProEventTypes) {
        this.qProEventTypes = qProEventTypes;
    }

    public void setqProEvents(List<QProEvent> qProEvents) {
        this.qProEvents = qProEvents;
    }

    public void setqProPositions(List<QProPositon> qProPositions) {
        this.qProPositions = qProPositions;
    }

    public void setrMaintainCates(List<RMaintainCate> rMaintainCates) {
        this.rMaintainCates = rMaintainCates;
    }

    public void setrStates(List<RState> rStates) {
        this.rStates = rStates;
    }
}
