/*
 * Runs asynchronous GET requests on one shared OkHttp client with 30-second connect and read
 * timeouts, and hands each result to a listener on the main looper. Each path shown (a bad URL, a
 * network failure, a non-2xx status, a body read error or success) posts exactly one onError or
 * onSuccess through the handler.
 */
package com.lorneria.android.bsl.tool;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GET of an absolute URL (JSON files, WeChat OAuth); the result comes back on the main thread.
 * With the system property bsl.server set, the URL's scheme, host and port are replaced by it.
 */
public class OkUtil {
    public static final OkUtil instance = new OkUtil();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OnNetListener {
        void onSuccess(String result);

        void onError();
    }

    public static OkUtil getInstance() {
        return instance;
    }

    public void getOk(String url, final OnNetListener listener) {
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for text that is not an http or
            // https URL. The error is still delivered on the main thread, after getOk has
            // returned.
            request = new Request.Builder().url(server(url)).get().build();
        } catch (IllegalArgumentException e) {
            Logger.d(e);
            mainHandler.post(listener::onError);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.d(e);
                mainHandler.post(listener::onError);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // try-with-resources closes the response, which releases its connection, whatever
                // happens while the body is read.
                try (Response r = response) {
                    // The body is read here on OkHttp's worker thread, so the main thread receives
                    // only the finished string.
                    final String body = r.body() == null ? "" : r.body().string();
                    if (r.isSuccessful()) {
                        mainHandler.post(() -> listener.onSuccess(body));
                    } else {
                        mainHandler.post(listener::onError);
                    }
                } catch (IOException e) {
                    Logger.d(e);
                    mainHandler.post(listener::onError);
                }
            }
        });
    }

    private static String server(String url) {
        String server = System.getProperty("bsl.server");
        HttpUrl u = HttpUrl.parse(url);
        // A URL that HttpUrl cannot parse is returned unchanged, so the builder above reports it
        // as an error.
        if (server == null || server.isEmpty() || u == null) {
            return url;
        }
        // Only the path and query survive. The server text plus "/" replaces the scheme, host and
        // port, and the path's leading slash is cut so it is not doubled; any fragment is dropped.
        String query = u.encodedQuery();
        return (server.endsWith("/") ? server : server + "/") + u.encodedPath().substring(1)
                + (query == null ? "" : "?" + query);
    }
}
