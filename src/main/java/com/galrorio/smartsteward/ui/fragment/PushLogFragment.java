/*
 * Shows a single unpaged list of push-sent logs fetched with grabType 2. The first load,
 * pull-to-refresh and the error view's retry all call loadPushLogs, and each successful reply
 * replaces the whole list. Tapping a row opens the push detail screen with that log's content.
 */
package com.galrorio.smartsteward.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.RPushSentLog;
import com.galrorio.smartsteward.ui.RepairTaskPushDetailActivity;
import com.galrorio.smartsteward.ui.adapter.PushLogAdapter;
import com.galrorio.smartsteward.ui.base.BaseFragment;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushLogFragment extends BaseFragment implements RecyclerArrayAdapter.OnItemClickListener {

    private EasyRecyclerView recyclerView;
    private PushLogAdapter logAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadPushLogs();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView = (EasyRecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        logAdapter = new PushLogAdapter(getActivity());
        // Row taps come back to this fragment's onItemClick.
        logAdapter.setOnItemClickListener(this);
        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.showProgress();
                loadPushLogs();
            }
        });
        // Refresh reloads without clearing first, so the old rows stay visible until the reply
        // replaces them.
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPushLogs();
            }
        });
        recyclerView.setAdapterWithProgress(logAdapter);
        return view;
    }

    private void loadPushLogs() {
        Map<String, Object> params = new HashMap<>();
        // Only grabType is sent and there is no paging cursor, so every reply is treated as the
        // complete list.
        params.put("grabType", 2);
        String requestBody = JsonPostRequest.buildParams(params, true, getActivity());
        ResultCallback<String> callback = new ResultCallback<String>(getActivity()) {
            @Override
            protected void showError(int errorCode, String msg) {
                // Any failure swaps the list for the error view, whatever rows were shown before.
                super.showError(errorCode, msg);
                recyclerView.showError();
            }

            @Override
            protected void onSuccess(String requestUrl, String result) {
                super.onSuccess(requestUrl, result);
                List<RPushSentLog> list = new JsonParser<>(RPushSentLog.class)
                        .parseList(result, "sentLogs");
                // Clearing before adding makes a refresh replace the rows rather than append
                // duplicates of them.
                logAdapter.clear();
                logAdapter.addAll(list);
            }
        };
        addRequest(new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/getRTaskGrabList.shtml", requestBody, callback));
    }

    @Override
    public void onItemClick(int position) {
        RPushSentLog log = logAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), RepairTaskPushDetailActivity.class);
        // Only the log's content text is passed to the detail screen, under the key message;
        // request code 10 has no result handling in this class.
        intent.putExtra("message", log.getPslContent());
        startActivityForResult(intent, 10);
    }

}
