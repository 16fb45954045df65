// Stand-in for the XPopup library (not served here): the builder of popups. It keeps what the
// placing needs (anchor, side, shade, tap outside, focus); status-bar, animation, edit-text focus
// and click-through settings only change the real library's look and are taken as they come.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.impl.AttachListPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public final class XPopup {
    private XPopup() {
    }

    public static class Builder {
        private final Context mContext;
        private final BasePopupView.PopupInfo mInfo = new BasePopupView.PopupInfo();

        public Builder(Context context) {
            mContext = context;
        }

        public Builder atView(View view) {
            mInfo.atView = view;
            return this;
        }

        public Builder popupPosition(PopupPosition position) {
            mInfo.popupPosition = position;
            return this;
        }

        public Builder dismissOnTouchOutside(boolean dismiss) {
            mInfo.dismissOnTouchOutside = dismiss;
            return this;
        }

        public Builder hasShadowBg(boolean shadow) {
            mInfo.hasShadowBg = shadow;
            return this;
        }

        public Builder isRequestFocus(boolean focus) {
            mInfo.requestFocus = focus;
            return this;
        }

        public Builder isClickThrough(boolean through) {
            return this;
        }

        public Builder isLightStatusBar(boolean light) {
            return this;
        }

        public Builder hasStatusBarShadow(boolean shadow) {
            return this;
        }

        public Builder autoFocusEditText(boolean focus) {
            return this;
        }

        /**
         * isViewMode and positionByWindowCenter, like the setters above them, do nothing in this
         * stub, while XPopup uses them to show the popup as a view instead of a dialog and to
         * centre it by the window.
         */
        public Builder isViewMode(boolean viewMode) {
            return this;
        }

        public Builder positionByWindowCenter(boolean center) {
            return this;
        }

        public Builder popupAnimation(PopupAnimation animation) {
            return this;
        }

        public BasePopupView asCustom(BasePopupView popup) {
            popup.popupInfo = mInfo;
            return popup;
        }

        public BasePopupView asAttachList(String[] data, int[] icons, OnSelectListener listener) {
            return asCustom(new AttachListPopupView(mContext, data, icons, listener));
        }
    }
}
