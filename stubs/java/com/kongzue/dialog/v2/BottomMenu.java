// Stand-in for kongzue Dialog v2 (not served here): a menu at the bottom of the screen, its
// items and a cancel button; a chosen item goes to the listener with its index.
package com.kongzue.dialog.v2;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.listener.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;

import java.util.Arrays;
import java.util.List;

public class BottomMenu extends BaseDialog {

    public static BottomMenu show(AppCompatActivity activity, List<String> items, OnMenuItemClickListener listener) {
        return show(activity, items.toArray(new String[0]), listener);
    }

    public static BottomMenu show(AppCompatActivity activity, String[] items, OnMenuItemClickListener listener) {
        BottomMenu menu = new BottomMenu();
        String[] shown = Arrays.copyOf(items, items.length);
        onMain(() -> {
            if (activityOf(activity) == null) {
                return;
            }
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setItems(shown, (d, which) -> listener.onClick(shown[which], which))
                    .setNegativeButton("取消", null)
                    .create();
            dialog.setOwnerActivity(activity);
            menu.present(dialog);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });
        return menu;
    }
}
