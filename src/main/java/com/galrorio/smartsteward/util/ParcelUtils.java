/*
 * Thin wrappers over Parcel reads and writes for strings and Parcelables; values must be read back
 * in the same order they were written.
 */
package com.galrorio.smartsteward.util;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelUtils {
    public static void writeString(Parcel dest, String value){
        dest.writeString(value);
    }

    public static <T extends Parcelable> void writeParcelable(Parcel dest, T value){
        dest.writeParcelable(value, 0);
    }

    public static String readString(Parcel in){
        String temp = null;
        temp = in.readString();
        return temp;
    }

    public static <T extends Parcelable> T readParcelable(Parcel in, Class<T> tClass){
        T result = null;
        // Uses tClass's class loader so the Parcel can find the concrete class when rebuilding it.
        result = (T)in.readParcelable(tClass.getClassLoader());
        return result;
    }
}
