// Stand-in for kongzue Dialog v2 (not served here): what its dialogs share, the Android dialog
// each one shows, and unloadAllDialog(), which closes all that are open.
package com.kongzue.dialog.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDialog {
    private static final List<Dialog> sOpen = new ArrayList<>();
    private Dialog mDialog;

    public static void unloadAllDialog() {
        onMain(() -> {
            for (Dialog d : new ArrayList<>(sOpen)) {
                close(d);
            }
            sOpen.clear();
        });
    }

    /** Shows the dialog and keeps it in the open list until it is dismissed. */
    protected void present(Dialog dialog) {
        mDialog = dialog;
        dialog.setOnDismissListener(d -> sOpen.remove(dialog));
        sOpen.add(dialog);
        dialog.show();
    }

    protected void doDismiss() {
        if (mDialog != null) {
            close(mDialog);
        }
    }

    private static void close(Dialog dialog) {
        Activity owner = dialog.getOwnerActivity();
        if (dialog.isShowing() && (owner == null || !owner.isDestroyed())) {
            dialog.dismiss();
        }
        sOpen.remove(dialog);
    }

    protected static void onMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    /** The activity a dialog can be shown in, or null when the context has none alive. */
    protected static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                return activity.isFinishing() || activity.isDestroyed() ? null : activity;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    protected static Dialog newDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setOwnerActivity(activity);
        return dialog;
    }
}
