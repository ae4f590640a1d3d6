/*
 * Model of nineteen values kept through Realm and passable between Android components as a
 * Parcelable. Each public getter and setter forwards to a realmGet$ or realmSet$ method from
 * DepartmentRealmProxyInterface; on a plain instance those read and write the private fields,
 * while a Realm proxy subclass can override them to go through the managed object. Both
 * constructors hook a proxy into its Realm context when one is being built. Parcel writing and
 * reading walk the fields in one fixed order that both sides must keep identical.
 */
package com.galrorio.smartsteward.data.realm;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;
import io.realm.DepartmentRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * 部门
 */
public class Department extends RealmObject implements Parcelable, DepartmentRealmProxyInterface {

    /**
     * Four fields (depAutoId, depIsValid, depLevel, depOrder) are boxed Integers that may be null;
     * they are parcelled with writeValue and readValue rather than writeInt so a null survives the
     * round trip.
     */
    private Integer depAutoId;
    private String depAddTime;
    private String depComGuid;
    private String depCode;
    private String depCnName;
    private String depDepCGuid;
    private String depEnName;
    private String depGuid;
    private String depHeaderEmpCnName;
    private String depHeaderEmpGuid;
    private Integer depIsValid;
    private String depLeadershipEmpCnName;
    private String depLeadershipEmpGuid;
    private Integer depLevel;
    private Integer depOrder;
    private String depParentGuid;
    private String depProjectGuid;
    private String depType;
    private String depTypeGuid;

    /**
     * Required by Parcelable: Android uses this static CREATOR to rebuild objects from a Parcel,
     * and newArray sizes typed arrays for lists of them.
     */
    public static final Parcelable.Creator<Department> CREATOR = new Parcelable.Creator<Department>() {
        @Override
        public Department createFromParcel(Parcel source) {
            // Always produces a plain Department rather than a proxy, so the instanceof check in
            // the Parcel constructor is false on this path.
            return new Department(source);
        }

        @Override
        public Department[] newArray(int size) {
            return new Department[size];
        }
    };

    /**
     * Reads values in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side without the other shifts every later read onto the wrong value.
     */
    protected Department(Parcel in) {
        // Only true when a Realm proxy subclass runs this constructor through super; the context
        // is injected first so that the realmSet$ calls below run on a proxy that already has its
        // context.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // readValue with the Integer class loader returns an Integer or null, matching writeValue
        // on the write side; for example, a null depAutoId comes back here as null, not 0, and a
        // stream out of step makes this cast fail.
        realmSet$depAutoId((Integer) in.readValue(Integer.class.getClassLoader()));
        realmSet$depGuid(in.readString());
        realmSet$depComGuid(in.readString());
        realmSet$depCode(in.readString());
        realmSet$depCnName(in.readString());
        realmSet$depOrder((Integer) in.readValue(Integer.class.getClassLoader()));
        realmSet$depEnName(in.readString());
        realmSet$depParentGuid(in.readString());
        realmSet$depHeaderEmpGuid(in.readString());
        realmSet$depHeaderEmpCnName(in.readString());
        realmSet$depLeadershipEmpGuid(in.readString());
        realmSet$depLeadershipEmpCnName(in.readString());
        realmSet$depAddTime(in.readString());
        realmSet$depIsValid((Integer) in.readValue(Integer.class.getClassLoader()));
        realmSet$depType(in.readString());
        realmSet$depLevel((Integer) in.readValue(Integer.class.getClassLoader()));
        realmSet$depDepCGuid(in.readString());
        realmSet$depTypeGuid(in.readString());
        // Last of the nineteen reads; depProjectGuid must stay last on both sides.
        realmSet$depProjectGuid(in.readString());
    }

    /**
     * No-argument constructor, which Realm needs to create instances; it only injects the context
     * when the object is a proxy, leaving every field null.
     */
    public Department() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public int describeContents() {
        // 0 means no special objects such as file descriptors are flattened into the parcel.
        return 0;
    }

    /**
     * Public accessors like this one never touch the field directly but go through realmGet$, so
     * the same call works on a plain instance and on a managed proxy.
     */
    public String getDepAddTime() {
        return realmGet$depAddTime();
    }

    public Integer getDepAutoId() {
        return realmGet$depAutoId();
    }

    public String getDepCnName() {
        return realmGet$depCnName();
    }

    public String getDepCode() {
        return realmGet$depCode();
    }

    public String getDepComGuid() {
        return realmGet$depComGuid();
    }

    public String getDepDepCGuid() {
        return realmGet$depDepCGuid();
    }

    public String getDepEnName() {
        return realmGet$depEnName();
    }

    public String getDepGuid() {
        return realmGet$depGuid();
    }

