// Stand-in for MPAndroidChart (a chart renderer, served by no registry here),
// data.ChartData: the data sets of a chart; what is set here applies to every set.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {
    private final List<T> dataSets = new ArrayList<>();

    protected ChartData(List<T> dataSets) {
        if (dataSets != null) {
            this.dataSets.addAll(dataSets);
        }
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    /** setValueFormatter */
    public void a(com.github.mikephil.charting.d.e formatter) {
        for (T set : dataSets) {
            set.a(formatter);
        }
    }

    /** setValueTextSize, in dp */
    public void b(float size) {
        for (T set : dataSets) {
            set.a(size);
        }
    }

    /** setValueTextColor */
    public void b(int color) {
        for (T set : dataSets) {
            set.setValueTextColor(color);
        }
    }

    /** setDrawValues */
    public void a(boolean drawValues) {
        for (T set : dataSets) {
            set.a(drawValues);
        }
    }
}
