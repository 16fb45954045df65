// Stand-in for kongzue Dialog v2 (not served here): a title, a message and two buttons, each
// calling its listener.
package com.kongzue.dialog.v2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.kongzue.dialog.util.BaseDialog;

public class SelectDialog extends BaseDialog {

    public static SelectDialog show(Context context, String title, String message,
                                    String okText, DialogInterface.OnClickListener onOk,
                                    String cancelText, DialogInterface.OnClickListener onCancel) {
        SelectDialog select = new SelectDialog();
        onMain(() -> {
            Activity activity = activityOf(context);
            if (activity == null) {
                return;
            }
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(okText, onOk)
                    .setNegativeButton(cancelText, onCancel)
                    .setCancelable(false)
                    .create();
            dialog.setOwnerActivity(activity);
            select.present(dialog);
        });
        return select;
    }
}
