// Stand-in for NoHttp's RequestQueue (com.yanzhenjie.nohttp.rest, not served): runs requests through
// HttpURLConnection on its threads; a 2xx or 3xx answer succeeds, any other answer or a failed
// connection fails.
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.Headers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private static final Handler UI = new Handler(Looper.getMainLooper());
    private final ExecutorService executor;

    public RequestQueue(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize);
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        UI.post(() -> listener.onStart(what));
        executor.execute(() -> {
            Headers headers = new Headers();
            boolean succeeded = false;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
                try {
                    connection.setRequestMethod(request.method.name());
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(20000);
                    int code = connection.getResponseCode();
                    headers = Headers.from(connection);
                    succeeded = code >= 200 && code < 400;
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                succeeded = false;
            }
            // The body is never read here, so the response holds only headers, whereas NoHttp's
            // Response also gives the parsed result through get().
            final Response<T> response = new Response<>(headers);
            final boolean ok = succeeded;
            UI.post(() -> {
                if (ok) {
                    listener.onSucceed(what, response);
                } else {
                    listener.onFailed(what, response);
                }
                listener.onFinish(what);
            });
        });
    }
}
