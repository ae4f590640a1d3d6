/*
 * Shows the user's notification messages as a paged list with pull-to-refresh, load-more and a
 * retry view. Pages of 20 are requested from a row offset that grows after each successful page
 * and goes back to 0 on refresh, and a refresh counter drops answers to requests made before the
 * latest refresh. Tapping a message shows its details and marks it read on the server. If any
 * mark-read call succeeded, the result code returned to the caller is RESULT_OK.
 */
package com.galrorio.smartsteward.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.MessageData;
import com.galrorio.smartsteward.ui.adapter.MessageAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.galrorio.smartsteward.util.UserPrefs;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageListActivity extends BaseActivity implements RecyclerArrayAdapter.OnItemClickListener {

    private EasyRecyclerView recyclerView;
    private MessageAdapter adapter;
    /**
     * Set only after the server confirms a mark-read call, and read in onBackPressed to pick the
     * result code.
     */
    private boolean hasModified;
    /**
     * Row offset of the next page; it advances only on success, so a failed page is asked for
     * again at the same offset.
     */
    private int startRow = 0;
    private int pageSize = 20;
    /**
     * Generation number, bumped on each pull-to-refresh; every request captures it when sent.
     */
    private int refreshCount = 0;

    @Override
    protected String getAppTitle() {
        return "通知";
    }

    @Override
    public void onItemClick(int position) {
        MessageData data = (MessageData) adapter.getItem(position);
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        StringBuffer buffer = new StringBuffer();
        buffer.append(data.getMsgTitle() + "\n");
        buffer.append("发起人:" + data.getMsgFirstPerson() + "\n");
        buffer.append(format.format(data.getMsgAddTime()) + "\n");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("详细");
        builder.setMessage(buffer.toString());
        builder.setNegativeButton("关闭", null);
        // The item is marked read locally and redrawn right away, without waiting for the server;
        // a message already marked "1" sends no request.
        if (!TextUtils.equals(data.getMsgIsRead(), "1")) {
            markMessageRead(data.getMsgGuid());
            data.setMsgIsRead("1");
            adapter.notifyItemChanged(position);
        }
        builder.setCancelable(true);
        builder.create().show();
    }

    private void markMessageRead(String msgGuid) {
        Map<String, Object> data = new HashMap<>();
        data.put("msgGuid", msgGuid);
        String params = JsonPostRequest.buildParams(data, true, this);
        ResultCallback<String> callback = new ResultCallback<String>(this) {
            @Override
            protected void onSuccess(String tag, String response) {
                super.onSuccess(tag, response);
                hasModified = true;
            }
        };
        sendRequest(new JsonPostRequest("http://203.0.113.1:1190/kyInf5.1/modifyMessage.shtml", params, callback));
    }

    private void loadMessages() {
        // Example: a load-more request sent while this is 0 is overtaken by a refresh that sets it
        // to 1; when the old answer arrives, 0 != 1, so it is dropped and cannot append stale rows
        // to the refreshed list.
        final int generation = refreshCount;
        String startDate = UserPrefs.getUserString("messageDate");
        Map<String, Object> data = new HashMap<>();
        data.put("pageSize", pageSize);
        data.put("startRow", startRow);
        // The date filter is sent only when one has been stored.
        if (!TextUtils.isEmpty(startDate)) {
            data.put("startDate", startDate);
        }
        String params = JsonPostRequest.buildParams(data, true, this);
        ResultCallback<String> callback = new ResultCallback<String>(this) {
            @Override
            protected void onSuccess(String tag, String response) {
                super.onSuccess(tag, response);
                if (generation != refreshCount) {
                    return;
                }
                JsonParser<MessageData> parser = new JsonParser<>(MessageData.class);
                List<MessageData> list = parser.parseList(response, "sentLogs");
                // An offset of 0 means a first load or a refresh, so the old items are cleared
                // before the new page is added.
                if (startRow == 0){
                    adapter.clear();
                }
                adapter.addAll(list);
                // The offset grows by the page size, not by the number of rows returned: 0, then
                // 20, then 40.
                startRow += pageSize;
            }

            @Override
            protected void onFailure(int code, String errorMsg) {
                super.onFailure(code, errorMsg);
                // An error on the first page shows the full error view; on later pages only the
                // load-more footer is paused.
                if (startRow == 0){
                    recyclerView.showError();
                } else {
                    adapter.pauseMore();
                }
            }
        };
        sendRequest(new JsonPostRequest("http://203.0.113.1:1190/kyInf5.1/getMessageList.shtml", params, callback));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    public void onBackPressed() {
        if (hasModified){
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView = (EasyRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageAdapter(this);
        adapter.setOnItemClickListener(this);
        // The error view appears only while the offset is still 0, so this retry asks for the
        // first page again.
        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.showProgress();
                loadMessages();
            }
        });
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The offset is reset and the generation bumped before loading, so any request
                // still in flight is ignored when it returns.
                startRow = 0;
                refreshCount++;
                loadMessages();
            }
        });
        // Scrolling to the load-more footer asks for the next page at the current offset.
        adapter.setMore(R.layout.layout_load_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMessages();
            }
        });
        recyclerView.setAdapterWithProgress(adapter);
        loadMessages();
    }
}
