// Stand-in for MPAndroidChart (a chart renderer, served by no registry here),
// data.BarDataSet.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements com.github.mikephil.charting.interfaces.datasets.IBarDataSet {
    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }
}
