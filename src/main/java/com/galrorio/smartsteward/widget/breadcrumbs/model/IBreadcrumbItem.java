package com.galrorio.smartsteward.widget.breadcrumbs.model;

import android.os.Parcelable;

import java.util.List;

/**
 * One level of a breadcrumb trail: the entries of that level and which one is picked (-1: none).
 */
public interface IBreadcrumbItem<E> extends Parcelable {

    int getSelectedIndex();

    void setSelectedIndex(int selectedIndex);

    /**
     * @return the picked entry, or null when nothing is picked
     */
    E getSelectedItem();

    List<E> getItems();

    /**
     * The entries the arrow before this level offers: the entries of this level.
     */
    List<E> getMoreItems();

    boolean hasMoreItems();
}
