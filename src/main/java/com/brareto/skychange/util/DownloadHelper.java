/*
 * Shows a progress dialog, hands the url and target path to DownloadUtil, and sends its result
 * back to the UI thread. There the dialog is dismissed before the callback runs. Each call builds
 * its own dialog, so calls do not share state.
 */
package com.brareto.skychange.util;

import android.app.Activity;

import com.brareto.skychange.view.dialog.DownloadDialog;

/**
 * Downloads one file behind the progress dialog. The callback hears onSuccess and then
 * onComplete when the file is written, onFailure otherwise.
 */
public class DownloadHelper {
    private final Activity activity;

    public DownloadHelper(Activity activity) {
        this.activity = activity;
    }

    public void download(DownloadRequest request, DownloadCallback callback) {
        // The action passed to the dialog does nothing; the dialog stays up until a result
        // arrives.
        DownloadDialog dialog = new DownloadDialog(activity, () -> { });
        dialog.show();
        DownloadUtil.download(activity, request.getUrl(), request.getPath(), new DownloadUtil.DownloadCallback() {
            @Override
            public void onDownloadSuccess() {
                // DownloadUtil's callbacks are moved onto the UI thread, because dismissing the
                // dialog and the caller's handlers must run there.
                activity.runOnUiThread(() -> {
                    dialog.dismiss();
                    callback.onSuccess();
                    callback.onComplete();
                });
            }

            @Override
            public void onDownloadFail(String message) {
                // The failure message is dropped here, and onComplete is not called on this path.
                activity.runOnUiThread(() -> {
                    dialog.dismiss();
                    callback.onFailure();
                });
            }
        });
    }

    /**
     * A plain holder; url and path stay null until set, and download reads each once.
     */
    public static class DownloadRequest {
        private String url;
        private String path;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }

    /**
     * Abstract with empty methods, so a caller overrides only the events it needs.
     */
    public abstract static class DownloadCallback {
        public void onSuccess() {
        }

        public void onFailure() {
        }

        public void onComplete() {
        }
    }
}
