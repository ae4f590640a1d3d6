// Stand-in for MPAndroidChart (a chart renderer, served by no registry here),
// utils.ColorTemplate: the palettes the program reads (plain colours of the stand-in).
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    /** palette for bars */
    public static final int[] PASTEL_COLORS = {
            Color.rgb(64, 137, 214), Color.rgb(88, 183, 130), Color.rgb(240, 166, 72),
            Color.rgb(214, 92, 92), Color.rgb(146, 110, 200)
    };
    /** palette for slices */
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(66, 133, 244), Color.rgb(52, 168, 83), Color.rgb(251, 188, 5),
            Color.rgb(234, 67, 53), Color.rgb(171, 71, 188)
    };

    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
