/*
 * Event definition record that can be moved both as a Parcelable and through Java serialization.
 * writeToParcel writes an int (peAutoId), then 24 strings, then an int (peIsVaild), then two more
 * strings. The Parcel constructor, reached through CREATOR, reads them back in exactly that order.
 * A field added to one method must sit at the same position in the other, or every later value
 * shifts. The other members are plain accessors.
 */
package com.galrorio.smartsteward.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Java serialization writes every field independently of the Parcel order, so the two paths share
 * no format and can diverge without one breaking the other.
 */
public class QProEvent implements Parcelable, Serializable {
    /**
     * Integer wrapper, but writeToParcel sends it with writeInt, so it must be non-null before
     * parceling.
     */
    private Integer peAutoId;//编号
    private String peGuid;
    private String peCode;
    private String peType;
    private String peName;
    private String peDepGuid;
    private String peDepCnName;
    /**
     * Although it is a count, it is kept as a String, so callers must parse it before comparing it
     * with a number of images.
     */
    private String peMinUpCount; //最小上传图片数量
    private String peDoCycle;//处理周期
    private String peModelImgUrl;//例图地址

    /**
     * Kept as a string like the other cycle and time fields; nothing converts it to hours as a
     * number.
     */
    private String peRepairCycleHour;
    private String peDoTime;//处理时限
    private String peStandard;//标准
    private String peResponsible;//责任分配
    private String peGuide;//指导

    private String peRemark;//备注
    private String peAddTime;//添加时间
    private String peModTime;//修改时间
    private String peCheckStandard;
    private String peCheckDepartment;
    private String peCheckPingLv;
    private String peCheckCutStandard;
    private String peConnection;
    private String pePetGuid;//事件指南类型
    /**
     * Parceled directly after pePetGuid and before the peIsVaild int.
     */
    private String peModelImgUrl2;

    /**
     * Parceled as an int like peAutoId, so a null value makes writeToParcel throw
     * NullPointerException when it unboxes.
     */
    private Integer peIsVaild;//是否有效
    private String pePelGuid;//事件定位Guid
    private String peComGuid;

    /**
     * Leaves every field null, including both Integer fields, so peAutoId and peIsVaild need
     * setting before the object is written to a Parcel.
     */
    public QProEvent() {

    }

    /**
     * Reads in writeToParcel's exact order; the two readInt results box into the Integer fields,
     * so a rebuilt object never has null there, even where the sender had 0.
     */
    public QProEvent(Parcel source) {
        this.peAutoId = source.readInt();
        this.peGuid = source.readString();
        this.peCode = source.readString();
        this.peType = source.readString();
        this.peName = source.readString();
        this.peDepGuid = source.readString();
        this.peDepCnName = source.readString();
        this.peMinUpCount = source.readString();
        this.peDoCycle = source.readString();
        this.peModelImgUrl = source.readString();
        this.peRepairCycleHour = source.readString();
        this.peDoTime = source.readString();
        this.peStandard = source.readString();
        this.peResponsible = source.readString();
        this.peGuide = source.readString();
        this.peRemark = source.readString();
        this.peAddTime = source.readString();
        this.peModTime = source.readString();
        this.peCheckStandard = source.readString();
        this.peCheckDepartment = source.readString();
        this.peCheckPingLv = source.readString();
        this.peCheckCutStandard = source.readString();
        this.peConnection = source.readString();
        this.pePetGuid = source.readString();
        this.peModelImgUrl2 = source.readString();
        // Second int in the stream, between peModelImgUrl2 and pePelGuid; reading it as a string,
        // or moving it, would misalign pePelGuid and peComGuid.
        this.peIsVaild = source.readInt();
        this.pePelGuid = source.readString();
        this.peComGuid = source.readString();
    }

