/*
 * Shows a workload ranking fetched from the server with a JSON POST. The current user's own entry
 * appears as a header above the list. loadRanking runs in onCreate and again on each tap of the
 * error view. A successful response clears the adapter, refills it from the list field and adds
 * the header when the self entry is present. RankingViewHolder only locates the header's child
 * views for binding.
 */
package com.galrorio.smartsteward.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.RankingData;
import com.galrorio.smartsteward.ui.adapter.RankingAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.DensityUtil;
import com.galrorio.smartsteward.util.ImageLoader;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.galrorio.smartsteward.widget.FullyLinearLayoutManager;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

public class RankingActivity extends BaseActivity {
    private EasyRecyclerView recyclerView;
    private RankingAdapter adapter;
    @Override
    protected String getAppTitle() {
        return "排行榜";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ranking;
    }

    public void loadRanking() {
        // No body map is passed, only the shared parameters that buildParams adds for this
        // context.
        String params = JsonPostRequest.buildParams(null, true, this);

        ResultCallback callback = new ResultCallback<String>(this) {

            @Override
            protected void showError(int errorCode, String errorMsg) {
                super.showError(errorCode, errorMsg);
                recyclerView.showError();
            }

            @Override
            protected void onSuccess(String tag, String response) {
                super.onSuccess(tag, response);

                // A single parser reads both the single self entry and the ranking list from the
                // same response.
                JsonParser parser = new JsonParser<RankingData>(RankingData.class);

                final RankingData self = (RankingData) parser.parseNested(response, "empWorkCountSelf");
                List list = parser.parseList(response, "empWorkCountList");

                // Clearing before adding keeps a retry from duplicating the list items.
                adapter.clear();
                adapter.addAll(list);
                // The header is added only when the self entry parsed; self is final so the
                // anonymous ItemView can read it at bind time.
                if (self != null)
                    adapter.addHeader(new com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter.ItemView() {
                        @Override
                        public View onCreateView(ViewGroup parent) {
                            View view = LayoutInflater.from(parent.getContext()).inflate
                                    (R.layout.header_ranking, parent, false);
                            return view;
                        }

                        @Override
                        public void onBindView(View headerView) {
                            // A new holder is made on each bind, just to find the header's child
                            // views by id.
                            RankingViewHolder holder = new RankingViewHolder(headerView);

                            // The avatar is loaded with a corner value of 6, using BMapManager's
                            // context rather than the header's own.
                            ImageLoader.loadRoundedImage(BMapManager.getContext(), self
                                            .getEmpFaceImage(), holder.avatarView,
                                    6);

                            holder.rankView.setText("排名:" + self.getEmpSortId());

                            holder.nameView.setText(self.getEmpName());

                            holder.countView.setText("工作量:" + self.getEmpWorkCount());
                        }
                    });

            }
        };

        JsonPostRequest request = new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/employeeQWorkCountSort.shtml", params,
                callback);
        addRequest(request);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        recyclerView = (EasyRecyclerView) findViewById(R.id.recycler_view);
        adapter = new RankingAdapter(this);
        // FullyLinearLayoutManager lays the list out vertically.
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(this));
        recyclerView.setAdapterWithProgress(adapter);

        // A tap on the error view shows the progress view and repeats the request.
        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.showProgress();
                loadRanking();
            }
        });

        // A half-dp divider in the line colour, drawn after the last item too.
        DividerDecoration divider = new DividerDecoration(getResources().getColor(R
                .color.line_color), DensityUtil.dip2px(this,
                0.5f));
        divider.setDrawLastItem(true);
        recyclerView.addItemDecoration(divider);

        loadRanking();
    }

    /**
     * Holds the header's avatar, name, count and rank views, looked up by id in the inflated
     * header layout.
     */
    class RankingViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView countView;
        private TextView rankView;

        public RankingViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_username);
            countView = (TextView) itemView.findViewById(R.id.tv_count);
            rankView = (TextView) itemView.findViewById(R.id.tv_rank);
        }
    }
}
