// Stand-in for the ExpandableTextView library (not served here): a text view that shows its
// content cut to a few lines (android:maxLines, else 4) ending in "展开"; a tap shows it whole
// with "收起", and another tap cuts it again.
package com.ctetin.expandabletextviewlibrary;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class ExpandableTextView extends TextView {
    private static final String EXPAND = " 展开";
    private static final String COLLAPSE = " 收起";
    private final int mCollapsedLines;
    private String mContent = "";
    private boolean mExpanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int max = getMaxLines();
        mCollapsedLines = max > 0 && max < Integer.MAX_VALUE ? max : 4;
        setMaxLines(Integer.MAX_VALUE);
        setOnClickListener(v -> {
            mExpanded = !mExpanded;
            render();
        });
        addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            if (r - l != or - ol) {
                post(this::render);
            }
        });
    }

    public void setContent(String content) {
        mContent = content == null ? "" : content;
        mExpanded = false;
        render();
    }

    public String getContent() {
        return mContent;
    }

    private void render() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (width <= 0 || lines(mContent, width) <= mCollapsedLines) {
            setText(mContent);
            return;
        }
        if (mExpanded) {
            setText(withLink(mContent, COLLAPSE));
            return;
        }
        StaticLayout full = layout(mContent, width);
        int end = full.getLineEnd(mCollapsedLines - 1);
        String cut = mContent.substring(0, end).trim() + "…";
        while (end > 0 && lines(cut + EXPAND, width) > mCollapsedLines) {
            end--;
            cut = mContent.substring(0, end).trim() + "…";
        }
        setText(withLink(cut, EXPAND));
    }

    private CharSequence withLink(String text, String link) {
        SpannableStringBuilder s = new SpannableStringBuilder(text).append(link);
        s.setSpan(new ForegroundColorSpan(0xFF3F7FBF), text.length(), s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    private int lines(String text, int width) {
        return layout(text, width).getLineCount();
    }

    @SuppressWarnings("deprecation")
    private StaticLayout layout(String text, int width) {
        return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
    }
}
