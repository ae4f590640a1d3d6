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

    public void setValueFormatter(com.github.mikephil.charting.formatter.IValueFormatter formatter) {
        for (T set : dataSets) {
            set.setValueFormatter(formatter);
        }
    }

    /** In dp. */
    public void setValueTextSize(float size) {
        for (T set : dataSets) {
            set.setValueTextSize(size);
        }
    }

    public void setValueTextColor(int color) {
        for (T set : dataSets) {
            set.setValueTextColor(color);
        }
    }

    public void setDrawValues(boolean drawValues) {
        for (T set : dataSets) {
            set.setDrawValues(drawValues);
        }
    }
}
