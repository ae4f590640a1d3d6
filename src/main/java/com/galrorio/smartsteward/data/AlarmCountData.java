/*
 * Extends BaseData with three String fields read and written through plain accessors.
 */
package com.galrorio.smartsteward.data;

public class AlarmCountData extends BaseData {

    /**
     * Despite the List suffix, each of these three is one String, not a collection. Nothing here
     * splits or parses it.
     */
    private String unsatisfactionList;
    private String exceptionList;
    private String qualList;

    public String getExceptionList() {
        return exceptionList;
    }

    public String getQualList() {
        return qualList;
    }

    public String getUnsatisfactionList() {
        return unsatisfactionList;
    }

    public void setExceptionList(String exceptionList) {
        this.exceptionList = exceptionList;
    }

    public void setQualList(String qualList) {
        this.qualList = qualList;
    }

    public void setUnsatisfactionList(String unsatisfactionList) {
        this.unsatisfactionList = unsatisfactionList;
    }
}
