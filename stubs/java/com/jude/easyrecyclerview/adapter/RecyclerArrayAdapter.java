/*
 * Stand-in for RecyclerArrayAdapter of the EasyRecyclerView list library (no registry serves it).
 * Written from how this project calls it: an item list shown after optional header views, with a
 * load-more footer (setMore asks for the next page when the footer comes into view, stopMore ends
 * it, pauseMore shows the setError view whose click calls onErrorClick) and row clicks.
 */
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /** A header view placed above the items. */
    public interface ItemView {
        View onCreateView(ViewGroup parent);

        void onBindView(View headerView);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnErrorListener {
        void onErrorShow();

        void onErrorClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private static final int TYPE_FOOTER = -1;
    /** Header i has view type TYPE_HEADER - i. */
    private static final int TYPE_HEADER = -1000;

    /** No load-more footer: setMore was not called, or stopMore ended it. */
    private static final int MORE_NONE = 0;
    /** The next page is asked for when the footer is shown. */
    private static final int MORE_WAITING = 1;
    /** The next page has been asked for and has not come back yet. */
    private static final int MORE_LOADING = 2;
    /** The last page failed: the footer shows the error view. */
    private static final int MORE_PAUSED = 3;

    protected List<T> mObjects;
    private final List<ItemView> headers = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    private int moreLayout;
    private OnLoadMoreListener moreListener;
    private int errorLayout;
    private OnErrorListener errorListener;
    private int moreState = MORE_NONE;

    public RecyclerArrayAdapter(Context context) {
        this.mObjects = new ArrayList<>();
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public int getViewType(int position) {
        return 0;
    }

    public void add(T object) {
        mObjects.add(object);
        afterAdd(true);
    }

    public void addAll(Collection<? extends T> collection) {
        boolean any = collection != null && !collection.isEmpty();
        if (any) {
            mObjects.addAll(collection);
        }
        afterAdd(any);
    }

    private void afterAdd(boolean any) {
        if (moreState == MORE_LOADING || moreState == MORE_PAUSED) {
            // An empty page means there is nothing more to load.
            moreState = any ? MORE_WAITING : MORE_NONE;
        } else if (!any && moreState == MORE_WAITING) {
            moreState = MORE_NONE;
        }
        notifyDataSetChanged();
    }

    public void remove(T object) {
        if (mObjects.remove(object)) {
            notifyDataSetChanged();
        }
    }

    public void remove(int position) {
        mObjects.remove(position);
        notifyDataSetChanged();
    }

    public void clear() {
        mObjects.clear();
        if (moreListener != null) {
            moreState = MORE_WAITING;
        }
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    public int getCount() {
        return mObjects.size();
    }

    /** The items, read-only. */
    public List<T> getAllData() {
        return Collections.unmodifiableList(mObjects);
    }

    public void addHeader(ItemView view) {
        headers.add(view);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setMore(int layoutRes, OnLoadMoreListener listener) {
        this.moreLayout = layoutRes;
        this.moreListener = listener;
        this.moreState = MORE_WAITING;
        footerChanged();
    }

    public void setError(int layoutRes, OnErrorListener listener) {
        this.errorLayout = layoutRes;
        this.errorListener = listener;
    }

    public void stopMore() {
        moreState = MORE_NONE;
        footerChanged();
    }

    public void pauseMore() {
        if (moreListener == null) {
            return;
        }
        moreState = MORE_PAUSED;
        footerChanged();
    }

    private void footerChanged() {
        // With no rows the footer is not shown, so nothing changes on screen.
        if (getCount() > 0) {
            notifyDataSetChanged();
        }
    }

    private boolean hasFooter() {
        if (getCount() == 0) {
            return false;
        }
        if (moreState == MORE_PAUSED) {
            return errorLayout != 0;
        }
        return moreState != MORE_NONE && moreLayout != 0;
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        return headers.size() + getCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return TYPE_HEADER - position;
        }
        int index = position - headers.size();
        if (index < getCount()) {
            return getViewType(index);
        }
        return TYPE_FOOTER;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            FrameLayout footer = new FrameLayout(parent.getContext());
            footer.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new BaseViewHolder(footer);
        }
        if (viewType <= TYPE_HEADER && TYPE_HEADER - viewType < headers.size()) {
            View view = headers.get(TYPE_HEADER - viewType).onCreateView(parent);
            return new BaseViewHolder(view);
        }
        return OnCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        if (position < headers.size()) {
            headers.get(position).onBindView(holder.itemView);
            return;
        }
        int index = position - headers.size();
        if (index >= getCount()) {
            bindFooter((FrameLayout) holder.itemView);
            return;
        }
        // Set before the holder binds, so a listener the holder sets on its own row wins. The
        // item click listener is read at click time, so it may be set after the rows are shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int row = holder.getAdapterPosition() - headers.size();
                if (itemClickListener != null && row >= 0 && row < getCount()) {
                    itemClickListener.onItemClick(row);
                }
            }
        });
        holder.setData(getItem(index));
    }

    private void bindFooter(final FrameLayout footer) {
        footer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(footer.getContext());
        if (moreState == MORE_PAUSED) {
            View errorView = inflater.inflate(errorLayout, footer, false);
            footer.addView(errorView);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreState = MORE_LOADING;
                    notifyDataSetChanged();
                    if (errorListener != null) {
                        errorListener.onErrorClick();
                    } else if (moreListener != null) {
                        moreListener.onLoadMore();
                    }
                }
            });
            if (errorListener != null) {
                errorListener.onErrorShow();
            }
            return;
        }
        footer.addView(inflater.inflate(moreLayout, footer, false));
        if (moreState == MORE_WAITING) {
            moreState = MORE_LOADING;
            // Asked for after this layout pass, so the listener may change the list at once.
            footer.post(new Runnable() {
                @Override
                public void run() {
                    if (moreState == MORE_LOADING && moreListener != null) {
                        moreListener.onLoadMore();
                    }
                }
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup rows = grid.getSpanSizeLookup();
            // Headers and the footer take a whole row of a grid.
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    if (type == TYPE_FOOTER || type <= TYPE_HEADER) {
                        return grid.getSpanCount();
                    }
                    return rows.getSpanSize(position);
                }
            });
        }
    }

    /** Number of header views before the first item. */
    public int getHeaderCount() {
        return headers.size();
    }
}
