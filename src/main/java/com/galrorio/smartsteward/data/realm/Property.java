/*
 * Holds one record of thirteen values, four int and nine String, as a Realm model that can also
 * travel inside an Android Parcel. Every public getter and setter goes through a realmGet$ or
 * realmSet$ method, and in this class those methods read and write the plain fields directly. An
 * instance that is a RealmObjectProxy gets its object context injected in both constructors.
 * Parceling is a fixed-order stream, so writeToParcel and the Parcel constructor must list the
 * values in the same sequence, since nothing in the stream names them.
 */
package com.galrorio.smartsteward.data.realm;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;
import io.realm.PropertyRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class Property extends RealmObject implements Parcelable, PropertyRealmProxyInterface{
    /**
     * Each field is touched only inside its own realmGet$ or realmSet$ method; the rest of the
     * class, including the Parcel code, goes through those methods.
     */
    private int ptyAutoId;
    private String ptyGuid;
    private String ptyParentGuid;
    private String ptyCode;
    private String ptyName;
    private String ptyDir;
    private String ptyAddTime;
    private String ptyType;
    private String ptyComGuid;
    private int ptyLevel;
    private int ptyIsValid;
    private int ptyOrder;
    private String ptyModTime;

    /**
     * Realm requires a public no-argument constructor on model classes, so this one has to stay.
     */
    public Property() {
        // a managed proxy sets up its object context here
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Reads the values in the exact order writeToParcel writes them: one int, eight Strings, three
     * ints, one String. Swapping two lines here or there would shift every later value onto the
     * wrong field.
     */
    protected Property(Parcel in) {
        // The context injection comes before the first realmSet$ call, the same order as in the
        // no-argument constructor.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$ptyAutoId(in.readInt());
        realmSet$ptyGuid(in.readString());
        realmSet$ptyParentGuid(in.readString());
        realmSet$ptyCode(in.readString());
        realmSet$ptyName(in.readString());
        realmSet$ptyDir(in.readString());
        realmSet$ptyAddTime(in.readString());
        realmSet$ptyType(in.readString());
        realmSet$ptyComGuid(in.readString());
        realmSet$ptyLevel(in.readInt());
        realmSet$ptyIsValid(in.readInt());
        realmSet$ptyOrder(in.readInt());
        realmSet$ptyModTime(in.readString());
    }

    /**
     * Android finds this static field by the name CREATOR when rebuilding a Property from a
     * Parcel. createFromParcel calls the Parcel constructor with new, so the result is a plain
     * object not attached to any Realm.
     */
    public static final Creator<Property> CREATOR = new Creator<Property>() {
        @Override
        public Property createFromParcel(Parcel in) {
            return new Property(in);
        }

        @Override
        public Property[] newArray(int size) {
            // Returns an array of the given size whose entries are all null.
            return new Property[size];
        }
    };

    /**
     * Like every public accessor below, this delegates to the matching realmGet$ or realmSet$
     * method instead of using the field, so an overriding proxy method is used when one exists.
     */
    public String getPtyAddTime() {
        return realmGet$ptyAddTime();
    }

    public int getPtyAutoId() {
        return realmGet$ptyAutoId();
    }

    public void setPtyAutoId(int ptyAutoId) {
        realmSet$ptyAutoId(ptyAutoId);
    }

    public void setPtyParentGuid(String ptyParentGuid) {
        realmSet$ptyParentGuid(ptyParentGuid);
    }

    public String getPtyCode() {
        return realmGet$ptyCode();
    }

    public void setPtyCode(String ptyCode) {
        realmSet$ptyCode(ptyCode);
    }

    public void setPtyName(String ptyName) {
        realmSet$ptyName(ptyName);
    }

    public void setPtyAddTime(String ptyAddTime) {
        realmSet$ptyAddTime(ptyAddTime);
    }

    public void setPtyType(String ptyType) {
        realmSet$ptyType(ptyType);
    }

    public void setPtyDir(String ptyDir) {
        realmSet$ptyDir(ptyDir);
    }

    public String getPtyComGuid() {
        return realmGet$ptyComGuid();
    }

    public void setPtyComGuid(String ptyComGuid) {
        realmSet$ptyComGuid(ptyComGuid);
    }

    public void setPtyLevel(int ptyLevel) {
        realmSet$ptyLevel(ptyLevel);
    }

    public int getPtyLevel() {
        return realmGet$ptyLevel();
    }

    public void setPtyIsValid(int ptyIsValid) {
        realmSet$ptyIsValid(ptyIsValid);
    }

    public void setPtyOrder(int ptyOrder) {
        realmSet$ptyOrder(ptyOrder);
    }

    public int getPtyIsValid() {
        return realmGet$ptyIsValid();
    }

    public int getPtyOrder() {
        return realmGet$ptyOrder();
    }

    public void setPtyModTime(String ptyModTime) {
        realmSet$ptyModTime(ptyModTime);
    }

    public String getPtyModTime() {
        return realmGet$ptyModTime();
    }

    public String getPtyDir() {
        return realmGet$ptyDir();
    }

    public String getPtyGuid() {
        return realmGet$ptyGuid();
    }

    public void setPtyGuid(String ptyGuid) {
        realmSet$ptyGuid(ptyGuid);
    }

    public String getPtyName() {
        return realmGet$ptyName();
    }

    public String getPtyParentGuid() {
        return realmGet$ptyParentGuid();
    }

    public String getPtyType() {
        return realmGet$ptyType();
    }

    /**
     * Returns 0 because no value written in writeToParcel is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the thirteen values in the order the Parcel constructor reads them; the flags
     * argument i is not used. Parcel.writeString accepts null, so null String fields come back as
     * null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(realmGet$ptyAutoId());
        parcel.writeString(realmGet$ptyGuid());
        parcel.writeString(realmGet$ptyParentGuid());
        parcel.writeString(realmGet$ptyCode());
        parcel.writeString(realmGet$ptyName());
        parcel.writeString(realmGet$ptyDir());
        parcel.writeString(realmGet$ptyAddTime());
        parcel.writeString(realmGet$ptyType());
        parcel.writeString(realmGet$ptyComGuid());
        parcel.writeInt(realmGet$ptyLevel());
        parcel.writeInt(realmGet$ptyIsValid());
        parcel.writeInt(realmGet$ptyOrder());
        parcel.writeString(realmGet$ptyModTime());
    }

    /**
     * The realmGet$ and realmSet$ pairs below are the only place the fields are read or written.
     * In a plain Property each one just returns or assigns its field, with no check on the value.
     */
    @Override
    public int realmGet$ptyAutoId() {
        return ptyAutoId;
    }

    public void realmSet$ptyAutoId(int i) {
        this.ptyAutoId = i;
    }

    @Override
    public String realmGet$ptyGuid() {
        return ptyGuid;
    }

    @Override
    public void realmSet$ptyGuid(String s) {
        this.ptyGuid = s;
    }

    @Override
    public String realmGet$ptyParentGuid() {
        return ptyParentGuid;
    }

    @Override
    public void realmSet$ptyParentGuid(String s) {
        this.ptyParentGuid = s;
    }

    @Override
    public String realmGet$ptyCode() {
        return ptyCode;
    }

    @Override
    public void realmSet$ptyCode(String s) {
        this.ptyCode = s;
    }

    @Override
    public String realmGet$ptyName() {
        return ptyName;
    }

    @Override
    public void realmSet$ptyName(String s) {
        this.ptyName = s;
    }

    @Override
    public String realmGet$ptyDir() {
        return ptyDir;
    }

    @Override
    public void realmSet$ptyDir(String s) {
        this.ptyDir = s;
    }

    @Override
    public String realmGet$ptyAddTime() {
        return ptyAddTime;
    }

    @Override
    public void realmSet$ptyAddTime(String s) {
        this.ptyAddTime = s;
    }

    @Override
    public String realmGet$ptyType() {
        return ptyType;
    }

    @Override
    public void realmSet$ptyType(String s) {
        this.ptyType = s;
    }

    @Override
    public String realmGet$ptyComGuid() {
        return ptyComGuid;
    }

    @Override
    public void realmSet$ptyComGuid(String s) {
        this.ptyComGuid = s;
    }

    @Override
    public int realmGet$ptyLevel() {
        return ptyLevel;
    }

    @Override
    public void realmSet$ptyLevel(int i) {
        this.ptyLevel = i;
    }

    @Override
    public int realmGet$ptyIsValid() {
        return ptyIsValid;
    }

    @Override
    public void realmSet$ptyIsValid(int i) {
        this.ptyIsValid = i;
    }

    @Override
    public int realmGet$ptyOrder() {
        return ptyOrder;
    }

    @Override
    public void realmSet$ptyOrder(int i) {
        this.ptyOrder = i;
    }

    @Override
    public String realmGet$ptyModTime() {
        return ptyModTime;
    }

    @Override
    public void realmSet$ptyModTime(String s) {
        this.ptyModTime = s;
    }
}
