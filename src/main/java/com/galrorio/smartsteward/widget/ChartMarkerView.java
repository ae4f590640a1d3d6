/*
 * Marker for a highlighted chart entry. refreshContent writes the entry's data object and its
 * formatted value into a white-on-dark TextView that is added in code. getOffset places the marker
 * centred above the highlighted point.
 */
package com.galrorio.smartsteward.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * 柱状图选中某一柱时显示的标记：项目名称（柱的附加数据）和数值
 */
public class ChartMarkerView extends MarkerView {
    private final TextView contentText;
    private final IValueFormatter valueFormatter;

    /**
     * @param valueFormatter 数值格式化，为 null 时显示整数
     */
    public ChartMarkerView(Context context, IValueFormatter valueFormatter) {
        super(context, R.layout.layout_chart_marker);
        this.valueFormatter = valueFormatter;
        // 6 dp is converted by truncation, so density 2.75 gives 16 px horizontally and 8 px
        // vertically.
        int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
        contentText = new TextView(context);
        contentText.setTextColor(Color.WHITE);
        contentText.setBackgroundColor(0xCC333333);
        contentText.setPadding(padding, padding / 2, padding, padding / 2);
        // The TextView is added on top of the inflated layout, not looked up inside it.
        addView(contentText);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // With a formatter, the dataset index comes from the highlight, or 0 when there is none,
        // and the view-port handler argument is null. Without a formatter, the y value is
        // truncated, so 12.8 shows as 12.
        String value = valueFormatter != null
                ? valueFormatter.getFormattedValue(e.getY(), e, highlight != null ? highlight.getDataSetIndex() : 0, null)
                : String.valueOf((int) e.getY());
        // An entry with attached data shows that data, a full-width colon, then the value. Other
        // entries show only the value.
        contentText.setText(e.getData() != null ? e.getData() + "：" + value : value);
        // super.refreshContent runs after the text change so that the marker is measured with the
        // new text.
        super.refreshContent(e, highlight);
    }

    /**
     * 标记显示在柱顶的正上方
     */
    @Override
    public MPPointF getOffset() {
        // Shifts left by half the width and up by the full height, so the marker's bottom centre
        // sits on the highlighted point.
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
