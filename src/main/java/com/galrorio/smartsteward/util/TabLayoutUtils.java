/*
 * Gives every tab of a support-library TabLayout equal width and the same left and right margin,
 * reaching its internal tab strip through reflection. The work is posted to the view, so it runs
 * later on the UI thread rather than during the call.
 */
package com.galrorio.smartsteward.util;

import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

public class TabLayoutUtils {

    public static void setTabMargin(final TabLayout tabLayout, final int margin) {
        tabLayout.post(new Runnable() {
            @Override public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = null;

                    Class<?> tabLayoutClass = tabLayout.getClass();

                    Field declaredField = null;

                    try {
                        // Depends on the internal field name slidingTabIndicator. If that field is
                        // absent, declaredField stays null, the next line throws, and the outer
                        // catch logs it with no margins applied.
                        declaredField = tabLayoutClass.getDeclaredField("slidingTabIndicator");
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    }

                    declaredField.setAccessible(true);

                    try {
                        mTabStrip = (LinearLayout) declaredField.get(tabLayout);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }

                    // margin is in dp and is converted with the system display metrics, so 8 dp at
                    // density 2.0 gives 16 px.
                    int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin, Resources.getSystem().getDisplayMetrics());
                    int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin, Resources.getSystem().getDisplayMetrics());

                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);
                        //clear padding
                        tabView.setPadding(0, 0, 0, 0);

                        // Width 0 with weight 1 splits the strip's width evenly among all tabs.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                        params.leftMargin = left;
                        params.rightMargin = right;
                        tabView.setLayoutParams(params);
                        tabView.invalidate();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
