/*
 * Base for plain RecyclerView adapters. It gets a LayoutInflater once from the constructor's
 * context and hands it to subclasses through getInflater for building item views.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

public abstract class BaseInflaterAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    private LayoutInflater inflater;

    public BaseInflaterAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public LayoutInflater getInflater() {
        return this.inflater;
    }


}
