// Stand-in for MPAndroidChart (a chart renderer, served by no registry here),
// charts.Chart: a view that keeps its data and draws it plainly; what the stand-in does not
// draw (description, animation) is accepted and kept.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import java.text.DecimalFormat;

public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {
    protected T data;
    private final Description description = new Description();
    private final com.github.mikephil.charting.components.Legend legend = new com.github.mikephil.charting.components.Legend();
    protected boolean touchEnabled = true;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler = new com.github.mikephil.charting.utils.ViewPortHandler();
    private final DecimalFormat defaultFormat = new DecimalFormat("###,###,##0.#");

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public com.github.mikephil.charting.components.Legend getLegend() {
        return legend;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    protected float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** The text drawn for an entry's value: the set's formatter, else the value itself. */
    protected String formatValue(DataSet<? extends Entry> set, Entry entry, int setIndex, float value) {
        com.github.mikephil.charting.formatter.IValueFormatter formatter = set.getValueFormatter();
        return formatter != null ? formatter.getFormattedValue(value, entry, setIndex, viewPortHandler) : defaultFormat.format(value);
    }

    /** Draws "colour square + label" lines down the right edge (legend enabled), bottom up from y. */
    protected void drawLegendLine(Canvas canvas, int color, String label, float right, float y) {
        float textSize = dp(legend.getTextSize());
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        float textWidth = paint.measureText(label != null ? label : "");
        float box = textSize * 0.8f;
        float left = right - textWidth - box - dp(4);
        paint.setColor(color);
        canvas.drawRect(left, y - box, left + box, y, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawText(label != null ? label : "", left + box + dp(4), y, paint);
    }
}
