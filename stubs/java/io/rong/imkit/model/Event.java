// Stand-in for io.rong.imkit.model.Event (RongCloud IM kit, not served): events posted on
// io.rong.eventbus.EventBus.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

public class Event {

    /** A conversation was removed from the list. */
    public static class ConversationRemoveEvent {
        private final Conversation.ConversationType type;
        private final String targetId;

        public ConversationRemoveEvent(Conversation.ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }
    }
}
