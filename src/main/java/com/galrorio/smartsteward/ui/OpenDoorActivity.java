/*
 * Shows two buttons from activity_open_door that each answer with a fixed message dialog, without
 * sending any request.
 */
package com.galrorio.smartsteward.ui;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.ui.base.BaseActivity;

public class OpenDoorActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected String getAppTitle() {
        return "门禁";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_open_door;
    }

    /**
     * Each of the two known buttons shows a dialog that back and outside touches cannot dismiss;
     * only its confirm button, whose null listener just closes it, can. Any other view id builds a
     * dialog but never shows it.
     */
    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        switch (v.getId()) {
            case R.id.btn_reviewapply:
                builder.setMessage("您已发送审核申请！");
                builder.setPositiveButton(getString(R.string.sure), null);
                builder.create().show();
                break;
            case R.id.btn_keymanager:
                builder.setMessage("您暂无钥匙管理权限！");
                builder.setPositiveButton(getString(R.string.sure), null);
                builder.create().show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView reviewApply = (TextView) findViewById(R.id.btn_reviewapply);
        TextView keyManager = (TextView) findViewById(R.id.btn_keymanager);
        // The activity itself is the listener for both buttons, so onClick tells them apart by
        // view id.
        reviewApply.setOnClickListener(this);
        keyManager.setOnClickListener(this);
    }
}
