/*
 * Application subclass that prepares the process: it installs MultiDex before any other code runs,
 * then keeps itself in a static field for global access and initializes Realm and LitePal when it
 * is created.
 */
package com.galrorio.smartsteward;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDex;

import io.realm.Realm;

import org.litepal.LitePal;

public class App extends Application {

    private static App instance;
    public static String label;

    /**
     * Returns null until onCreate has run, since the field is only assigned there.
     */
    public static App getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        Realm.init(instance);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Installs a VM policy built with no detections set, replacing whatever StrictMode VM
            // policy was active, on Android N and newer only.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }

        LitePal.initialize(this); //初始化LitePal框架

    }
}
