/*
 * Stand-in for the EasyRecyclerView list library: the short name of RecyclerArrayAdapter that part
 * of this project's adapters extend. Such adapters create rows in a(ViewGroup, int) and may set
 * the item list as a_4, which is the same list as mObjects.
 */
package com.jude.easyrecyclerview.a;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

public abstract class e<T> extends RecyclerArrayAdapter<T> {

    /** The item list under its short name. Assigning either name replaces the list of both. */
    protected List<T> a_4;
    private List<T> synced;

    public e(Context context) {
        super(context);
        a_4 = mObjects;
        synced = mObjects;
    }

    @Override
    protected List<T> objects() {
        if (a_4 != synced) {
            mObjects = a_4;
        } else if (mObjects != synced) {
            a_4 = mObjects;
        }
        synced = mObjects;
        return mObjects;
    }

    public abstract a a(ViewGroup parent, int viewType);

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return a(parent, viewType);
    }
}
