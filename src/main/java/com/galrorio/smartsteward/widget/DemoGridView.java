/*
 * A GridView whose height is not capped by its parent: onMeasure replaces the height spec with a
 * very large AT_MOST one, so every row is measured.
 */
package com.galrorio.smartsteward.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不自己滚动的 GridView：高度按全部条目展开，放在可滚动的页面里时所有条目都显示出来。
 */
public class DemoGridView extends GridView {

    public DemoGridView(Context context) {
        super(context);
    }

    public DemoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DemoGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以最大可用高度测量，使网格展开显示全部行
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The shift by 2 keeps the size within the bits that MeasureSpec uses for size, because
        // the top two bits hold the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
