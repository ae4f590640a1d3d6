/*
 * Asks for a name for a new group made of the user ids passed in "selectUsers", then creates the
 * group on the server. On success, the group is stored in the local group table with grade "1" and
 * a greeting from the current user is sent into it. The group conversation is then opened, and
 * this screen finishes with RESULT_OK. The button click is the only way to start creation.
 */
package com.galrorio.smartsteward.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.GroupInfo;
import com.galrorio.smartsteward.db.AppDatabase;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  创建群组时设定群组名称
 */

public class CreatGroupActivity extends BaseActivity implements View.OnClickListener{
    private EditText nameInput;
    private Button createButton;
    /**
     * The member ids from the "selectUsers" extra; they are sent unchanged as the "userId"
     * parameter.
     */
    private List<String> selectedUsers;

    @Override
    protected String getAppTitle() {
        return getString(R.string.cancel);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_equipment_error_deal;
    }

    @Override
    public void onClick(View v) {
        // Only the create button is handled; other views that use this listener do nothing.
        switch (v.getId()){
            case R.id.ll_group_name:
                createGroup();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        selectedUsers=getIntent().getStringArrayListExtra("selectUsers");
        nameInput= (EditText) findViewById(R.id.member_list);
        createButton= (Button) findViewById(R.id.ll_group_name);
        createButton.setOnClickListener(this);
    }

    /**
     * The group id is the current millisecond time as a decimal string, taken when the button is
     * tapped. The same id is sent to the server, stored locally and used for the conversation. A
     * blank name, after trimming, shows a toast and sends nothing.
     */
    private void createGroup() {
        hideKeyboard(nameInput);

        final String groupName=nameInput.getText().toString().trim();
        //群ID

        final String groupId=String.valueOf(System.currentTimeMillis());

        if(TextUtils.isEmpty(groupName)){
            showToast("请输入群名称");
            return;
        }
        showProgress("群组创建中...");

        //服务器端创建群
        Map<String ,Object> params=new HashMap<>();
        params.put("groupName",groupName);
        params.put("groupId",groupId);
        // The member list is sent as a list value inside the JSON body.
        params.put("userId",selectedUsers);

        String requestBody=JsonPostRequest.buildParams(params,true,this);

        ResultCallback<String> callback=new ResultCallback<String>(this){
            @Override
            public void hideLoading() {
                super.hideLoading();
                hideProgress();
            }

            @Override
            protected void onSuccess(String responseUrl, String responseInfo) {
                super.onSuccess(responseUrl, responseInfo);
                //存储群信息
                GroupInfo groupInfo=new GroupInfo(groupId,groupName,"");
                // The creator's copy is stored with grade "1" and an empty third constructor
                // value.
                groupInfo.setTcgGrade("1");
                AppDatabase.getDatabase(CreatGroupActivity.this).groupInfoDao().insert(groupInfo);

                //首次发信息
                String userName=UserPrefs.getUserString("userCnName");
                // The first message is "大家好，我是" followed by the stored "userCnName".
                TextMessage textMessage=TextMessage.obtain("大家好，我是"+userName);
                Message message=Message.obtain(groupId, Conversation.ConversationType.GROUP,textMessage);
                // Send results are ignored, so the conversation opens whether or not the greeting
                // is delivered.
                RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    }
                });

                //打开群聊会话
                RongIM.getInstance().startConversation(CreatGroupActivity.this, Conversation.ConversationType.GROUP,groupId,groupName);
                // RESULT_OK tells the caller the group exists on the server and locally.
                setResult(RESULT_OK);
                finish();
            }
        };

        String CREATE_GROUP_URL="http://192.168.3.250:9898/fileInf/createCommunicateGroup.shtml";
        JsonPostRequest request=new JsonPostRequest(CREATE_GROUP_URL,requestBody,callback);
        sendRequest(request);

    }
}
