// Stand-in for MPAndroidChart (a chart renderer, served by no registry here),
// components.ComponentBase: what every chart part has, under the short names the program calls.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    private boolean enabled = true;
    private float yOffset = 5f;
    private float textSize = 10f;

    /** setEnabled(boolean) */
    public void b(boolean enabled) {
        this.enabled = enabled;
    }

    /** setYOffset(float) */
    public void e(float yOffset) {
        this.yOffset = yOffset;
    }

    /** setTextSize(float), in dp */
    public void f(float textSize) {
        this.textSize = textSize;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public float getTextSize() {
        return textSize;
    }
}
