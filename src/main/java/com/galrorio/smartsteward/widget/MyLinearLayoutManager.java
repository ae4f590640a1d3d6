/*
 * Keeps a running total of the pixels that each vertical scroll actually consumed. The total
 * resets to 0 after a layout that ends with the first item fully visible, and is reported clamped
 * at zero.
 */
package com.galrorio.smartsteward.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 记录列表已向下滚动距离的 LinearLayoutManager，用于跳转后回到原来的位置
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    private int scrolledDistance;

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int consumed = super.scrollVerticallyBy(dy, recycler, state);
        // Only the consumed amount is added, not dy: near the end, a request of 80 px may consume
        // only 30. Upward scrolls subtract.
        scrolledDistance += consumed;
        return consumed;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // 重新布局后回到顶部（如刷新后数据重载）时从 0 开始计
        if (findFirstCompletelyVisibleItemPosition() == 0) {
            scrolledDistance = 0;
        }
    }

    /**
     * 当前已向下滚动的距离（px）
     */
    public int getScrolledDistance() {
        // The total can fall below zero when scrolling up from a position not reached through this
        // method; such values are reported as 0.
        return Math.max(scrolledDistance, 0);
    }

    /**
     * Returns the same value as getScrolledDistance.
     */
    public int getScrollOffset() {
        return getScrolledDistance();
    }
}
