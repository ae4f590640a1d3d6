// Stand-in for io.rong.eventbus.EventBus (the RongCloud IM kit's event bus, not served).
// Like that bus, it delivers by method name: a registered subscriber's public one-argument
// methods onEvent, onEventMainThread, onEventBackgroundThread and onEventAsync receive each
// posted event their argument type accepts. onEventMainThread runs on the main thread (at once
// when posted there); the others run in the posting thread.
package io.rong.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();
    private final List<Object> subscribers = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        if (subscriber != null && !subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object event) {
        if (event == null) {
            return;
        }
        List<Object> targets;
        synchronized (this) {
            targets = new ArrayList<>(subscribers);
        }
        for (final Object subscriber : targets) {
            for (final Method method : subscriber.getClass().getMethods()) {
                String name = method.getName();
                if (!name.startsWith("onEvent") || method.getParameterTypes().length != 1
                        || !method.getParameterTypes()[0].isInstance(event)) {
                    continue;
                }
                if ("onEventMainThread".equals(name) && Looper.myLooper() != Looper.getMainLooper()) {
                    final Object posted = event;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            invoke(subscriber, method, posted);
                        }
                    });
                } else if ("onEvent".equals(name) || "onEventMainThread".equals(name)
                        || "onEventBackgroundThread".equals(name) || "onEventAsync".equals(name)) {
                    invoke(subscriber, method, event);
                }
            }
        }
    }

    private void invoke(Object subscriber, Method method, Object event) {
        synchronized (this) {
            if (!subscribers.contains(subscriber)) {
                return;
            }
        }
        try {
            method.invoke(subscriber, event);
        } catch (IllegalAccessException e) {
            Log.e("EventBus", "cannot call " + method, e);
        } catch (InvocationTargetException e) {
            // A subscriber's exception is thrown back to the poster here, while the default
            // EventBus logs it and goes on delivering.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        }
    }
}