    public String getDepHeaderEmpCnName() {
        return realmGet$depHeaderEmpCnName();
    }

    public String getDepHeaderEmpGuid() {
        return realmGet$depHeaderEmpGuid();
    }

    public Integer getDepIsValid() {
        return realmGet$depIsValid();
    }

    public String getDepLeadershipEmpCnName() {
        return realmGet$depLeadershipEmpCnName();
    }

    public String getDepLeadershipEmpGuid() {
        return realmGet$depLeadershipEmpGuid();
    }

    public Integer getDepLevel() {
        return realmGet$depLevel();
    }

    public Integer getDepOrder() {
        return realmGet$depOrder();
    }

    public String getDepParentGuid() {
        return realmGet$depParentGuid();
    }

    public String getDepProjectGuid() {
        return realmGet$depProjectGuid();
    }

    public String getDepType() {
        return realmGet$depType();
    }

    public String getDepTypeGuid() {
        return realmGet$depTypeGuid();
    }

    /**
     * These realmGet$ methods implement DepartmentRealmProxyInterface and on this class just
     * return the field; a proxy subclass can override them, so other code should read through them
     * or the public getters rather than the field.
     */
    @Override
    public String realmGet$depAddTime() {
        return depAddTime;
    }

    @Override
    public Integer realmGet$depAutoId() {
        return depAutoId;
    }

    @Override
    public String realmGet$depCnName() {
        return depCnName;
    }

    @Override
    public String realmGet$depCode() {
        return depCode;
    }

    @Override
    public String realmGet$depComGuid() {
        return depComGuid;
    }

    @Override
    public String realmGet$depDepCGuid() {
        return depDepCGuid;
    }

    @Override
    public String realmGet$depEnName() {
        return depEnName;
    }

    @Override
    public String realmGet$depGuid() {
        return depGuid;
    }

    @Override
    public String realmGet$depHeaderEmpCnName() {
        return depHeaderEmpCnName;
    }

    @Override
    public String realmGet$depHeaderEmpGuid() {
        return depHeaderEmpGuid;
    }

    @Override
    public Integer realmGet$depIsValid() {
        return depIsValid;
    }

    @Override
    public String realmGet$depLeadershipEmpCnName() {
        return depLeadershipEmpCnName;
    }

    @Override
    public String realmGet$depLeadershipEmpGuid() {
        return depLeadershipEmpGuid;
    }

    @Override
    public Integer realmGet$depLevel() {
        return depLevel;
    }

    @Override
    public Integer realmGet$depOrder() {
        return depOrder;
    }

    @Override
    public String realmGet$depParentGuid() {
        return depParentGuid;
    }

    @Override
    public String realmGet$depProjectGuid() {
        return depProjectGuid;
    }

    @Override
    public String realmGet$depType() {
        return depType;
    }

    @Override
    public String realmGet$depTypeGuid() {
        return depTypeGuid;
    }

    /**
     * realmSet$ methods just assign the field here; the Parcel constructor and every public setter
     * go through them, so a proxy's override also receives those writes.
     */
    @Override
    public void realmSet$depAddTime(String depAddTime) {
        this.depAddTime = depAddTime;
    }

    public void realmSet$depAutoId(Integer depAutoId) {
        this.depAutoId = depAutoId;
    }

    @Override
    public void realmSet$depCnName(String depCnName) {
        this.depCnName = depCnName;
    }

    @Override
    public void realmSet$depCode(String depCode) {
        this.depCode = depCode;
    }

    @Override
    public void realmSet$depComGuid(String depComGuid) {
        this.depComGuid = depComGuid;
    }

    @Override
    public void realmSet$depDepCGuid(String depDepCGuid) {
        this.depDepCGuid = depDepCGuid;
    }

    @Override
    public void realmSet$depEnName(String depEnName) {
        this.depEnName = depEnName;
    }

    @Override
    public void realmSet$depGuid(String depGuid) {
        this.depGuid = depGuid;
    }

    @Override
    public void realmSet$depHeaderEmpCnName(String depHeaderEmpCnName) {
        this.depHeaderEmpCnName = depHeaderEmpCnName;
    }

    @Override
    public void realmSet$depHeaderEmpGuid(String depHeaderEmpGuid) {
        this.depHeaderEmpGuid = depHeaderEmpGuid;
    }

    @Override
    public void realmSet$depIsValid(Integer depIsValid) {
        this.depIsValid = depIsValid;
    }

    @Override
    public void realmSet$depLeadershipEmpCnName(String depLeadershipEmpCnName) {
        this.depLeadershipEmpCnName = depLeadershipEmpCnName;
    }

    @Override
    public void realmSet$depLeadershipEmpGuid(String depLeadershipEmpGuid) {
        this.depLeadershipEmpGuid = depLeadershipEmpGuid;
    }

