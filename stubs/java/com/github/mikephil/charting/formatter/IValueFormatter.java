// Stand-in for MPAndroidChart (a chart renderer, served by no registry here),
// formatter.IValueFormatter: turns a value into the text drawn for it.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;

public interface IValueFormatter {
    String getFormattedValue(float value, Entry entry, int dataSetIndex, com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler);
}
