/*
 * Singleton that downloads files into the file cache directory through a NoHttp download queue. It
 * skips the network when a file of the same name is already cached.
 */
package com.syriRa.VCore.media;

import com.syriRa.VCore.core.DirectoryManager;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;

import java.io.File;

public class FileDownloader {

    private final DownloadQueue downloader;

    private static FileDownloader instance;

    private FileDownloader(){
        downloader = NoHttp.newDownloadQueue(5);
        downloader.start();
    }

    public static FileDownloader getInstance() {
        if (instance == null)
            instance = new FileDownloader();

        return instance;
    }

    public void download(String url, String fileName, DownloadListener listener) {
        //判断本地是否已存在这个文件
        File file = new File(DirectoryManager.getInstance().getFileCacheDir() + "/" + fileName);

        // The check is by file name only, so a cached file is reused whatever URL is passed.
        if (!file.exists()) {
            DownloadRequest downloadRequest = new DownloadRequest(url, RequestMethod.GET, DirectoryManager.getInstance().getFileCacheDir(), fileName, true, true);
            // The request code is the queue size plus one, e.g. 2 when one request is queued; the
            // listener receives this code in its callbacks.
            downloader.add(downloader.size() + 1, downloadRequest, listener);//调用nohttp队列的下载器，添加请求
        } else {
            // On a cache hit, onFinish runs at once on the calling thread with code 0 and the full
            // path.
            listener.onFinish(0, DirectoryManager.getInstance().getFileCacheDir() + "/" + fileName);
        }
    }
}
