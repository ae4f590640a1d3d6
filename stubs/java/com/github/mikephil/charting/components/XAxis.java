// Stand-in for MPAndroidChart (a chart renderer, served by no registry here),
// components.XAxis (with its position enum).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.components.AxisBase;

public class XAxis extends AxisBase {
    private XAxisPosition position;
    private float granularity = 1f;
    private int labelCount = 6;

    public enum XAxisPosition {
        BOTTOM
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setLabelCount(int count, boolean force) {
        labelCount = count;
    }
}
