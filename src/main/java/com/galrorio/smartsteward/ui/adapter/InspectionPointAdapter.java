/*
 * Shows inspection route points as rows that expand and collapse, each with a sign button and a
 * nested list of that point's inspection events, loaded from the LitePal database at bind time.
 * Signed state is not stored on the row item. Instead, isSigned scans a separate list passed to
 * setPoints for an entry that matches both the current routeRecordGuid and the row's routeGuid.
 * setShowSign, setTaskPool and setRouteRecordGuid do not redraw, so they must be set before rows
 * bind; setPoints does redraw. Sign taps go to OnPointClickListener, and the nested adapter
 * receives editability, signed state, names and the task pool.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.InspectionPoint;
import com.galrorio.smartsteward.data.InspectionPointItem;
import com.galrorio.smartsteward.data.InspectionTaskPoolData;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.yongchun.library.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class InspectionPointAdapter extends RecyclerArrayAdapter<InspectionPoint> {

    /**
     * Records used only for the sign lookup; this list is separate from the items the adapter
     * displays.
     */
    private List<InspectionPoint> points;
    private InspectionTaskPoolData taskPool;
    private OnPointClickListener listener;
    /**
     * Controls both whether the sign button is shown and whether the nested event list is
     * editable.
     */
    private boolean showSign;
    private Context context;
    private String routeRecordGuid;

    public interface OnPointClickListener {
        void onSignClick(InspectionPoint inspectionPoint);
    }

    public InspectionPointAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new InspectionPointViewHolder(parent);
    }

    public void setTaskPool(InspectionTaskPoolData taskPool) {
        this.taskPool = taskPool;
    }

    public void setOnSignListener(OnPointClickListener listener) {
        this.listener = listener;
    }

    public void setRouteRecordGuid(String routeRecordGuid) {
        this.routeRecordGuid = routeRecordGuid;
    }

    public void setPoints(List<InspectionPoint> points) {
        this.points = points;
        notifyDataSetChanged();
    }

    public void setShowSign(boolean showSign) {
        this.showSign = showSign;
    }

    /**
     * Example: with routeRecordGuid "r1", a point with routeGuid "g1" counts as signed only if
     * points holds an entry whose routeRecordGuid is "r1" and whose routeGuid is "g1". An empty or
     * null routeRecordGuid, or a null or empty points list, gives false. The loop keeps scanning
     * after the first match.
     */
    private boolean isSigned(InspectionPoint point) {
        boolean isSigned = false;
        if (points == null || points.isEmpty()) {
            return isSigned;
        }

        for(int i = 0; i < points.size(); i++) {
            InspectionPoint p = points.get(i);
            if (TextUtils.isEmpty(routeRecordGuid)) {
                continue;
            }
            if (routeRecordGuid.equals(p.getRouteRecordGuid())) {
                if (p.getRouteGuid().equals(point.getRouteGuid())) {
                    isSigned = true;
                }
            }
        }
        return isSigned;
    }

    public class InspectionPointViewHolder extends BaseViewHolder<InspectionPoint> {

        private TextView titleView;
        private TextView signButton;
        private View lineView;
        private RecyclerView recyclerView;
        /**
         * Belongs to the holder, not to a point, so the flag and the visibility it set carry over
         * when the holder is rebound to another point.
         */
        private boolean expanded = false;
        private DividerDecoration divider;

        {
            titleView = $(R.id.txt_title);
            signButton = $(R.id.txt_sign);
            lineView = $(R.id.view_line);
            recyclerView = $(R.id.recycler_view);
            // Built once per holder so that the same instance can be removed and re-added on every
            // bind.
            divider = new DividerDecoration(context.getResources().getColor(R.color.line_color), ScreenUtils.dip2px(context, 0.5f));
            divider.setDrawLastItem(true);
        }

        public InspectionPointViewHolder(ViewGroup parent) {
            super(parent, R.layout.inspection_task_item);
        }

        @Override
        public void setData(final InspectionPoint point) {
            super.setData(point);
            titleView.setText(point.getRouteName());
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!expanded) {
                        recyclerView.setVisibility(View.VISIBLE);
                        lineView.setVisibility(View.VISIBLE);
                        expanded = true;
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        lineView.setVisibility(View.GONE);
                        expanded = false;
                    }
                }
            });

            // INVISIBLE rather than GONE keeps the button's space in the row.
            if (showSign) {
                signButton.setVisibility(View.VISIBLE);
            } else {
                signButton.setVisibility(View.INVISIBLE);
            }

            signButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onSignClick(point);
                    }
                }
            });

            //设置签到状态
            if (isSigned(point)) {
                // A signed row gets a disabled green button. The else branch restores the text,
                // the enabled state and the selector background, so a recycled holder does not
                // keep an earlier point's signed look.
                signButton.setText("已签到");
                signButton.setEnabled(false);
                signButton.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.state_green, null));
            } else {
                signButton.setText("签到");
                signButton.setEnabled(true);
                signButton.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.login_button_selector, null));
            }

            //加载巡检事件列表
            ArrayList<InspectionPointItem> eventList = (ArrayList) DataSupport.where("routeGuid = ?", point.getRouteGuid()).find(InspectionPointItem.class);
            Log.i("JsonPostRequest", "eventList = " + eventList.size());

            // eventList comes from a database query run on every bind, selecting
            // InspectionPointItem rows by this point's routeGuid, and a new nested adapter is
            // built each time.
            InspectionPointItemAdapter adapter = new InspectionPointItemAdapter(eventList);
            adapter.setEditable(showSign);
            // isSigned runs again with the same inputs, so the nested list's signed state matches
            // the button.
            adapter.setSignedIn(isSigned(point));
            adapter.setRouteName(point.getRoutePtyName());
            adapter.setProjectGuid(point.getProjectGuid());
            adapter.setTaskPoolData(taskPool);

            // Removing the divider first stops the shared instance from being added once per
            // rebind, which would draw it several times.
            recyclerView.removeItemDecoration(divider);
            recyclerView.addItemDecoration(divider);
            // The layout manager and adapter are replaced on every bind.
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
        }
    }
}
