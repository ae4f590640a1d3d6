/*
 * Downloads base data from four endpoints and replaces the matching local tables. syncAll resets
 * the failure flag, optionally shows a blocking progress dialog and fires four requests. Each
 * request goes through request, which counts it in pending, parses the reply into BaseInfoData and
 * hands the result to a Saver that rewrites the tables it covers. The success, failure and error
 * callbacks each end by calling finishOne, so pending falls back to zero. The call that gets there
 * dismisses the dialog and reports whether any request failed.
 */
package com.galrorio.smartsteward.util;

import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import com.galrorio.smartsteward.dao.MaintainCateDao;
import com.galrorio.smartsteward.dao.ProEventDao;
import com.galrorio.smartsteward.dao.ProEventTypeDao;
import com.galrorio.smartsteward.dao.ProPositionDao;
import com.galrorio.smartsteward.dao.StateDao;
import com.galrorio.smartsteward.dao.TlDepartmentDao;
import com.galrorio.smartsteward.dao.TlPropertyDao;
import com.galrorio.smartsteward.data.BaseInfoData;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;

/**
 * 下载基础数据存入本地库，供各页面离线读取：
 * 维修分类和工单状态（R_Maintain_Cate、R_State）、事件类别、事件及其位置、部门和物业（项目）。
 * 回复中缺少的列表不会清空本地已有数据。
 */
public class BaseInfoSyncer {

    private static final String TAG = "BaseInfoSyncer";

    private static final String URL_TASK_BASE_INFO = "http://203.0.113.10:1190/kyInf5.1/getRTaskBaseInfo.shtml";
    private static final String URL_EVENT_TYPES = "http://203.0.113.10:1190/kyInf5.1/getQProEventTypes.shtml";
    private static final String URL_EVENTS = "http://203.0.113.10:1190/kyInf5.1/getQProEvents.shtml";
    private static final String URL_TYPE_AND_PROJECTS = "http://203.0.113.17:1190/kyInf5.1/getTypeAndProjectList.shtml";

    private BaseActivity activity;

    /** 是否显示进度和结果提示（“我”页面的离线缓存） */
    private boolean showProgress;
    /**
     * Created only when showProgress is true and the activity is still live; finishOne checks it
     * for null before dismissing.
     */
    private ProgressDialog progressDialog;
    /**
     * Number of requests issued but not yet finished: incremented in request before queueing and
     * decremented in finishOne.
     */
    private int pending;
    /**
     * Set by any failed, unparsable or unsaved reply and cleared only at the start of syncAll, so
     * a single failure marks the whole run as failed.
     */
    private boolean failed;

