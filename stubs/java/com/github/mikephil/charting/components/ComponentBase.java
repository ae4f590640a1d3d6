// Stand-in for MPAndroidChart (a chart renderer, served by no registry here),
// components.ComponentBase: what every chart part has.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    private boolean enabled = true;
    private float yOffset = 5f;
    private float textSize = 10f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    /** In dp. */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public float getTextSize() {
        return textSize;
    }
}
