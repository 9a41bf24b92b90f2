/*
 * Singleton that queues NoHttp downloads into the camera directory and can cancel them all. Unlike
 * FileDownloader, it does no local-file check, so every call downloads again.
 */
package com.syriRa.VCore.media;

import com.syriRa.VCore.core.DirectoryManager;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;

public class ResourceDownloader {

    private final DownloadQueue downloader;

    private static ResourceDownloader instance;

    /**
     * The queue is created and started once, when the first instance is built, with a concurrency
     * of five.
     */
    private ResourceDownloader(){
        downloader = NoHttp.newDownloadQueue(5);
        downloader.start();
    }

    public static ResourceDownloader getInstance() {
        if (instance == null)
            instance = new ResourceDownloader();

        return instance;
    }

    public void download(String url, String fileName, DownloadListener listener) {
        DownloadRequest downloadRequest = new DownloadRequest(url, RequestMethod.GET, DirectoryManager.getInstance().getCameraAbsoluteDir(), fileName, true, true);
        // The queue size plus one becomes the code the listener receives, e.g. 1 for the first
        // request.
        downloader.add(downloader.size() + 1, downloadRequest, listener);//调用nohttp队列的下载器，添加请求
    }

    public void cancelAll() {
        if(downloader != null) {
            downloader.cancelAll();
        }
    }
}
