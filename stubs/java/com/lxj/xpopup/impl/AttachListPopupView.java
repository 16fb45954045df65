// Stand-in for the XPopup library (not served here): a list of texts (with optional icons) just
// below its atView; a tap hands the row to OnSelectListener and closes the list.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class AttachListPopupView extends BasePopupView {
    private final String[] mData;
    private final int[] mIcons;
    private final OnSelectListener mListener;

    public AttachListPopupView(Context context, String[] data, int[] icons, OnSelectListener listener) {
        super(context);
        mData = data;
        mIcons = icons;
        mListener = listener;
    }

    @Override
    protected View createContent() {
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        int dp = (int) getResources().getDisplayMetrics().density;
        list.setElevation(4 * dp);
        list.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < mData.length; i++) {
            TextView row = new TextView(getContext());
            row.setText(mData[i]);
            row.setTextColor(0xFF333333);
            row.setTextSize(15);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(16 * dp, 10 * dp, 24 * dp, 10 * dp);
            if (mIcons != null && i < mIcons.length) {
                row.setCompoundDrawablesWithIntrinsicBounds(mIcons[i], 0, 0, 0);
                row.setCompoundDrawablePadding(8 * dp);
            }
            int position = i;
            row.setOnClickListener(v -> {
                dismiss();
                if (mListener != null) {
                    mListener.onSelect(position, mData[position]);
                }
            });
            list.addView(row);
        }
        return list;
    }

    @Override
    protected void place(LayoutParams self, LayoutParams content, ViewGroup host) {
        // The list always opens below atView, at its left edge, in this stub; XPopup's attach list
        // can open above its anchor when there is too little room below.
        content.gravity = Gravity.TOP | Gravity.START;
        if (popupInfo.atView != null) {
            int[] at = offsetIn(popupInfo.atView, host);
            content.leftMargin = at[0];
            content.topMargin = at[1] + popupInfo.atView.getHeight();
        }
    }
}
