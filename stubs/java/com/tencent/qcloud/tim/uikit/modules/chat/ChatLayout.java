// Stand-in for TUIKit's ChatLayout: the chat with one user or group (setChatInfo) of the in-memory
// IM: a title bar, the messages, kept up to date while the view is shown, and the input that sends.
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.IBaseAction;
import com.tencent.qcloud.tim.uikit.base.TUIChatControllerListener;
import com.tencent.qcloud.tim.uikit.base.TUIKitListenerManager;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.InputMoreActionUnit;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatLayout extends LinearLayout {
    private final TitleBarLayout titleBar;
    private final RecyclerView messageList;
    private final InputLayout inputLayout;
    private final MessageListAdapter adapter = new MessageListAdapter();
    private ChatInfo chatInfo;
    private final V2TIMConversationListener changes = new V2TIMConversationListener() {
        @Override
        public void onConversationChanged() {
            loadMessages();
        }
    };

    public ChatLayout(Context context) {
        this(context, null);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.tuikit_chat_layout, this);
        titleBar = findViewById(R.id.tuikit_chat_title_bar);
        messageList = findViewById(R.id.tuikit_chat_message_list);
        inputLayout = findViewById(R.id.tuikit_chat_input_layout);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setStackFromEnd(true);
        messageList.setLayoutManager(manager);
        messageList.setAdapter(adapter);
        inputLayout.setMessageHandler(msg -> sendMessage(msg, false));
        for (TUIChatControllerListener l : TUIKitListenerManager.getInstance().getChatListeners()) {
            List<IBaseAction> actions = l.onRegisterMoreActions();
            if (actions != null) for (IBaseAction a : actions) if (a instanceof InputMoreActionUnit) inputLayout.addAction((InputMoreActionUnit) a);
        }
    }

    public TitleBarLayout getTitleBar() {
        return titleBar;
    }

    public InputLayout getInputLayout() {
        return inputLayout;
    }

    /** Opens the chat: its title, its draft in the input and its messages. */
    public void setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
        titleBar.setTitle(chatInfo.getChatName());
        if (chatInfo.getDraft() != null) inputLayout.setInputText(chatInfo.getDraft());
        loadMessages();
    }

    /** Sends a message built by MessageInfoUtil to this chat; a failure is shown as a toast. */
    public void sendMessage(MessageInfo msg, boolean retry) {
        // retry is ignored here, while in TUIKit it marks a resend of a message that failed
        // before.
        if (chatInfo == null) return;
        boolean group = chatInfo.getType() == V2TIMConversation.V2TIM_GROUP;
        V2TIMManager.getMessageManager().sendMessage(msg.getTimMessage(), group ? null : chatInfo.getId(), group ? chatInfo.getId() : null,
                new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    // Nothing is added to the list when a send succeeds, while TUIKit shows the
                    // message at once with a sending state.
                    @Override
                    public void onSuccess(V2TIMMessage message) {
                    }

                    @Override
                    public void onError(int code, String desc) {
                        ToastUtil.toastLongMessage(desc);
                    }
                });
    }

    /** Leaves the chat, keeping what is left in the input as the conversation's draft. */
    public void exitChat() {
        if (chatInfo != null) V2TIMManager.getConversationManager().setConversationDraft(conversationID(), inputLayout.getInputText(), null);
    }

    private String conversationID() {
        return (chatInfo.getType() == V2TIMConversation.V2TIM_GROUP ? "group_" : "c2c_") + chatInfo.getId();
    }

    private void loadMessages() {
        if (chatInfo == null) return;
        // The whole history is loaded on each call, with no paging, while TUIKit loads older
        // messages page by page as the list is scrolled up.
        V2TIMManager.getMessageManager().getHistoryMessageList(conversationID(), new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                List<MessageInfo> rows = new ArrayList<>();
                for (V2TIMMessage m : messages) rows.add(MessageInfoUtil.createMessageInfo(m));
                adapter.setItems(rows);
                if (!rows.isEmpty()) messageList.scrollToPosition(rows.size() - 1);
            }

            @Override
            public void onError(int code, String desc) {
                adapter.setItems(new ArrayList<>());
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        V2TIMManager.getConversationManager().addConversationListener(changes);
        loadMessages();
    }

    @Override
    protected void onDetachedFromWindow() {
        V2TIMManager.getConversationManager().removeConversationListener(changes);
        super.onDetachedFromWindow();
    }
}
