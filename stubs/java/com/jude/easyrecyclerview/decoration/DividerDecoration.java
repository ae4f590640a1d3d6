/*
 * Stand-in for DividerDecoration of the EasyRecyclerView list library (no registry serves it).
 * Draws a line of the given colour and height after each item (inset by the paddings), and after
 * the last item only when setDrawLastItem(true). Header and footer rows of a RecyclerArrayAdapter
 * get none.
 */
package com.jude.easyrecyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int height;
    private final int paddingLeft;
    private final int paddingRight;
    private boolean drawLastItem = true;

    public DividerDecoration(int color, int height) {
        this(color, height, 0, 0);
    }

    public DividerDecoration(int color, int height, int paddingLeft, int paddingRight) {
        this.paint.setColor(color);
        this.paint.setStyle(Paint.Style.FILL);
        this.height = height;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
    }

    public void setDrawLastItem(boolean drawLastItem) {
        this.drawLastItem = drawLastItem;
    }

    /** Whether the row at this adapter position gets a divider after it. */
    private boolean hasDivider(RecyclerView parent, int position) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null || position == RecyclerView.NO_POSITION) {
            return false;
        }
        int first = 0;
        int last = adapter.getItemCount() - 1;
        if (adapter instanceof RecyclerArrayAdapter) {
            RecyclerArrayAdapter arrayAdapter = (RecyclerArrayAdapter) adapter;
            first = arrayAdapter.getHeaderCount();
            last = first + arrayAdapter.getCount() - 1;
        }
        if (position < first || position > last) {
            return false;
        }
        return position < last || drawLastItem;
    }

    private boolean isHorizontal(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.HORIZONTAL;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(parent, parent.getChildAdapterPosition(view))) {
            outRect.set(0, 0, 0, 0);
        } else if (isHorizontal(parent)) {
            outRect.set(0, 0, height, 0);
        } else {
            outRect.set(0, 0, 0, height);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        boolean horizontal = isHorizontal(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(parent, parent.getChildAdapterPosition(child))) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (horizontal) {
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, parent.getPaddingTop() + paddingLeft, left + height,
                        parent.getHeight() - parent.getPaddingBottom() - paddingRight, paint);
            } else {
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(parent.getPaddingLeft() + paddingLeft, top,
                        parent.getWidth() - parent.getPaddingRight() - paddingRight, top + height, paint);
            }
        }
    }
}
