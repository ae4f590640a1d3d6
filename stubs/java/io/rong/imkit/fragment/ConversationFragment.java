// Stand-in for io.rong.imkit.fragment.ConversationFragment (RongCloud IM kit, not served):
// lists the text of the messages kept for the conversation its Uri names
// (rong://<package>/conversation/<type>?targetId=..), oldest first.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.Locale;

public class ConversationFragment extends Fragment {
    private Uri uri;
    private LinearLayout messageList;

    public ConversationFragment() {
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(inflater.getContext());
        messageList = new LinearLayout(inflater.getContext());
        messageList.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(messageList, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return scrollView;
    }

    @Override
    public void onResume() {
        super.onResume();
        showMessages();
    }

    private void showMessages() {
        messageList.removeAllViews();
        if (uri == null || uri.getLastPathSegment() == null) {
            return;
        }
        Conversation.ConversationType type =
                Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        String targetId = uri.getQueryParameter("targetId");
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (Message message : RongIM.getInstance().getMessages(type, targetId)) {
            if (!(message.getContent() instanceof TextMessage)) {
                continue;
            }
            TextView textView = new TextView(getActivity());
            textView.setPadding(padding, padding, padding, padding);
            textView.setText(((TextMessage) message.getContent()).getContent());
            messageList.addView(textView);
        }
    }
}
