/*
 * Binds ActivityBean grid entries (title, image resource, target activity class) into the
 * item_customer_service layout through easyrecyclerview's RecyclerArrayAdapter. A single keyword
 * string held by the adapter feeds a count badge. Only the entry whose activity class is
 * MyMaintenanceTaskListActivity can show that badge, and setKeyword redraws every row so the badge
 * follows the latest value.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.ActivityBean;
import com.galrorio.smartsteward.ui.maintenance.MyMaintenanceTaskListActivity;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class ActivityAdapter extends RecyclerArrayAdapter {


    /**
     * Text for the count badge. Null, empty or "0" all hide it.
     */
    private String keyword;

    public ActivityAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ActivityHolder(parent);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // A full rebind is used because the adapter does not record which row holds the matching
        // entry.
        notifyDataSetChanged();
    }

    public class ActivityHolder extends BaseViewHolder<ActivityBean> {

        final ImageView imageView;
        final TextView textView;
        final TextView countView;

        public ActivityHolder(ViewGroup parent) {
            super(parent, R.layout.item_customer_service);
            imageView = (ImageView) $(R.id.grid_image);
            textView = (TextView) $(R.id.grid_text);
            countView = (TextView) $(R.id.txt_count);
        }

        @Override
        public void setData(ActivityBean data) {
            super.setData(data);
            textView.setText(data.getTitle());
            imageView.setImageResource(data.getImgRes());
            // 我的维修
            if (data.getActivityClass().getName().equals(MyMaintenanceTaskListActivity.class.getName())) {
                if (!TextUtils.isEmpty(keyword) && !TextUtils.equals("0", keyword)) {
                    countView.setVisibility(View.VISIBLE);
                    countView.setText(keyword);
                } else {
                    countView.setVisibility(View.GONE);
                }
            } else {
                countView.setVisibility(View.GONE);
            }
        }
    }
}
