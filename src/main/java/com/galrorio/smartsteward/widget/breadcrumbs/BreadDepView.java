/*
 * Shows a breadcrumb trail of IBreadcrumbItem levels in a screen-wide RecyclerView grid, with
 * BreadcrumbAdapter turning the item list into alternating text and arrow rows. The view owns the
 * adapter and edits its live item list directly, so each push or pop pairs a list change with
 * matching row notifications: item i sits at row 2i, and the arrow before it sits at row 2i-1.
 * Scrolls are posted so they run after the RecyclerView has taken in the change. Saved state is a
 * Bundle holding the parent state and a copy of the items.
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

public class BreadDepView extends FrameLayout {

    private RecyclerView  recyclerView;
    private BreadcrumbAdapter adapter;
    /**
     * Theme resource taken from the layout attributes; -1 means none.
     */
    private int styleResId = -1;

    public BreadDepView(Context context) {
        this(context, null);
    }


    public BreadDepView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BreadDepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            // Read before initViews so that the adapter created there can receive the theme; index
            // 0 is the first BreadDepView attribute, and it defaults to -1 when absent.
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
            // The list is as wide as the screen, fills the height, is centred horizontally and
            // leaves an 8dp gap below.
            LayoutParams lp = new LayoutParams((int) (width), LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL);
            lp.bottomMargin = DensityUtil.dp2px(this.getContext(), 8f);
            recyclerView = new RecyclerView(this.getContext());
            // Eight columns: a text row takes 3 spans and an arrow row takes 1, so text, arrow,
            // text, arrow fills one line (3+1+3+1 = 8) and the third level wraps to the next line.
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 8);
            // Screen pixels divided by the pixel size of 32dp, e.g. 1080 / 96 = 11, and forced to
            // at least 1 on a screen narrower than 32dp.
            final int ww = width / (int) (DensityUtil.dp2px(this.getContext(), 32f));
            final int scaleItemWidth = ww > 0 ? ww : 1;
            final int longSpanWidth = (int) ((width - scaleItemWidth * 2) / 2);
            final int iconSpanWidth = scaleItemWidth;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    Log.i("selectLocationPosition", position + ".");
                    // Even positions are text rows and odd positions are arrows, matching
                    // BreadcrumbAdapter.getItemViewType.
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
                    // Zero offsets on every side, so cells touch with no spacing.
                    outRect.set(0, 0, 0, 0);
                }
            });
            recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
            this.addView(recyclerView, lp);
        }
        // A second call reuses the existing adapter and its items; setAdapter below reattaches it
        // in either case.
        if (adapter == null) {
            adapter = new BreadcrumbAdapter(this);
            if (styleResId != -1) {
                adapter.setThemeResId(styleResId);
            }
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * Drops the last level, then reports the new last index; e.g. 3 items become 2, and
     * onLevelSelected receives 1. A callback must have been set first.
     */
    public void popLast() {
        popTo(adapter.getItems().size() - 1);
        getCallback().onLevelSelected(this, adapter.getItems().size() - 1);
    }

    public void refreshItem(int index) {
        // Item index to text row: item 2 is row 4.
        adapter.notifyItemChanged(index * 2);
    }

    public <E extends IBreadcrumbItem> void pushItem(E item) {
        // The old row count is where the new arrow goes: with 2 items (rows 0-2), the arrow lands
        // at row 3 and the text at row 4. Row 2 is then refreshed so it drops the current-level
        // styling.
        int intStartInsertIndex = adapter.getItemCount();
        adapter.getItems().add(item);
        adapter.notifyItemRangeInserted(intStartInsertIndex, 2);
        adapter.notifyItemChanged(intStartInsertIndex - 1);
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
            }
        }, 0);
    }


    /**
     * Keeps only the first position items; does nothing when position is past the last index.
     */
    public void popTo(final int position) {
        if (position <= adapter.getItems().size() - 1) {
            int intStartRemoveIndex = adapter.getItemCount();
            while (adapter.getItems().size() > position) {
                adapter.getItems().remove(adapter.getItems().size() - 1);
            }
            // E.g. 4 items (7 rows) and popTo(2): items 2 and 3 go, and rows 3-6 are removed,
            // starting at the arrow before old item 2 with a count of 7 - 3 = 4.
            adapter.notifyItemRangeRemoved(position * 2 - 1, intStartRemoveIndex - (position * 2 - 1));
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This is the text row of the new last item (row 2 for popTo(2)); it is
                    // refreshed to take the current-level style and then scrolled into view.
                    int index = position * 2 - 1 - 1;
                    adapter.notifyItemChanged(index);
                    recyclerView.smoothScrollToPosition(index);
                }
            }, 0);
        }
    }

    public <T> BreadcrumbCallback<T> getCallback() {
        return adapter.getCallback();
    }

    /**
     * -1 when the list is empty.
     */
    public int getCurrentIndex() {
        return adapter.getItems().size() - 1;
    }

    public <E extends IBreadcrumbItem> E getCurrentItem() {
        // The caller picks E through an unchecked cast, so a wrong type fails at the call site;
        // needs at least one item.
        return (E) adapter.getItems().get(adapter.getItems().size() - 1);
    }

    public List<IBreadcrumbItem> getItems() {
        // The adapter's live list, not a copy; edits made through it need matching adapter
        // notifications.
        return adapter.getItems();
    }

    @Override
    public void onRestoreInstanceState(Parcelable savedState) {
        // Only a Bundle written by onSaveInstanceState is unpacked; anything else gives the parent
        // an empty state.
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
        // Copied into an ArrayList because putParcelableArrayList takes that type.
        bundle.putParcelableArrayList("com.kaiyun.smartsteward.breadcrumbs", new ArrayList<>(adapter.getItems()));
        return bundle;
    }


    public <T> void setCallback(BreadcrumbCallback<T> callback) {
        adapter.setCallback(callback);
    }

    /**
     * The adapter keeps the given list itself, so later edits by the caller show up at the next
     * notification.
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
