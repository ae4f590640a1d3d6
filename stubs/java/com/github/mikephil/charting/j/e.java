// Stand-in for MPAndroidChart (a chart renderer, served by no registry here),
// obfuscated utils.MPPointF: a point in pixels.
package com.github.mikephil.charting.j;

public class e {
    public float x;
    public float y;

    public e(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** recycleInstance: the stand-in keeps no pool. */
    public static void b(e point) {
    }
}
