// Stand-in for MPAndroidChart (a chart renderer, served by no registry here),
// obfuscated data.BarDataSet.
package com.github.mikephil.charting.data;

import java.util.List;

public class b extends DataSet<BarEntry> implements com.github.mikephil.charting.f.b.a {
    public b(List<BarEntry> values, String label) {
        super(values, label);
    }
}
