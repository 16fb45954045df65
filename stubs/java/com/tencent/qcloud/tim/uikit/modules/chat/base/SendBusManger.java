// The app's own EventBus event (it lives in TUIKit's package): a type naming the event, an
// optional intent and a payload t.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import android.content.Intent;

public class SendBusManger {
    private final String type;
    private final Intent intent;
    private final Object t;

    public SendBusManger(String type, Intent intent, Object t) {
        this.type = type;
        this.intent = intent;
        this.t = t;
    }

    public String getType() {
        return type;
    }

    public Intent getIntent() {
        return intent;
    }

    public Object getT() {
        return t;
    }
}
