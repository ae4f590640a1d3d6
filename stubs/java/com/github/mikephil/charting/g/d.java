// Stand-in for MPAndroidChart (a chart renderer, served by no registry here),
// obfuscated listener.OnChartValueSelectedListener.
package com.github.mikephil.charting.g;

import com.github.mikephil.charting.data.Entry;

public interface d {
    /** onValueSelected */
    void a(Entry e, com.github.mikephil.charting.e.d highlight);

    /** onNothingSelected */
    void a();
}
