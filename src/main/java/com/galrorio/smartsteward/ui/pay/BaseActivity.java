package com.galrorio.smartsteward.ui.pay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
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

    private void refreshSubtitle() {
        String subtitle = BaseActivity.this.getSubtitle();
        if (BaseActivity.this.subtitleView != null && !TextUtils.isEmpty(subtitle)) {
            BaseActivity.this.subtitleView.setText(subtitle);
            return;
        }
        if (BaseActivity.this.headerView != null) {
            BaseActivity.this.headerView.setVisibility(8);
        }
        if (BaseActivity.this.subtitleView != null) {
            BaseActivity.this.subtitleView.setVisibility(8);
        }
        if (BaseActivity.this.footerView != null) {
            BaseActivity.this.footerView.setVisibility(8);
        }
    }

    public abstract String getSubtitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseActivity.this.refreshSubtitle();
    }
}
