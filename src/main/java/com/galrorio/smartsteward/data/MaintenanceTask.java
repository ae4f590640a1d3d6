/*
 * Holds one task record as a Serializable bean of thirty-two fields, each with a plain getter and
 * setter and no other logic. Times are kept as Strings and numeric fields as Integer, so the class
 * neither parses dates nor supplies defaults, and every field is null on a new instance. Because
 * all fields are String or Integer, Java serialization can write the whole object without extra
 * handling.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

public class MaintenanceTask implements Serializable{
    /**
     * tskAddTime, tskCompleteTime, tskEndTime and tskStartTime are all plain Strings. Ordering or
     * comparing them needs parsing elsewhere, and nothing here checks one time against another.
     */
    private String tskAddTime;
    private Integer tskAutoId;
    private String tskCode;
    private String tskComGuid;
    /**
     * An Integer, so null means never set, and unboxing a null value throws a
     * NullPointerException. It is stored apart from tskCompleteTime, so setting one does not
     * update the other.
     */
    private Integer tskComplete;
    private String tskCompleteTime;
    /**
     * tskDeviceNo and tskDeviceNumber are separate fields with separate accessors, so writing one
     * leaves the other untouched.
     */
    private String tskDeviceNo;
    private String tskDeviceNumber;
    private String tskEmpCnName;
    private String tskEmpGuid;
    private String tskEndTime;
    private String tskGuid;
    /**
     * tskHasChild, tskLevel and tskParentId are Integer while tskParentGuid is a String. The two
     * parent fields are stored independently, so nothing keeps the id and the guid consistent with
     * each other.
     */
    private Integer tskHasChild;
    private Integer tskLevel;
    private String tskLocation;
    private String tskParentGuid;
    private Integer tskParentId;
    private String tskPeDoCycle;
    /**
     * An Integer, while tskPeDoCycle beside it is a String, so code that combines the two must
     * convert one of them.
     */
    private Integer tskPeRepairCycleHour;
    private String tskPedGuid;
    /**
     * The guid fields for Ped, Pk, Project and Pty each sit beside a matching name field, and the
     * setters of a pair are independent, so changing a guid leaves its name as it was.
     */
    private String tskPedName;
    /**
     * tskPedOne, tskPedThree and tskPedTwo are declared in alphabetical rather than numeric order,
     * as are their accessors, and the order has no effect on behaviour.
     */
    private String tskPedOne;
    private String tskPedThree;
    private String tskPedTwo;
    private String tskPkGuid;
    private String tskPkName;
    private String tskProjectGuid;
    private String tskProjectName;
    private String tskPtyGuid;
    private String tskPtyName;
    private String tskRemark;
    private String tskStartTime;

    /**
     * Each getter returns the stored value with no fallback, so a field the source never filled
     * comes back as null.
     */
    public String getTskAddTime() {
        return this.tskAddTime;
    }

    public Integer getTskAutoId() {
        return this.tskAutoId;
    }

    public String getTskCode() {
        return this.tskCode;
    }

    public String getTskComGuid() {
        return this.tskComGuid;
    }

    public Integer getTskComplete() {
        return this.tskComplete;
    }

    public String getTskCompleteTime() {
        return this.tskCompleteTime;
    }

    public String getTskDeviceNo() {
        return this.tskDeviceNo;
    }

    public String getTskDeviceNumber() {
        return this.tskDeviceNumber;
    }

    public String getTskEmpCnName() {
        return this.tskEmpCnName;
    }

    public String getTskEmpGuid() {
        return this.tskEmpGuid;
    }

    public String getTskEndTime() {
        return this.tskEndTime;
    }

    public String getTskGuid() {
        return this.tskGuid;
    }

    public Integer getTskHasChild() {
        return this.tskHasChild;
    }

    public Integer getTskLevel() {
        return this.tskLevel;
    }

    public String getTskLocation() {
        return this.tskLocation;
    }

    public String getTskParentGuid() {
        return this.tskParentGuid;
    }

    public Integer getTskParentId() {
        return this.tskParentId;
    }

    public String getTskPeDoCycle() {
        return this.tskPeDoCycle;
    }

    public Integer getTskPeRepairCycleHour() {
        return this.tskPeRepairCycleHour;
    }

    public String getTskPedGuid() {
        return this.tskPedGuid;
    }

    public String getTskPedName() {
        return this.tskPedName;
    }

    public String getTskPedOne() {
        return this.tskPedOne;
    }

    public String getTskPedThree() {
        return this.tskPedThree;
    }

    public String getTskPedTwo() {
        return this.tskPedTwo;
    }

    public String getTskPkGuid() {
        return this.tskPkGuid;
    }

    public String getTskPkName() {
        return this.tskPkName;
    }

    public String getTskProjectGuid() {
        return this.tskProjectGuid;
    }

    public String getTskProjectName() {
        return this.tskProjectName;
    }

    public String getTskPtyGuid() {
        return this.tskPtyGuid;
    }

    public String getTskPtyName() {
        return this.tskPtyName;
    }

    public String getTskRemark() {
        return this.tskRemark;
    }

    public String getTskStartTime() {
        return this.tskStartTime;
    }

    /**
     * Each setter assigns its argument directly, including null, and returns nothing, so an object
     * can be filled field by field in any order.
     */
    public void setTskAddTime(String tskAddTime) {
        this.tskAddTime = tskAddTime;
    }

    public void setTskAutoId(Integer tskAutoId) {
        this.tskAutoId = tskAutoId;
    }

    public void setTskCode(String tskCode) {
        this.tskCode = tskCode;
    }

    public void setTskComGuid(String tskComGuid) {
        this.tskComGuid = tskComGuid;
    }

    public void setTskComplete(Integer tskComplete) {
        this.tskComplete = tskComplete;
    }

    public void setTskCompleteTime(String tskCompleteTime) {
        this.tskCompleteTime = tskCompleteTime;
    }

    public void setTskDeviceNo(String tskDeviceNo) {
        this.tskDeviceNo = tskDeviceNo;
    }

    public void setTskDeviceNumber(String tskDeviceNumber) {
        this.tskDeviceNumber = tskDeviceNumber;
    }

    public void setTskEmpCnName(String tskEmpCnName) {
        this.tskEmpCnName = tskEmpCnName;
    }

    public void setTskEmpGuid(String tskEmpGuid) {
        this.tskEmpGuid = tskEmpGuid;
    }

    public void setTskEndTime(String tskEndTime) {
        this.tskEndTime = tskEndTime;
    }

    public void setTskGuid(String tskGuid) {
        this.tskGuid = tskGuid;
    }

    public void setTskHasChild(Integer tskHasChild) {
        this.tskHasChild = tskHasChild;
    }

    public void setTskLevel(Integer tskLevel) {
        this.tskLevel = tskLevel;
    }

    public void setTskLocation(String tskLocation) {
        this.tskLocation = tskLocation;
    }

    public void setTskParentGuid(String tskParentGuid) {
        this.tskParentGuid = tskParentGuid;
    }

    public void setTskParentId(Integer tskParentId) {
        this.tskParentId = tskParentId;
    }

    public void setTskPeDoCycle(String tskPeDoCycle) {
        this.tskPeDoCycle = tskPeDoCycle;
    }

    public void setTskPeRepairCycleHour(Integer tskPeRepairCycleHour) {
        this.tskPeRepairCycleHour = tskPeRepairCycleHour;
    }

    public void setTskPedGuid(String tskPedGuid) {
        this.tskPedGuid = tskPedGuid;
    }

    public void setTskPedName(String tskPedName) {
        this.tskPedName = tskPedName;
    }

    public void setTskPedOne(String tskPedOne) {
        this.tskPedOne = tskPedOne;
    }

    public void setTskPedThree(String tskPedThree) {
        this.tskPedThree = tskPedThree;
    }

    public void setTskPedTwo(String tskPedTwo) {
        this.tskPedTwo = tskPedTwo;
    }

    public void setTskPkGuid(String tskPkGuid) {
        this.tskPkGuid = tskPkGuid;
    }

    public void setTskPkName(String tskPkName) {
        this.tskPkName = tskPkName;
    }

    public void setTskProjectGuid(String tskProjectGuid) {
        this.tskProjectGuid = tskProjectGuid;
    }

    public void setTskProjectName(String tskProjectName) {
        this.tskProjectName = tskProjectName;
    }

    public void setTskPtyGuid(String tskPtyGuid) {
        this.tskPtyGuid = tskPtyGuid;
    }

    public void setTskPtyName(String tskPtyName) {
        this.tskPtyName = tskPtyName;
    }

    public void setTskRemark(String tskRemark) {
        this.tskRemark = tskRemark;
    }

    public void setTskStartTime(String tskStartTime) {
        this.tskStartTime = tskStartTime;
    }
}