    /**
     * Android finds this static field by name when it rebuilds a QProEvent from a Parcel.
     */
    public static final Creator<QProEvent> CREATOR = new Creator<QProEvent>() {
        @Override
        public QProEvent createFromParcel(Parcel source) {
            return new QProEvent(source);
        }

        @Override
        public QProEvent[] newArray(int size) {
            return new QProEvent[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Unboxes peAutoId; a null value throws here before anything is written.
        dest.writeInt(this.peAutoId);
        dest.writeString(this.peGuid);
        dest.writeString(this.peCode);
        dest.writeString(this.peType);
        dest.writeString(this.peName);
        dest.writeString(this.peDepGuid);
        dest.writeString(this.peDepCnName);
        dest.writeString(this.peMinUpCount);
        dest.writeString(this.peDoCycle);
        dest.writeString(this.peModelImgUrl);
        dest.writeString(this.peRepairCycleHour);
        dest.writeString(this.peDoTime);
        dest.writeString(this.peStandard);
        dest.writeString(this.peResponsible);
        dest.writeString(this.peGuide);
        dest.writeString(this.peRemark);
        dest.writeString(this.peAddTime);
        dest.writeString(this.peModTime);
        dest.writeString(this.peCheckStandard);
        dest.writeString(this.peCheckDepartment);
        dest.writeString(this.peCheckPingLv);
        dest.writeString(this.peCheckCutStandard);
        dest.writeString(this.peConnection);
        dest.writeString(this.pePetGuid);
        dest.writeString(this.peModelImgUrl2);
        // Unboxes peIsVaild; a null value throws after the first 25 values have already been
        // written to dest.
        dest.writeInt(this.peIsVaild);
        dest.writeString(this.pePelGuid);
        dest.writeString(this.peComGuid);
    }

    /**
     * Returns the same static CREATOR instance for callers that want it through a method.
     */
    public static Creator<QProEvent> getCreator() {
        return CREATOR;
    }

    public String getPeAddTime() {
        return peAddTime;
    }

    public Integer getPeAutoId() {
        return peAutoId;
    }

    public String getPeCheckCutStandard() {
        return peCheckCutStandard;
    }

    public String getPeCheckDepartment() {
        return peCheckDepartment;
    }

    public String getPeCheckPingLv() {
        return peCheckPingLv;
    }

    public String getPeCheckStandard() {
        return peCheckStandard;
    }

    public String getPeCode() {
        return peCode;
    }

    public String getPeComGuid() {
        return peComGuid;
    }

    public String getPeConnection() {
        return peConnection;
    }

    public String getPeDepCnName() {
        return peDepCnName;
    }

    public String getPeDepGuid() {
        return peDepGuid;
    }

    public String getPeDoCycle() {
        return peDoCycle;
    }

    public String getPeDoTime() {
        return peDoTime;
    }

    public String getPeGuid() {
        return peGuid;
    }

    public String getPeGuide() {
        return peGuide;
    }

    /**
     * Boxed value; unboxing it is safe only after the object came from a Parcel or the field was
     * set.
     */
    public Integer getPeIsVaild() {
        return peIsVaild;
    }

    public String getPeMinUpCount() {
        return peMinUpCount;
    }

    public String getPeModTime() {
        return peModTime;
    }

    public String getPeModelImgUrl() {
        return peModelImgUrl;
    }

    public String getPeModelImgUrl2() {
        return peModelImgUrl2;
    }

    public String getPeName() {
        return peName;
    }

    public String getPePelGuid() {
        return pePelGuid;
    }

    public String getPePetGuid() {
        return pePetGuid;
    }

    public String getPeRemark() {
        return peRemark;
    }

    public String getPeRepairCycleHour() {
        return peRepairCycleHour;
    }

    public String getPeResponsible() {
        return peResponsible;
    }

    public String getPeStandard() {
        return peStandard;
    }

    public String getPeType() {
        return peType;
    }

    public void setPeAddTime(String peAddTime) {
        this.peAddTime = peAddTime;
    }

    /**
     * Accepts null, but a null auto id later fails in writeToParcel.
     */
    public void setPeAutoId(Integer peAutoId) {
        this.peAutoId = peAutoId;
    }

    public void setPeCheckCutStandard(String peCheckCutStandard) {
        this.peCheckCutStandard = peCheckCutStandard;
    }

    public void setPeCheckDepartment(String peCheckDepartment) {
        this.peCheckDepartment = peCheckDepartment;
    }

    public void setPeCheckPingLv(String peCheckPingLv) {
        this.peCheckPingLv = peCheckPingLv;
    }

    public void setPeCheckStandard(String peCheckStandard) {
        this.peCheckStandard = peCheckStandard;
    }

    public void setPeCode(String peCode) {
        this.peCode = peCode;
    }

    public void setPeComGuid(String peComGuid) {
        this.peComGuid = peComGuid;
    }

    public void setPeConnection(String peConnection) {
        this.peConnection = peConnection;
    }

    public void setPeDepCnName(String peDepCnName) {
        this.peDepCnName = peDepCnName;
    }

    public void setPeDepGuid(String peDepGuid) {
        this.peDepGuid = peDepGuid;
    }

    public void setPeDoCycle(String peDoCycle) {
        this.peDoCycle = peDoCycle;
    }

    public void setPeDoTime(String peDoTime) {
        this.peDoTime = peDoTime;
    }

    public void setPeGuid(String peGuid) {
        this.peGuid = peGuid;
    }

    public void setPeGuide(String peGuide) {
        this.peGuide = peGuide;
    }

    /**
     * Accepts null, but writeToParcel needs a non-null value here as well.
     */
    public void setPeIsVaild(Integer peIsVaild) {
        this.peIsVaild = peIsVaild;
    }

    public void setPeMinUpCount(String peMinUpCount) {
        this.peMinUpCount = peMinUpCount;
    }

    public void setPeModTime(String peModTime) {
        this.peModTime = peModTime;
    }

    public void setPeModelImgUrl(String peModelImgUrl) {
        this.peModelImgUrl = peModelImgUrl;
    }

    public void setPeModelImgUrl2(String peModelImgUrl2) {
        this.peModelImgUrl2 = peModelImgUrl2;
    }

    public void setPeName(String peName) {
        this.peName = peName;
    }

    public void setPePelGuid(String pePelGuid) {
        this.pePelGuid = pePelGuid;
    }

    public void setPePetGuid(String pePetGuid) {
        this.pePetGuid = pePetGuid;
    }

    public void setPeRemark(String peRemark) {
        this.peRemark = peRemark;
    }

    public void setPeRepairCycleHour(String peRepairCycleHour) {
        this.peRepairCycleHour = peRepairCycleHour;
    }

    public void setPeResponsible(String peResponsible) {
        this.peResponsible = peResponsible;
    }

    public void setPeStandard(String peStandard) {
        this.peStandard = peStandard;
    }

    public void setPeType(String peType) {
        this.peType = peType;
    }
}
