/*
 * Holds two strings, diGuid and scanType, each with a plain getter and setter. Both stay null
 * until set, and no value of scanType is checked here.
 */
package com.galrorio.smartsteward.data;

public class ScanData {

    private String diGuid;
    private String scanType;

    public String getDiGuid() {
        return diGuid;
    }

    public String getScanType() {
        return scanType;
    }

    public void setDiGuid(String diGuid) {
        this.diGuid = diGuid;
    }

    public void setScanType(String scanType) {
        this.scanType = scanType;
    }
}
