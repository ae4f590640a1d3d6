// Stand-in for MPAndroidChart (a chart renderer, served by no registry here),
// data.Entry: one value (x, y) with optional attached data.
package com.github.mikephil.charting.data;

public class Entry {
    private final float x;
    private final float y;
    private Object data;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
