// Stand-in for the XPopup library (not served here): a popup laid over the activity's content.
// Its view comes from getImplLayoutId() (inflated, then onCreate(), on the first show()); a tap
// on the shade around it or the back key dismisses it. Subclasses place it (place()).
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupPosition;

public class BasePopupView extends FrameLayout {
    /** What XPopup.Builder asked for. */
    public static class PopupInfo {
        public View atView;
        public PopupPosition popupPosition;
        public boolean dismissOnTouchOutside = true;
        public boolean hasShadowBg = true;
        public boolean requestFocus = true;
    }

    public PopupInfo popupInfo = new PopupInfo();
    private View mContent;

    public BasePopupView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (popupInfo.dismissOnTouchOutside) {
                dismiss();
            }
        });
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected void onCreate() {
    }

    /** The popup's own view; the layout of getImplLayoutId() unless a subclass builds one. */
    protected View createContent() {
        return LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
    }

    /** Sets where the popup (self, in the host) and its view (content, in the popup) go: centred here. */
    protected void place(LayoutParams self, LayoutParams content, ViewGroup host) {
        content.gravity = Gravity.CENTER;
    }

    public BasePopupView show() {
        Activity activity = activityOf(getContext());
        if (getParent() != null || activity == null || activity.isFinishing()) {
            return this;
        }
        ViewGroup host = activity.findViewById(android.R.id.content);
        if (mContent == null) {
            mContent = createContent();
            mContent.setClickable(true);
            addView(mContent);
            onCreate();
        }
        setBackgroundColor(popupInfo.hasShadowBg ? 0x66000000 : 0);
        LayoutParams self = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        place(self, (LayoutParams) mContent.getLayoutParams(), host);
        host.addView(this, self);
        if (popupInfo.requestFocus) {
            setFocusableInTouchMode(true);
            requestFocus();
        }
        return this;
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /** The top left of view in host's coordinates. */
    protected static int[] offsetIn(View view, View host) {
        int[] a = new int[2];
        int[] b = new int[2];
        view.getLocationInWindow(a);
        host.getLocationInWindow(b);
        return new int[]{a[0] - b[0], a[1] - b[1]};
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
