/*
 * Keeps one breadcrumb level's entries and picked index behind IBreadcrumbItem, and writes both to
 * a Parcel in the same order that its Parcel constructor reads them back.
 */
package com.galrorio.smartsteward.widget.breadcrumbs.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared state of a breadcrumb level: its entries and the picked index (-1: none).
 */
abstract class BreadcrumbItem<E extends Parcelable> implements IBreadcrumbItem<E> {

    private List<E> items;
    private int selectedIndex = -1;

    BreadcrumbItem(List<E> items) {
        // A null list becomes an empty one, so later size, isEmpty and writeTypedList calls need
        // no null check.
        this.items = items != null ? items : new ArrayList<E>();
    }

    BreadcrumbItem(Parcel in, Parcelable.Creator<E> creator) {
        items = new ArrayList<>();
        in.readTypedList(items, creator);
        // Read after the list to match writeToParcel's order.
        selectedIndex = in.readInt();
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public E getSelectedItem() {
        // Any index outside 0..size-1, the unset -1 included, gives null instead of throwing.
        return selectedIndex >= 0 && selectedIndex < items.size() ? items.get(selectedIndex) : null;
    }

    @Override
    public List<E> getItems() {
        return items;
    }

    @Override
    public List<E> getMoreItems() {
        return items;
    }

    @Override
    public boolean hasMoreItems() {
        return !items.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(items);
        dest.writeInt(selectedIndex);
    }
}
