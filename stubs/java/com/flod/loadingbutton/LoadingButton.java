// Stand-in for the LoadingButton library (not served here): a button that start() disables
// while it loads; complete(success) shows "成功" or "失败" for a second, then the button's own
// text again, enabled.
package com.flod.loadingbutton;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

public class LoadingButton extends Button {
    private CharSequence mText;

    public LoadingButton(Context context) {
        this(context, null);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        if (mText == null) {
            mText = getText();
        }
        setEnabled(false);
        setText("加载中...");
    }

    public void complete(boolean success) {
        CharSequence text = mText != null ? mText : getText();
        mText = null;
        setEnabled(false);
        setText(success ? "成功" : "失败");
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (mText == null) {
                setText(text);
                setEnabled(true);
            }
        }, 1000);
    }
}
