/*
 * A grid layout manager that never scrolls vertically and sizes itself from its items. onMeasure
 * measures every item through the recycler. Along the main axis it sums one item per row
 * (vertical) or per column (horizontal), and it takes the cross size from the first item. An
 * EXACTLY spec overrides the computed size, while AT_MOST and UNSPECIFIED keep the computed value
 * unchanged.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class MyToolGridLayoutManager extends GridLayoutManager {

    /**
     * Reused buffer holding the width and height of the last item measured.
     */
    private int[] sampleSize = new int[2];

    public MyToolGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public MyToolGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public MyToolGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }


    /**
     * Measures one item including its margins, then hands the view back to the recycler. If the
     * position is out of range, the view is null or anything throws, sizes is left unchanged, so
     * onMeasure reuses the previous item's size.
     */
    private void measureItem(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] sizes) {
        if(position < getItemCount()) {
            try {
                View view = recycler.getViewForPosition(position);
                if(view != null) {
                    RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
                    int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
                    view.measure(childWidthSpec, childHeightSpec);
                    sizes[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                    sizes[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                    recycler.recycleView(view);
                }
            }catch (Exception ex) {
            }
        }
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;
        int childCount = getItemCount();
        int span = getSpanCount();
        // Vertical example: with 7 items and span 3, rows start at i = 0, 3 and 6, so height is
        // the sum of those three items' heights and width is item 0's width. The other items in
        // each row are measured but not added.
        for(int i = 0; i < childCount; i++) {
            measureItem(recycler, i,
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    sampleSize);
            if(getOrientation() == HORIZONTAL) {
                if(i % span == 0) {
                    width = width + sampleSize[0];
                }
                if(i == 0) {
                    height = sampleSize[1];
                }
            } else { //RecyclerView.VERTICAL
                if(i % span == 0) {
                    height = height + sampleSize[1];
                }
                if(i == 0) {
                    width = sampleSize[0];
                }
            }
        }

        // The EXACTLY case falls through into empty cases, so it is the only mode that changes
        // width.
        switch (widthMode) {
        case View.MeasureSpec.EXACTLY:
            width = widthSize;
        case View.MeasureSpec.AT_MOST:
        case View.MeasureSpec.UNSPECIFIED:
        }

        switch (heightMode) {
        case View.MeasureSpec.EXACTLY:
            height = heightSize;
        case View.MeasureSpec.AT_MOST:
        case View.MeasureSpec.UNSPECIFIED:
        }

        setMeasuredDimension(width, height);
    }
}
