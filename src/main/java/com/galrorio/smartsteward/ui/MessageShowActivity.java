/*
 * Shows a single message that arrives in the "message" intent extra, displaying the part after the
 * first "|" (for "a|b" it shows "b"). The "|" is escaped because split takes a regular expression,
 * where a bare "|" means alternation. Going back always reopens the main screen.
 */
package com.galrorio.smartsteward.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.ui.base.BaseActivity;

public class MessageShowActivity extends BaseActivity {

    private void showMessage() {
        messageView = (TextView) findViewById(R.id.message);
        String s = getIntent().getStringExtra("message");
        String[] vals = s.split("\\|");
        messageView.setText(vals[1]);
    }

    private TextView messageView;

    @Override
    protected String getAppTitle() {
        return "消息提示";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_show;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed has already finished this activity; the main screen is still started
        // afterwards.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showMessage();
    }
}
