package com.galrorio.smartsteward.widget;

import android.content.Context;

/**
 * 车牌省份简称选择框：点选后以 setProject 回调所选简称。
 */
public class TaskCodePickerDialog {

    private static final String[] PROVINCES = {
            "京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑", "湘", "皖", "鲁", "新", "苏", "浙", "赣",
            "鄂", "桂", "甘", "晋", "蒙", "陕", "吉", "闽", "贵", "粤", "青", "藏", "川", "宁", "琼"};

    public interface OnSelectListener {
        void setProject(String project);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    private final GridPickerDialog picker;

    public TaskCodePickerDialog(Context context, final OnSelectListener listener) {
        picker = new GridPickerDialog(context, PROVINCES, 8) {
            @Override
            void onPicked(String value) {
                listener.setProject(value);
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
