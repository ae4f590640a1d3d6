/*
 * Wraps two RongIM conversation calls: pinning a conversation to the top, and switching its
 * notifications between do-not-disturb and normal. Both run asynchronously with empty callbacks,
 * so callers get no success or error result back.
 */
package com.galrorio.smartsteward.util;

import android.content.Context;
import android.text.TextUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class ConversationSettings {
    /**
     * 设置会话置顶状态
     */
    public static void setConversationTop(Context context, Conversation.ConversationType conversationType, String targetId, boolean isTop) {
        // An empty target id or an uninitialized RongIM instance makes the call a silent no-op.
        if (TextUtils.isEmpty(targetId) || RongIM.getInstance() == null) {
            return;
        }

        // Both callbacks are empty, so a failed pin is neither retried nor reported.
        RongIM.getInstance().setConversationToTop(conversationType, targetId, isTop, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /**
     * 设置消息的提醒状态
     *
     */
    public static void setConversationNotification(Context context, Conversation.ConversationType conversationType, String mTargetId,
                                                   boolean isChecked) {
        // Checked means muted: true maps to DO_NOT_DISTURB and false maps back to NOTIFY.
        Conversation.ConversationNotificationStatus currentStatus = isChecked ?
                Conversation.ConversationNotificationStatus.DO_NOT_DISTURB :
                Conversation.ConversationNotificationStatus.NOTIFY;

        RongIM.getInstance().setConversationNotificationStatus(conversationType, mTargetId, currentStatus,
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {

                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                    }
                });
    }
}
