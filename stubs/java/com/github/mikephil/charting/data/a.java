// Stand-in for MPAndroidChart (a chart renderer, served by no registry here),
// obfuscated data.BarData.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class a extends ChartData<b> {
    private float barWidth = 0.85f;

    public a(List<com.github.mikephil.charting.f.b.a> dataSets) {
        super(asBarSets(dataSets));
    }

    private static List<b> asBarSets(List<com.github.mikephil.charting.f.b.a> dataSets) {
        List<b> sets = new ArrayList<>();
        if (dataSets != null) {
            for (com.github.mikephil.charting.f.b.a set : dataSets) {
                sets.add((b) set);
            }
        }
        return sets;
    }

    /** setBarWidth, in x units */
    public void a(float width) {
        barWidth = width;
    }

    public float getBarWidth() {
        return barWidth;
    }
}