    @Override
    public void realmSet$depLevel(Integer depLevel) {
        this.depLevel = depLevel;
    }

    @Override
    public void realmSet$depOrder(Integer depOrder) {
        this.depOrder = depOrder;
    }

    @Override
    public void realmSet$depParentGuid(String depParentGuid) {
        this.depParentGuid = depParentGuid;
    }

    @Override
    public void realmSet$depProjectGuid(String depProjectGuid) {
        this.depProjectGuid = depProjectGuid;
    }

    @Override
    public void realmSet$depType(String depType) {
        this.depType = depType;
    }

    @Override
    public void realmSet$depTypeGuid(String depTypeGuid) {
        this.depTypeGuid = depTypeGuid;
    }

    /**
     * Public setters only forward to realmSet$; no value is validated, so null and empty strings
     * are stored as given.
     */
    public void setDepAddTime(String depAddTime) {
        realmSet$depAddTime(depAddTime);
    }

    public void setDepAutoId(Integer depAutoId) {
        realmSet$depAutoId(depAutoId);
    }

    public void setDepCnName(String depCnName) {
        realmSet$depCnName(depCnName);
    }

    public void setDepCode(String depCode) {
        realmSet$depCode(depCode);
    }

    public void setDepComGuid(String depComGuid) {
        realmSet$depComGuid(depComGuid);
    }

    public void setDepDepCGuid(String depDepCGuid) {
        realmSet$depDepCGuid(depDepCGuid);
    }

    public void setDepEnName(String depEnName) {
        realmSet$depEnName(depEnName);
    }

    public void setDepGuid(String depGuid) {
        realmSet$depGuid(depGuid);
    }

    public void setDepHeaderEmpCnName(String depHeaderEmpCnName) {
        realmSet$depHeaderEmpCnName(depHeaderEmpCnName);
    }

    public void setDepHeaderEmpGuid(String depHeaderEmpGuid) {
        realmSet$depHeaderEmpGuid(depHeaderEmpGuid);
    }

    public void setDepIsValid(Integer depIsValid) {
        realmSet$depIsValid(depIsValid);
    }

    public void setDepLeadershipEmpCnName(String depLeadershipEmpCnName) {
        realmSet$depLeadershipEmpCnName(depLeadershipEmpCnName);
    }

    public void setDepLeadershipEmpGuid(String depLeadershipEmpGuid) {
        realmSet$depLeadershipEmpGuid(depLeadershipEmpGuid);
    }

    public void setDepLevel(Integer depLevel) {
        realmSet$depLevel(depLevel);
    }

    public void setDepOrder(Integer depOrder) {
        realmSet$depOrder(depOrder);
    }

    public void setDepParentGuid(String depParentGuid) {
        realmSet$depParentGuid(depParentGuid);
    }

    public void setDepProjectGuid(String depProjectGuid) {
        realmSet$depProjectGuid(depProjectGuid);
    }

    public void setDepType(String depType) {
        realmSet$depType(depType);
    }

    public void setDepTypeGuid(String depTypeGuid) {
        realmSet$depTypeGuid(depTypeGuid);
    }

    /**
     * Writes the nineteen values in the same order the Parcel constructor reads them; flags are
     * not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue rather than writeInt for the Integer fields, so a null is written as a marker
        // instead of failing on unboxing.
        dest.writeValue(realmGet$depAutoId());
        dest.writeString(realmGet$depGuid());
        dest.writeString(realmGet$depComGuid());
        dest.writeString(realmGet$depCode());
        dest.writeString(realmGet$depCnName());
        // depOrder sits sixth, between depCnName and depEnName; the reader takes it in the same
        // slot.
        dest.writeValue(realmGet$depOrder());
        dest.writeString(realmGet$depEnName());
        dest.writeString(realmGet$depParentGuid());
        dest.writeString(realmGet$depHeaderEmpGuid());
        dest.writeString(realmGet$depHeaderEmpCnName());
        dest.writeString(realmGet$depLeadershipEmpGuid());
        dest.writeString(realmGet$depLeadershipEmpCnName());
        dest.writeString(realmGet$depAddTime());
        // depIsValid and depLevel are the remaining boxed values, also written with writeValue so
        // nulls are kept.
        dest.writeValue(realmGet$depIsValid());
        dest.writeString(realmGet$depType());
        dest.writeValue(realmGet$depLevel());
        dest.writeString(realmGet$depDepCGuid());
        dest.writeString(realmGet$depTypeGuid());
        // Values are read through realmGet$, so parcelling a managed proxy copies what the proxy
        // returns rather than the raw fields.
        dest.writeString(realmGet$depProjectGuid());
    }
}
