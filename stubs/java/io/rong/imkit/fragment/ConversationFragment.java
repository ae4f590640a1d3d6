// Stand-in for io.rong.imkit.fragment.ConversationFragment (RongCloud IM kit, not served):
// lists the text of the messages kept for the conversation its Uri names
// (rong://<package>/conversation/<type>?targetId=..), oldest first, above a text field whose 发送
// button sends its text through RongIM.sendMessage and lists it.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.Locale;

/**
 * The typed text appears in the list only after onSuccess. RongCloud's fragment lists a message at
 * once with a sending state and marks a failed one so it can be sent again. This stub does
 * neither: an error leaves the text in the field and shows nothing.
 */
public class ConversationFragment extends Fragment {
    private Uri uri;
    private LinearLayout messageList;
    private EditText input;

    public ConversationFragment() {
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(inflater.getContext());
        messageList = new LinearLayout(inflater.getContext());
        messageList.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(messageList, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputBar = new LinearLayout(inflater.getContext());
        input = new EditText(inflater.getContext());
        inputBar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(inflater.getContext());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        inputBar.addView(send);
        root.addView(inputBar);
        return root;
    }

    private void send() {
        String text = input.getText().toString();
        if (TextUtils.isEmpty(text) || uri == null || uri.getLastPathSegment() == null) {
            return;
        }
        Message message = Message.obtain(uri.getQueryParameter("targetId"), type(), TextMessage.obtain(text));
        RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                input.setText("");
                showMessages();
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    private Conversation.ConversationType type() {
        return Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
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
        String targetId = uri.getQueryParameter("targetId");
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (Message message : RongIM.getInstance().getMessages(type(), targetId)) {
            // Only text messages are listed here. RongCloud's fragment also renders images, voice
            // and other message kinds.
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
