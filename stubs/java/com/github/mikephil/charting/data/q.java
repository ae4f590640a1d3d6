// Stand-in for MPAndroidChart (a chart renderer, served by no registry here),
// obfuscated data.PieDataSet.
package com.github.mikephil.charting.data;

import java.util.List;

public class q extends DataSet<PieEntry> {
    private float sliceSpace;

    public q(List<PieEntry> values, String label) {
        super(values, label);
    }

    /** setDrawIcons: the stand-in draws no icons. */
    public void b(boolean drawIcons) {
    }

    /** setSliceSpace, in dp */
    public void c(float space) {
        sliceSpace = space;
    }

    /** setSelectionShift: the stand-in does not move selected slices. */
    public void d(float shift) {
    }

    public float getSliceSpace() {
        return sliceSpace;
    }
}
