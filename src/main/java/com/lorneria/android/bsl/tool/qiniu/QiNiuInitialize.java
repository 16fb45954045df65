/*
 * Builds the upload settings for Qiniu storage and signs upload tokens on the device. The optional
 * server address is read once, when the class loads, and then sets both the upload manager's zone
 * and the public file prefix, so changing the property later has no effect. The upload manager is
 * created lazily under double-checked locking.
 */
package com.lorneria.android.bsl.tool.qiniu;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.utils.UrlSafeBase64;

import java.net.URI;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 七牛上传: the upload manager, the upload token and the public address of uploaded files.
 * With the system property bsl.server set, uploads go to that server and DOMAIN is its /files/.
 */
public class QiNiuInitialize {
    private static final String ACCESS_KEY = "YOUR_QINIU_ACCESS_KEY";
    private static final String SECRET_KEY = "YOUR_QINIU_SECRET_KEY";
    private static final String BUCKET = "bsl";
    private static final long TOKEN_LIFE_SECONDS = 3600;
    /**
     * This field must come before DOMAIN, because static fields are set in declaration order and
     * DOMAIN reads it.
     */
    private static final String SERVER = server();

    /** Public address of an uploaded file: DOMAIN + key. */
    public static final String DOMAIN = SERVER != null ? SERVER + "files/" : "http://img.shop.example/";

    private static volatile UploadManager uploadManager;

    public static UploadManager getSingleton() {
        if (uploadManager == null) {
            synchronized (QiNiuInitialize.class) {
                if (uploadManager == null) {
                    Configuration.Builder builder = new Configuration.Builder();
                    if (SERVER != null) {
                        URI uri = URI.create(SERVER);
                        // A URI with no explicit port reports -1, so only the host is used; port
                        // 8080 gives "host:8080".
                        String host = uri.getPort() < 0 ? uri.getHost() : uri.getHost() + ":" + uri.getPort();
                        // HTTPS is used only when the server's scheme is exactly https; any other
                        // scheme uploads over plain HTTP.
                        builder.zone(new FixedZone(new String[]{host})).useHttps("https".equals(uri.getScheme()));
                    }
                    uploadManager = new UploadManager(builder.build());
                }
            }
        }
        return uploadManager;
    }

    /**
     * An upload token for the bucket, valid an hour: access key, signature, encoded put policy.
     */
    public static String getUpToken() {
        try {
            JSONObject policy = new JSONObject();
            policy.put("scope", BUCKET);
            // The deadline is in Unix seconds: a call at 1,700,000,000 gives 1,700,003,600.
            policy.put("deadline", System.currentTimeMillis() / 1000 + TOKEN_LIFE_SECONDS);
            String encodedPolicy = UrlSafeBase64.encodeToString(policy.toString());
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            // The signature is HMAC-SHA1 over the encoded policy text rather than the raw JSON,
            // and it is itself URL-safe Base64 encoded before the three parts are joined with
            // colons.
            String sign = UrlSafeBase64.encodeToString(mac.doFinal(encodedPolicy.getBytes(StandardCharsets.UTF_8)));
            return ACCESS_KEY + ":" + sign + ":" + encodedPolicy;
        } catch (JSONException | java.security.GeneralSecurityException e) {
            // Failures are rethrown unchecked, so callers get an exception rather than a token
            // that cannot be used.
            throw new IllegalStateException(e);
        }
    }

    private static String server() {
        String server = System.getProperty("bsl.server");
        if (server == null || server.isEmpty()) {
            return null;
        }
        // The trailing slash lets DOMAIN append "files/" directly: a server ending in ":8080"
        // becomes ":8080/", and DOMAIN ends in ":8080/files/".
        return server.endsWith("/") ? server : server + "/";
    }
}
