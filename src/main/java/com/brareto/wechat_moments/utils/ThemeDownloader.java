/*
 * download first checks the target file. If the file already has bytes, the callback fires at
 * once, inside the call. Otherwise it builds a file request for the task's url and path, attaches
 * a listener that passes success on, and starts it with the activity. DownloadTask is a plain
 * holder whose url and path are set before download.
 */
package com.brareto.wechat_moments.utils;

import android.app.Activity;

import com.brareto.middle.download.DownloadListenerAdapter;
import com.brareto.network.optional.download.DownloadRequest;

import java.io.File;
import java.util.List;

/**
 * Fetches a background or theme file behind the download progress dialog, unless it is already
 * there; the callback hears onSuccess once the file is in place.
 */
public class ThemeDownloader {
    private final Activity activity;

    public ThemeDownloader(Activity activity) {
        this.activity = activity;
    }

    public void download(DownloadTask task, DownloadCallback callback) {
        // File.length is 0 for a missing file, so both a missing file and an empty file lead to
        // the download; any non-empty file counts as done.
        if (new File(task.getPath()).length() > 0) {
            callback.onSuccess();
            return;
        }
        com.brareto.middle.download.DownloadTask.Builder builder =
                new com.brareto.middle.download.DownloadTask.Builder(DownloadRequest.createForFile(task.getUrl(), task.getPath()));
        // Only success is overridden, so only success reaches the callback.
        builder.setListener(new DownloadListenerAdapter() {
            @Override
            public void onSuccess(List<DownloadRequest> tasks) {
                callback.onSuccess();
            }
        });
        builder.build().start(activity);
    }

    /**
     * Holds one download; path must be set, since download passes it straight to new File, which
     * throws on null.
     */
    public static class DownloadTask {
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
     * Can run synchronously inside download, when the file is already present, or later from the
     * download listener.
     */
    public interface DownloadCallback {
        void onSuccess();
    }
}
