// Stand-in for com.baidu.mapapi.BMapManager (Baidu map SDK, not served): hands out the
// application Context that SDKInitializer.initialize was given.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    static Context context;

    /** The Context given to SDKInitializer; before that, the running Application. */
    public static Context getContext() {
        if (context == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    context = (Context) app;
                }
            } catch (Exception ignored) {
                // no running application: null, as the SDK gives before it is initialised
            }
        }
        return context;
    }
}
