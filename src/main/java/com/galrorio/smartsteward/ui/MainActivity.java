/*
 * Hosts the app's main screen after login, where four tabs swap fragments in one container and are
 * created only when first selected. onCreate asks for storage permission, starts the map and push
 * SDKs, selects a database named after the logged-in user and then fires three server calls: a
 * login check, an app update check and an employee and group download. The employee and group
 * lists replace local tables on a background thread. onResume fetches an H5 token each time the
 * screen returns, and a second back press within two seconds closes the activity.
 */
package com.galrorio.smartsteward.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.GroupInfo;
import com.galrorio.smartsteward.data.LoginCheckData;
import com.galrorio.smartsteward.data.UserData;
import com.galrorio.smartsteward.db.AppDatabase;
import com.galrorio.smartsteward.db.TlDatabaseManager;
import com.galrorio.smartsteward.task.CustomPushService;
import com.galrorio.smartsteward.task.PushService;
import com.galrorio.smartsteward.ui.fragment.HomeFragment;
import com.galrorio.smartsteward.ui.fragment.MineFragment;
import com.galrorio.smartsteward.ui.fragment.WorkingFragment;
import com.galrorio.smartsteward.ui.fragment.WorkingFragment2;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.AppUpdater;
import com.galrorio.smartsteward.util.StringUtils;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.igexin.sdk.PushManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.litepal.LitePal;
import org.litepal.LitePalDB;

public class MainActivity extends BaseActivity {

    private RadioGroup tabGroup;
    private TextView unreadCountView;
    private HomeFragment homeFragment;
    private WorkingFragment2 workingFragment;
    private WorkingFragment warnFragment;
    private MineFragment mineFragment;
    /**
     * Static, so the value is shared by every instance of this activity and survives recreation;
     * the starting 0 makes the first back press always show the toast.
     */
    private static long lastBackPressTime = 0;
    /**
     * Set in onCreate and also sent every permission result, so onRequestPermissionsResult relies
     * on onCreate having run first.
     */
    private AppUpdater startupHelper;

