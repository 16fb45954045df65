// The app's own IM sign-in helper (it lives in TUIKit's package), a stand-in: the IM app id and a
// user signature computed on the device from the user id. There is no real app id or key here; the
// in-memory IM takes any non-empty signature.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class GenerateTestUserSig {
    public static final int SDKAPPID = 0;
    private static final String SECRETKEY = "YOUR_SECRET_KEY";
    private static final long EXPIRETIME = 7 * 24 * 3600;

    /** "<userId>:<app id>:<expiry, s>:<HMAC-SHA256 of those under the key>", in URL-safe Base64. */
    public static String genTestUserSig(String userId) {
        String content = userId + ":" + SDKAPPID + ":" + (System.currentTimeMillis() / 1000 + EXPIRETIME);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRETKEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String sig = Base64.encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            return Base64.encodeToString((content + ":" + sig).getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