    public BaseInfoSyncer(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * 同步全部基础数据，不显示进度
     */
    public void sync() {
        syncAll(false);
    }

    /**
     * 同步全部基础数据
     *
     * @param showProgress 为 true 时显示进度框，全部完成后提示结果
     */
    public void syncAll(boolean showProgress) {
        // Kept in a field because request and its callbacks read it later, when the replies
        // arrive.
        this.showProgress = showProgress;
        if (showProgress && !activity.isFinishing()) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("离线数据缓存中，请稍等...");
            // Not cancelable, so the user waits until finishOne dismisses it after the last reply.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        failed = false;
        // Requests go out in this order, but replies may finish in any order; each Saver writes
        // different tables, so their order does not matter.
        syncTaskData();
        syncEventTypes();
        syncEvents();
        syncProperties();
    }

    /**
     * 维修分类和工单状态
     */
    public void syncTaskData() {
        // These sync methods can also be called alone. They still count in pending, and finishOne
        // then reports only if an earlier syncAll left showProgress true.
        request(URL_TASK_BASE_INFO, new Saver() {
            @Override
            public void save(BaseInfoData data) {
                // The delete-then-save runs only when the list is present, so a present but empty
                // list still clears the table.
                if (data.getrMaintainCates() != null) {
                    MaintainCateDao cateDao = new MaintainCateDao(activity);
                    cateDao.deleteAll();
                    cateDao.saveCates(data.getrMaintainCates());
                }
                if (data.getrStates() != null) {
                    StateDao stateDao = new StateDao(activity);
                    stateDao.deleteAll();
                    stateDao.saveStates(data.getrStates());
                }
            }
        });
    }

    /**
     * 事件类别
     */
    public void syncEventTypes() {
        request(URL_EVENT_TYPES, new Saver() {
            @Override
            public void save(BaseInfoData data) {
                if (data.getqProEventTypes() != null) {
                    ProEventTypeDao typeDao = new ProEventTypeDao(activity);
                    typeDao.deleteAll();
                    typeDao.insertAll(data.getqProEventTypes());
                }
            }
        });
    }

    /**
     * 事件及事件的位置
     */
    public void syncEvents() {
        request(URL_EVENTS, new Saver() {
            @Override
            public void save(BaseInfoData data) {
                if (data.getqProEvents() != null) {
                    ProEventDao eventDao = new ProEventDao(activity);
                    eventDao.deleteAll();
                    eventDao.insertAll(data.getqProEvents());
                }
                if (data.getqProPositions() != null) {
                    ProPositionDao positionDao = new ProPositionDao(activity);
                    positionDao.deleteAll();
                    positionDao.insertAll(data.getqProPositions());
                }
            }
        });
    }

    /**
     * 部门和物业类型、项目（与选择项目页面首次加载的数据相同）
     */
    private void syncProperties() {
        request(URL_TYPE_AND_PROJECTS, new Saver() {
            @Override
            public void save(BaseInfoData data) {
                if (data.getPropertys() != null) {
                    TlPropertyDao propertyDao = new TlPropertyDao(activity);
                    propertyDao.deleteAll();
                    propertyDao.saveProperties(data.getPropertys());
                }
                if (data.getDepartments() != null) {
                    TlDepartmentDao departmentDao = new TlDepartmentDao(activity);
                    departmentDao.deleteAll();
                    departmentDao.insertAll(data.getDepartments());
                }
            }
        });
    }

    /**
     * Gives each endpoint its own table-writing step, while request shares the parsing, error
     * handling and counting.
     */
    private interface Saver {
        void save(BaseInfoData data);
    }

    /**
     * 每个请求处理完（成功或失败）调用一次：最后一个结束时收起进度并提示结果
     */
    private void finishOne() {
        pending--;
        // Example: syncAll queues four requests, so pending reaches 4, and the fourth finishOne
        // brings it to 0 and shows the toast. Without showProgress nothing is shown.
        if (pending <= 0 && showProgress) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Toast.makeText(activity, failed ? "离线数据缓存失败，请稍后重试" : "离线数据缓存完成",
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void request(final String url, final Saver saver) {
        // Counted before queueing, so every decrement in finishOne has a matching increment.
        pending++;
        // Built with the showProgress value in force when the request is queued.
        String body = JsonPostRequest.buildParams(null, showProgress, activity);
        ResultCallback<String> callback = new ResultCallback<String>(activity) {
            @Override
            protected void onSuccess(String tag, String json) {
                super.onSuccess(tag, json);
                // A null parse result counts as a failure, and no table is touched.
                BaseInfoData data = new JsonParser<BaseInfoData>(BaseInfoData.class).fromJson2(json);
                if (data == null) {
                    failed = true;
                } else {
                    // A save exception is caught here so the request is still counted down;
                    // otherwise pending would never reach zero and the dialog would stay up.
                    try {
                        saver.save(data);
                    } catch (Exception e) {
                        failed = true;
                        Log.e(TAG, url + " save failed", e);
                    }
                }
                finishOne();
            }

            @Override
            protected void onFailure(String code, String desc) {
                // Every failure path sets failed before reporting, so the final toast reflects it.
                failed = true;
                // Only a visible sync uses the base class's error handling; a silent sync just
                // logs the error.
                if (showProgress) {
                    super.onFailure(code, desc);
                } else {
                    Log.i(TAG, url + " " + code + " " + desc);
                }
                finishOne();
            }

            @Override
            protected void showError(int type, String msg) {
                failed = true;
                if (showProgress) {
                    super.showError(type, msg);
                } else {
                    Log.i(TAG, url + " " + type + " " + msg);
                }
                finishOne();
            }
        };
        JsonPostRequest.addToQueue(activity, new JsonPostRequest(url, body, callback), TAG);
    }
}
