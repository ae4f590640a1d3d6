/*
 * Lists inspection points as numbered rows. Tapping a row opens InspectionItemTaskPostActivity
 * with the item plus route, project and task pool data, but only when editing is on and the user
 * has signed in. If editing is on but the user has not signed in, a toast asks them to sign in. A
 * state label appears on items marked complete. Every setter value is read when a row is tapped,
 * not when it is bound, so setters take effect without a rebind.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.InspectionPointItem;
import com.galrorio.smartsteward.data.InspectionTaskPoolData;
import com.galrorio.smartsteward.ui.InspectionItemTaskPostActivity;

import java.util.ArrayList;

public class InspectionPointItemAdapter extends RecyclerView.Adapter {

    private String projectGuid;
    private boolean signedIn;
    private boolean editable;
    /**
     * Passed on as the "routePtyName" extra.
     */
    private String routeName;

    /**
     * Taken from the parent in onCreateViewHolder. It stays null until the first holder is
     * created.
     */
    private Context context;
    private ArrayList<InspectionPointItem> items;

    private InspectionTaskPoolData taskPoolData;

    /**
     * The list may be null. getItemCount then reports 0 rows.
     */
    public InspectionPointItemAdapter(ArrayList<InspectionPointItem> items) {
        this.items = items;
    }

    public void setTaskPoolData(InspectionTaskPoolData taskPoolData) {
        this.taskPoolData = taskPoolData;
    }

    public void setProjectGuid(String projectGuid) {
        this.projectGuid = projectGuid;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public void setSignedIn(boolean signedIn) {
        this.signedIn = signedIn;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final InspectionPointItem item = items.get(position);
        InspectionPointViewHolder holder = (InspectionPointViewHolder) viewHolder;
        // Position 0 with the name "Pump" shows "1、Pump". Numbering starts at 1.
        holder.titleView.setText((position + 1) + "、" + item.getPeName());

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When editing is off, a tap does nothing at all, with no toast and no navigation.
                if (editable) {
                    if (signedIn) {
                        Intent intent = new Intent(context, InspectionItemTaskPostActivity.class);
                        // putExtra only accepts Serializable or Parcelable objects here, so the
                        // item and the task pool data must be of such types.
                        intent.putExtra("InspectionPointItem", item);
                        intent.putExtra("routePtyName", routeName);
                        intent.putExtra("projectGuid", projectGuid);
                        intent.putExtra("InspectionTaskPoolData", taskPoolData);
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "请先签到~", Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });

        // Only the value 1 shows the label. Every other value hides it, so a recycled row does not
        // keep the label from a completed item.
        if (item.getTskComplete() == 1) {// 执行完成
            holder.stateView.setVisibility(View.VISIBLE);
        } else {
            holder.stateView.setVisibility(View.GONE);

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is saved here for later use in the click handler, which needs it to start
        // the activity or show a toast.
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.inspection_item_task_item, parent, false);
        return new InspectionPointViewHolder(view);
    }

    /**
     * Holds the title, the completion label and the clickable content area of one row.
     */
    class InspectionPointViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView stateView;
        RelativeLayout contentLayout;

        public InspectionPointViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.txt_title);
            stateView = (TextView) itemView.findViewById(R.id.txt_state);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.layout_content);
        }
    }

}
