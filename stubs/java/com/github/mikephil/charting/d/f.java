// Stand-in for MPAndroidChart (a chart renderer, served by no registry here),
// obfuscated formatter.PercentFormatter: one decimal and a percent sign.
package com.github.mikephil.charting.d;

import com.github.mikephil.charting.data.Entry;

import java.text.DecimalFormat;

public class f implements e {
    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    public f() {
    }

    @Override
    public String a(float value, Entry entry, int dataSetIndex, com.github.mikephil.charting.j.j viewPortHandler) {
        return format.format(value) + " %";
    }
}
