// Stand-in for MPAndroidChart (a chart renderer, served by no registry here),
// charts.BarChart: draws one plain bar per entry from the value axis minimum up to its value,
// the value above it, and the selected bar's marker; a tap selects the bar under it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

/**
 * Draws only the first data set as flat bars above one grey baseline, with no axis labels, grid
 * lines or description, whereas MPAndroidChart draws every set along with its axes. animateY
 * repaints at once instead of animating, and the pinch-zoom, bar-shadow, grid-background and
 * double-tap-zoom setters do nothing. A bar is selected on any finger lift, including one that
 * ends a drag, by testing only the touch's x against each bar's span, whereas the library
 * highlights on a single tap.
 */
public class BarChart extends Chart<com.github.mikephil.charting.data.BarData> {
    private final com.github.mikephil.charting.components.XAxis xAxis = new com.github.mikephil.charting.components.XAxis();
    private final com.github.mikephil.charting.components.YAxis axisLeft = new com.github.mikephil.charting.components.YAxis();
    private final com.github.mikephil.charting.components.YAxis axisRight = new com.github.mikephil.charting.components.YAxis();
    private com.github.mikephil.charting.listener.OnChartValueSelectedListener selectionListener;
    private IMarker marker;
    private BarEntry selected;
    private boolean drawValueAboveBar = true;
    private boolean fitBars;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnChartValueSelectedListener(com.github.mikephil.charting.listener.OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setFitBars(boolean enabled) {
        fitBars = enabled;
    }

    public com.github.mikephil.charting.components.XAxis getXAxis() {
        return xAxis;
    }

    public com.github.mikephil.charting.components.YAxis getAxisLeft() {
        return axisLeft;
    }

    public com.github.mikephil.charting.components.YAxis getAxisRight() {
        return axisRight;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    /** The stand-in shows the bars at once. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    private List<BarEntry> entries() {
        if (data == null || data.getDataSets().isEmpty()) {
            return null;
        }
        return data.getDataSets().get(0).getValues();
    }

    // value range shown: x from the first to the last bar (half a bar width around), y from the
    // axis minimum (or the smallest value, if lower) to a little above the largest value
    private float[] range() {
        List<BarEntry> entries = entries();
        float minX = 0, maxX = 1, minY = 0, maxY = 1;
        if (entries != null && !entries.isEmpty()) {
            minX = Float.MAX_VALUE;
            maxX = -Float.MAX_VALUE;
            maxY = -Float.MAX_VALUE;
            minY = axisLeft.getAxisMinimum() != null ? axisLeft.getAxisMinimum() : Float.MAX_VALUE;
            for (BarEntry e : entries) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
            float half = data.getBarWidth() / 2f;
            minX -= fitBars ? half : 0.5f;
            maxX += fitBars ? half : 0.5f;
            maxY = maxY <= minY ? minY + 1 : maxY + (maxY - minY) * 0.1f;
        }
        return new float[]{minX, maxX, minY, maxY};
    }

    private float pixelX(float x, float[] r) {
        return getPaddingLeft() + dp(8) + (x - r[0]) / (r[1] - r[0]) * contentWidth();
    }

    private float pixelY(float y, float[] r) {
        return getHeight() - getPaddingBottom() - dp(8) - (y - r[2]) / (r[3] - r[2]) * contentHeight();
    }

    private float contentWidth() {
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight() - dp(16));
    }

    private float contentHeight() {
        float legendSpace = getLegend().isEnabled() ? dp(getLegend().getTextSize()) * 2 : 0;
        return Math.max(1, getHeight() - getPaddingTop() - getPaddingBottom() - dp(16) - legendSpace);
    }

    /** The bar's rectangle in pixels. */
    public void getBarBounds(BarEntry entry, RectF outputRect) {
        float[] r = range();
        float half = (data != null ? data.getBarWidth() : 0.85f) / 2f;
        outputRect.set(pixelX(entry.getX() - half, r), pixelY(Math.max(entry.getY(), r[2]), r),
                pixelX(entry.getX() + half, r), pixelY(r[2], r));
    }

    /** The top centre of the entry's bar, in pixels. */
    public com.github.mikephil.charting.utils.MPPointF getPosition(Entry entry, com.github.mikephil.charting.components.YAxis.AxisDependency axis) {
        float[] r = range();
        return new com.github.mikephil.charting.utils.MPPointF(pixelX(entry.getX(), r), pixelY(entry.getY(), r));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            BarEntry hit = null;
            RectF bounds = new RectF();
            List<BarEntry> entries = entries();
            for (int i = 0; entries != null && i < entries.size(); i++) {
                getBarBounds(entries.get(i), bounds);
                if (event.getX() >= bounds.left && event.getX() <= bounds.right) {
                    hit = entries.get(i);
                }
            }
            selected = hit;
            if (hit != null) {
                if (marker != null) {
                    marker.refreshContent(hit, new com.github.mikephil.charting.highlight.Highlight(hit.getX(), 0));
                }
                if (selectionListener != null) {
                    selectionListener.onValueSelected(hit, new com.github.mikephil.charting.highlight.Highlight(hit.getX(), 0));
                }
            } else if (selectionListener != null) {
                selectionListener.onNothingSelected();
            }
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<BarEntry> entries = entries();
        if (entries == null) {
            return;
        }
        com.github.mikephil.charting.data.BarDataSet set = data.getDataSets().get(0);
        float[] r = range();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        canvas.drawLine(pixelX(r[0], r), pixelY(r[2], r), pixelX(r[1], r), pixelY(r[2], r), paint);
        paint.setTextAlign(Paint.Align.CENTER);
        RectF bounds = new RectF();
        for (int i = 0; i < entries.size(); i++) {
            BarEntry entry = entries.get(i);
            getBarBounds(entry, bounds);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(i));
            canvas.drawRect(bounds, paint);
            if (set.isDrawValuesEnabled()) {
                paint.setColor(set.getValueTextColor());
                paint.setTextSize(dp(set.getValueTextSize()));
                float y = drawValueAboveBar ? bounds.top - dp(2) : bounds.top + paint.getTextSize();
                canvas.drawText(formatValue(set, entry, 0, entry.getY()), bounds.centerX(), y, paint);
            }
        }
        paint.setTextAlign(Paint.Align.LEFT);
        if (getLegend().isEnabled()) {
            drawLegendLine(canvas, set.getColor(0), set.getLabel(), getWidth() - getPaddingRight(),
                    getHeight() - getPaddingBottom() - dp(2));
        }
        if (selected != null && marker != null && entries.contains(selected)) {
            com.github.mikephil.charting.utils.MPPointF top = getPosition(selected, com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT);
            marker.draw(canvas, top.x, top.y);
        }
    }
}
