/*
 * Handles callbacks from the push SDK. A new client id is sent to the backend so it can address
 * pushes to this device. Each transmitted message is acknowledged and then opened in an activity
 * chosen by its first pipe-separated field. The other callbacks do nothing.
 */
package com.galrorio.smartsteward.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.galrorio.smartsteward.ui.MessageShowActivity;
import com.galrorio.smartsteward.ui.RepairTaskPushDetailActivity;
import com.galrorio.smartsteward.ui.TaskDetailActivity;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.util.HashMap;
import java.util.Map;

public class PushService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // Skips null or empty ids; uploadClientId checks again with TextUtils.
        if(clientid!=null&&!"".equals(clientid)){
            uploadClientId(context,clientid);
        }
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        String messageid = msg.getMessageId();
        String taskid = msg.getTaskId();

        //第三方回执调用接口
        PushManager.getInstance().sendFeedbackMessage(context, taskid,
                messageid, 90001);
        // The receipt above is sent before the payload is checked, so even an empty message is
        // acknowledged.
        if (payload != null) {
            // Decoded with the platform default charset, which is UTF-8 on Android.
            String data = new String(payload);
            // split takes a regex, so the pipe is escaped. "1000|..." opens the notice screen,
            // "500|..." opens the task detail, and any other first field opens the repair detail,
            // including a payload with no pipe. The full payload goes along as the message extra.
            String[] temp = data.split("\\|");
            if(null !=temp&&temp.length>0){
                if("1000".equals(temp[0])){
                    //首页公告提示
                    Intent i = new Intent(context,MessageShowActivity.class);
                    i.putExtra("message", data);
                    // NEW_TASK is required to start an activity from a non-activity context such
                    // as this service.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }else if("500".equals(temp[0])){
                    //巡检任务提醒
                    Intent i = new Intent(context,TaskDetailActivity.class);
                    i.putExtra("message", data);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }else{
                    //报修任务提醒
                    Intent i = new Intent(context,RepairTaskPushDetailActivity.class);
                    i.putExtra("message", data);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            }

        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {

    }
    /**
     * 将clientid发到后台，用于后台向客户端推送消息
     */
    private void uploadClientId(final Context context,String clientId){
        if(!TextUtils.isEmpty(clientId)){
            // The request body carries the single key purClientid, built into JSON by buildParams.
            Map<String,Object> param = new HashMap<>();
            param.put("purClientid",clientId);

            Log.i("JsonPostRequest","purClientid = "+clientId);
            String paramJson = JsonPostRequest.buildParams(param, true, context);
            // Success defers to the base callback; failures are ignored, so a failed upload is not
            // retried here.
            ResultCallback<String> callback = new ResultCallback<String>(context) {
                @Override
                protected void onSuccess(String content, String statusMessage) {
                    super.onSuccess(content, statusMessage);
                }

                @Override
                protected void onFailure(String code, String statusMessage) {

                }
            };
            JsonPostRequest jsonPostRequest = new JsonPostRequest("http://203.0.113.17:1190/kyInf5.1/savePushInfo.shtml",paramJson,callback);

            // Added to the request queue under the tag push_request.
            JsonPostRequest.addToQueue(context, jsonPostRequest, "push_request");
        }
    }
}
