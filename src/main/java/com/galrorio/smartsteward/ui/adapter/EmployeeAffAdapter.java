/*
 * Lists TlEmployeeAff records in the repair_user_choose_item layout, showing the employee name and
 * one second line. That line shows the area by default and switches to the pty name when the flag
 * equals 1.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.TlEmployeeAff;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class EmployeeAffAdapter extends RecyclerArrayAdapter {

    public EmployeeAffAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new EmployeeHolder(parent);
    }

    public class EmployeeHolder extends BaseViewHolder<TlEmployeeAff> {

        private TextView nameView;
        private TextView projectView;

        public EmployeeHolder(ViewGroup parent) {
            super(parent, R.layout.repair_user_choose_item);
            nameView = (TextView) $(R.id.tv_name);
            projectView = (TextView) $(R.id.tv_project);
        }

        @Override
        public void setData(TlEmployeeAff data) {
            nameView.setText(data.getEaEmpName());
            String project = data.getEaArea();
            Integer eaFlag = data.getEaFlag();
            // With flag 1 the pty name replaces the area. With any other value, such as 0, the
            // area text stays.
            if (eaFlag == 1) {
                project = data.getEaPtyName();
            }
            projectView.setText(project);
        }

    }
}
