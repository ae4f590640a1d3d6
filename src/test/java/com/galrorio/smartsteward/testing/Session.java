package com.galrorio.smartsteward.testing;

import com.android.volley.RequestQueue;
import com.galrorio.smartsteward.data.LoginData;
import com.galrorio.smartsteward.db.AppDatabase;
import com.galrorio.smartsteward.db.TlDatabaseManager;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.util.net.FormPostRequest;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import standin.StandInServer;

/**
 * What each test starts from: the stand-in server, no static state left by an earlier test's
 * application (a phone runs one application per process, Robolectric one per test), and a seed
 * user logged in as LoginActivity and MainActivity leave it.
 */
public class Session {

    public static StandInServer server() {
        StandInServer server = StandInServer.start();
        for (Class<?> owner : new Class<?>[]{TlDatabaseManager.class, AppDatabase.class}) {
            clear(owner, "instance");
        }
        return server;
    }

    /** Replies still on their way are not delivered into another test (TestApp, at a test's end). */
    static void cancelRequests() {
        for (Class<?> owner : new Class<?>[]{JsonPostRequest.class, FormPostRequest.class}) {
            RequestQueue queue = (RequestQueue) clear(owner, "requestQueue");
            if (queue != null) {
                queue.cancelAll(request -> true);
                queue.stop();
            }
        }
    }

    /** The server's log-in reply saved by UserPrefs, then the user's own database opened. */
    public static StandInServer login(String loginName) {
        StandInServer server = server();
        LoginData data = new Gson().fromJson(server.find("employees", "empLoginName", loginName).get(0), LoginData.class);
        UserPrefs.saveLoginData(data);
        TlDatabaseManager.getInstance(RuntimeEnvironment.getApplication()).checkDbVersion();
        return server;
    }

    private static Object clear(Class<?> owner, String field) {
        try {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            Object old = f.get(null);
            f.set(null, null);
            return old;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
