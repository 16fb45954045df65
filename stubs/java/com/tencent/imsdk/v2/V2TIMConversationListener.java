// Stand-in for Tencent IM SDK's conversation listener: told, on the main thread, whenever the
// in-memory IM changes (messages, groups, pins, drafts, log-in), so that views can reload.
package com.tencent.imsdk.v2;

public abstract class V2TIMConversationListener {
    public void onConversationChanged() {
    }
}
