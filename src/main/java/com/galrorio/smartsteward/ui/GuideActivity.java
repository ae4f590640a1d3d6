/*
 * Shows an image guide as a swipeable pager. onCreate binds the pager and its circle indicator,
 * then loadGuideImages fetches a list of image URLs from the server while a progress indicator is
 * shown. On success the URLs fill imageUrls, a StringImagePagerAdapter is attached, and the
 * indicator is tied to the pager.
 */
package com.galrorio.smartsteward.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.ui.adapter.StringImagePagerAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.galrorio.smartsteward.widget.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 指南界面
 */
public class GuideActivity extends BaseActivity {
    private ViewPager viewPager;
    private CirclePageIndicator indicator;
    /**
     * Cleared and refilled on each successful load, in the order the server lists them.
     */
    private List<String> imageUrls = new ArrayList<>();

    @Override
    protected String getAppTitle() {
        return super.getAppTitle();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewPager = (ViewPager) findViewById(R.id.guide_view_pager);
        indicator = (CirclePageIndicator) findViewById(R.id.viewflowindic);
        loadGuideImages();
    }

    private void loadGuideImages() {
        showProgress(getString(R.string.loading));
        String json = JsonPostRequest.buildParams(null, true, this);
        JsonPostRequest request = new JsonPostRequest("http://203.0.113.20:1190/kyInf5.1/getOperationalGuidances.shtml", json, new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                // Closes the progress shown at the start of loadGuideImages.
                super.hideLoading();
                hideProgress();
            }

            @Override
            protected void onSuccess(String status, String msg) {
                super.onSuccess(status, msg);
                try {
                    JSONObject obj = new JSONObject(msg);
                    // Expects the body to be a JSON object holding a urlList array of strings. A
                    // missing field or a non-object body throws, is caught below, and leaves the
                    // pager without an adapter.
                    JSONArray urlList = obj.getJSONArray("urlList");
                    imageUrls.clear();
                    for (int i = 0; i < urlList.length(); i++) {
                        imageUrls.add(urlList.getString(i));
                    }
                    StringImagePagerAdapter pagerAdapter = new StringImagePagerAdapter(imageUrls, viewPager);
                    viewPager.setAdapter(pagerAdapter);

                    // The indicator gets a listener that ignores every page event and is attached
                    // only after the pager has its adapter.
                    indicator.setmListener(new NoOpPageListener());
                    indicator.setViewPager(viewPager);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        handleVolleyError(request);
    }

    /**
     * Implements every page callback as a no-op; it serves only as the indicator's listener.
     */
    private class NoOpPageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }
    }
}
