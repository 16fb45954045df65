// Stand-in for kongzue Dialog v2 (not served here): one wait dialog at a time showing its text
// (no spinner animation), closed by dismiss() or the back key.
package com.kongzue.dialog.v2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.kongzue.dialog.util.BaseDialog;

public class WaitDialog extends BaseDialog {
    private static WaitDialog sCurrent;

    public static WaitDialog show(Context context, String tip) {
        WaitDialog wait = new WaitDialog();
        onMain(() -> {
            if (sCurrent != null) {
                sCurrent.doDismiss();
            }
            Activity activity = activityOf(context);
            if (activity == null) {
                return;
            }
            Dialog dialog = newDialog(activity);
            TextView text = TipDialog.box(activity, "…", TextUtils.isEmpty(tip) ? "加载中..." : tip);
            dialog.setContentView(text);
            dialog.setCanceledOnTouchOutside(false);
            TipDialog.darken(dialog);
            wait.present(dialog);
            sCurrent = wait;
        });
        return wait;
    }

    public static void dismiss() {
        onMain(() -> {
            if (sCurrent != null) {
                sCurrent.doDismiss();
                sCurrent = null;
            }
        });
    }
}
