// Stand-in for MPAndroidChart (a chart renderer, served by no registry here),
// data.DataSet: the entries of one series and how they are drawn.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Colours cycle by entry index from a single light-blue default, as in MPAndroidChart, except that
 * an emptied colour list gives grey here instead of throwing.
 */
public abstract class DataSet<T extends Entry> {
    private List<T> values;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();
    private com.github.mikephil.charting.formatter.IValueFormatter valueFormatter;
    private boolean drawValues = true;
    private float valueTextSize = 17f;
    private int valueTextColor = Color.BLACK;

    public DataSet(List<T> values, String label) {
        this.values = values != null ? values : new ArrayList<T>();
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    public void setValues(List<T> values) {
        this.values = values != null ? values : new ArrayList<T>();
    }

    public void setColors(int... colors) {
        this.colors.clear();
        for (int color : colors) {
            this.colors.add(color);
        }
    }

    public void setColors(List<Integer> colors) {
        this.colors.clear();
        this.colors.addAll(colors);
    }

    public void setValueFormatter(com.github.mikephil.charting.formatter.IValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    /** In dp. */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public List<T> getValues() {
        return values;
    }

    public String getLabel() {
        return label;
    }

    /** The colour of the i-th entry: the colours are used in turn. */
    public int getColor(int index) {
        return colors.isEmpty() ? Color.GRAY : colors.get(index % colors.size());
    }

    public com.github.mikephil.charting.formatter.IValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }
}
