/*
 * Keeps the CPU awake while the screen is off. On screen-off it creates a partial wake lock once
 * and acquires it if it is not held; on screen-on or user-present it releases the lock. The lock
 * is kept in an instance field, so acquire and release pair up only when the same receiver
 * instance gets both broadcasts.
 */
package com.galrorio.smartsteward.util.track.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * 轨迹采集用的广播接收器：屏幕熄灭时持有部分唤醒锁，使定位采集不因休眠中断；
 * 屏幕点亮或解锁后释放。
 */
public class TrackReceiver extends BroadcastReceiver {

    private PowerManager.WakeLock wakeLock;

    /**
     * The lock is acquired with no timeout and stays held until a screen-on or unlock broadcast
     * reaches this instance.
     */
    @SuppressLint("WakelockTimeout")
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            if (wakeLock == null) {
                PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "smartsteward:track");
            }
            // Wake locks are reference counted by default. This check keeps repeated screen-off
            // broadcasts to a single acquisition, so one release frees the lock.
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } else if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }
}
