/*
 * Holds five strings: respCode and respMsg next to tskCode, tskGuid and tskName, each with a plain
 * getter and setter. It does not extend BaseData, so respCode and respMsg are declared here
 * directly.
 */
package com.galrorio.smartsteward.data;

public class STaskReceive {


    /**
     * respCode is a String, so callers compare it as text rather than as a number.
     */
    private String respCode;
    private String respMsg;
    private String tskCode;
    private String tskGuid;
    private String tskName;

    public String getRespCode() {
        return respCode;
    }

    public String getRespMsg() {
        return respMsg;
    }

    public String getTskCode() {
        return tskCode;
    }

    public String getTskGuid() {
        return tskGuid;
    }

    public String getTskName() {
        return tskName;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public void setRespMsg(String respMsg) {
        this.respMsg = respMsg;
    }

    public void setTskCode(String tskCode) {
        this.tskCode = tskCode;
    }

    public void setTskGuid(String tskGuid) {
        this.tskGuid = tskGuid;
    }

    public void setTskName(String tskName) {
        this.tskName = tskName;
    }
}
