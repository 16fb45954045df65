// Stand-in for TUIKit's title bar: a back text, a title and an optional right-hand text.
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;

public class TitleBarLayout extends LinearLayout {
    private final TextView title;
    private final TextView left;
    private final TextView right;

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.tuikit_title_bar, this);
        title = findViewById(R.id.tuikit_title_text);
        left = findViewById(R.id.tuikit_title_left);
        right = findViewById(R.id.tuikit_title_right);
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setOnLeftClickListener(View.OnClickListener listener) {
        left.setOnClickListener(listener);
    }

    /** Shows the right-hand text and answers taps on it. */
    public void setOnRightClickListener(View.OnClickListener listener) {
        right.setVisibility(listener == null ? GONE : VISIBLE);
        right.setOnClickListener(listener);
    }
}
