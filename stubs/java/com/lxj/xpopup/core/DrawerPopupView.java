// Stand-in for the XPopup library (not served here): a drawer over the whole height at the side
// that popupPosition names (the right unless Left), the rest shaded.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.lxj.xpopup.enums.PopupPosition;

public class DrawerPopupView extends BasePopupView {

    public DrawerPopupView(Context context) {
        super(context);
    }

    @Override
    protected void place(LayoutParams self, LayoutParams content, ViewGroup host) {
        content.height = LayoutParams.MATCH_PARENT;
        content.gravity = popupInfo.popupPosition == PopupPosition.Left ? Gravity.START : Gravity.END;
    }
}
