/*
 * Shows a demo list of generated text items in a swipe-menu recycler view with pull to refresh,
 * load more and multi-selection. reloadItems resets the list to ten items numbered from 1, and
 * load more appends ten more after a one-second delay until the list passes 25. A check box
 * toggles select-all on the CameraAdapter, and the adapter's selection callback unchecks that box
 * when it reports that not all items are selected. The filterEnabled flag stops this programmatic
 * uncheck from being passed back to the adapter. A button toasts the number of selected items and
 * logs each one.
 */
package com.galrorio.smartsteward.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.ui.adapter.CameraAdapter;
import com.galrorio.smartsteward.ui.base.BaseFragment;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenuFragment extends BaseFragment implements CameraAdapter.OnSelectionChangeListener {

    private SwipeMenuRecyclerView recyclerView;
    private CameraAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private AppCompatCheckBox filterBox;
    /**
     * The list last given to the adapter by reloadItems; load more appends to it in place and then
     * notifies the adapter of the new range.
     */
    private List<String> items;

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Waits one second before resetting the list; reloadItems also stops the refresh
            // spinner.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reloadItems();
                }
            }, 1000);
        }
    };

    private SwipeMenuRecyclerView.LoadMoreListener loadMoreListener = new SwipeMenuRecyclerView.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // New items are numbered from the adapter's current count. After a reload of
                    // 10, the next batch is 10 to 19 and is inserted at position 20 - 10 = 10.
                    List<String> newItems = createItems(adapter.getItemCount());
                    items.addAll(newItems);
                    adapter.notifyItemRangeInserted(items.size() - newItems.size(), newItems.size());
                    // Trace: 10 items loads up to 20 with more allowed, then to 30, which passes
                    // 25 and sends false as the second argument, ending further loads.
                    if (items.size() > 25) {
                        recyclerView.loadMoreFinish(false, false);
                    } else {
                        recyclerView.loadMoreFinish(false, true);
                    }
                }
            }, 1000);
        }
    };

    private com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener swipeItemListener = new com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position) {
            // The toast shows the zero-based adapter position.
            Toast.makeText(getActivity(), "第" + position + "个", Toast.LENGTH_SHORT).show();
        }
    };

    private void reloadItems() {
        // Numbering starts at 1, giving items 1 to 10.
        items = createItems(1);
        adapter.setItems(items);
        // Clears select-all so a reload never keeps an old selection state. The last call allows
        // load more again after an earlier end of list.
        adapter.setSelectAll(false);
        refreshLayout.setRefreshing(false);
        recyclerView.loadMoreFinish(false, true);
    }

    /**
     * Returns ten labels numbered from from to from+9; from 1 gives 1 to 10.
     */
    protected List<String> createItems(int from) {
        List<String> items = new ArrayList<>();
        for (int i = from; i < from + 10; i++)
            items.add("第" + i + "个Item");
        return items;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with no parent, so layout params from the root of the layout are not applied.
        View view = inflater.inflate(R.layout.fragment_message, null);

        View stickerBtn = view.findViewById(R.id.btn_stickers);
        stickerBtn.setVisibility(View.VISIBLE);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.tv_dep_name);
        refreshLayout.setOnRefreshListener(refreshListener);

        Button selectAllBtn = (Button) view.findViewById(R.id.btn_crop);
        selectAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    List<String> selectedItems = adapter.getSelectedItems();
                    showToast("共选中了 " + selectedItems.size() + "个");
                    for (String info : selectedItems) {
                        Log.i("JsonPostRequest", "------------info = " + info);
                    }
                }
            }
        });

        recyclerView = (SwipeMenuRecyclerView) view.findViewById(R.id.feedback_btn);

        filterBox = (AppCompatCheckBox) view.findViewById(R.id.btn_fliter);
        // A touch marks the next check change as coming from the user, so the change listener
        // below applies it. Returning false leaves normal check handling in place.
        filterBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                filterEnabled = true;
                return false;
            }
        });
        filterBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Skipped when onSelectionChanged has cleared filterEnabled before unchecking the
                // box, so that uncheck is not forwarded as setSelectAll(false).
                if (adapter != null && filterEnabled) {
                    adapter.setSelectAll(isChecked);
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));// 布局管理器。
        recyclerView.addItemDecoration(new com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration(ContextCompat.getColor(getActivity(), R.color.encode_view)));// 添加分割线。

        // 设置Item点击监听。
        recyclerView.setSwipeItemClickListener(swipeItemListener);
        recyclerView.setLoadMoreListener(loadMoreListener);

        // Created after the listeners are set; reloadItems needs both adapter and refreshLayout to
        // be assigned.
        adapter = new CameraAdapter(getActivity());
        adapter.setOnSelectionChangeListener(this);
        recyclerView.setAdapter(adapter);
        reloadItems();
        return view;
    }

    /**
     * Starts true so the first user toggle works. onSelectionChanged sets it to false, and a touch
     * on the box sets it back.
     */
    private boolean filterEnabled = true;

    @Override
    public void onSelectionChanged(boolean selectAll) {
        // Only a report that not all items are selected unchecks the box; a true report leaves it
        // as it is.
        if (filterBox != null && !selectAll) {
            filterEnabled = false;
            filterBox.setChecked(false);
        }
    }
}
