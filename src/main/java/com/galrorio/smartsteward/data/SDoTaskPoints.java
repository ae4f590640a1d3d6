/*
 * Groups five lists that travel together, extending BaseData, with one plain getter and setter per
 * list. Nothing is filled in by default, so each list is null until its setter runs.
 */
package com.galrorio.smartsteward.data;

import java.util.List;

public class SDoTaskPoints extends BaseData{

    /**
     * results and sdtrList share the element type CruiseErrorResult but are separate fields, and
     * nothing copies one into the other.
     */
    private List<CruiseErrorResult> results;
    private List<CruiseErrorResult> sdtrList;
    private List<TaskStsBean> stsList;
    private List<TaskStsiBean> stsiList;
    private List<SDoTaskPointBean> sDoTaskPoints;

    public List<CruiseErrorResult> getResults() {
        return results;
    }

    public List<CruiseErrorResult> getSdtrList() {
        return sdtrList;
    }

    public List<TaskStsBean> getStsList() {
        return stsList;
    }

    public List<TaskStsiBean> getStsiList() {
        return stsiList;
    }

    public List<SDoTaskPointBean> getsDoTaskPoints() {
        return sDoTaskPoints;
    }

    /**
     * Setters keep the caller's list reference, so later changes to that list show up through the
     * getter as well.
     */
    public void setResults(List<CruiseErrorResult> results) {
        this.results = results;
    }

    public void setSdtrList(List<CruiseErrorResult> sdtrList) {
        this.sdtrList = sdtrList;
    }

    public void setStsList(List<TaskStsBean> stsList) {
        this.stsList = stsList;
    }

    public void setStsiList(List<TaskStsiBean> stsiList) {
        this.stsiList = stsiList;
    }

    public void setsDoTaskPoints(List<SDoTaskPointBean> sDoTaskPoints) {
        this.sDoTaskPoints = sDoTaskPoints;
    }
}
