// Stand-in for the TitleBar library (not served here): a bar with a back arrow and an optional
// text at the left, a centred title and a right text or icon, each calling OnTitleBarListener.
// Layout attributes (stubs/res/values/attrs.xml): bar_title, bar_leftTitle, bar_rightTitle,
// bar_rightIcon, bar_backButton (default true).
package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TitleBar extends FrameLayout implements View.OnClickListener {
    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;
    private OnTitleBarListener mListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int dp = (int) getResources().getDisplayMetrics().density;
        setMinimumHeight(48 * dp);
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            setPadding(12 * dp, 0, 12 * dp, 0);
        }
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        mLeftView = addPart(Gravity.START | Gravity.CENTER_VERTICAL, 15, 0);
        mTitleView = addPart(Gravity.CENTER, 17, 72 * dp);
        mRightView = addPart(Gravity.END | Gravity.CENTER_VERTICAL, 15, 0);
        mLeftView.setMinWidth(36 * dp);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        String left = a.getString(R.styleable.TitleBar_bar_leftTitle);
        if (a.getBoolean(R.styleable.TitleBar_bar_backButton, true)) {
            // The back button is the text "<" placed before any left title, where the TitleBar
            // library draws an arrow icon.
            left = left == null ? "<" : "< " + left;
        }
        mLeftView.setText(left);
        setTitle(a.getString(R.styleable.TitleBar_bar_title));
        setRightTitle(a.getString(R.styleable.TitleBar_bar_rightTitle));
        int icon = a.getResourceId(R.styleable.TitleBar_bar_rightIcon, 0);
        a.recycle();
        if (icon != 0) {
            setRightIcon(icon);
        }
    }

    private TextView addPart(int gravity, int textSp, int sideMargin) {
        TextView view = new TextView(getContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSp);
        view.setTextColor(0xFF333333);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(this);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity);
        lp.leftMargin = sideMargin;
        lp.rightMargin = sideMargin;
        addView(view, lp);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        if (v == mLeftView) {
            mListener.onLeftClick(v);
        } else if (v == mTitleView) {
            mListener.onTitleClick(v);
        } else {
            mListener.onRightClick(v);
        }
    }

    public void setOnTitleBarListener(OnTitleBarListener listener) {
        mListener = listener;
    }

    public OnTitleBarListener getOnTitleBarListener() {
        return mListener;
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public CharSequence getTitle() {
        return mTitleView.getText();
    }

    public void setRightTitle(CharSequence title) {
        mRightView.setText(title);
    }

    public CharSequence getRightTitle() {
        return mRightView.getText();
    }

    public void setRightIcon(int resId) {
        mRightView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }
}
