/*
 * Adds an extra action, with the order icon and title, to a chat screen's input panel and forwards
 * taps on it to a listener supplied by the caller. The listener must be set through
 * setOnClickInterface before the action is first tapped, because the click handler calls it
 * directly.
 */
package com.lorneria.android.bsl.helper;

import com.lorneria.android.bsl.R;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.InputMoreActionUnit;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;

public class ChatLayoutHelper {
    public interface IOnClickInterface {
        void onChoose();
    }

    /**
     * Read at click time rather than at registration, so it may be set or replaced after
     * regBottomMenu has run.
     */
    private IOnClickInterface mOnClickInterface;

    /**
     * Each call builds a new action unit and appends it to the given layout's input panel.
     */
    public void regBottomMenu(ChatLayout chatLayout) {

        InputLayout inputLayout = chatLayout.getInputLayout();
        InputMoreActionUnit action = new InputMoreActionUnit();
        action.setIconResId(R.drawable.ic_chat_order);
        action.setTitleId(R.string.order);
        action.setOnClickListener(action.new OnActionClickListener() {
            @Override
            public void onClick() {
                mOnClickInterface.onChoose();
            }
        });
        inputLayout.addAction(action);
    }

    public void setOnClickInterface(IOnClickInterface onClickInterface) {
        this.mOnClickInterface = onClickInterface;
    }
}
