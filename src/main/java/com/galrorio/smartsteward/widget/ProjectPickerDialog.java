package com.galrorio.smartsteward.widget;

import android.content.Context;

/**
 * 车牌发牌机关字母选择框（A-Z，不含 I、O）：点选后以 setCycle 回调所选字母。
 */
public class ProjectPickerDialog {

    private static final String[] LETTERS = {
            "A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M",
            "N", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public interface OnSelectListener {
        void setCycle(String cycle);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    private final GridPickerDialog picker;

    public ProjectPickerDialog(Context context, final OnSelectListener listener) {
        picker = new GridPickerDialog(context, LETTERS, 6) {
            @Override
            void onPicked(String value) {
                listener.setCycle(value);
            }
        };
    }

    public void setCurrentValue(String value) {
        picker.setCurrent(value);
    }

    public void setDismissListener(final OnDismissListener dismissListener) {
        picker.setDismissAction(new Runnable() {
            @Override
            public void run() {
                dismissListener.onDismiss();
            }
        });
    }

    public void showPicker() {
        picker.show();
    }
}
