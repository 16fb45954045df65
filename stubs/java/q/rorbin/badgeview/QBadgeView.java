// Stand-in for the BadgeView library (not served here): a number badge drawn over the top right
// corner of its target (in the overlay of the target, or of its parent when the target is no
// view group); hidden at 0, "99+" above 99. A new badge on a target replaces the one before.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Lays itself out again on each layout change of the target and after each setter, with its size
 * set by the text and padding and its width never less than its height. A negative number is drawn
 * here as its digits, whereas the BadgeView library shows a plain dot for it.
 */
public class QBadgeView extends View {
    private static final Map<View, WeakReference<QBadgeView>> BOUND = new WeakHashMap<>();

    private final Paint mBackground = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final View.OnLayoutChangeListener mRelayout = (v, l, t, r, b, ol, ot, or, ob) -> relayout();
    private float mPadding;
    private int mNumber;
    private View mTarget;
    private ViewGroup mHost;

    public QBadgeView(Context context) {
        super(context);
        mBackground.setColor(0xFFE84E40);
        mText.setColor(Color.WHITE);
        mText.setTextAlign(Paint.Align.CENTER);
        mText.setTextSize(px(11, TypedValue.COMPLEX_UNIT_SP));
        mPadding = px(5, TypedValue.COMPLEX_UNIT_DIP);
    }

    public QBadgeView bindTarget(View target) {
        WeakReference<QBadgeView> before = BOUND.put(target, new WeakReference<>(this));
        QBadgeView old = before == null ? null : before.get();
        if (old != null && old != this) {
            old.mTarget.removeOnLayoutChangeListener(old.mRelayout);
            old.mHost.getOverlay().remove(old);
        }
        mTarget = target;
        mHost = target instanceof ViewGroup ? (ViewGroup) target : (ViewGroup) target.getParent();
        mHost.getOverlay().add(this);
        target.addOnLayoutChangeListener(mRelayout);
        relayout();
        return this;
    }

    public QBadgeView setBadgeBackgroundColor(int color) {
        mBackground.setColor(color);
        invalidate();
        return this;
    }

    public QBadgeView setBadgeTextSize(float size, boolean isSpValue) {
        mText.setTextSize(isSpValue ? px(size, TypedValue.COMPLEX_UNIT_SP) : size);
        relayout();
        return this;
    }

    public QBadgeView setBadgePadding(float padding, boolean isDpValue) {
        mPadding = isDpValue ? px(padding, TypedValue.COMPLEX_UNIT_DIP) : padding;
        relayout();
        return this;
    }

    public QBadgeView setBadgeNumber(int number) {
        mNumber = number;
        relayout();
        return this;
    }

    private String text() {
        return mNumber > 99 ? "99+" : String.valueOf(mNumber);
    }

    private void relayout() {
        if (mTarget == null) {
            return;
        }
        Paint.FontMetrics fm = mText.getFontMetrics();
        int h = (int) Math.ceil(fm.descent - fm.ascent + 2 * mPadding);
        int w = Math.max(h, (int) Math.ceil(mText.measureText(text()) + 2 * mPadding));
        int right = mHost == mTarget ? mTarget.getWidth() : mTarget.getRight();
        int top = mHost == mTarget ? 0 : mTarget.getTop();
        layout(right - w, top, right, top + h);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mNumber == 0) {
            return;
        }
        float h = getHeight();
        canvas.drawRoundRect(0, 0, getWidth(), h, h / 2, h / 2, mBackground);
        Paint.FontMetrics fm = mText.getFontMetrics();
        canvas.drawText(text(), getWidth() / 2f, h / 2f - (fm.ascent + fm.descent) / 2, mText);
    }

    private float px(float value, int unit) {
        return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }
}
