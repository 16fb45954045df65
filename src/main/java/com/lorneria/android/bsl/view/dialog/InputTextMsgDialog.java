/*
 * The constructor inflates the layout and wires the send button, so setHint works before the
 * dialog is shown. onCreate then stretches the window across the bottom of the screen and asks for
 * the soft keyboard. A tap on send trims the text. If nothing is left, it shows a toast and the
 * dialog stays open; otherwise it passes the text to the listener if one is set, clears the field
 * and dismisses.
 */
package com.lorneria.android.bsl.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.hjq.toast.ToastUtils;
import com.lorneria.android.bsl.R;

/**
 * The input bar of a case page's comments: a text field and a send button at the bottom of the
 * screen. Sending hands the typed text to the listener and closes the bar; empty text is refused.
 */
public class InputTextMsgDialog extends AppCompatDialog {

    /**
     * Called once per successful send, with the trimmed, non-empty text.
     */
    public interface OnTextSendListener {
        void onTextSend(String msg);
    }

    private EditText mEditText;
    private OnTextSendListener mOnTextSendListener;

    public InputTextMsgDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_input_text_msg);
        mEditText = findViewById(R.id.et_input_message);
        TextView send = findViewById(R.id.confirm_btn);
        send.setOnClickListener(v -> {
            String msg = mEditText.getText().toString().trim();
            if (TextUtils.isEmpty(msg)) {
                ToastUtils.show("请输入文字");
                return;
            }
            if (mOnTextSendListener != null) {
                mOnTextSendListener.onTextSend(msg);
            }
            // The field is cleared before dismissing, so the next showing of this same dialog
            // starts empty.
            mEditText.setText("");
            dismiss();
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // getWindow can return null, and in that case the layout changes are skipped.
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    public void setHint(String hint) {
        mEditText.setHint(hint);
    }

    public void setmOnTextSendListener(OnTextSendListener onTextSendListener) {
        mOnTextSendListener = onTextSendListener;
    }
}
