/*
 * Shows the agreement layout in a full-width modal dialog with two buttons. A click first
 * dismisses the dialog and then reports agree or disagree to the listener. A click on any
 * registered view other than the agree button counts as disagree.
 */
package com.galrorio.smartsteward.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.galrorio.smartsteward.R;

/**
 * 用户协议对话框：显示协议内容，只能点“同意”或“不同意”关闭，并把选择回调给调用方。
 */
public class AgreementDialog extends Dialog implements View.OnClickListener {

    public interface AgreementListener {
        void onAgree();

        void onDisagree();
    }

    private AgreementListener agreementListener;

    public AgreementDialog(Context context) {
        super(context);
        // requestWindowFeature must run before setContentView; after content is added, Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_agreement);
        // 必须明确选择，返回键和点外部都不能关闭
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            // Stretches the window to the full screen width, while the height follows the content.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        findViewById(R.id.agreement_agree).setOnClickListener(this);
        findViewById(R.id.agreement_disagree).setOnClickListener(this);
    }

    public void setAgreementListener(AgreementListener listener) {
        this.agreementListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes on either button, even when no listener is set.
        dismiss();
        if (agreementListener == null) {
            return;
        }
        if (v.getId() == R.id.agreement_agree) {
            agreementListener.onAgree();
        } else {
            agreementListener.onDisagree();
        }
    }
}
