/*
 * A small red rounded label that overlays the top-right corner of a target view and hides itself
 * whenever its text is empty. The constructor sets the style and FrameLayout params with top-right
 * gravity. setTargetView moves the badge onto a target, wrapping the target in a FrameLayout when
 * its parent is another kind of ViewGroup. setBadgeMargin then offsets the badge and expects those
 * FrameLayout params.
 */
package com.galrorio.smartsteward.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galrorio.smartsteward.util.DensityUtil;

/**
 * 角标：贴在目标 View 右上角的红底白字小标签。文字为空时隐藏。
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        // Padding of 5 dp at the sides and 1 dp at top and bottom; at density 2 that is 10 px and
        // 2 px.
        int h = DensityUtil.dpToPx(context, 5);
        int v = DensityUtil.dpToPx(context, 1);
        setPadding(h, v, h, v);

        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(DensityUtil.dpToPx(context, 9));
        setBackground(background);

        // Right and top gravity pins the badge to the corner once it sits in a FrameLayout.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // TextView's single-argument setText forwards to this two-argument form, so any text
        // change also updates visibility.
        super.setText(text, type);
        // 没有数字时不显示角标
        setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * 角标相对目标右上角的外边距（dp）
     */
    public void setBadgeMargin(int left, int top, int right, int bottom) {
        // The arguments are in dp and are converted to px. The cast requires FrameLayout params.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.leftMargin = DensityUtil.dpToPx(getContext(), left);
        params.topMargin = DensityUtil.dpToPx(getContext(), top);
        params.rightMargin = DensityUtil.dpToPx(getContext(), right);
        params.bottomMargin = DensityUtil.dpToPx(getContext(), bottom);
        setLayoutParams(params);
    }

    /**
     * 把角标叠到目标 View 上：目标的父布局是 FrameLayout 时直接加入，否则用一个 FrameLayout
     * 在原位置包住目标，再把角标加在上面。
     */
    public void setTargetView(View target) {
        // The badge is detached from any earlier parent first, so it is never in two places. A
        // wrapper FrameLayout made by an earlier call stays where it is.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // A null target only detaches the badge.
        if (target == null) {
            return;
        }

        // The badge is added last, so it draws above the target. A target with no parent gets no
        // badge.
        if (target.getParent() instanceof FrameLayout) {
            ((FrameLayout) target.getParent()).addView(this);
        } else if (target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            // The wrapper takes the target's index and original layout params, so siblings keep
            // their order and the wrapper fills the target's old slot. Inside the wrapper, the
            // target becomes match-parent wide and wrap-content high.
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            parent.removeView(target);

            FrameLayout container = new FrameLayout(getContext());
            parent.addView(container, index, targetParams);
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            container.addView(this);
        }
    }
}
