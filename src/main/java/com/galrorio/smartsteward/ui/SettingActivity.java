/*
 * Settings screen that shows the app version, toggles image loading, opens password change, checks
 * for updates and logs out. initViews runs from onCreate after the base class has set up the
 * layout. It wires every click to onClick and binds the switch to the "loadImageSetting"
 * preference, with 1 for on and 0 for off. The update checker is created only when the update row
 * is tapped, so forwarding permission results in onRequestPermissionsResult does nothing until
 * then.
 */
package com.galrorio.smartsteward.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.db.TlDatabaseManager;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.AppUpdater;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.util.SystemUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout checkUpdateLayout;
    private TextView versionNameView;
    /**
     * Null until the update row is tapped; kept as a field so permission results reach the same
     * checker instance that asked for them.
     */
    private AppUpdater updateChecker;
    private SwitchCompat loadImageSwitch;

    private void initViews() {
        TextView changePasswordButton = (TextView) findViewById(R.id.btn_change_password);
        Button logoutButton = (Button) findViewById(R.id.logout_btn);
        checkUpdateLayout = (LinearLayout) findViewById(R.id.check_update);
        versionNameView = (TextView) findViewById(R.id.tv_version_name);
        loadImageSwitch = (SwitchCompat) findViewById(R.id.load_image_switch);

        versionNameView.setText("V" + SystemUtils.getVersionName(this));
        changePasswordButton.setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);

        // The listener is attached before the stored state is restored below, so restoring the
        // switch also fires it and writes the same value back.
        loadImageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    UserPrefs.saveSettingInt("loadImageSetting", 1);
                } else {
                    UserPrefs.saveSettingInt("loadImageSetting", 0);
                }
            }
        });

        // Any stored value other than 0 shows the switch as on.
        if (UserPrefs.getSettingInt("loadImageSetting") == 0) {
            loadImageSwitch.setChecked(false);
        } else {
            loadImageSwitch.setChecked(true);
        }

    }

    @Override
    protected String getAppTitle() {
        return getString(R.string.setting);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change_password:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
            case R.id.check_update:
                updateChecker = new AppUpdater(this, true);
                updateChecker.checkUpdate();
                break;
            case R.id.logout_btn:
                // 清除所有数据，返回登录界面
                TlDatabaseManager.getInstance(this).clearAllTables();
                UserPrefs.clearUserData();

                Intent intent = new Intent(this, LoginActivity.class);
                // NEW_TASK with CLEAR_TASK drops every activity of the current task, so Back from
                // the login screen cannot return here after the data was wiped.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (updateChecker != null) {
            updateChecker.onPermissionResult(requestCode, permissions, grantResults);
        }
    }
}
