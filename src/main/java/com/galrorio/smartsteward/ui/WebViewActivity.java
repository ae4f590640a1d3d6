/*
 * Hosts a WebView for a URL taken from the intent and resolved through ServerSetting, with an
 * optional title and a toolbar refresh button. onCreate asks for camera permission if it is
 * missing, sets up the toolbar and the WebView, then loads the URL. A FileChooserChromeClient
 * drives the progress bar and receives the activity results forwarded from onActivityResult. Back
 * steps through the WebView history before closing, and session cookies and the cache are cleared
 * on destroy.
 */
package com.galrorio.smartsteward.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.FileChooserChromeClient;
import com.galrorio.smartsteward.util.net.ServerSetting;

public class WebViewActivity extends BaseActivity {
    private WebView webView;
    private ProgressBar progressBar;
    private WebSettings webSettings;
    private FileChooserChromeClient progressClient;

    private void initWebView() {
        webView = (WebView) this
                .findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.webview_progressbar);

        progressClient = new FileChooserChromeClient(
                WebViewActivity.this, progressBar);
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // JavaScript is on, while all three kinds of file access stay off.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // Wide viewport with overview mode zooms out pages built for a wider viewport so they fit
        // the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webView.setWebChromeClient(progressClient);
        webView.setWebViewClient(new WebViewClient() {
            // Every link loads in this same WebView, and returning true means the system does not
            // handle it.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {    //重写方法
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected String getAppTitle() {
        String title = getIntent().getStringExtra("title");
        // Uses the base title when the "title" extra is missing or empty.
        return TextUtils.isEmpty(title) ? super.getAppTitle() : title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }


    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result is passed to the chrome client unfiltered. The client is created in
        // initWebView, so this relies on onCreate having run.
        progressClient.onActivityResult(requestCode, resultCode, intent);

    }


    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean cameraPermissionGranted = ActivityCompat
                .checkSelfPermission(WebViewActivity.this, android.Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
        if (!cameraPermissionGranted) {
            // The permission request does not block: the page loads whether or not it is granted.
            ActivityCompat.requestPermissions(WebViewActivity.this, new String[]{android.Manifest.permission.CAMERA}, 0);
        }
        ActionBar ab = getSupportActionBar();
        if (ab != null && showBackButton()) {
            ab.setDisplayHomeAsUpEnabled(true);
            // The up arrow is replaced by a close icon, and tapping it finishes the activity.
            ab.setHomeAsUpIndicator(R.mipmap.close);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        setToolbarImageButton(R.mipmap.ic_refresh, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });

        // Must run before loadUrl, because webView and progressClient are first assigned here.
        initWebView();

        String url = ServerSetting.resolve(getIntent().getStringExtra("url"));
        // Logged under the JsonPostRequest tag.
        Log.i("JsonPostRequest", "url = " + url);
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // CookieManager is process-wide, so session cookies are removed for every WebView in the
        // app, not just this one.
        CookieManager.getInstance().removeSessionCookie();


        if (webView != null) {
            webView.clearCache(true);
        }
    }
}
