/*
 * Carrier for six strings, each with a plain getter and setter and no validation. tskdTitle has
 * the same name as the field in STaskDetail, but no code here copies or links values between the
 * two classes.
 */
package com.galrorio.smartsteward.data;

public class STaskDetailResult {

    private String ssName;
    private String ssTitle;
    private String ssType;
    private String ssUnit;
    /**
     * trValue and ssUnit are stored apart, and nothing here joins them into one string.
     */
    private String trValue;
    private String tskdTitle;

    public String getSsName() {
        return ssName;
    }

    public String getSsTitle() {
        return ssTitle;
    }

    public String getSsType() {
        return ssType;
    }

    public String getSsUnit() {
        return ssUnit;
    }

    public String getTrValue() {
        return trValue;
    }

    public String getTskdTitle() {
        return tskdTitle;
    }

    public void setSsName(String ssName) {
        this.ssName = ssName;
    }

    public void setSsTitle(String ssTitle) {
        this.ssTitle = ssTitle;
    }

    public void setSsType(String ssType) {
        this.ssType = ssType;
    }

    public void setSsUnit(String ssUnit) {
        this.ssUnit = ssUnit;
    }

    public void setTrValue(String trValue) {
        this.trValue = trValue;
    }

    public void setTskdTitle(String tskdTitle) {
        this.tskdTitle = tskdTitle;
    }
}
