// Stand-in for MPAndroidChart (a chart renderer, served by no registry here),
// obfuscated components.XAxis (with its position enum a).
package com.github.mikephil.charting.c;

import com.github.mikephil.charting.components.AxisBase;

public class i extends AxisBase {
    private a position;
    private float granularity = 1f;
    private int labelCount = 6;

    /** XAxisPosition */
    public enum a {
        BOTTOM
    }

    /** setPosition */
    public void a(a position) {
        this.position = position;
    }

    /** setGranularity */
    public void a(float granularity) {
        this.granularity = granularity;
    }

    /** setLabelCount(count, force) */
    public void a(int count, boolean force) {
        labelCount = count;
    }
}
