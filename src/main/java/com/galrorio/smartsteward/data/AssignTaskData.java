/*
 * Serializable record of 25 fields for one task-list entry, each exposed by a plain getter and
 * setter. Fifteen fields are declared at the top of the class and ten more after the accessors.
 * Field declarations may appear anywhere in a class body, so all 25 are ordinary instance fields.
 * No serialVersionUID is declared, so the JVM computes one from the class's structure. Adding,
 * removing or retyping a field changes it, and instances serialized before the change then fail to
 * deserialize.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

public class AssignTaskData implements Serializable {

    private String peDepCnName;
    private String peDepGuid;
    private String ptyGuid;
    private String ptyName;
    /**
     * Times here and in the other Time fields are kept as Strings. No date parsing or ordering
     * happens in this class.
     */
    private String tsklAddTime;
    /**
     * This field and tsklComplete and tsklIstate are primitive ints, so an unset value reads as 0
     * and cannot be told apart from a real 0. For example, an instance given only setTsklAutoId(5)
     * reports getTsklComplete() as 0 but getTsklTitle() as null.
     */
    private int tsklAutoId;
    private int tsklComplete;
    private String tsklCompleteTime;
    private String tsklEmpCnName;
    private String tsklEmpGuid;
    private String tsklEndTime;
    private String tsklGuid;
    private int tsklIstate;
    private String tsklPeGuid;
    private String tsklPeName;

    public String getPeDepCnName() {
        return peDepCnName;
    }

    public String getPeDepGuid() {
        return peDepGuid;
    }

    public String getPtyGuid() {
        return ptyGuid;
    }

    public String getPtyName() {
        return ptyName;
    }

    public String getTsklAddTime() {
        return tsklAddTime;
    }

    public int getTsklAutoId() {
        return tsklAutoId;
    }

    public int getTsklComplete() {
        return tsklComplete;
    }

    public String getTsklCompleteTime() {
        return tsklCompleteTime;
    }

    public String getTsklEmpCnName() {
        return tsklEmpCnName;
    }

    public String getTsklEmpGuid() {
        return tsklEmpGuid;
    }

    public String getTsklEndTime() {
        return tsklEndTime;
    }

    public String getTsklGuid() {
        return tsklGuid;
    }

    public int getTsklIstate() {
        return tsklIstate;
    }

    public String getTsklPeGuid() {
        return tsklPeGuid;
    }

    public String getTsklPeName() {
        return tsklPeName;
    }

    /**
     * This getter reads a field declared further down. Java permits forward references from method
     * bodies, so the order of declaration has no effect.
     */
    public String getTsklPecCnName() {
        return tsklPecCnName;
    }

    public String getTsklPecGuid() {
        return tsklPecGuid;
    }

    public String getTsklPetpGuid() {
        return tsklPetpGuid;
    }

    public String getTsklPlCnName() {
        return tsklPlCnName;
    }

    public String getTsklPlGuid() {
        return tsklPlGuid;
    }

    public String getTsklProject() {
        return tsklProject;
    }

    public String getTsklProjectGuid() {
        return tsklProjectGuid;
    }

    public String getTsklRemark() {
        return tsklRemark;
    }

    public String getTsklStartTime() {
        return tsklStartTime;
    }

    public String getTsklTitle() {
        return tsklTitle;
    }

    public void setPeDepCnName(String peDepCnName) {
        this.peDepCnName = peDepCnName;
    }

    public void setPeDepGuid(String peDepGuid) {
        this.peDepGuid = peDepGuid;
    }

    public void setPtyGuid(String ptyGuid) {
        this.ptyGuid = ptyGuid;
    }

    public void setPtyName(String ptyName) {
        this.ptyName = ptyName;
    }

    public void setTsklAddTime(String tsklAddTime) {
        this.tsklAddTime = tsklAddTime;
    }

    public void setTsklAutoId(int tsklAutoId) {
        this.tsklAutoId = tsklAutoId;
    }

    public void setTsklComplete(int tsklComplete) {
        this.tsklComplete = tsklComplete;
    }

    public void setTsklCompleteTime(String tsklCompleteTime) {
        this.tsklCompleteTime = tsklCompleteTime;
    }

    public void setTsklEmpCnName(String tsklEmpCnName) {
        this.tsklEmpCnName = tsklEmpCnName;
    }

    public void setTsklEmpGuid(String tsklEmpGuid) {
        this.tsklEmpGuid = tsklEmpGuid;
    }

    public void setTsklEndTime(String tsklEndTime) {
        this.tsklEndTime = tsklEndTime;
    }

    public void setTsklGuid(String tsklGuid) {
        this.tsklGuid = tsklGuid;
    }

    public void setTsklIstate(int tsklIstate) {
        this.tsklIstate = tsklIstate;
    }

    public void setTsklPeGuid(String tsklPeGuid) {
        this.tsklPeGuid = tsklPeGuid;
    }

    public void setTsklPeName(String tsklPeName) {
        this.tsklPeName = tsklPeName;
    }

    public void setTsklPecCnName(String tsklPecCnName) {
        this.tsklPecCnName = tsklPecCnName;
    }

    public void setTsklPecGuid(String tsklPecGuid) {
        this.tsklPecGuid = tsklPecGuid;
    }

    public void setTsklPetpGuid(String tsklPetpGuid) {
        this.tsklPetpGuid = tsklPetpGuid;
    }

    public void setTsklPlCnName(String tsklPlCnName) {
        this.tsklPlCnName = tsklPlCnName;
    }

    public void setTsklPlGuid(String tsklPlGuid) {
        this.tsklPlGuid = tsklPlGuid;
    }

    public void setTsklProject(String tsklProject) {
        this.tsklProject = tsklProject;
    }

    public void setTsklProjectGuid(String tsklProjectGuid) {
        this.tsklProjectGuid = tsklProjectGuid;
    }

    public void setTsklRemark(String tsklRemark) {
        this.tsklRemark = tsklRemark;
    }

    public void setTsklStartTime(String tsklStartTime) {
        this.tsklStartTime = tsklStartTime;
    }

    public void setTsklTitle(String tsklTitle) {
        this.tsklTitle = tsklTitle;
    }

    /**
     * These ten fields, declared after the accessors, start null like the String fields above.
     * Their getters and setters sit among the others earlier in the class.
     */
    private String tsklPecCnName;
    private String tsklPecGuid;
    private String tsklPetpGuid;
    private String tsklPlCnName;
    private String tsklPlGuid;
    private String tsklProject;
    private String tsklProjectGuid;
    private String tsklRemark;
    private String tsklStartTime;
    private String tsklTitle;

}
