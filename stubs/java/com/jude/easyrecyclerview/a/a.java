/*
 * Stand-in for the EasyRecyclerView list library: the short name of BaseViewHolder that part of
 * this project's holders extend. a(id) = $(id), a() = getContext(), a(M) = setData(M).
 */
package com.jude.easyrecyclerview.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class a<M> extends BaseViewHolder<M> {

    public a(ViewGroup parent, int layoutRes) {
        super(parent, layoutRes);
    }

    /** The adapter binds through setData; holders of this kind override a(M). */
    @Override
    public void setData(M data) {
        a(data);
    }

    public void a(M data) {
    }

    public <V extends View> V a(int id) {
        return $(id);
    }

    public Context a() {
        return getContext();
    }
}
