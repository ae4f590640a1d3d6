/*
 * Hosts the RongIM conversation fragment for the conversation named by the launching intent's data
 * URI. The last path segment gives the conversation type, the "targetId" query parameter gives the
 * target, and "title" gives the title. For a group chat, a toolbar button opens the group details.
 * If the group is not in the local database, the conversation is removed and the page closes. The
 * activity is registered on an event bus from onCreate to onDestroy and closes itself when a
 * GroupPageCloseEvent arrives.
 */
package com.galrorio.smartsteward.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.GroupPageCloseEvent;
import com.galrorio.smartsteward.data.GroupInfo;
import com.galrorio.smartsteward.db.AppDatabase;
import com.galrorio.smartsteward.ui.base.BaseActivity;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

/**
 * 自定义会话界面
 */
public class ConversationActivity extends BaseActivity {
    private Conversation.ConversationType conversationType;//会话类型
    private String targetId;//会话Id

    @Override
    protected String getAppTitle() {
        Intent intent=getIntent();
        Uri data=intent.getData();
        // Assumes the intent carries a data URI with a "title" parameter.
        return data.getQueryParameter("title");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the data check below, so the unregister in onDestroy has a matching
        // register even on the early-return path.
        EventBus.getDefault().register(this);

        Intent intent=getIntent();
        // Without a data URI there is no target or type, so no fragment is added.
        if (intent==null || intent.getData()==null){
            return;
        }
        targetId=intent.getData().getQueryParameter("targetId");
        // For example, a path ending in "group" becomes "GROUP" and then ConversationType.GROUP.
        // Locale.US keeps the upper-casing the same on every device. A segment that matches no
        // constant makes valueOf throw IllegalArgumentException.
        conversationType= Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.US));

        //设置群成员列表
        RongIM.getInstance().setGroupMembersProvider(new RongIM.IGroupMembersProvider() {
            @Override
            public void getGroupMembers(String groupId, RongIM.IGroupMemberCallback callback) {
            }
        });

        ConversationFragment fragment=new ConversationFragment();
        Uri uri= Uri.parse("rong://"+getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(conversationType.getName().toLowerCase())
                .appendQueryParameter("targetId",targetId).build();
        fragment.setUri(uri);

        //添加到Activity容器中
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.main_tab_customer,fragment);
        transaction.commit();

        // Only group chats get the details button and the local existence check.
        if (conversationType.equals(Conversation.ConversationType.GROUP)) {
            setToolbarImageButton(R.mipmap.icon_end, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ConversationActivity.this, GroupDetailActivity.class);
                    intent.putExtra("TargetId", targetId);
                    startActivity(intent);
                }

            });
            //本地没有该群的信息时，移除会话并关闭页面
            GroupInfo group= AppDatabase.getDatabase(this).groupInfoDao().findById(targetId);
            // The conversation is removed, a toast says the group does not exist or was dissolved,
            // and the page closes, 400 ms after creation.
            if(group==null){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP,targetId,null);
                        showToast("该群不存在或已解散");
                        finish();
                    }
                },400);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(GroupPageCloseEvent event) {
        // Any non-null close event ends this page after the same 400 ms delay.
        if (event != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            },400);
        }
    }
}
