/*
 * Stand-in for SpaceDecoration of the EasyRecyclerView list library (no registry serves it).
 * Leaves a gap of the given size between the cells of a grid (or the rows of a list); with
 * setPaddingEdgeSide also at the left and right edges, with setPaddingStart also above the first row.
 */
package com.jude.easyrecyclerview.decoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private boolean paddingEdgeSide = true;
    private boolean paddingStart = true;

    public SpaceDecoration(int space) {
        this.space = space;
    }

    public void setPaddingEdgeSide(boolean paddingEdgeSide) {
        this.paddingEdgeSide = paddingEdgeSide;
    }

    public void setPaddingStart(boolean paddingStart) {
        this.paddingStart = paddingStart;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int spanCount = 1;
        int column = 0;
        int span = 1;
        int row = position;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            spanCount = grid.getSpanCount();
            column = grid.getSpanSizeLookup().getSpanIndex(position, spanCount);
            span = grid.getSpanSizeLookup().getSpanSize(position);
            row = grid.getSpanSizeLookup().getSpanGroupIndex(position, spanCount);
        }
        int left;
        int right;
        if (paddingEdgeSide) {
            left = space - column * space / spanCount;
            right = (column + span) * space / spanCount;
        } else {
            left = column * space / spanCount;
            right = space - (column + span) * space / spanCount;
        }
        int top = (row > 0 || paddingStart) ? space : 0;
        outRect.set(left, top, right, 0);
    }
}
