// Stand-in for TUIKit's ConversationLayout: a title bar, a search box that filters by title, and
// the conversation list, with pin, delete and clear on a conversation.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

/**
 * Inflates a title bar, a search box whose text filters the list, and the list. Pinning toggles
 * the pin through the IM and hands the conversation to the callback. Delete here ignores the
 * position and only asks the IM, so the row goes only when the list hears of the change. TUIKit
 * instead removes the row from its list at once.
 */
public class ConversationLayout extends LinearLayout {
    private final TitleBarLayout titleBar;
    private final EditText searchBar;
    private final ConversationListLayout conversationList;

    public ConversationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.tuikit_conversation_layout, this);
        titleBar = findViewById(R.id.tuikit_conversation_title_bar);
        searchBar = findViewById(R.id.tuikit_conversation_search);
        conversationList = findViewById(R.id.tuikit_conversation_list);
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                conversationList.setFilter(s.toString());
            }
        });
    }

    /** Loads the conversations. */
    public void initDefault() {
        conversationList.loadConversation();
    }

    public void showSearchBar(boolean show) {
        searchBar.setVisibility(show ? VISIBLE : GONE);
    }

    public TitleBarLayout getTitleBar() {
        return titleBar;
    }

    public ConversationListLayout getConversationList() {
        return conversationList;
    }

    /** Pins the conversation, or unpins it if it is pinned. */
    public void setConversationTop(ConversationInfo conversation, IUIKitCallBack callback) {
        V2TIMManager.getConversationManager().pinConversation(conversation.getConversationId(), !conversation.isTop(), answer(conversation, callback));
    }

    public void deleteConversation(int position, ConversationInfo conversation) {
        V2TIMManager.getConversationManager().deleteConversation(conversation.getConversationId(), null);
    }

    public void clearConversationMessage(int position, ConversationInfo conversation) {
        V2TIMManager.getMessageManager().clearHistoryMessage(conversation.getConversationId(), null);
    }

    private static V2TIMCallback answer(ConversationInfo conversation, IUIKitCallBack callback) {
        return new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) callback.onSuccess(conversation);
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) callback.onError("ConversationLayout", code, desc);
            }
        };
    }
}
