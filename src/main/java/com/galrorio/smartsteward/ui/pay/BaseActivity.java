/*
 * Hides the window title bar when the activity is created, and on every resume either shows the
 * subclass's subtitle or collapses the header area. Subclasses supply the text through
 * getSubtitle(). The header, subtitle and footer views are each null-checked before use, so any of
 * them may be absent.
 */
package com.galrorio.smartsteward.ui.pay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public abstract class BaseActivity extends Activity {
    private TextView headerView;
    private TextView subtitleView;
    private TextView footerView;
    private Handler mainHandler;
    private boolean isPaused;

    public BaseActivity() {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.isPaused = false;
    }

    /**
     * Shows the subtitle only when the subtitle view exists and getSubtitle() returns non-empty
     * text. Otherwise it sets header, subtitle and footer to GONE, so that no empty header block
     * takes up space.
     */
    private void refreshSubtitle() {
        String subtitle = BaseActivity.this.getSubtitle();
        if (BaseActivity.this.subtitleView != null && !TextUtils.isEmpty(subtitle)) {
            BaseActivity.this.subtitleView.setText(subtitle);
            return;
        }
        if (BaseActivity.this.headerView != null) {
            BaseActivity.this.headerView.setVisibility(View.GONE);
        }
        if (BaseActivity.this.subtitleView != null) {
            BaseActivity.this.subtitleView.setVisibility(View.GONE);
        }
        if (BaseActivity.this.footerView != null) {
            BaseActivity.this.footerView.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty return hides the header, subtitle and footer views on the next resume.
     */
    public abstract String getSubtitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires this request before any content view is set, so subclasses must call
        // super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation, so the header matches whatever getSubtitle()
        // returns at that moment.
        BaseActivity.this.refreshSubtitle();
    }
}
