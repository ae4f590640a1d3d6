/*
 * Shows a user's name, phone, department and portrait. The user arrives either as a serialized
 * userData extra or is looked up in the local database by the friendId extra. If neither yields a
 * user, the views keep their layout defaults. The chat button only closes the screen.
 */
package com.galrorio.smartsteward.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.UserData;
import com.galrorio.smartsteward.db.AppDatabase;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.ImageLoader;

public class FriendDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_user_portrait;
    private TextView iv_user_name;
    private TextView iv_user_phone;
    private TextView tv_dep;
    private Button btn_start_chat;

    private UserData userData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_friend_detail;
    }

    @Override
    protected String getAppTitle() {
        return getString(R.string.user_detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindViews();

        UserData user = (UserData) getIntent().getSerializableExtra("userData");
        String friendId = getIntent().getStringExtra("friendId");

        // The passed object takes precedence; the database is queried only when no object was
        // passed and friendId is non-empty.
        if (user != null) {
            userData = user;
            fillUserInfo();
        } else if (!TextUtils.isEmpty(friendId)) {
            UserData friend = AppDatabase.getDatabase(this).userDao().findByEmpAutoId(friendId);

            if (friend != null) {
                userData = friend;
                fillUserInfo();
            }
        }
    }

    private void bindViews() {
        iv_user_portrait = (ImageView) findViewById(R.id.iv_user_portrait);
        iv_user_name = (TextView) findViewById(R.id.iv_user_name);
        iv_user_phone = (TextView) findViewById(R.id.iv_user_phone);
        tv_dep = (TextView) findViewById(R.id.tv_dep);
        btn_start_chat = (Button) findViewById(R.id.btn_start_chat);

        btn_start_chat.setOnClickListener(this);
    }

    private void fillUserInfo() {
        if (userData != null) {
            iv_user_name.setText(userData.getEmpCnName());

            // The phone row is hidden when the number is empty and made visible again otherwise.
            if (TextUtils.isEmpty(userData.getEmpMobile())) {
                iv_user_phone.setVisibility(View.GONE);
            } else {
                iv_user_phone.setVisibility(View.VISIBLE);
                iv_user_phone.setText(userData.getEmpMobile());
            }
            tv_dep.setText(userData.getEmpDepCnName());
            ImageLoader.loadRoundedImage(this, userData.getEmpImageHead(), iv_user_portrait, 10);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start_chat:
                finish();
                break;
        }
    }
}
