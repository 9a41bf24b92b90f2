// Stand-in for NoHttp (com.yanzhenjie.nohttp, not served): makes the download queues and the request
// queue, which do real HTTP through HttpURLConnection.
package com.yanzhenjie.nohttp;

import android.content.Context;

import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

public final class NoHttp {
    private static RequestQueue requestQueue;

    private NoHttp() {
    }

    /** HttpURLConnection needs no set-up, so there is nothing to prepare. */
    public static void initialize(Context context) {
    }

    /** A download queue that runs up to threadPoolSize downloads at once, once started. */
    public static DownloadQueue newDownloadQueue(int threadPoolSize) {
        return new DownloadQueue(threadPoolSize);
    }

    public static synchronized RequestQueue getRequestQueueInstance() {
        if (requestQueue == null) {
            requestQueue = new RequestQueue(3);
        }
        return requestQueue;
    }

    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new Request<>(url, method);
    }
}
