// Stand-in for Tencent IM SDK's V2TIMManager (the real SDK is native code the JVM can't load): an
// in-memory IM for this process. It keeps the users' profiles, one-to-one and group messages, the
// groups and each user's conversation state (pinned, draft, cleared) while the process runs, so
// that what one account sends is there when the other account logs in. Callbacks are answered at
// once on the calling thread; listeners are told of changes on the main thread.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMManager {
    static final int ERR_SDK_NOT_INITIALIZED = 6013;
    static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_NO_PERMISSION = 10007;
    static final int ERR_GROUP_NOT_FOUND = 10010;
    static final int ERR_MEMBER_MUTED = 10017;
    static final int ERR_GROUP_ID_IN_USE = 10025;

    private static final V2TIMManager instance = new V2TIMManager();
    private static final V2TIMMessageManager messageManager = new V2TIMMessageManager();
    private static final V2TIMGroupManager groupManager = new V2TIMGroupManager();
    private static final V2TIMConversationManager conversationManager = new V2TIMConversationManager();
    private static final V2TIMOfflinePushManager offlinePushManager = new V2TIMOfflinePushManager();

    /** A group: its profile and its members, each with the time (ms) until which it is muted. */
    static final class Group {
        final V2TIMGroupInfo info;
        final Map<String, Long> members = new LinkedHashMap<>();
        final long createdSeq;

        Group(V2TIMGroupInfo info, long createdSeq) {
            this.info = info;
            this.createdSeq = createdSeq;
        }
    }

    /** One user's own state of one conversation. */
    static final class ConvState {
        boolean pinned;
        boolean deleted;
        String draft;
        long clearedSeq;
    }

    private boolean initialized;
    private String loginUser;
    private long seq;
    final Map<String, V2TIMUserFullInfo> profiles = new HashMap<>();
    final List<V2TIMMessage> messages = new ArrayList<>();
    final Map<String, Group> groups = new LinkedHashMap<>();
    private final Map<String, ConvState> convStates = new HashMap<>();
    private final Map<String, Long> delivered = new HashMap<>();
    final List<V2TIMConversationListener> conversationListeners = new CopyOnWriteArrayList<>();
    final List<V2TIMAdvancedMsgListener> msgListeners = new CopyOnWriteArrayList<>();

    private V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return instance;
    }

    public static V2TIMMessageManager getMessageManager() {
        return messageManager;
    }

    public static V2TIMGroupManager getGroupManager() {
        return groupManager;
    }

    public static V2TIMConversationManager getConversationManager() {
        return conversationManager;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return offlinePushManager;
    }

    public synchronized boolean initSDK(Context context, int sdkAppID) {
        initialized = true;
        return true;
    }

    public void unInitSDK() {
        synchronized (this) {
            initialized = false;
            loginUser = null;
        }
        changed();
    }

    /** Logs in; the messages others sent the user since the user's last log-in reach the message listeners. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        int err;
        List<V2TIMMessage> unseen = new ArrayList<>();
        synchronized (this) {
            err = !initialized ? ERR_SDK_NOT_INITIALIZED
                    : isEmpty(userID) || isEmpty(userSig) ? ERR_INVALID_PARAMETERS : 0;
            if (err == 0) {
                loginUser = userID;
                Long seen = delivered.get(userID);
                for (V2TIMMessage m : messages) {
                    if ((seen == null || m.seq > seen) && !userID.equals(m.sender) && conversationOf(m) != null) unseen.add(m);
                }
                delivered.put(userID, seq);
            }
        }
        if (err == 0) changed();
        for (V2TIMMessage m : unseen) received(m);
        answer(callback, err, err == ERR_SDK_NOT_INITIALIZED ? "sdk not initialized" : "userID or userSig empty");
    }

    public void logout(V2TIMCallback callback) {
        int err;
        synchronized (this) {
            err = loginUser == null ? ERR_SDK_NOT_LOGGED_IN : 0;
            loginUser = null;
        }
        if (err == 0) changed();
        answer(callback, err, "not logged in");
    }

    /**
     * The IM server's delivery of a text message that user from sends to user to: kept, and handed
     * to the message listeners at once when to is logged in here (else at to's next log-in).
     */
    public void deliverText(String from, String to, String text) {
        V2TIMMessage m = getMessageManager().createTextMessage(text);
        boolean live;
        synchronized (this) {
            m.seq = nextSeq();
            m.timestamp = System.currentTimeMillis() / 1000;
            m.sender = from;
            m.nickName = nickName(from);
            m.receiver = to;
            messages.add(m);
            live = to.equals(loginUser);
            if (live) delivered.put(to, m.seq);
        }
        changed();
        if (live) received(m);
    }

    public synchronized String getLoginUser() {
        return loginUser;
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        int err;
        synchronized (this) {
            err = loginUser == null ? ERR_SDK_NOT_LOGGED_IN : info == null ? ERR_INVALID_PARAMETERS : 0;
            if (err == 0) {
                V2TIMUserFullInfo own = new V2TIMUserFullInfo();
                own.setNickName(info.getNickName());
                own.setFaceUrl(info.getFaceUrl());
                profiles.put(loginUser, own);
            }
        }
        if (err == 0) changed();
        answer(callback, err, err == ERR_SDK_NOT_LOGGED_IN ? "not logged in" : "no profile");
    }

    // ---- shared by the managers (callers hold the lock) ----

    long nextSeq() {
        return ++seq;
    }

    /** The logged-in user's state of a conversation, made on first use. */
    ConvState state(String conversationID) {
        String key = loginUser + "|" + conversationID;
        ConvState s = convStates.get(key);
        if (s == null) convStates.put(key, s = new ConvState());
        return s;
    }

    ConvState stateOrNull(String conversationID) {
        return convStates.get(loginUser + "|" + conversationID);
    }

    /** The conversation a message belongs to for the logged-in user, or null if it is not theirs. */
    String conversationOf(V2TIMMessage m) {
        if (loginUser == null) return null;
        if (m.groupID != null) {
            Group g = groups.get(m.groupID);
            return g != null && g.members.containsKey(loginUser) ? "group_" + m.groupID : null;
        }
        if (loginUser.equals(m.sender)) return "c2c_" + m.receiver;
        if (loginUser.equals(m.receiver)) return "c2c_" + m.sender;
        return null;
    }

    /** The messages of a conversation that the logged-in user hasn't cleared, oldest first. */
    List<V2TIMMessage> history(String conversationID) {
        List<V2TIMMessage> list = new ArrayList<>();
        ConvState s = stateOrNull(conversationID);
        for (V2TIMMessage m : messages) {
            if (conversationID.equals(conversationOf(m)) && (s == null || m.seq > s.clearedSeq)) list.add(m);
        }
        return list;
    }

    String nickName(String userID) {
        V2TIMUserFullInfo p = profiles.get(userID);
        return p == null || p.getNickName() == null ? "" : p.getNickName();
    }

    String faceUrl(String userID) {
        V2TIMUserFullInfo p = profiles.get(userID);
        return p == null ? null : p.getFaceUrl();
    }

    // ---- change notices ----

    /** Tells the conversation listeners, on the main thread, that the IM's state changed. */
    void changed() {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (V2TIMConversationListener l : conversationListeners) l.onConversationChanged();
        });
    }

    /** Hands a message that another user sent to the logged-in user to the message listeners. */
    void received(V2TIMMessage m) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (V2TIMAdvancedMsgListener l : msgListeners) l.onRecvNewMessage(m);
        });
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    static void answer(V2TIMCallback callback, int err, String desc) {
        if (callback == null) return;
        if (err == 0) callback.onSuccess();
        else callback.onError(err, desc);
    }
}
