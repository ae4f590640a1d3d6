/*
 * Adds five String fields to the twelve inherited from GrandParentReq. Only signVer starts with a
 * value; the rest start null.
 */
package com.galrorio.smartsteward.bean.request;

public class ParentReq extends GrandParentReq {

    private String ip;
    private String empAutoId;
    private String loginName;
    /**
     * Every new instance reads back "2" here until setSignVer is called. Passing null replaces
     * that default with null.
     */
    private String signVer = "2";
    /**
     * Protected like the three protected parent fields, so subclasses can assign it without
     * setSign.
     */
    protected String sign;

    public String getEmpAutoId() {
        return empAutoId;
    }

    public String getIp() {
        return ip;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getSign() {
        return sign;
    }

    public String getSignVer() {
        return signVer;
    }

    public void setEmpAutoId(String empAutoId) {
        this.empAutoId = empAutoId;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSignVer(String signVer) {
        this.signVer = signVer;
    }
}
