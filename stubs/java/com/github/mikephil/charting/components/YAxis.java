// Stand-in for MPAndroidChart (a chart renderer, served by no registry here),
// components.YAxis (with its AxisDependency enum).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.components.AxisBase;

public class YAxis extends AxisBase {
    private Float axisMinimum;

    public enum AxisDependency {
        LEFT
    }

    public void setAxisMinimum(float minimum) {
        axisMinimum = minimum;
    }

    /** The set minimum, or null when the data decides. */
    public Float getAxisMinimum() {
        return axisMinimum;
    }
}
