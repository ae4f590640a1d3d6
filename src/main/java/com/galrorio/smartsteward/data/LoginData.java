/*
 * Extends BaseData with seventeen String fields, each with a getter and a setter that only read or
 * assign it. Every field is a String, including empAutoId, empIsValid and empState, so no number
 * or boolean conversion happens here and any value a caller passes, null included, is stored
 * exactly as given.
 */
package com.galrorio.smartsteward.data;

public class LoginData extends BaseData{
    /**
     * A String here, while KExamTopic and the maintenance classes keep their auto ids as Integer,
     * so comparing this value with one of those needs an explicit conversion.
     */
    private String empAutoId;
    private String empCnName;
    private String empCode;
    /**
     * empCommunicationToken and token are separate fields with separate setters, so writing one
     * never changes the other.
     */
    private String empCommunicationToken;
    private String empDepCnName;
    private String empDepGuid;
    private String empEmail;
    private String empEnName;
    private String empGuid;
    private String empImageHead;
    private String empIsValid;
    private String empLoginName;
    private String empMobile;
    private String empPtyGuid;
    private String empSex;
    /**
     * A String, whereas LoginCheckData keeps empState as an int, so code that moves the value
     * between the two classes has to convert it and handle a null or non-numeric String.
     */
    private String empState;
    private String token;

    public String getEmpAutoId() {
        return empAutoId;
    }

    public String getEmpCnName() {
        return empCnName;
    }

    public String getEmpCode() {
        return empCode;
    }

    public String getEmpCommunicationToken() {
        return empCommunicationToken;
    }

    public String getEmpDepCnName() {
        return empDepCnName;
    }

    public String getEmpDepGuid() {
        return empDepGuid;
    }

    public String getEmpEmail() {
        return empEmail;
    }

    public String getEmpEnName() {
        return empEnName;
    }

    public String getEmpGuid() {
        return empGuid;
    }

    /**
     * LoginCheckData has a field of the same name, but the two objects hold their values
     * independently and nothing here keeps them in step.
     */
    public String getEmpImageHead() {
        return empImageHead;
    }

    public String getEmpIsValid() {
        return empIsValid;
    }

    public String getEmpLoginName() {
        return empLoginName;
    }

    public String getEmpMobile() {
        return empMobile;
    }

    public String getEmpPtyGuid() {
        return empPtyGuid;
    }

    public String getEmpSex() {
        return empSex;
    }

    public String getEmpState() {
        return empState;
    }

    public String getToken() {
        return token;
    }

    public void setEmpAutoId(String empAutoId) {
        this.empAutoId = empAutoId;
    }

    public void setEmpCnName(String empCnName) {
        this.empCnName = empCnName;
    }

    public void setEmpCode(String empCode) {
        this.empCode = empCode;
    }

    public void setEmpCommunicationToken(String empCommunicationToken) {
        this.empCommunicationToken = empCommunicationToken;
    }

    public void setEmpDepCnName(String empDepCnName) {
        this.empDepCnName = empDepCnName;
    }

    public void setEmpDepGuid(String empDepGuid) {
        this.empDepGuid = empDepGuid;
    }

    public void setEmpEmail(String empEmail) {
        this.empEmail = empEmail;
    }

    public void setEmpEnName(String empEnName) {
        this.empEnName = empEnName;
    }

    public void setEmpGuid(String empGuid) {
        this.empGuid = empGuid;
    }

    public void setEmpImageHead(String empImageHead) {
        this.empImageHead = empImageHead;
    }

    public void setEmpIsValid(String empIsValid) {
        this.empIsValid = empIsValid;
    }

    public void setEmpLoginName(String empLoginName) {
        this.empLoginName = empLoginName;
    }

    public void setEmpMobile(String empMobile) {
        this.empMobile = empMobile;
    }

    public void setEmpPtyGuid(String empPtyGuid) {
        this.empPtyGuid = empPtyGuid;
    }

    public void setEmpSex(String empSex) {
        this.empSex = empSex;
    }

    public void setEmpState(String empState) {
        this.empState = empState;
    }

    /**
     * Assigns the reference directly, so passing null clears the stored token.
     */
    public void setToken(String token) {
        this.token = token;
    }
}
