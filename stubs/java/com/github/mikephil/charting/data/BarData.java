// Stand-in for MPAndroidChart (a chart renderer, served by no registry here),
// data.BarData.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Casts each given set to BarDataSet, so another IBarDataSet type throws here, where
 * MPAndroidChart accepts it.
 */
public class BarData extends ChartData<BarDataSet> {
    private float barWidth = 0.85f;

    public BarData(List<com.github.mikephil.charting.interfaces.datasets.IBarDataSet> dataSets) {
        super(asBarSets(dataSets));
    }

    private static List<BarDataSet> asBarSets(List<com.github.mikephil.charting.interfaces.datasets.IBarDataSet> dataSets) {
        List<BarDataSet> sets = new ArrayList<>();
        if (dataSets != null) {
            for (com.github.mikephil.charting.interfaces.datasets.IBarDataSet set : dataSets) {
                sets.add((BarDataSet) set);
            }
        }
        return sets;
    }

    /** In x units. */
    public void setBarWidth(float width) {
        barWidth = width;
    }

    public float getBarWidth() {
        return barWidth;
    }
}
