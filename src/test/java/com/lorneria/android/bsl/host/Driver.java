package com.lorneria.android.bsl.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.lorneria.android.bsl.activity.pay.PayActivity;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.imsdk.v2.V2TIMManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

/**
 * The host's part for the start command and the tests: runs the replacement server, launches the
 * manifest's launcher activity in Robolectric, starts what the app starts, hands results back to
 * the caller, pops finished activities, and drives the screen by view id name or visible text.
 */
public class Driver {
    /** The system property that points the app's fixed addresses at the replacement server. */
    public static final String SERVER_PROPERTY = "bsl.server";

    private static ShopServer sharedServer;

    /** One server for the test JVM's sandbox, as the app's Net keeps the first address it reads. */
    public final ShopServer server;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private ShadowActivity.IntentForResult picker;
    private Activity pickerCaller;
    private ShadowActivity.PermissionsRequest answered;

    public Driver() {
        if (sharedServer == null) {
            sharedServer = ShopServer.start(0);
            System.setProperty(SERVER_PROPERTY, sharedServer.baseUrl());
        }
        server = sharedServer;
    }

    /** Starts the launcher activity as a user's tap on the app's icon does. */
    public Driver launch() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        // the downloader's service, bound as Android binds it
        IBinder downloads = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get()
                .onBind(new Intent());
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(
                RuntimeEnvironment.getApplication(), FileDownloadService.SeparateProcessService.class), downloads);
        start(intent, -1);
        settle();
        return this;
    }

    /** Launches, and agrees to the privacy dialog when it shows, as a user does on the first run. */
    public Driver launchAgreed() {
        launch();
        if (dialog() != null && find("tvCel") != null) tap("tvCel");
        return this;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) {
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        int mode = activityInfo(intent).launchMode; // singleTask: the one there comes back, those above it finish
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().getClass() != cls || stack.get(i).get().isFinishing()) continue;
            if (mode != ActivityInfo.LAUNCH_SINGLE_TASK && (mode != ActivityInfo.LAUNCH_SINGLE_TOP || i < stack.size() - 1)) break;
            for (int j = stack.size() - 1; j > i; j--) stack.get(j).get().finish();
            stack.get(i).newIntent(intent);
            return;
        }
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            if (!below.get().isFinishing()) below.pause().stop();
        }
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        requestCodes.add(requestCode);
    }

    private static ActivityInfo activityInfo(Intent intent) {
        try {
            return RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper, starts what was started and pops what finished, until nothing changes. */
    public void settle() {
        boolean changed = true;
        while (changed) {
            changed = false;
            shadowOf(Looper.getMainLooper()).idle();
            if (top() == null) return;
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next.intent.getComponent() != null
                        && next.intent.getComponent().getClassName().startsWith("com.luck.picture.lib.")) {
                    picker = next; // the gallery: answered by pick()
                    pickerCaller = top();
                } else if (next.intent.getComponent() != null) {
                    start(next.intent, next.requestCode);
                    changed = true;
                } else {
                    System.out.println("(not handled here: " + next.intent + ")");
                }
            }
            ShadowActivity.PermissionsRequest asked = shadowOf(top()).getLastRequestedPermission();
            if (asked != null && asked != answered) { // the system's permission dialog: the user allows
                answered = asked;
                int[] results = new int[asked.requestedPermissions.length];
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                top().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).get();
                if (a.isFinishing() || a.isDestroyed()) {
                    pop(i);
                    changed = true;
                }
            }
        }
    }

    private void pop(int i) {
        ActivityController<? extends Activity> c = stack.remove(i);
        int requestCode = requestCodes.remove(i);
        Activity a = c.get();
        int resultCode = shadowOf(a).getResultCode();
        Intent data = shadowOf(a).getResultIntent();
        if (!a.isDestroyed()) c.pause().stop().destroy();
        if (i > 0 && i == stack.size()) {
            ActivityController<? extends Activity> caller = stack.get(i - 1);
            if (requestCode >= 0) shadowOf(caller.get()).receiveResult(a.getIntent(), resultCode, data);
            if (!caller.get().isFinishing()) caller.start().resume();
        }
    }

    /** Runs the main looper for this long in real time, while requests finish on other threads. */
    public void waitFor(long ms) {
        long end = SystemClock.uptimeMillis() + ms;
        long realEnd = System.currentTimeMillis() + ms;
        do {
            settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < realEnd && end > 0);
        settle();
    }

    /** The showing dialog over the top activity, the latest first; a finished activity's went with it. */
    public Dialog dialog() {
        List<Dialog> all = ShadowDialog.getShownDialogs();
        for (int i = all.size() - 1; i >= 0; i--) {
            Dialog d = all.get(i);
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (d.isShowing() && (!(c instanceof Activity) || c == top())) return d;
        }
        return null;
    }

    /** The window a tap goes to: a showing dialog's, else the top activity's. */
    public View window() {
        Dialog d = dialog();
        if (d != null) return d.getWindow().getDecorView();
        Activity a = top();
        return a == null ? null : a.getWindow().getDecorView();
    }

    /** The n-th shown view (name#n, the first without) with this id name, or else with this text. */
    public View find(String idOrText) {
        int n = 1;
        int hash = idOrText.lastIndexOf('#');
        if (hash > 0 && idOrText.substring(hash + 1).matches("\\d+")) {
            n = Integer.parseInt(idOrText.substring(hash + 1));
            idOrText = idOrText.substring(0, hash);
        }
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idOrText, "id", RuntimeEnvironment.getApplication().getPackageName());
        List<View> byId = new ArrayList<>();
        List<View> byText = new ArrayList<>();
        for (View v : shown(window(), new ArrayList<>())) {
            if (id != 0 && v.getId() == id) byId.add(v);
            if (v instanceof TextView && idOrText.contentEquals(((TextView) v).getText())) byText.add(v);
        }
        List<View> found = byId.isEmpty() ? byText : byId;
        return found.size() < n ? null : found.get(n - 1);
    }

    private static Field pagePosition;

    /** The views a user sees under v, in drawing order: visible ones, and of a pager only its showing page. */
    private static List<View> shown(View v, List<View> out) {
        if (v == null || !v.isShown()) return out;
        out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = g.getChildAt(i);
                if (!(g instanceof ViewPager) || ((ViewPager) g).getCurrentItem() == page(c)) shown(c, out);
            }
        }
        return out;
    }

    private static int page(View child) {
        ViewPager.LayoutParams lp = (ViewPager.LayoutParams) child.getLayoutParams();
        try {
            if (pagePosition == null) {
                pagePosition = ViewPager.LayoutParams.class.getDeclaredField("position");
                pagePosition.setAccessible(true);
            }
            return lp.isDecor ? ((ViewPager) child.getParent()).getCurrentItem() : pagePosition.getInt(lp);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long lastTap; // the last tap or back

    public void tap(String idOrText) {
        // A user's taps come some way apart: the app drops taps within 500 ms of the last one, or of
        // an answer that its session ended (401).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        long early = Math.max(lastTap, server.lastAnswer()) + 600 - System.currentTimeMillis();
        if (early > 0) {
            try {
                Thread.sleep(early);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        lastTap = System.currentTimeMillis();
        View v = find(idOrText);
        if (v == null) throw new IllegalArgumentException("nothing to tap: " + idOrText);
        View inside = v.isClickable() ? null : clickableIn(v); // a banner, say: its showing page
        if (inside != null) v = inside;
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (!v.isClickable() && v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int at = list.getPositionForView(v);
            list.performItemClick(v, at, list.getItemIdAtPosition(at));
        } else if (!v.isEnabled()) {
            System.out.println("(not enabled, not tapped: " + idOrText + ")");
        } else {
            v.performClick();
        }
        settle();
    }

    /**
     * WeChat's answer, as WeChat is absent from the device: a pending payment (the pay screen on
     * top) is answered cancelled to WXPayEntryActivity, else a log-in request gets this code at
     * WXEntryActivity.
     */
    public void wechat(String code) {
        BaseResp resp;
        String entry;
        if (top() instanceof PayActivity) {
            resp = new PayResp();
            resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            entry = ".wxapi.WXPayEntryActivity";
        } else {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = code;
            auth.state = "wechat_sdk_demo_test";
            resp = auth;
            entry = ".wxapi.WXEntryActivity";
        }
        Bundle b = new Bundle();
        resp.toBundle(b);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        String wechat = "com.tencent.mm";
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        int sdk = 638058496;
        Intent i = new Intent().setClassName(pkg, pkg + entry).putExtras(b)
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", wechat)
                .putExtra("_mmessage_content", content)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_wxapi_command_type", resp.getType());
        try { // the SDK's checksum of a message from WeChat, which its handleIntent verifies
            i.putExtra("_mmessage_checksum", (byte[]) Class.forName("com.tencent.mm.opensdk.channel.a.a")
                    .getMethod("a", String.class, int.class, String.class).invoke(null, content, sdk, wechat));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        top().startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        settle();
    }

    /** A text message from this user reaching the signed-in user live, as the IM server delivers it. */
    public void im(String from, String text) {
        String self = V2TIMManager.getInstance().getLoginUser();
        if (self == null) throw new IllegalStateException("no user is signed in to the IM");
        V2TIMManager.getInstance().deliverText(from, self, text);
        settle();
    }

    private static View clickableIn(View v) {
        for (View c : shown(v, new ArrayList<>())) if (c.hasOnClickListeners()) return c;
        return null;
    }

    /** The keyboard's action key (search, done, go) on a text field. */
    public void enter(String id) {
        View v = find(id);
        if (!(v instanceof EditText)) throw new IllegalArgumentException("no text field: " + id);
        int action = ((EditText) v).getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION;
        ((EditText) v).onEditorAction(action == 0 ? android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH : action);
        settle();
    }

    public void type(String id, String text) {
        View v = find(id);
        if (!(v instanceof EditText)) throw new IllegalArgumentException("no text field: " + id);
        ((EditText) v).setText(text);
        settle();
    }

    /** The back key, down and up, to the foreground window, as Android sends it. */
    public void back() {
        View w = window();
        if (w != null) {
            w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        settle();
        lastTap = System.currentTimeMillis();
    }

    /** The foreground activity, its visible texts, and any toast or dialog. */
    public String show() {
        StringBuilder out = new StringBuilder();
        Activity a = top();
        out.append("activity: ").append(a == null ? "(none)" : a.getClass().getSimpleName()).append('\n');
        if (a != null) texts(a.getWindow().getDecorView(), out);
        Dialog d = dialog();
        if (d != null) {
            out.append("dialog:\n");
            texts(d.getWindow().getDecorView(), out);
        }
        if (ShadowToast.getLatestToast() != null) {
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
            ShadowToast.reset();
        }
        return out.toString();
    }

    public List<String> texts() {
        List<String> all = new ArrayList<>();
        for (String line : show().split("\n")) all.add(line.trim());
        return all;
    }

    private static void texts(View root, StringBuilder out) {
        for (View v : shown(root, new ArrayList<>())) {
            if (!(v instanceof TextView)) continue;
            TextView t = (TextView) v;
            CharSequence s = t.getText().length() > 0 ? t.getText() : (v instanceof EditText ? t.getHint() : null);
            if (s != null && s.length() > 0) {
                String name = idName(v);
                out.append("  ").append(name.isEmpty() ? "" : "[" + name + "] ").append(s.toString().replace('\n', ' ')).append('\n');
            }
        }
    }

    private static String idName(View v) {
        try {
            return v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Answers the pending image-picker request with these image files, as the gallery's (multiple) choice. */
    public void pick(String... files) {
        if (picker == null) throw new IllegalStateException("no image picker is waiting");
        ArrayList<LocalMedia> chosen = new ArrayList<>();
        for (String file : files) {
            String path = new File(file).getAbsolutePath();
            LocalMedia media = new LocalMedia();
            media.setPath(path);
            media.setRealPath(path);
            media.setAndroidQToPath(path);
            media.setMimeType(path.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
            media.setSize(new File(path).length());
            chosen.add(media);
        }
        Intent data = new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, chosen);
        Intent request = picker.intent;
        Activity caller = pickerCaller;
        picker = null;
        pickerCaller = null;
        shadowOf(caller).receiveResult(request, Activity.RESULT_OK, data);
        settle();
    }

    /** A picture of the screen (Robolectric's native graphics). */
    public void shot(String file) throws Exception {
        View root = window();
        Bitmap b = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream f = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
    }

    public void close() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).get().isDestroyed()) stack.get(i).pause().stop().destroy();
        }
        stack.clear();
        requestCodes.clear();
    }
}
