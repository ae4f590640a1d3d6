// Stand-in for com.igexin.sdk.PushService (Getui push SDK, not served): the service the SDK
// keeps its connection in. The stand-in connects nowhere.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    public PushService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
