/*
 * Passes the 31 entries of PROVINCES to GridPickerDialog in eight columns and forwards a pick to
 * the listener's setProject.
 */
package com.galrorio.smartsteward.widget;

import android.content.Context;

/**
 * 车牌省份简称选择框：点选后以 setProject 回调所选简称。
 */
public class TaskCodePickerDialog extends GridPickerDialog {

    /**
     * 31 entries in eight columns make three full rows and a fourth row of seven.
     */
    private static final String[] PROVINCES = {
            "京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑", "湘", "皖", "鲁", "新", "苏", "浙", "赣",
            "鄂", "桂", "甘", "晋", "蒙", "陕", "吉", "闽", "贵", "粤", "青", "藏", "川", "宁", "琼"};

    public interface OnSelectListener {
        void setProject(String project);
    }

    private final OnSelectListener listener;

    public TaskCodePickerDialog(Context context, OnSelectListener listener) {
        super(context, PROVINCES, 8);
        this.listener = listener;
    }

    @Override
    void onPicked(String value) {
        // listener is used without a null check, so the constructor must receive a non-null one.
        listener.setProject(value);
    }
}
