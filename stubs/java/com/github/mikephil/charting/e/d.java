// Stand-in for MPAndroidChart (a chart renderer, served by no registry here),
// obfuscated highlight.Highlight: which value is selected.
package com.github.mikephil.charting.e;

public class d {
    private final float x;
    private final int dataSetIndex;

    public d(float x, int dataSetIndex) {
        this.x = x;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() {
        return x;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}
