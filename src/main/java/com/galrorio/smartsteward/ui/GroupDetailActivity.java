/*
 * Shows a group chat's details and lets the user manage membership: it looks the group up in the
 * local database by the TargetId extra, fetches members from the server and renders them in a grid
 * followed by an "add" tile and, for grade-1 groups, a "del" tile. Tapping a tile opens
 * SelectFriendsActivity, whose result returns through onActivityResult into addMembers or
 * removeMembers, and both reload the members on success. Leaving the group, or finding it missing
 * or empty, removes the group conversation from the IM client, posts removal and page-close events
 * and finishes. Two switches write notification and pin-to-top settings through
 * ConversationSettings.
 */
package com.galrorio.smartsteward.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.GroupPageCloseEvent;
import com.galrorio.smartsteward.data.GroupInfo;
import com.galrorio.smartsteward.data.UserData;
import com.galrorio.smartsteward.db.AppDatabase;
import com.galrorio.smartsteward.ui.adapter.GroupMemberAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.ConversationSettings;
import com.galrorio.smartsteward.util.StringUtils;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.galrorio.smartsteward.widget.DemoGridView;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click, switch and member-tap listener; the members field is the shared state
 * read by the add, delete and quit flows.
 */
public class GroupDetailActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, GroupMemberAdapter.OnMemberClickListener {
    private DemoGridView memberGrid;
    private TextView groupNameView;
    private SwitchCompat notifySwitch;
    private SwitchCompat topSwitch;
    private TextView startDateView;
    private Button endDateButton;
    private Button scheduleButton;

    private GroupMemberAdapter memberAdapter;
    /**
     * Looked up once in onCreate; when it is null, view binding and loadMembers are skipped, so
     * the buttons that lead to the methods dereferencing it are never wired.
     */
    private GroupInfo groupInfo;
    /**
     * Group id from the intent, also used to remove the group conversation when the page tears
     * down.
     */
    private String targetId;
    // 群等级为1时可解散群组并删除成员
    private boolean isDissolvable = false;
    /**
     * Server member list without the add/del placeholder tiles; those are appended only to the
     * adapter's list after this copy has been taken.
     */
    private List<UserData> members = new ArrayList<>();
    /**
     * EmpGuid of the signed-in user, found in loadMembers by matching the user's id against each
     * member's EmpAutoId; it stays empty until a load finds a match, and quitting before that
     * sends an empty guid.
     */
    private String currentEmpGuid = "";

    /**
     * Keeps selected users whose EmpAutoId matches no current member, comparing every selected
     * user with every member. A user with an empty id is never counted as existing, and duplicates
     * within the selection are all kept. Example: selected ids 5 and 7 against members 5 and 9
     * return only the user with id 7.
     */
    private List<UserData> excludeExistingMembers(List<UserData> selected) {
        List<UserData> filteredUsers = new ArrayList<>();
        for (UserData selectedUser : selected) {
            // 检查当前用户是否不在成员列表中
            boolean isExisting = false;
            for (UserData member : members) {
                if (!StringUtils.isEmpty(selectedUser.getEmpAutoId()) &&
                        !StringUtils.isEmpty(member.getEmpAutoId()) &&
                        selectedUser.getEmpAutoId().equals(member.getEmpAutoId())) {
                    isExisting = true;
                    break;
                }
            }
            if (!isExisting) {
                filteredUsers.add(selectedUser);
            }
        }
        return filteredUsers;
    }

    /**
     * The two lists are index-aligned, guid i belonging to id i. If either is empty or their sizes
     * differ, nothing happens: no dialog and no request. This is the case when every selected user
     * was already a member and both lists arrive empty.
     */
    private void addMembers(final List<String> userEmpGuid, final List<String> userIds) {
        if (userEmpGuid.size() > 0 && userIds.size() > 0 &&
                userEmpGuid.size() == userIds.size()) {
            // Closed only by the hideLoading override below.
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("正在添加成员...");
            dialog.show();
            Map<String, Object> params = new HashMap<>();
            params.put("userEmpGuid", userEmpGuid);
            params.put("userId", userIds);
            params.put("groupId", groupInfo.getTcgGruopId());
            params.put("groupName", groupInfo.getTcgGroupName());
            Log.i("JsonPostRequest", "userEmpGuid = " + userEmpGuid);
            Log.i("JsonPostRequest", "userId = " + userIds);
            Log.i("JsonPostRequest", "groupId = " + groupInfo.getTcgGruopId());
            Log.i("JsonPostRequest", "groupName = " + groupInfo.getTcgGroupName());
            String json = JsonPostRequest.buildParams(params, true, this);
            JsonPostRequest request = new JsonPostRequest("http://203.0.113.10:9898/fileInf/addGroup.shtml", json, new ResultCallback<String>(this) {
                @Override
                public void hideLoading() {
                    super.hideLoading();
                    dialog.dismiss();
                }

                @Override
                protected void onSuccess(String status, String msg) {
                    super.onSuccess(status, msg);
                    showToast("添加成功");
                    // Reloads from the server so the grid, members and placeholder tiles reflect
                    // the new membership.
                    loadMembers();
                }
            });
            // The request is handed to handleVolleyError; no other call here dispatches it.
            handleVolleyError(request);
        }
    }

