// Stand-in for MPAndroidChart (a chart renderer, served by no registry here),
// charts.PieChart: draws one plain slice per entry, sized by its share of the total, and the
// legend (each entry's colour and label) down the right edge.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

/**
 * Draws only the first data set's slices, with each value and label placed at seven tenths of the
 * radius. animateY repaints at once and highlightValues marks nothing, whereas MPAndroidChart
 * animates the slices and shifts highlighted ones outward. The setters for transparent circle
 * colour, rotation and highlight per tap do nothing.
 */
public class PieChart extends Chart<com.github.mikephil.charting.data.PieData> {
    private boolean usePercentValues;
    private boolean drawHole = true;
    private float holeRadius = 50f;
    private float rotationAngle = 270f;
    private boolean drawEntryLabels = true;
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 13f;
    private final float[] extraOffsets = new float[4];

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    /** In dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setTransparentCircleColor(int color) {
    }

    /** In percent of the radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }

    /** The stand-in shows the slices at once. */
    public void animateY(int durationMillis, com.github.mikephil.charting.animation.Easing.EasingOption easing) {
        invalidate();
    }

    /** The stand-in marks no slice; null clears, as in the library. */
    public void highlightValues(com.github.mikephil.charting.highlight.Highlight[] highlights) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSets().isEmpty()) {
            return;
        }
        com.github.mikephil.charting.data.PieDataSet set = data.getDataSets().get(0);
        List<PieEntry> entries = set.getValues();
        float total = 0;
        for (PieEntry e : entries) {
            total += Math.abs(e.getY());
        }
        float left = getPaddingLeft() + dp(extraOffsets[0]);
        float top = getPaddingTop() + dp(extraOffsets[1]);
        float right = getWidth() - getPaddingRight() - dp(extraOffsets[2]);
        float bottom = getHeight() - getPaddingBottom() - dp(extraOffsets[3]);
        if (getLegend().isEnabled()) {
            // the legend takes the right part of the view
            for (int i = entries.size() - 1; i >= 0; i--) {
                float lineHeight = dp(getLegend().getTextSize()) + dp(getLegend().getYEntrySpace());
                float y = (top + bottom) / 2 + (i - entries.size() / 2f + 1) * lineHeight;
                drawLegendLine(canvas, set.getColor(i), entries.get(i).getLabel(), right, y);
            }
            right = left + (right - left) * 0.6f;
        }
        float radius = Math.max(0, Math.min(right - left, bottom - top) / 2);
        float cx = (left + right) / 2, cy = (top + bottom) / 2;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float angle = rotationAngle;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size() && total > 0; i++) {
            PieEntry entry = entries.get(i);
            float sweep = Math.abs(entry.getY()) / total * 360f;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, Math.max(0, sweep - set.getSliceSpace()), true, paint);
            double middle = Math.toRadians(angle + sweep / 2);
            float tx = cx + (float) Math.cos(middle) * radius * 0.7f;
            float ty = cy + (float) Math.sin(middle) * radius * 0.7f;
            paint.setTextAlign(Paint.Align.CENTER);
            if (set.isDrawValuesEnabled()) {
                float value = usePercentValues ? Math.abs(entry.getY()) / total * 100f : entry.getY();
                paint.setColor(set.getValueTextColor());
                paint.setTextSize(dp(set.getValueTextSize()));
                canvas.drawText(formatValue(set, entry, 0, value), tx, ty, paint);
            }
            if (drawEntryLabels && entry.getLabel() != null) {
                paint.setColor(entryLabelColor);
                paint.setTextSize(dp(entryLabelTextSize));
                canvas.drawText(entry.getLabel(), tx, ty + paint.getTextSize(), paint);
            }
            paint.setTextAlign(Paint.Align.LEFT);
            angle += sweep;
        }
        if (drawHole && holeRadius > 0) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        }
    }
}
