package com.galrorio.smartsteward.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 测量出全部条目高度的 LinearLayoutManager：RecyclerView 为 wrap_content（如放在 ScrollView 中）时
 * 按全部条目撑开。support 28 的 LinearLayoutManager 本身就按条目自动测量（isAutoMeasureEnabled
 * 恒为 true），所以这里不需要另写测量。
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }
}
