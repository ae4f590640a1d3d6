/*
 * Because canScrollVertically returns false, the RecyclerView does not scroll vertically itself
 * and leaves vertical drags to an outer scrolling view.
 */
package com.galrorio.smartsteward.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 嵌在可滚动页面（列表项、ScrollView）里的网格：自身不竖向滚动，按全部条目撑开，由外层滚动
 */
public class MyGridLayoutManager extends GridLayoutManager {

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
