// Stand-in for MPAndroidChart (a chart renderer, served by no registry here),
// data.BarEntry: one bar.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
