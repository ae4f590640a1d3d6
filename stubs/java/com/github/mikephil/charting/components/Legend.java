// Stand-in for MPAndroidChart (a chart renderer, served by no registry here),
// components.Legend (with its alignment and orientation enums).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.components.ComponentBase;

/**
 * Stores alignment, orientation, draw-inside and x-spacing without using them, whereas
 * MPAndroidChart places its legend by them; only the y-spacing is read back.
 */
public class Legend extends ComponentBase {
    private LegendVerticalAlignment verticalAlignment;
    private LegendHorizontalAlignment horizontalAlignment;
    private LegendOrientation orientation;
    private boolean drawInside;
    private float xEntrySpace = 6f;
    private float yEntrySpace;

    public enum LegendHorizontalAlignment {
        RIGHT
    }

    public enum LegendOrientation {
        VERTICAL
    }

    public enum LegendVerticalAlignment {
        CENTER
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        verticalAlignment = alignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        horizontalAlignment = alignment;
    }

    public void setOrientation(LegendOrientation orientation) {
        this.orientation = orientation;
    }

    public void setDrawInside(boolean drawInside) {
        this.drawInside = drawInside;
    }

    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }

    public void setYEntrySpace(float space) {
        yEntrySpace = space;
    }

    public float getYEntrySpace() {
        return yEntrySpace;
    }
}
