/*
 * Lets the user pick one event type and then one event of that type, both loaded by a single
 * server request keyed by the "areaGuid" extra, and returns the pair to the calling activity.
 * onCreate builds the two lists, then loadData posts the request. On success the type list is
 * filled, its first entry is preselected and the event list is filtered to it. Tapping another
 * type refilters the events and drops the chosen event. The toolbar button stores both adapter
 * positions in UserPrefs and then returns the selection, but only when a type and an event are
 * both set.
 */
package com.galrorio.smartsteward.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.QProEvent;
import com.galrorio.smartsteward.data.QProEventType;
import com.galrorio.smartsteward.ui.adapter.EventTypeAdapter;
import com.galrorio.smartsteward.ui.adapter.SingleSelectAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.DensityUtil;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectDepActivity extends BaseActivity{

    private RecyclerView horizontalList;
    private RecyclerView verticalList;
    private EventTypeAdapter eventTypeAdapter;
    private SingleSelectAdapter eventAdapter;
    private String areaGuid;
    private QProEventType selectedType;
    private QProEvent selectedEvent;
    /**
     * Adapter index of the last type the user tapped; -1 until the first tap. loadData's
     * preselection of index 0 does not update it, so a first tap on position 0 still runs
     * loadEvents.
     */
    private int selectedTypePosition = -1;
    /**
     * Every event from the latest response, across all types; filterEventsByType reads from it and
     * onSuccess replaces it.
     */
    List<QProEvent> events = new ArrayList<>();


    /**
     * Linear scan that keeps the events whose getPePetGuid equals typeGuid, in their original
     * order. For example, events with type guids A, B, A and typeGuid A give the first and third
     * events. An empty or null events list gives an empty result.
     */
    private List<QProEvent> filterEventsByType(String typeGuid) {
        List<QProEvent> filtered = new ArrayList<>();
        if (events != null && events.size() > 0) {
            for (int i = 0; i < events.size(); i++) {
                QProEvent e = events.get(i);
                if (typeGuid.equals(e.getPePetGuid())) {
                    filtered.add(e);
                }
            }
        }
        return filtered;
    }

    private void loadEvents(final String typeGuid) {
        // Cleared before the list is replaced so that submit can never return an event that
        // belongs to a different type.
        selectedEvent = null;
        eventAdapter.clear();
        eventAdapter.addAll(filterEventsByType(typeGuid));
    }

    private void initViews() {
        setToolbarText(getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // saveSelection runs before submit, so both positions are stored even when submit
                // rejects an incomplete selection.
                saveSelection();
                submit();
            }
        });
        horizontalList = (RecyclerView) findViewById(R.id.horizontal_recycler_view);
        verticalList = (RecyclerView) findViewById(R.id.vertical_recycler_view);

        // Only the type list gets a layout manager and orientation here; the divider below is
        // added only to the event list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontalList.setLayoutManager(linearLayoutManager);
        // The divider uses the line colour, a 0.5dp thickness and two 8dp insets, each converted
        // to pixels for the current screen density.
        DividerDecoration dividerItemDecoration = new DividerDecoration(
                getResources().getColor(R.color.line_color),
                DensityUtil.dip2px(this, 0.5f),
                DensityUtil.dip2px(this, 8),
                DensityUtil.dip2px(this, 8));

        // Also draws the divider after the final event row.
        dividerItemDecoration.setDrawLastItem(true);
        verticalList.addItemDecoration(dividerItemDecoration);


        eventTypeAdapter = new EventTypeAdapter(this);
        eventAdapter = new SingleSelectAdapter(this);

        horizontalList.setAdapter(eventTypeAdapter);
        verticalList.setAdapter(eventAdapter);


        eventTypeAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Re-tapping the current type is ignored, which keeps the event list and the
                // chosen event intact.
                if (selectedTypePosition != position) {
                    eventTypeAdapter.setSelectedPosition(position);
                    selectedType = eventTypeAdapter.getItem(position);
                    loadEvents(selectedType.getPetGuid());
                    selectedTypePosition = position;
                }
            }
        });
        eventAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The chosen event and the adapter's highlight are updated together, so what
                // submit returns matches what is shown.
                selectedEvent = eventAdapter.getItem(position);
                eventAdapter.setSelectedPosition(position);
            }
        });

    }

    private void loadData() {
        // The dialog is dismissed in both showError and hideLoading, so it closes on both the
        // success path and the error path.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("数据加载中，请稍等...");
        progressDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("depProjectGuid", areaGuid);
        String url = "http://203.0.113.10:1190/kyInf5.1/getQProEventAndTypes.shtml";
        String json = JsonPostRequest.buildParams(params, true, this);
        ResultCallback<String> callback = new ResultCallback<String>(this) {
            @Override
            protected void showError(int code, String message) {
                progressDialog.dismiss();
                super.showError(code, message);
            }

            @Override
            protected void onSuccess(String tag, String response) {
                super.onSuccess(tag, response);
                JsonParser<QProEventType> eventTypeParser = new JsonParser<>(QProEventType.class);
                List<QProEventType> qProEventTypes = eventTypeParser.parseList(response, "qProEventTypes");
                JsonParser<QProEvent> qProEventParser = new JsonParser<>(QProEvent.class);
                // events is replaced before loadEvents runs below, so the filtering sees the new
                // data.
                events = qProEventParser.parseList(response, "qProEvents");
                eventTypeAdapter.clear();
                // With no types in the response the type list stays empty and the event list is
                // left as it was.
                if (qProEventTypes.size() > 0) {
                    eventTypeAdapter.addAll(qProEventTypes);
                    eventTypeAdapter.setSelectedPosition(0);
                    selectedType = eventTypeAdapter.getItem(0);
                    loadEvents(qProEventTypes.get(0).getPetGuid());
                }
            }

            @Override
            public void hideLoading() {
                progressDialog.dismiss();
                super.hideLoading();
            }
        };
        JsonPostRequest jsonPostRequest = new JsonPostRequest(url, json, callback);
        // The request is passed to handleVolleyError, and its results come back through the
        // callback above.
        handleVolleyError(jsonPostRequest);
    }

    private void submit() {
        // Checks the type first and then the event, and shows a toast for the first one that is
        // missing; the activity stays open in that case.
        if (selectedType == null) {
            showToast("请选择部门");
        } else if (selectedEvent == null) {
            showToast("请选择事项");
        } else {
            Intent intent = new Intent();
            intent.putExtra("depData", selectedType);
            // The cast selects the Serializable overload of putExtra for the event.
            intent.putExtra("qProEvent", (Serializable) selectedEvent);
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    private void saveSelection() {
        // Stores whatever positions the adapters report under fixed keys, including when nothing
        // is selected.
        UserPrefs.saveHistoryInt("depPosition", eventTypeAdapter.getSelectedPosition());
        UserPrefs.saveHistoryInt("matterPosition", eventAdapter.getSelectedPosition());
    }


    @Override
    protected String getAppTitle() {
        return "选择职能、事项";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_dep;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before loadData, because the response callback fills the adapters it
        // creates; areaGuid is read first because it is the request parameter.
        super.onCreate(savedInstanceState);
        initViews();
        areaGuid = getIntent().getStringExtra("areaGuid");
        loadData();

    }


}
