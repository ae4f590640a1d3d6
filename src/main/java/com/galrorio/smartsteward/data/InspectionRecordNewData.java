/*
 * Describes one inspection task's details as a serializable, read-only bean: route and project
 * names, the point's code, name and GUID, the assigned employee, times and several state fields.
 * It offers getters only, so its seventeen fields can be filled only from inside the class or by
 * reflection.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

public class InspectionRecordNewData implements Serializable {

    private String routeName;
    private String routePtyName;
    private String tskAddTime;
    /**
     * tskComplete, tskIState and tskdSyIState are boxed Integers, so each reads back as null when
     * absent; unboxing one without a check throws NullPointerException.
     */
    private Integer tskComplete;
    private String tskCompleteTime;
    private String tskEmpCnName;
    private String tskEmpGuid;
    private String tskGuid;
    private Integer tskIState;
    private String tskPeCode;
    private String tskPeGuid;
    private String tskPeName;
    private String tskProjectName;
    private String tskPtyType;
    /**
     * tskState and tskdSyState are strings separate from the integer tskIState and tskdSyIState;
     * nothing here keeps each pair consistent.
     */
    private String tskState;
    private Integer tskdSyIState;
    private String tskdSyState;

    public String getRouteName() {
        return routeName;
    }

    public String getRoutePtyName() {
        return routePtyName;
    }

    public String getTskAddTime() {
        return tskAddTime;
    }

    public Integer getTskComplete() {
        return tskComplete;
    }

    public String getTskCompleteTime() {
        return tskCompleteTime;
    }

    public String getTskEmpCnName() {
        return tskEmpCnName;
    }

    public String getTskEmpGuid() {
        return tskEmpGuid;
    }

    public String getTskGuid() {
        return tskGuid;
    }

    public Integer getTskIState() {
        return tskIState;
    }

    public String getTskPeCode() {
        return tskPeCode;
    }

    public String getTskPeGuid() {
        return tskPeGuid;
    }

    public String getTskPeName() {
        return tskPeName;
    }

    public String getTskProjectName() {
        return tskProjectName;
    }

    public String getTskPtyType() {
        return tskPtyType;
    }

    public String getTskState() {
        return tskState;
    }

    public Integer getTskdSyIState() {
        return tskdSyIState;
    }

    public String getTskdSyState() {
        return tskdSyState;
    }
}
