// Stand-in for com.yongchun.library.utils.ScreenUtils (image picker library, served by no
// registry here): density conversion.
package com.yongchun.library.utils;

import android.content.Context;

public class ScreenUtils {
    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
