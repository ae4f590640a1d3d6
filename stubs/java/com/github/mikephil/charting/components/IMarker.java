// Stand-in for MPAndroidChart (a chart renderer, served by no registry here),
// components.IMarker: what a chart shows over the selected value.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;

public interface IMarker {
    com.github.mikephil.charting.utils.MPPointF getOffset();

    void refreshContent(Entry e, com.github.mikephil.charting.highlight.Highlight highlight);

    void draw(Canvas canvas, float posX, float posY);
}
