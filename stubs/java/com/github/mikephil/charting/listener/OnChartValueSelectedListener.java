// Stand-in for MPAndroidChart (a chart renderer, served by no registry here),
// listener.OnChartValueSelectedListener.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;

public interface OnChartValueSelectedListener {
    void onValueSelected(Entry e, com.github.mikephil.charting.highlight.Highlight highlight);

    void onNothingSelected();
}
