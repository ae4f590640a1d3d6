package com.galrorio.smartsteward.widget.breadcrumbs;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

/**
 * Helpers of the breadcrumb adapters: theme colours and the width a popup list needs.
 */
class ViewUtils {

    /**
     * @return the colour the context's theme gives to attr (a colour or a colour state list)
     */
    static int getColorFromAttr(Context context, int attr) {
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        try {
            return array.getColor(0, 0);
        } finally {
            array.recycle();
        }
    }

    /**
     * @return the width of the widest row of the adapter, measured unconstrained
     */
    static int measureContentWidth(Context context, ListAdapter adapter) {
        ViewGroup parent = new FrameLayout(context);
        View itemView = null;
        int itemType = 0;
        int maxWidth = 0;
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            int type = adapter.getItemViewType(i);
            if (type != itemType) {
                itemType = type;
                itemView = null;
            }
            itemView = adapter.getView(i, itemView, parent);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
            maxWidth = Math.max(maxWidth, itemView.getMeasuredWidth());
        }
        return maxWidth;
    }
}
