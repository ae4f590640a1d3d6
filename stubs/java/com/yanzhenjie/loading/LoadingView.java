package com.yanzhenjie.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stands in for the loading spinner of com.yanzhenjie:loading (no registry serves it), which the
 * recyclerview-swipe "load more" footer inflates. A plain view that keeps its colours and draws nothing.
 */
public class LoadingView extends View {

    private int[] circleColors = new int[3];

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCircleColors(int color1, int color2, int color3) {
        circleColors = new int[]{color1, color2, color3};
    }
}
