/*
 * Draws one circle per adapter page: the current page is filled and the others are outlined, with
 * the row centred inside the padding. setViewPager registers this view as the pager's page-change
 * listener and reads the current item. Page selection updates currentPage and redraws, and all
 * three callbacks are forwarded to an optional second listener. The page count is read from the
 * adapter on every measure and draw, so nothing is drawn until a pager with an adapter is
 * attached.
 */
package com.galrorio.smartsteward.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.galrorio.smartsteward.util.DensityUtil;

/**
 * 圆点页码指示器：每页一个圆点，当前页实心，其余空心；跟随 ViewPager 翻页，
 * 并把翻页事件转给 setmListener 设置的监听器。
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int currentPage;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A radius of 4 dp and a gap of 8 dp, rounded to whole pixels.
        radius = DensityUtil.dpToPx(context, 4);
        spacing = DensityUtil.dpToPx(context, 8);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.GRAY);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DensityUtil.dpToPx(context, 1));
        strokePaint.setColor(Color.GRAY);
    }

    public void setmListener(ViewPager.OnPageChangeListener listener) {
        this.mListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        // Setting the same pager again does nothing, so this view is never registered twice on one
        // pager.
        if (viewPager == pager) {
            return;
        }
        if (viewPager != null) {
            // Unregisters from the previous pager so that it no longer moves this indicator.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        // pager must be non-null, since it is dereferenced here.
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        // Layout is requested because the measured width depends on the page count.
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Width is padding plus count diameters plus count-1 gaps: 3 pages with an 8 px radius and
        // 16 px spacing give 48 + 32 = 80 px. Height adds the stroke width twice so that the
        // outlines are not clipped.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * spacing);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + strokePaint.getStrokeWidth() * 2);
        // resolveSize respects exact or at-most limits from the parent.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float total = count * 2 * radius + (count - 1) * spacing;
        // Centres the row in the content area. If the view is narrower than the row, left falls
        // inside the left padding.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // Centres are one diameter plus one gap apart: with the numbers above they are at left
            // + 8, left + 40 and left + 72.
            float cx = left + radius + i * (2 * radius + spacing);
            // If currentPage lies outside 0 to count-1, every dot is drawn outlined.
            canvas.drawCircle(cx, cy, radius, i == currentPage ? fillPaint : strokePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Only a page selection moves the filled dot; partial scrolling does not.
        currentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
