/*
 * Per-download cancel handle kept in Downloader's call map. cancel marks it and aborts whichever
 * OkHttp call setCall attached; before one is attached, only the flag is set.
 */
package com.brareto.network.optional.download;

import okhttp3.Call;

public class DownloadCall {
    private Call call;
    private boolean cancelled;

    public void cancel() {
        cancelled = true;
        if (call != null) {
            call.cancel();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCall(Call call) {
        this.call = call;
    }
}
