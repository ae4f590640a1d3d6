/*
 * Shows a breadcrumb trail of IBreadcrumbItem levels in a screen-wide RecyclerView grid backed by
 * a PtyAdapter, reporting events through PtyCallback. It edits the adapter's live item list itself
 * and pairs each push or pop with row notifications that put item i at row 2i and its arrow at row
 * 2i-1. Scrolls and refreshes are posted so they run after the RecyclerView has processed the
 * change. State is saved as a Bundle of the parent state plus a copy of the items.
 */
package com.galrorio.smartsteward.widget.breadcrumbs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.util.DensityUtil;
import com.galrorio.smartsteward.widget.breadcrumbs.model.IBreadcrumbItem;

import java.util.ArrayList;
import java.util.List;

public class BreadPtyView extends FrameLayout {

    private RecyclerView recyclerView;
    private PtyAdapter adapter;
    /**
     * Theme resource from the layout; -1 when none is given.
     */
    private int styleResId = -1;

    public BreadPtyView(Context context) {
        this(context, null);
    }

    public BreadPtyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BreadPtyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            // Uses the BreadDepView styleable; it is read before initViews so the new adapter gets
            // the theme, with -1 when index 0 is absent.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BreadDepView, defStyleAttr, 0);
            styleResId = a.getResourceId(0, -1);
            a.recycle();
        }
        initViews();
    }

    private void initViews() {
        if (recyclerView == null) {
            final int width = DensityUtil.getScreenWidth(this.getContext());
            Log.i("selectLocationScreen", "_ " + width);
            Log.i("selectLocationRecycler", "_ " + width);
            // Screen-wide, full height, centred, with 8dp below.
            LayoutParams lp = new LayoutParams((int) (width), LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL);
            lp.bottomMargin = DensityUtil.dp2px(this.getContext(), 8f);
            recyclerView = new RecyclerView(this.getContext());
            // Text rows span 3 of 8 columns and arrow rows 1, so two text-and-arrow pairs fill a
            // line (3+1+3+1).
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 8);
            // E.g. 1080 pixels over a 96-pixel 32dp gives 11; never below 1.
            final int ww = width / (int) (DensityUtil.dp2px(this.getContext(), 32f));
            final int scaleItemWidth = ww > 0 ? ww : 1;
            final int longSpanWidth = (int) ((width - scaleItemWidth * 2) / 2);
            final int iconSpanWidth = scaleItemWidth;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    Log.i("selectLocationPosition", position + ".");
                    // Even positions are text rows; odd positions are arrows.
                    if (position % 2 == 0) {
                        Log.i("selectLocationSpanLong", "_ " + longSpanWidth);
                        return 3;
                    } else {
                        Log.i("selectLocationSpanIcon", "_ " + iconSpanWidth);
                        return 1;
                    }
                }
            });
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // No gaps between cells.
                    outRect.set(0, 0, 0, 0);
                }
            });
            recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
            this.addView(recyclerView, lp);
        }
        // Repeated calls keep the first adapter and its items.
        if (adapter == null) {
            adapter = new PtyAdapter(this);
            if (styleResId != -1) {
                adapter.setThemeResId(styleResId);
            }
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * Removes the last level and reports the new last index, e.g. 3 items become 2 and index 1 is
     * sent. Requires a callback.
     */
    public void popLast() {
        popTo(adapter.getItems().size() - 1);
        getCallback().onLevelSelected(this, adapter.getItems().size() - 1);
    }

    public void refreshItem(int index) {
        // Item 3 maps to row 6.
        adapter.notifyItemChanged(index * 2);
    }

    public <E extends IBreadcrumbItem> void pushItem(E item) {
        // With 3 items (rows 0-4), the arrow and text are announced at rows 5 and 6, and row 4 is
        // refreshed because it is no longer the last row.
        int intStartInsertIndex = adapter.getItemCount();
        adapter.getItems().add(item);
        adapter.notifyItemRangeInserted(intStartInsertIndex, 2);
        adapter.notifyItemChanged(intStartInsertIndex - 1);
        // Posted so the scroll to the end runs after the insert is laid out.
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
            }
        }, 0);
    }


    /**
     * Truncates the list to its first position items; ignored when position exceeds the last
     * index.
     */
    public void popTo(final int position) {
        if (position <= adapter.getItems().size() - 1) {
            int intStartRemoveIndex = adapter.getItemCount();
            while (adapter.getItems().size() > position) {
                adapter.getItems().remove(adapter.getItems().size() - 1);
            }
            // E.g. popTo(1) on 3 items (5 rows) removes rows 1-4: from the arrow before old item
            // 1, with a count of 5 - 1 = 4.
            adapter.notifyItemRangeRemoved(position * 2 - 1, intStartRemoveIndex - (position * 2 - 1));
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Row 2*position-2, the new last text row (row 0 for popTo(1)), is restyled
                    // and scrolled to.
                    int index = position * 2 - 1 - 1;
                    adapter.notifyItemChanged(index);
                    recyclerView.smoothScrollToPosition(index);
                }
            }, 0);
        }
    }

    public <T> PtyCallback<T> getCallback() {
        return adapter.getCallback();
    }

    public int getCurrentIndex() {
        // Gives -1 for an empty list.
        return adapter.getItems().size() - 1;
    }

    public <E extends IBreadcrumbItem> E getCurrentItem() {
        // Unchecked cast chosen by the caller; the list must not be empty.
        return (E) adapter.getItems().get(adapter.getItems().size() - 1);
    }

    public List<IBreadcrumbItem> getItems() {
        // Live list shared with the adapter.
        return adapter.getItems();
    }

    @Override
    public void onRestoreInstanceState(Parcelable savedState) {
        // Non-Bundle state restores the parent from an empty state.
        if (savedState instanceof Bundle) {
            Bundle bundle = (Bundle) savedState;
            super.onRestoreInstanceState(bundle.getParcelable("com.kaiyun.smartsteward.superStates"));
            setItems(bundle.getParcelableArrayList("com.kaiyun.smartsteward.breadcrumbs"));
        } else {
            super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.kaiyun.smartsteward.superStates", super.onSaveInstanceState());
        // A snapshot copy, so later edits do not change what was saved.
        bundle.putParcelableArrayList("com.kaiyun.smartsteward.breadcrumbs", new ArrayList<>(adapter.getItems()));
        return bundle;
    }


    public <T> void setCallback(PtyCallback<T> callback) {
        adapter.setCallback(callback);
    }

    /**
     * Stores the given list by reference, redraws all rows and scrolls to the last one.
     */
    public <E extends IBreadcrumbItem> void setItems(List<E> items) {
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
            }
        }, 0);
    }

}
