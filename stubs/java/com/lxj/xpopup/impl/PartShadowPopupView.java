// Stand-in for the XPopup library (not served here): a popup that opens just below its atView,
// shading the screen under it and leaving what is above it free.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.lxj.xpopup.core.BasePopupView;

public class PartShadowPopupView extends BasePopupView {

    public PartShadowPopupView(Context context) {
        super(context);
    }

    @Override
    protected void place(LayoutParams self, LayoutParams content, ViewGroup host) {
        if (popupInfo.atView != null) {
            self.topMargin = offsetIn(popupInfo.atView, host)[1] + popupInfo.atView.getHeight();
        }
        content.gravity = Gravity.TOP;
    }
}
