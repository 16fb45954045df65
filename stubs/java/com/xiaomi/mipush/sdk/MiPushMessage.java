// Stand-in for the Xiaomi push SDK (a push service, not rebuilt): registers, hands back a token and delivers nothing.
// A pushed message; none is ever delivered here.
package com.xiaomi.mipush.sdk;

import java.util.HashMap;
import java.util.Map;

public class MiPushMessage {
    private final Map<String, String> mExtra = new HashMap<>();

    public Map<String, String> getExtra() {
        return mExtra;
    }
}
