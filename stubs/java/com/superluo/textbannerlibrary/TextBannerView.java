// Stand-in for com.superluo.textbannerlibrary.TextBannerView (text banner library, served by no
// registry here): shows its texts one after another, one every 3 seconds while it is attached
// to a window, and tells its listener which text was clicked.
package com.superluo.textbannerlibrary;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.superluo.textbannerlibrary.interfaces.ITextBannerItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class TextBannerView extends FrameLayout {
    private static final long INTERVAL_MILLIS = 3000;
    private final TextView textView;
    private final List<String> texts = new ArrayList<>();
    private int position;
    private ITextBannerItemClickListener listener;
    private boolean attached;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (texts.size() > 1) {
                show((position + 1) % texts.size());
                postDelayed(this, INTERVAL_MILLIS);
            }
        }
    };

    public TextBannerView(Context context) {
        this(context, null);
    }

    public TextBannerView(Context context, AttributeSet attrs) {
        // The XML attributes go only to FrameLayout; the library's TextBannerView reads its
        // interval, text and animation settings from them, while here they are ignored and texts
        // simply swap every 3 seconds without animation.
        super(context, attrs);
        textView = new TextView(context);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && position < texts.size()) {
                    listener.onItemClick(texts.get(position), position);
                }
            }
        });
    }

    public void setDatas(List<String> datas) {
        texts.clear();
        if (datas != null) {
            texts.addAll(datas);
        }
        show(0);
        restart();
    }

    public void setItemOnClickListener(ITextBannerItemClickListener listener) {
        this.listener = listener;
    }

    private void show(int index) {
        position = index;
        textView.setText(index < texts.size() ? texts.get(index) : "");
    }

    private void restart() {
        removeCallbacks(next);
        if (attached && texts.size() > 1) {
            postDelayed(next, INTERVAL_MILLIS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
