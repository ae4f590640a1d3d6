// Stand-in for MPAndroidChart (a chart renderer, served by no registry here),
// obfuscated formatter.IValueFormatter: turns a value into the text drawn for it.
package com.github.mikephil.charting.d;

import com.github.mikephil.charting.data.Entry;

public interface e {
    /** getFormattedValue(value, entry, dataSetIndex, viewPortHandler) */
    String a(float value, Entry entry, int dataSetIndex, com.github.mikephil.charting.j.j viewPortHandler);
}
