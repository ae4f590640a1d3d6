// Stand-in for com.baidu.mapapi.SDKInitializer (Baidu map SDK, not served): keeps the
// application Context for BMapManager; no key check, no native library.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
        if (context != null) {
            BMapManager.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }
}
