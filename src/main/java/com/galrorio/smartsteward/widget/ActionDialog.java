/*
 * Builds and shows a review dialog from a layout that holds a radio group and a remark field.
 * Pressing submit maps the checked option to a status code and passes it, with the trimmed remark,
 * to a listener set beforehand. Cancel only closes the dialog.
 */
package com.galrorio.smartsteward.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.galrorio.smartsteward.R;

/**
 * 服务工单审核对话框：选择审核结果（通过 / 不通过）并填写备注，提交时把状态和备注交给监听者。
 * 状态取工单的状态码：3 已通过，2 未通过。
 */
public class ActionDialog {

    public static final int STATUS_PASSED = 3;
    public static final int STATUS_REJECTED = 2;

    public interface OnStatusSubmitListener {
        void onStatusConfirmed(int status, String remark);
    }

    private Context context;
    private OnStatusSubmitListener listener;

    public ActionDialog(Context context) {
        this.context = context;
    }

    public void setOnStatusSubmitListener(OnStatusSubmitListener listener) {
        this.listener = listener;
    }

    /**
     * Each call inflates a fresh view, so the previous choice and remark are not kept between
     * showings.
     */
    public void showDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_action, null);
        final RadioGroup statusGroup = (RadioGroup) view.findViewById(R.id.rg_action_status);
        final EditText remarkEdit = (EditText) view.findViewById(R.id.edt_action_remark);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("审核");
        builder.setView(view);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the reject button yields 2. The pass button, or no button checked (id -1),
                // yields 3.
                int status = statusGroup.getCheckedRadioButtonId() == R.id.rb_action_reject
                        ? STATUS_REJECTED : STATUS_PASSED;
                // Without a listener the submission is dropped, though the dialog still closes.
                if (listener != null) {
                    listener.onStatusConfirmed(status, remarkEdit.getText().toString().trim());
                }
            }
        });
        builder.show();
    }
}