    /**
     * Shown when the login check reports an expired session; confirming clears stored user data,
     * opens the login screen and closes this one.
     */
    private void showLoginExpiredDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle("提示");
        builder.setMessage("登录状态失效，请重新登录!");
        builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UserPrefs.clearUserData();
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(intent);
                MainActivity.this.finish();
            }
        });
        // Not cancelable, so back or an outside tap cannot dismiss it and the user must go back
        // through login.
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Skipped when no user id is stored; on success it replaces the local employee and group
     * tables with the server's full lists.
     */
    private void loadEmployeeList() {
        String userId = UserPrefs.getUserString("userGuid");
        if (!TextUtils.isEmpty(userId)) {
            Map<String, Object> data = new HashMap<>();
            data.put("autoId", UserPrefs.getUserString("userAutoId"));
            String params = JsonPostRequest.buildParams(data, true, this);
            final ResultCallback<String> callback = new ResultCallback<String>(this) {
                @Override
                protected void onSuccess(String tag, String response) {
                    super.onSuccess(tag, response);
                    JsonParser p1 = new JsonParser<>(UserData.class);
                    JsonParser p2 = new JsonParser<>(GroupInfo.class);
                    // Parsing runs in the callback, before the database thread starts; the lists
                    // are final so the Runnable can capture them.
                    final List<UserData> list1 = p1.parseList(response, "allEmpList");
                    final List<GroupInfo> list2 = p2.parseList(response, "allGroupList");
                    // Database writes run on a new thread rather than in the callback.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                AppDatabase appDatabase = AppDatabase.getDatabase(MainActivity.this);
                                // The deletes and inserts share one transaction: if any of them
                                // throws, endTransaction runs without setTransactionSuccessful, so
                                // the writes are rolled back and the earlier rows stay.
                                appDatabase.beginTransaction();
                                try {
                                    appDatabase.userDao().deleteAll();
                                    appDatabase.groupInfoDao().deleteAll();
                                    appDatabase.userDao().insertAll(list1);
                                    appDatabase.groupInfoDao().insertAll(list2);
                                    appDatabase.setTransactionSuccessful();
                                } finally {
                                    appDatabase.endTransaction();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                }

                @Override
                protected void onError(String tag, String errorMsg) {
                    super.onError(tag, errorMsg);
                }
            };
            JsonPostRequest request = new JsonPostRequest("http://203.0.113.1:1190/kyInf5.1/getAllTlEmployee.shtml", params, callback);
            sendRequest(request);
        }
    }

    /**
     * Runs on every onResume, so the stored token is refreshed each time this screen comes back to
     * the foreground.
     */
    private void requestH5Token() {
        Map<String, Object> data = new HashMap<>();
        data.put("username", UserPrefs.getUserString("userLoginName"));
        data.put("AppToken", "YOUR_APP_TOKEN");
        Log.i("JsonPostRequest", "username = " + UserPrefs.getUserString("userLoginName"));
        String params = JsonPostRequest.buildParams(data, true, this);
        ResultCallback<String> callback = new ResultCallback<String>(this) {
            @Override
            protected void onSuccess(String tag, String response) {
                super.onSuccess(tag, response);
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject data = object.getJSONObject("data");
                    String token = data.getString("token");
                    // An empty token leaves the earlier saved value in place; a missing "data" or
                    // "token" key throws and lands in the catch below, so nothing is saved.
                    if (!TextUtils.isEmpty(token)) {
                        UserPrefs.saveUserString("userH5Token", token);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        JsonPostRequest request = new JsonPostRequest("http://203.0.113.2:1191/v1/Account/login", params, callback);
        sendRequest(request);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public boolean showBackButton() {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Checks the session with the server; an employee state of -1 means the login has expired, any
     * other value refreshes the stored position data and avatar.
     */
    public void checkLoginState() {
        String params = JsonPostRequest.buildParams(null, true, this);
        ResultCallback<String> callback = new ResultCallback<String>(this) {
            // onFailure and onError have empty bodies and do not call super, so the base
            // callback's error handling is skipped and a failed check shows nothing.
            @Override
            protected void onFailure(int code, String errorMsg) {
            }

            @Override
            protected void onSuccess(String tag, String response) {
                super.onSuccess(tag, response);

                JsonParser<LoginCheckData> jsonParser = new JsonParser<>(LoginCheckData.class);
                LoginCheckData data = jsonParser.fromJson2(response);
                if (data.getEmpState() == -1) {
                    showLoginExpiredDialog();
                } else {
                    // The whole raw response is stored, not only the parsed fields.
                    UserPrefs.saveUserString("userPositionData", response);
                    UserPrefs.saveUserString("empImageHead", data.getEmpImageHead());
                    // Joins all post names with "/": posts named A, B and C give "A/B/C", and one
                    // post gives just its name; with no posts the earlier stored value is kept.
                    if (data.getPostList() != null && data.getPostList().size() > 0) {
                        String positionName = data.getPostList().get(0).getPlCnName();
                        for (int i = 1; i < data.getPostList().size(); i++) {
                            positionName += "/" + data.getPostList().get(i).getPlCnName();
                        }
                        UserPrefs.saveUserString("userPosition", positionName);
                    }
                }
            }

            @Override
            protected void onError(String tag, String errorMsg) {
            }
        };
        sendRequest(new JsonPostRequest("http://203.0.113.1:1190/kyInf5.1/loginCheck.shtml", params, callback));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runtime permissions exist only from Android 6.0; on older versions the permission is
        // granted at install. Request code 12000 is matched again in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 12000);
            }
        }
        SDKInitializer.initialize(getApplicationContext());

        String intentFrom = getIntent().getStringExtra("from");
        // The database version check runs only when the activity was opened by LoginActivity,
        // which is known from the "from" extra holding its class name.
        if (!StringUtils.isEmpty(intentFrom) && intentFrom.equals(LoginActivity.class.getName())) {
            TlDatabaseManager.getInstance(this).checkDbVersion();
        }

        // 每一个用户有一个对应的数据库实例
        LitePal.use(LitePalDB.fromDefault("kaiyun_db" + UserPrefs.getUserString("userGuid")));
        // Sent before the tabs are built; the result arrives later through the callback.
        checkLoginState();
        // After recreation the fragment manager has already restored the fragments under these
        // tags, so they are taken back into the fields; otherwise the tab listener would see nulls
        // and add duplicates on top.
        if (savedInstanceState != null) {
            homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("homeFragment");
            workingFragment = (WorkingFragment2) getSupportFragmentManager().findFragmentByTag("workingFragment");
            warnFragment = (WorkingFragment) getSupportFragmentManager().findFragmentByTag("warnFragment");
            mineFragment = (MineFragment) getSupportFragmentManager().findFragmentByTag("mineFragment");
        }
        // Starts the push SDK with its service class and registers the service that receives push
        // intents.
        PushManager.getInstance().initialize(this.getApplicationContext(), CustomPushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), PushService.class);
        tabGroup = (RadioGroup) findViewById(R.id.main_tab_group);
        unreadCountView = (TextView) findViewById(R.id.tv_unread_count);
        // Each tab change hides every fragment that exists, then adds the chosen one on first use
        // or shows it again, all in one transaction.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                if (homeFragment != null) {
                    ft.hide(homeFragment);
                }
                if (workingFragment != null) {
                    ft.hide(workingFragment);
                }
                if (warnFragment != null) {
                    ft.hide(warnFragment);
                }
                if (mineFragment != null) {
                    ft.hide(mineFragment);
                }
                // The tags given to add here must match the ones looked up during restoration
                // above.
                switch (i) {
                    case R.id.main_tab_home:
                        if (homeFragment == null) {
                            homeFragment = new HomeFragment();
                            ft.add(R.id.fragmentContainer, homeFragment, "homeFragment");
                        } else {
                            ft.show(homeFragment);
                        }
                        break;

                    case R.id.main_tab_work:
                        if (workingFragment == null) {
                            workingFragment = new WorkingFragment2();
                            ft.add(R.id.fragmentContainer, workingFragment, "workingFragment");
                        } else {
                            ft.show(workingFragment);
                        }
                        break;

                    case R.id.main_tab_record:
                        if (warnFragment == null) {
                            warnFragment = new WorkingFragment();
                            ft.add(R.id.fragmentContainer, warnFragment, "warnFragment");
                        } else {
                            ft.show(warnFragment);
                        }
                        break;

                    case R.id.main_tab_mine:
                        if (mineFragment == null) {
                            mineFragment = new MineFragment();
                            ft.add(R.id.fragmentContainer, mineFragment, "mineFragment");
                        } else {
                            ft.show(mineFragment);
                        }
                        break;
                }
                ft.commit();
            }
        });
        // Checking the home tab fires the listener above, so the home fragment is created or shown
        // on launch.
        tabGroup.check(R.id.main_tab_home);
        startupHelper = new AppUpdater(this);
        startupHelper.checkUpdate();
        // Runs last, after the login check and the update check have been started.
        loadEmployeeList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the connection held by the same manager whose version check ran in onCreate.
        TlDatabaseManager.getInstance(this).closeConnection();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // A press more than 2000 ms after the last recorded one only shows the toast and
            // records the time. For example, presses at t=0 and t=1500 ms close the activity, but
            // a second press at t=2500 ms shows the toast again.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                showToast("再按一次退出");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Returning true consumes the back key, so the default back handling never runs for
            // it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result is passed to the updater first, whatever its request code.
        startupHelper.onPermissionResult(requestCode, permissions, grantResults);
        if (requestCode == 12000) {
            // Only the first permission is checked, since the request in onCreate asks for one; an
            // empty result array, such as from an interrupted request, shows nothing.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showToast("权限已被拒绝，请到应用设置里面开启该权限");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestH5Token();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
