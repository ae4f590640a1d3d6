package com.galrorio.smartsteward.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 测量出全部条目高度的 LinearLayoutManager：RecyclerView 为 wrap_content（如放在 ScrollView 中）时
 * 按全部条目撑开
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
        setAutoMeasureEnabled(true);
    }
}
