// Stand-in for MPAndroidChart (a chart renderer, served by no registry here),
// animation.Easing: only the easing option the program names is here.
// The stand-in charts do not animate, so the easing changes nothing.
package com.github.mikephil.charting.animation;

public final class Easing {
    public enum EasingOption {
        EaseInOutQuad
    }

    private Easing() {
    }
}
