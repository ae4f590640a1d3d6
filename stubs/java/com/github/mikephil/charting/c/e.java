// Stand-in for MPAndroidChart (a chart renderer, served by no registry here),
// obfuscated components.Legend (with its alignment and orientation enums c, d and f).
package com.github.mikephil.charting.c;

import com.github.mikephil.charting.components.ComponentBase;

public class e extends ComponentBase {
    private f verticalAlignment;
    private c horizontalAlignment;
    private d orientation;
    private boolean drawInside;
    private float xEntrySpace = 6f;
    private float yEntrySpace;

    /** LegendHorizontalAlignment */
    public enum c {
        RIGHT
    }

    /** LegendOrientation */
    public enum d {
        VERTICAL
    }

    /** LegendVerticalAlignment */
    public enum f {
        CENTER
    }

    /** setVerticalAlignment */
    public void a(f alignment) {
        verticalAlignment = alignment;
    }

    /** setHorizontalAlignment */
    public void a(c alignment) {
        horizontalAlignment = alignment;
    }

    /** setOrientation */
    public void a(d orientation) {
        this.orientation = orientation;
    }

    /** setDrawInside */
    public void a(boolean drawInside) {
        this.drawInside = drawInside;
    }

    /** setXEntrySpace */
    public void a(float space) {
        xEntrySpace = space;
    }

    /** setYEntrySpace */
    public void b(float space) {
        yEntrySpace = space;
    }

    public float getYEntrySpace() {
        return yEntrySpace;
    }
}
