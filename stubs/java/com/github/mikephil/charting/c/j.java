// Stand-in for MPAndroidChart (a chart renderer, served by no registry here),
// obfuscated components.YAxis (with its AxisDependency enum a).
package com.github.mikephil.charting.c;

import com.github.mikephil.charting.components.AxisBase;

public class j extends AxisBase {
    private Float axisMinimum;

    /** AxisDependency */
    public enum a {
        LEFT
    }

    /** setAxisMinimum */
    public void b(float minimum) {
        axisMinimum = minimum;
    }

    /** The set minimum, or null when the data decides. */
    public Float getAxisMinimum() {
        return axisMinimum;
    }
}
