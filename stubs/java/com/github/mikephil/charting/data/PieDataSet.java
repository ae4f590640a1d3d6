// Stand-in for MPAndroidChart (a chart renderer, served by no registry here),
// data.PieDataSet.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    private float sliceSpace;

    public PieDataSet(List<PieEntry> values, String label) {
        super(values, label);
    }

    /** The stand-in draws no icons. */
    public void setDrawIcons(boolean drawIcons) {
    }

    /** In dp. */
    public void setSliceSpace(float space) {
        sliceSpace = space;
    }

    /** The stand-in does not move selected slices. */
    public void setSelectionShift(float shift) {
    }

    public float getSliceSpace() {
        return sliceSpace;
    }
}
