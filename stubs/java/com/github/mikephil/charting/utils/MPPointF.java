// Stand-in for MPAndroidChart (a chart renderer, served by no registry here),
// utils.MPPointF: a point in pixels.
package com.github.mikephil.charting.utils;

public class MPPointF {
    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** The stand-in keeps no pool. */
    public static void recycleInstance(MPPointF point) {
    }
}
