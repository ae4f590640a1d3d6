/*
 * A trail level typed to Department. Both constructors defer to BreadcrumbItem, and the Parcel
 * constructor passes Department.CREATOR to it so the parcel is read with the Department creator.
 */
package com.galrorio.smartsteward.widget.breadcrumbs.model;

import android.os.Parcel;

import com.galrorio.smartsteward.data.realm.Department;

import java.util.List;

/**
 * A level of the department trail (SelectOrgActivity): the child departments of the level above.
 */
public class BreadDepItem extends BreadcrumbItem<Department> {

    public BreadDepItem(List<Department> items) {
        super(items);
    }

    protected BreadDepItem(Parcel in) {
        super(in, Department.CREATOR);
    }

    /**
     * Android looks up this CREATOR to rebuild parcelled instances; it goes through the Parcel
     * constructor above.
     */
    public static final Creator<BreadDepItem> CREATOR = new Creator<BreadDepItem>() {
        @Override
        public BreadDepItem createFromParcel(Parcel in) {
            return new BreadDepItem(in);
        }

        @Override
        public BreadDepItem[] newArray(int size) {
            return new BreadDepItem[size];
        }
    };
}
