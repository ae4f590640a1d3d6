// Stand-in for MPAndroidChart (a chart renderer, served by no registry here),
// components.AxisBase: what both axes have.
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {
    private boolean drawGridLines = true;

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }
}
