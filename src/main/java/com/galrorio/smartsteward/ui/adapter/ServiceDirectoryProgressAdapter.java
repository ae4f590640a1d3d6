/*
 * Shows a service directory item's processing history as a vertical track, one row per list entry.
 * Row 0 is the head, with its own icon and a primary-coloured detail bar. Every other row uses a
 * second icon and the item background colour. Line colours and visibility are worked out from each
 * row's position against the list size. Because of this, rows already bound keep their old
 * highlights until they are bound again after items are added or removed.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.ServiceDirectoryProgressData;

import java.util.List;

/**
 * 服务目录处理进度列表
 */
public class ServiceDirectoryProgressAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ServiceDirectoryProgressData> items;
    private int primaryColor;
    private int itemBgColor;

    public ServiceDirectoryProgressAdapter(Context context, List<ServiceDirectoryProgressData> items) {
        this.context = context;
        this.items = items;
        // Both colours are resolved once with a null theme and reused on every bind, instead of
        // being looked up per row.
        this.primaryColor = ResourcesCompat.getColor(context.getResources(), R.color.colorPrimary, null);
        this.itemBgColor = ResourcesCompat.getColor(context.getResources(), R.color.main_item_bg, null);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Both view types inflate the same layout. The type only drives the icon and colours
        // chosen in onBindViewHolder.
        if (position == 0)//头部
            return 0;
        else//中间和末尾
            return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProgressViewHolder vh = (ProgressViewHolder) holder;
        if (getItemViewType(position) == 0) {//头部
            vh.nameView.setVisibility(View.INVISIBLE);  //头部不显示顶部连接线条
            vh.stateImage.setImageResource(R.mipmap.ic_tool_contact);
            // The visibility and colour of nameView are also set by the position checks below,
            // which run after this and decide its final colour.
            vh.detailView.setBackgroundColor(primaryColor);
        } else if (getItemViewType(position) == 1) {//中间和末尾
            vh.nameView.setVisibility(View.VISIBLE);
            vh.stateImage.setImageResource(R.mipmap.ic_home_repair_pressed);
            vh.detailView.setBackgroundColor(itemBgColor);
        }

        //设置连接线条颜色
        if (items.size() > 2) {
            // With more than two rows, only the second-to-last row gets the primary colour. For
            // example, with 5 rows index 3 is highlighted, and indices 0 to 2 and 4 get the
            // background colour. With one or two rows the last row is highlighted instead, such as
            // index 1 of 2, or index 0 of 1.
            if (position == items.size() - 2)  //倒数第2行
                vh.nameView.setBackgroundColor(primaryColor);
            else
                vh.nameView.setBackgroundColor(itemBgColor);

        } else {
            //总数不超过2条时的最后一行
            if (position == items.size() - 1)
                vh.nameView.setBackgroundColor(primaryColor);
            else
                vh.nameView.setBackgroundColor(itemBgColor);
        }

        //最后一行不显示连接线条
        if (position == (items.size() - 1))
            vh.detailView.setVisibility(View.GONE);
        else
            vh.detailView.setVisibility(View.VISIBLE);

        // The texts depend only on this entry, while all the styling above depends on position and
        // list size.
        ServiceDirectoryProgressData data = items.get(position);
        vh.remarkText.setText(data.getOperating());

        vh.assistNameText.setText(data.getCreateDate());
        vh.addDateText.setText(data.getRemark());
        vh.operationText.setText(data.getOperator());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_track, parent, false);
        return new ProgressViewHolder(view);
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {

        private ImageView stateImage;
        private View nameView;
        private View detailView;
        private TextView operationText;
        private TextView addDateText;
        private TextView assistNameText;
        private TextView remarkText;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            stateImage = (ImageView) itemView.findViewById(R.id.repair_state);
            detailView = itemView.findViewById(R.id.task_detail_emp);
            nameView = itemView.findViewById(R.id.repair_name);
            assistNameText = (TextView) itemView.findViewById(R.id.repair_assist_name);
            addDateText = (TextView) itemView.findViewById(R.id.repair_add_date);
            remarkText = (TextView) itemView.findViewById(R.id.repair_remark);
            operationText = (TextView) itemView.findViewById(R.id.repair_operation);

        }
    }
}
