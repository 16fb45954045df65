// Stand-in for kongzue Dialog v2 (not served here): a short tip with a mark for its type
// (0 warning "!", 1 error "×", 2 success "✓") that closes itself, after 1.5 s for length 0
// and 3 s otherwise; a toast when the context has no activity.
package com.kongzue.dialog.v2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.kongzue.dialog.util.BaseDialog;

public class TipDialog extends BaseDialog {

    public static TipDialog show(Context context, String tip, int howLong, int type) {
        TipDialog tipDialog = new TipDialog();
        onMain(() -> {
            Activity activity = activityOf(context);
            if (activity == null) {
                if (context != null && tip != null) {
                    Toast.makeText(context.getApplicationContext(), tip, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            Dialog dialog = newDialog(activity);
            dialog.setContentView(box(activity, type == 2 ? "✓" : type == 1 ? "×" : "!", tip));
            darken(dialog);
            tipDialog.present(dialog);
            new Handler(Looper.getMainLooper()).postDelayed(tipDialog::doDismiss, howLong == 0 ? 1500 : 3000);
        });
        return tipDialog;
    }

    /** A light-on-dark box: a large mark above the text. */
    static TextView box(Context context, String mark, String text) {
        TextView view = new TextView(context);
        int dp = (int) context.getResources().getDisplayMetrics().density;
        view.setText(text == null || text.isEmpty() ? mark : mark + "\n" + text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(15);
        view.setGravity(Gravity.CENTER);
        view.setMinWidth(120 * dp);
        view.setPadding(20 * dp, 16 * dp, 20 * dp, 16 * dp);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xDD222222);
        bg.setCornerRadius(8 * dp);
        view.setBackground(bg);
        return view;
    }

    static void darken(Dialog dialog) {
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
