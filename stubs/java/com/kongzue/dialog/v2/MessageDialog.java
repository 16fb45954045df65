// Stand-in for kongzue Dialog v2 (not served here): a title, a message and one button calling
// its listener; built, then shown; closed by back or outside only after setCanCancel(true).
package com.kongzue.dialog.v2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.kongzue.dialog.util.BaseDialog;

public class MessageDialog extends BaseDialog {
    private final Context mContext;
    private final String mTitle;
    private final String mMessage;
    private final String mButton;
    private final DialogInterface.OnClickListener mListener;
    private boolean mCanCancel;

    private MessageDialog(Context context, String title, String message, String button,
                          DialogInterface.OnClickListener listener) {
        mContext = context;
        mTitle = title;
        mMessage = message;
        mButton = button;
        mListener = listener;
    }

    public static MessageDialog build(Context context, String title, String message, String button,
                                      DialogInterface.OnClickListener listener) {
        return new MessageDialog(context, title, message, button, listener);
    }

    public static MessageDialog show(Context context, String title, String message, String button,
                                     DialogInterface.OnClickListener listener) {
        MessageDialog dialog = build(context, title, message, button, listener);
        dialog.showDialog();
        return dialog;
    }

    public MessageDialog setCanCancel(boolean canCancel) {
        mCanCancel = canCancel;
        return this;
    }

    public void showDialog() {
        onMain(() -> {
            Activity activity = activityOf(mContext);
            if (activity == null) {
                return;
            }
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(mTitle)
                    .setMessage(mMessage)
                    .setPositiveButton(mButton, mListener)
                    .setCancelable(mCanCancel)
                    .create();
            dialog.setOwnerActivity(activity);
            present(dialog);
        });
    }
}
