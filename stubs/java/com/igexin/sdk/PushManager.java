// Stand-in for com.igexin.sdk.PushManager (Getui push SDK, an outside push service: not served).
// initialize() makes a client id (new for each process); once an intent service is registered
// as well, that service's onReceiveClientId gets the id on the main thread, as the SDK does
// after it has registered. Nothing else is pushed.
package com.igexin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String clientId;
    private Class<?> intentService;
    private boolean delivered;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public <T> void initialize(Context context, Class<T> pushService) {
        synchronized (this) {
            if (clientId == null) {
                clientId = UUID.randomUUID().toString().replace("-", "");
            }
        }
        deliverClientId(context);
    }

    public <T> void registerPushIntentService(Context context, Class<T> service) {
        synchronized (this) {
            if (service != intentService) {
                intentService = service;
                delivered = false;
            }
        }
        deliverClientId(context);
    }

    /** Acknowledges a received message; the stand-in has nobody to tell. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return true;
    }

    private void deliverClientId(Context context) {
        final Class<?> service;
        final String id;
        synchronized (this) {
            if (clientId == null || intentService == null || delivered) {
                return;
            }
            delivered = true;
            service = intentService;
            id = clientId;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Object receiver = service.newInstance();
                    if (receiver instanceof GTIntentService) {
                        ((GTIntentService) receiver).onReceiveClientId(appContext, id);
                    }
                } catch (InstantiationException | IllegalAccessException e) {
                    Log.e("PushManager", "cannot create " + service, e);
                }
            }
        });
    }
}
