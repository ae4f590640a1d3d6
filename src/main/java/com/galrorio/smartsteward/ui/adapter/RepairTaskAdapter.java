/*
 * Lists repair tasks as read-only cards. Each bind looks up the task's completion code in StateDao
 * to get a status title. The status is colored green with a good icon for codes 5, 6 and 7, and
 * red with a bad icon for any other code. The shared item_repair_task_list layout is reused, and
 * its action bar is hidden once per holder.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.dao.StateDao;
import com.galrorio.smartsteward.data.RState;
import com.galrorio.smartsteward.data.RTask;
import com.galrorio.smartsteward.util.DateUtil;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class RepairTaskAdapter extends RecyclerArrayAdapter<RTask> {

    public RepairTaskAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new RepairTaskViewHolder(parent);
    }

    public class RepairTaskViewHolder extends BaseViewHolder<RTask>{

        private TextView repairMcNameView;
        private TextView codeView;
        private TextView dateView;
        private TextView projectView;
        private TextView descView;
        private TextView statusView;
        private TextView fromNameView;
        private LinearLayout bottomLayout;

        public RepairTaskViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_repair_task_list);

            repairMcNameView = (TextView) $(R.id.repair_mc_name);
            codeView         = (TextView) $(R.id.repair_code);
            dateView         = (TextView) $(R.id.repair_date);
            projectView      = (TextView) $(R.id.repair_project);
            descView         = (TextView) $(R.id.repair_desc);
            statusView       = (TextView) $(R.id.repair_status);
            fromNameView     = (TextView) $(R.id.repair_from_name);
            bottomLayout     = (LinearLayout) $(R.id.bottom_layout);

            // The layout's bottom action bar is hidden because this adapter wires no actions. The
            // list adapter that shares this layout does use it.
            bottomLayout.setVisibility(View.GONE);
        }

        @Override
        public void setData(RTask itemData) {
            super.setData(itemData);

            // A new StateDao is created on every bind to turn the numeric completion code into a
            // readable title.
            StateDao stateDao = new StateDao(getContext());

            RState state = stateDao.findById(itemData.getTskComplete());
            // An unknown code gives an empty status text instead of failing.
            String status = state != null ? state.getStTitle() : "";

            repairMcNameView.setText(itemData.getTskMcName());
            codeView.setText(itemData.getTskCode());
            // The add time goes through normalizeAnyDate before it is shown.
            dateView.setText(DateUtil.normalizeAnyDate(itemData.getTskAddTime()));
            projectView.setText(itemData.getTskProjectName());
            statusView.setText(status);
            fromNameView.setText(itemData.getTskEmpCnName());
            descView.setText(itemData.getTskDesc());

            Drawable right;

            // Codes 5, 6 and 7 count as good states. Every other code, including unknown ones,
            // falls to red.
            if(itemData.getTskComplete() == 5 || itemData.getTskComplete() == 6 || itemData.getTskComplete() == 7){
                right = getContext().getResources().getDrawable(R.mipmap.ic_good);
                statusView.setTextColor(getContext().getResources().getColor(R.color.state_green));
            } else{
                right = getContext().getResources().getDrawable(R.mipmap.ic_bad);
                statusView.setTextColor(getContext().getResources().getColor(R.color.state_red));
            }

            // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum
            // size first. Without this the icon would not draw.
            right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());

            // The icon is placed on the left of the status text.
            statusView.setCompoundDrawables(right, null, null, null);
        }
    }
}
