// Stand-in for MPAndroidChart (a chart renderer, served by no registry here),
// obfuscated animation.Easing.EasingOption: only the easing the program names is here.
// The stand-in charts do not animate, so the easing changes nothing.
package com.github.mikephil.charting.a;

public final class b {
    /** EaseInOutQuad. */
    public static final b d = new b();

    private b() {
    }
}
