// Stand-in for MPAndroidChart (a chart renderer, served by no registry here),
// data.PieEntry: one slice, with its label.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    private final String label;

    public PieEntry(float value, String label) {
        super(0f, value);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
