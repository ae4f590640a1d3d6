package io.realm;

import android.content.Context;

/**
 * Stand-in for the Realm database (its native library loads on no JVM here). The app only
 * initialises it and takes the default instance; the instance lives in memory.
 */
public class Realm {

    private static Context appContext;
    private static Realm defaultInstance;

    private Realm() {
    }

    /** Must run once, before getDefaultInstance (App.onCreate does it). */
    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        defaultInstance = null;
    }

    public static synchronized Realm getDefaultInstance() {
        if (appContext == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        if (defaultInstance == null) {
            defaultInstance = new Realm();
        }
        return defaultInstance;
    }

    /** The one in-memory instance stays for the other screens that hold it. */
    public void close() {
    }
}
