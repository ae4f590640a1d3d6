// Stand-in for io.rong.imlib.model.Conversation (RongCloud IM library, not served): a
// conversation with its settings (on top, notification status).
package io.rong.imlib.model;

public class Conversation {
    private final ConversationType conversationType;
    private final String targetId;
    private String conversationTitle;
    private boolean top;
    private ConversationNotificationStatus notificationStatus = ConversationNotificationStatus.NOTIFY;

    public enum ConversationType {
        /**
         * Only GROUP exists in this stub. RongCloud's ConversationType also has PRIVATE, CHATROOM,
         * SYSTEM and other kinds.
         */
        GROUP("group");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public enum ConversationNotificationStatus {
        DO_NOT_DISTURB,
        NOTIFY
    }

    private Conversation(ConversationType conversationType, String targetId, String title) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.conversationTitle = title;
    }

    public static Conversation obtain(ConversationType type, String targetId, String title) {
        return new Conversation(type, targetId, title);
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getConversationTitle() {
        return conversationTitle;
    }

    public void setConversationTitle(String title) {
        conversationTitle = title;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public ConversationNotificationStatus getNotificationStatus() {
        return notificationStatus;
    }

    public void setNotificationStatus(ConversationNotificationStatus status) {
        notificationStatus = status;
    }
}
