/*
 * Base request type holding twelve String fields, all null until set, each exposed by a plain
 * getter and setter. Three of them (channelCode, empGuid, tmnNum) are protected rather than
 * private. ParentReq extends this class, and any subclass can assign those three directly and
 * bypass the setters. The other nine are reachable from subclasses only through their accessors.
 */
package com.galrorio.smartsteward.bean.request;

public class GrandParentReq {
    private String bisChannel;
    /**
     * Protected, so subclass code can change it without calling setChannelCode. A change to the
     * setter therefore does not cover every write.
     */
    protected String channelCode;
    private String clientVersion;
    protected String empGuid;
    private String keep;
    private String model;
    private String signType;
    private String softwareType;
    private String systemType;
    private String systemVersion;
    protected String tmnNum;
    /**
     * The accessors are getVender and setVender, so tools that derive property names from
     * accessors see "vender". Renaming the field and its accessors changes that derived name.
     */
    private String vender;

    public String getBisChannel() {
        return bisChannel;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public String getEmpGuid() {
        return empGuid;
    }

    public String getKeep() {
        return keep;
    }

    public String getModel() {
        return model;
    }

    public String getSignType() {
        return signType;
    }

    public String getSoftwareType() {
        return softwareType;
    }

    public String getSystemType() {
        return systemType;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public String getTmnNum() {
        return tmnNum;
    }

    public String getVender() {
        return vender;
    }

    public void setBisChannel(String bisChannel) {
        this.bisChannel = bisChannel;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setEmpGuid(String empGuid) {
        this.empGuid = empGuid;
    }

    public void setKeep(String keep) {
        this.keep = keep;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public void setSoftwareType(String softwareType) {
        this.softwareType = softwareType;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public void setTmnNum(String tmnNum) {
        this.tmnNum = tmnNum;
    }

    public void setVender(String vender) {
        this.vender = vender;
    }
}
