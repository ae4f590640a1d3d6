/*
 * Mutable holder for one upload: two result lists, a list of RTaskFile and a set of task and deal
 * strings. Each field is private and reached only through its own getter and setter. None of them
 * validate, copy or default anything, so every field reads null until it is set.
 */
package com.galrorio.smartsteward.bean;

import com.galrorio.smartsteward.data.CruiseResult;
import com.galrorio.smartsteward.data.RTaskFile;
import com.galrorio.smartsteward.data.STaskResult;

import java.util.List;

public class UploadDeviceBean {
    /**
     * Holds STaskResult entries. The next field, results, holds CruiseResult entries, so mixing up
     * the two near-identical names silently swaps which list is read or written.
     */
    private List<STaskResult> result;
    private List<CruiseResult> results;
    /**
     * These six fields, addr through sdtpGuid, have the same names and types as the first six
     * fields of CruiseResult.
     */
    private String addr;
    private String dealResult;
    /**
     * A boxed Integer, so it can be null when unset, and unboxing it into an int then throws
     * NullPointerException.
     */
    private Integer dealType;
    private String mcAutoId;
    private String sdtGuid;
    private String sdtpGuid;
    private String tskGuid;
    private String tskName;
    private String tskRemark;
    private List<RTaskFile> files;

    public String getAddr() {
        return addr;
    }

    public String getDealResult() {
        return dealResult;
    }

    public Integer getDealType() {
        return dealType;
    }

    public List<RTaskFile> getFiles() {
        return files;
    }

    public String getMcAutoId() {
        return mcAutoId;
    }

    public List<STaskResult> getResult() {
        return result;
    }

    public List<CruiseResult> getResults() {
        return results;
    }

    public String getSdtGuid() {
        return sdtGuid;
    }

    public String getSdtpGuid() {
        return sdtpGuid;
    }

    public String getTskGuid() {
        return tskGuid;
    }

    public String getTskName() {
        return tskName;
    }

    public String getTskRemark() {
        return tskRemark;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setDealResult(String dealResult) {
        this.dealResult = dealResult;
    }

    public void setDealType(Integer dealType) {
        this.dealType = dealType;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getFiles.
     */
    public void setFiles(List<RTaskFile> files) {
        this.files = files;
    }

    public void setMcAutoId(String mcAutoId) {
        this.mcAutoId = mcAutoId;
    }

    public void setResult(List<STaskResult> result) {
        this.result = result;
    }

    public void setResults(List<CruiseResult> results) {
        this.results = results;
    }

    public void setSdtGuid(String sdtGuid) {
        this.sdtGuid = sdtGuid;
    }

    public void setSdtpGuid(String sdtpGuid) {
        this.sdtpGuid = sdtpGuid;
    }

    public void setTskGuid(String tskGuid) {
        this.tskGuid = tskGuid;
    }

    public void setTskName(String tskName) {
        this.tskName = tskName;
    }

    public void setTskRemark(String tskRemark) {
        this.tskRemark = tskRemark;
    }
}
