// Stand-in for TUIKit's chat input: a text box with a send button, and a "+" button that opens the
// "more" panel of actions (InputMoreActionUnit) added to it.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.chat.base.InputMoreActionUnit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

/**
 * Sends the box's trimmed text, if non-empty and a handler is set, as a text message, and toggles
 * a panel holding only added actions. Unlike TUIKit's input, this stub has no emoji or voice input
 * and no built-in photo, camera, video or file actions.
 */
public class InputLayout extends LinearLayout {
    public interface MessageHandler {
        void sendMessage(MessageInfo msg);
    }

    private final EditText input;
    private final LinearLayout morePanel;
    private MessageHandler messageHandler;

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.tuikit_input_layout, this);
        input = findViewById(R.id.tuikit_chat_input);
        morePanel = findViewById(R.id.tuikit_chat_more_panel);
        findViewById(R.id.tuikit_chat_send).setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (text.isEmpty() || messageHandler == null) return;
            messageHandler.sendMessage(MessageInfoUtil.buildTextMessage(text));
            input.setText("");
        });
        findViewById(R.id.tuikit_chat_more).setOnClickListener(v ->
                morePanel.setVisibility(morePanel.getVisibility() == VISIBLE || morePanel.getChildCount() == 0 ? GONE : VISIBLE));
    }

    public void setMessageHandler(MessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    public void addAction(InputMoreActionUnit action) {
        View item = LayoutInflater.from(getContext()).inflate(R.layout.tuikit_more_action, morePanel, false);
        if (action.getIconResId() != 0) ((ImageView) item.findViewById(R.id.tuikit_action_icon)).setImageResource(action.getIconResId());
        if (action.getTitleId() != 0) ((TextView) item.findViewById(R.id.tuikit_action_title)).setText(action.getTitleId());
        item.setOnClickListener(v -> {
            morePanel.setVisibility(GONE);
            if (action.getOnClickListener() != null) action.getOnClickListener().onClick();
        });
        morePanel.addView(item);
    }

    public String getInputText() {
        return input.getText().toString();
    }

    public void setInputText(String text) {
        input.setText(text);
    }
}