    /**
     * Serves both an admin deleting others (isDelete true) and the signed-in user leaving
     * (isDelete false, one-element lists). Unlike addMembers, it does not check list sizes before
     * sending.
     */
    private void removeMembers(List<String> userEmpGuid, List<String> userIds, final boolean isDelete) {
        final ProgressDialog dialog = new ProgressDialog(this);
        if (isDelete) {
            dialog.setMessage("正在删除成员...");
        } else {
            dialog.setMessage("正在退出...");
        }
        dialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("userEmpGuid", userEmpGuid);
        params.put("userId", userIds);
        params.put("groupId", groupInfo.getTcgGruopId());
        String json = JsonPostRequest.buildParams(params, true, this);
        JsonPostRequest request = new JsonPostRequest("http://203.0.113.10:9898/fileInf/exitGroup.shtml", json, new ResultCallback<String>(this) {
            @Override
            protected void onSuccess(String status, String msg) {
                super.onSuccess(status, msg);
                // Deleting others keeps the page open and refreshes it; leaving tears the page
                // down.
                if (isDelete) {
                    showToast("删除成功");
                    loadMembers();
                } else {
                    showToast("退出成功");
                    // After the delay the group conversation is removed from the IM client,
                    // listeners are told to drop it from the conversation list and to close group
                    // pages, and only then does this activity finish.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, targetId, null);
                            EventBus.getDefault().post(new Event.ConversationRemoveEvent(Conversation.ConversationType.GROUP, targetId));  //通知会话列表移除该会话
                            EventBus.getDefault().post(new GroupPageCloseEvent());
                            finish(); // 结束当前Activity
                        }
                    }, 400); // 延迟400毫秒执行
                }
            }

