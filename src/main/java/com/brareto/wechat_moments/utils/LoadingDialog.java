package com.brareto.wechat_moments.utils;

import android.app.Activity;

/**
 * The wait while a theme package is fetched: the download with its progress dialog.
 */
public class LoadingDialog {
    private final ThemeDownloader downloader;

    public LoadingDialog(Activity activity) {
        downloader = new ThemeDownloader(activity);
    }

    public void download(ThemeDownloader.DownloadTask task, ThemeDownloader.DownloadCallback callback) {
        downloader.download(task, callback);
    }
}
