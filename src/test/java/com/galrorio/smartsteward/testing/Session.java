package com.galrorio.smartsteward.testing;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.LoginData;
import com.galrorio.smartsteward.db.AppDatabase;
import com.galrorio.smartsteward.db.TlDatabaseManager;
import com.galrorio.smartsteward.ui.EditToolsActivity;
import com.galrorio.smartsteward.ui.WorkingActivity;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.util.net.FormPostRequest;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

    /**
     * A screen started as the program starts it from a tool: the entrance in 编辑应用's grid of all
     * tools, then for a nested entrance its entry in WorkingActivity. The starts it takes are
     * taken from both of Robolectric's lists, so a test sees only its own.
     */
    public static <T extends Activity> ActivityController<T> entrance(Class<T> screen, String title, String... entries) {
        Activity from = Robolectric.buildActivity(EditToolsActivity.class).setup().get();
        Views.row((RecyclerView) from.findViewById(R.id.buy_tools_list), title).performClick();
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).getNextStartedActivity();
        for (String entry : entries) {
            from = Robolectric.buildActivity(WorkingActivity.class, intent).setup().get();
            Views.row(((EasyRecyclerView) from.findViewById(R.id.recycler_view)).getRecyclerView(), entry).performClick();
            intent = shadowOf(from).getNextStartedActivityForResult().intent;
            shadowOf(from).getNextStartedActivity();
        }
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent);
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