            @Override
            public void hideLoading() {
                super.hideLoading();
                dialog.dismiss();
            }
        });
        handleVolleyError(request);
    }

    /**
     * Only the message depends on isDissolvable; confirming sends the same exit request with the
     * current user's guid and id in both cases.
     */
    private void showQuitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        if (isDissolvable) {
            builder.setMessage("确定要解散群组吗?");
        } else {
            builder.setMessage("确定要退出群组吗?");
        }
        // 添加确认按钮
        builder.setPositiveButton(getString(R.string.app_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                List<String> userEmpGuid = new ArrayList<>();
                List<String> userIds = new ArrayList<>();
                // currentEmpGuid comes from the last member load, while the user id is read from
                // stored user info.
                userEmpGuid.add(currentEmpGuid);
                userIds.add(UserPrefs.getUserInfo().getUserId());
                removeMembers(userEmpGuid, userIds, false);
            }
        });
        // 添加取消按钮
        builder.setNegativeButton(getString(R.string.customer), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Not cancelable, so the dialog closes only through one of its two buttons.
        builder.setCancelable(false);

        // 显示对话框
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Does nothing when no userGuid is stored. A non-empty member list replaces members, updates
     * currentEmpGuid and rebuilds the grid adapter; a null or empty list is taken to mean the
     * group is gone and closes the page.
     */
    private void loadMembers() {
        if (TextUtils.isEmpty(UserPrefs.getUserString("userGuid"))) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupInfo.getTcgGruopId());
        String json = JsonPostRequest.buildParams(params, true, this);
        JsonPostRequest request = new JsonPostRequest("http://203.0.113.10:9898/fileInf/getGroupmember.shtml", json, new ResultCallback<String>(this) {
            @Override
            protected void onSuccess(String status, String msg) {
                super.onSuccess(status, msg);

                // Parses the memberList field of the response into UserData objects.
                List<UserData> userList = new JsonParser<>(UserData.class).parseList(msg, "memberList");
                if (userList != null && !userList.isEmpty()) {
                    members.clear();
                    members.addAll(userList);
                    for (UserData user : userList) {
                        // Each member's EmpAutoId is compared with the signed-in user's id; if
                        // several matched, the last one would win.
                        if (UserPrefs.getUserInfo().getUserId().equals(user.getEmpAutoId())) {
                            currentEmpGuid = user.getEmpGuid();
                        }
                    }
                    // Placeholder tiles are appended to userList only, after members was filled,
                    // so members never contains them. Tile order is all members, then add, then
                    // del for grade-1 groups.
                    UserData addUser = new UserData();
                    addUser.setEmpAutoId("add");
                    userList.add(addUser);
                    if (isDissolvable) {
                        UserData delUser = new UserData();
                        delUser.setEmpAutoId("del");
                        userList.add(delUser);
                    }
                    // A new adapter is created on every load together with setAdapter, so the
                    // memberAdapter read in onMemberClick is the one currently shown.
                    memberAdapter = new GroupMemberAdapter(GroupDetailActivity.this, userList);
                    memberAdapter.setOnMemberClickListener(GroupDetailActivity.this);
                    memberGrid.setAdapter(memberAdapter);
                } else {
                    // An empty member list gets the same delayed teardown as leaving the group.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, targetId, null);
                            EventBus.getDefault().post(new Event.ConversationRemoveEvent(Conversation.ConversationType.GROUP, targetId));  //通知会话列表移除该会话
                            EventBus.getDefault().post(new GroupPageCloseEvent());
                            finish(); // 结束当前Activity
                        }
                    }, 400); // 延迟400毫秒执行
                }
            }

            @Override
            protected void onFailure(String errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
            }
        });
        handleVolleyError(request);
    }

    /**
     * The button labeled with app_ok clears the group's local messages through RongIM; the other
     * button has no listener and only closes the dialog. Both clear callbacks are empty, so
     * success or failure produces no feedback.
     */
    private void showClearHistoryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.device_scheduling_area));

        // 添加确认按钮
        builder.setNegativeButton(getString(R.string.app_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Skips the clear when the IM instance or the group is unavailable.
                if (RongIM.getInstance() != null && groupInfo != null) {
                    RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, groupInfo.getTcgGruopId(), new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
                }
            }
        });
        // 添加取消按钮
        builder.setPositiveButton(getString(R.string.customer), null);
        builder.setCancelable(false);

        // 显示对话框
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Members minus the signed-in user, matched by EmpAutoId. Members with an empty id are
     * dropped, and if the signed-in user's id is empty the result is empty.
     */
    private List<UserData> getOtherMembers() {
        List<UserData> otherMembers = new ArrayList<>();
        for (UserData member : members) {
            if (!StringUtils.isEmpty(member.getEmpAutoId()) &&
                    !StringUtils.isEmpty(UserPrefs.getUserInfo().getUserId()) &&
                    !member.getEmpAutoId().equals(UserPrefs.getUserInfo().getUserId())) {
                otherMembers.add(member);
            }
        }
        return otherMembers;
    }

    @Override
    protected String getAppTitle() {
        return getString(R.string.hint_input_scheduling_user);
    }

    @Override
    public void onMemberClick(int position) {
        // The position indexes the adapter's list, which includes placeholder tiles, so the item
        // is read from memberAdapter rather than from members.
        UserData userData = (UserData) memberAdapter.getItem(position);
        if (userData != null) {
            // The add tile passes the full member list to the selector and expects request code 1
            // back.
            if ("add".equals(userData.getEmpAutoId())) {
                Intent intent = new Intent(GroupDetailActivity.this, SelectFriendsActivity.class);
                intent.putExtra("isGroup", true);
                intent.putExtra("isAdd", true);
                intent.putExtra("meberList", (Serializable) members);
                startActivityForResult(intent, 1);
            } else if ("del".equals(userData.getEmpAutoId())) {
                // Deletion opens only above two members: with 3 members the selector opens, with 2
                // the tap does nothing. The selector receives only the other members, so the user
                // cannot select themselves.
                if (members != null && members.size() > 2) {
                    Intent intent = new Intent(GroupDetailActivity.this, SelectFriendsActivity.class);
                    intent.putExtra("isGroup", true);
                    intent.putExtra("isDel", true);
                    intent.putExtra("meberList", (Serializable) getOtherMembers());
                    startActivityForResult(intent, 2);
                }
            } else {
                // Any real member tile opens that member's detail page.
                Intent intent = new Intent(GroupDetailActivity.this, FriendDetailActivity.class);
                intent.putExtra("userData", userData);
                startActivity(intent);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_preview;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 acts only on result code 100 and request 2 only on 101; any other result,
        // including a cancelled selection, changes nothing.
        switch (requestCode) {
            case 1:
                if (resultCode == 100) {
                    List<UserData> resultMembers = (List<UserData>) data.getSerializableExtra("selectUsers");
                    if (resultMembers != null && resultMembers.size() > 0) {
                        List<String> userEmpGuid = new ArrayList<>();
                        List<String> userIds = new ArrayList<>();
                        // Already-present members are filtered out before the aligned guid and id
                        // lists are built.
                        for (UserData user : excludeExistingMembers(resultMembers)) {
                            userEmpGuid.add(user.getEmpGuid());
                            userIds.add(user.getEmpAutoId());
                        }
                        addMembers(userEmpGuid, userIds);
                    }
                }
                break;
            case 2:
                if (resultCode == 101) {
                    List<UserData> resultMembers = (List<UserData>) data.getSerializableExtra("selectUsers");
                    if (resultMembers != null && resultMembers.size() > 0) {
                        List<String> userEmpGuid = new ArrayList<>();
                        List<String> userIds = new ArrayList<>();
                        // No filtering here, because the selector was given only the other
                        // members.
                        for (UserData user : resultMembers) {
                            userEmpGuid.add(user.getEmpGuid());
                            userIds.add(user.getEmpAutoId());
                        }
                        removeMembers(userEmpGuid, userIds, true);
                    }
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switch changes are ignored unless groupInfo was found.
        if (groupInfo != null) {
            switch (buttonView.getId()) {
                // txt_number is the notification switch and txt_date the pin-to-top switch, as
                // bound in onCreate.
                case R.id.txt_number:
                    if (isChecked) {
                        ConversationSettings.setConversationNotification(this, Conversation.ConversationType.GROUP, groupInfo.getTcgGruopId(), true);
                    } else {
                        ConversationSettings.setConversationNotification(this, Conversation.ConversationType.GROUP, groupInfo.getTcgGruopId(), false);
                    }
                    break;
                case R.id.txt_date:
                    if (isChecked) {
                        ConversationSettings.setConversationTop(this, Conversation.ConversationType.GROUP, groupInfo.getTcgGruopId(), true);
                    } else {
                        ConversationSettings.setConversationTop(this, Conversation.ConversationType.GROUP, groupInfo.getTcgGruopId(), false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both txt_end_date and txt_dang_qi open the quit dialog; onCreate makes only one of them
        // visible, depending on the group grade.
        switch (v.getId()) {
            case R.id.txt_start_date:
                showClearHistoryDialog();
                break;
            case R.id.txt_end_date:
                showQuitDialog();
                break;
            case R.id.txt_dang_qi:
                showQuitDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        targetId = getIntent().getStringExtra("TargetId");
        groupInfo = AppDatabase.getDatabase(this).groupInfoDao().findById(targetId);
        // A missing group gets the same delayed teardown as leaving, plus a toast, and none of the
        // views below are bound.
        if (groupInfo == null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, targetId, null);
                    EventBus.getDefault().post(new Event.ConversationRemoveEvent(Conversation.ConversationType.GROUP, targetId));  //通知会话列表移除该会话
                    EventBus.getDefault().post(new GroupPageCloseEvent());
                    showToast("该群不存在或已解散");
                    finish(); // 结束当前Activity
                }
            }, 400); // 延迟400毫秒执行
        } else {
            memberGrid = (DemoGridView) findViewById(R.id.rg_meter);
            groupNameView = (TextView) findViewById(R.id.rb_electric_meter);
            notifySwitch = (SwitchCompat) findViewById(R.id.txt_number);
            topSwitch = (SwitchCompat) findViewById(R.id.txt_date);
            startDateView = (TextView) findViewById(R.id.txt_start_date);
            endDateButton = (Button) findViewById(R.id.txt_end_date);
            scheduleButton = (Button) findViewById(R.id.txt_dang_qi);

            groupNameView.setOnClickListener(this);
            endDateButton.setOnClickListener(this);
            scheduleButton.setOnClickListener(this);
            startDateView.setOnClickListener(this);

            notifySwitch.setOnCheckedChangeListener(this);
            topSwitch.setOnCheckedChangeListener(this);

            String grade = groupInfo.getTcgGrade();
            Log.i("JsonPostRequest", "grade = " + grade);
            // Grade "1" marks a dissolvable group: it hides txt_end_date, shows txt_dang_qi, and
            // makes loadMembers add the del tile. Any other grade, including an empty one, does
            // the reverse.
            if (!StringUtils.isEmpty(grade) && "1".equals(grade)) {
                isDissolvable = true;
                endDateButton.setVisibility(View.GONE);
                scheduleButton.setVisibility(View.VISIBLE);
            } else {
                isDissolvable = false;
                endDateButton.setVisibility(View.VISIBLE);
                scheduleButton.setVisibility(View.GONE);
            }
            // Runs asynchronously, so the grid fills only when the response arrives.
            loadMembers();
            groupNameView.setText(groupInfo.getTcgGroupName());
            if (RongIM.getInstance() != null) {
                // Both IM lookups have empty callbacks, so the switches keep the state set by the
                // layout.
                RongIM.getInstance().getConversation(Conversation.ConversationType.GROUP, groupInfo.getTcgGruopId(), new RongIMClient.ResultCallback<Conversation>() {
                    @Override
                    public void onSuccess(Conversation conversation) {

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
                RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, groupInfo.getTcgGruopId(), new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
            }
        }
    }
}
