package com.galrorio.smartsteward.widget.breadcrumbs.model;

import android.os.Parcel;

import com.galrorio.smartsteward.data.realm.Property;

import java.util.List;

/**
 * A level of the location trail (SelectLocationActivity): the places under the one picked on the level above.
 */
public class BreadPtyItem extends BreadcrumbItem<Property> {

    public BreadPtyItem(List<Property> items) {
        super(items);
    }

    protected BreadPtyItem(Parcel in) {
        super(in, Property.CREATOR);
    }

    public static final Creator<BreadPtyItem> CREATOR = new Creator<BreadPtyItem>() {
        @Override
        public BreadPtyItem createFromParcel(Parcel in) {
            return new BreadPtyItem(in);
        }

        @Override
        public BreadPtyItem[] newArray(int size) {
            return new BreadPtyItem[size];
        }
    };
}
