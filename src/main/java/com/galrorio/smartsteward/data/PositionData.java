/*
 * Parcelable holder of two strings, plCnName and plGuid, so Android can pass it between
 * components. writeToParcel writes them in that order, and the Parcel constructor, reached through
 * CREATOR, reads them back in the same order.
 */
package com.galrorio.smartsteward.data;

import android.os.Parcel;
import android.os.Parcelable;

public class PositionData implements Parcelable {
    private String plCnName;
    private String plGuid;

    /**
     * Read order must mirror writeToParcel; swapping the two reads would exchange the name and the
     * guid.
     */
    protected PositionData(Parcel in) {
        plCnName = in.readString();
        plGuid = in.readString();
    }

    public PositionData() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(plCnName);
        dest.writeString(plGuid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name when it rebuilds a PositionData from a Parcel.
     */
    public static final Creator<PositionData> CREATOR = new Creator<PositionData>() {
        @Override
        public PositionData createFromParcel(Parcel in) {
            return new PositionData(in);
        }

        @Override
        public PositionData[] newArray(int size) {
            return new PositionData[size];
        }
    };

    public String getPlCnName() {
        return plCnName;
    }

    public String getPlGuid() {
        return plGuid;
    }

    public void setPlCnName(String plCnName) {
        this.plCnName = plCnName;
    }

    public void setPlGuid(String plGuid) {
        this.plGuid = plGuid;
    }

}
