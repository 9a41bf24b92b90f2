/*
 * Describes one download: its URL, target file or directory, callbacks, pre-download checks and
 * resume setting. Downloader reads it throughout a run and writes back the timing and the resume
 * flag. The file name resolved from the response headers is kept in its DownloadFile.
 */
package com.brareto.network.optional.download;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 下载请求
 */
public class DownloadRequest {
    private String url;
    private DownloadListener listener;
    /**
     * Polling interval in milliseconds used when DownloadDefaults is not applied.
     */
    private long progressInterval = 200L;
    /**
     * Set when Downloader.enqueueOn queues the request.
     */
    private long startTime;
    /**
     * Set just before the body transfer starts, so endTime - startTime covers queueing plus
     * probing, and the time after it covers the transfer.
     */
    private long endTime;
    private boolean syncCallback;
    /**
     * Off by default. Downloader turns it off when a check fails, so the file is rewritten from
     * byte zero.
     */
    private boolean resume;
    /**
     * probeHead runs these in insertion order; getChecks returns this live list.
     */
    private List<DownloadChecker> checks = new ArrayList<>();
    private DownloadFile fileInfo = new DownloadFile();

    private DownloadRequest() {}

    /**
     * 构造一个下载请求，文件保存在{@param destDir}目录下，文件名自动从Content-Disposition或者url中判断
     */
    public static DownloadRequest createInDir(String url, String destDir) {
        DownloadRequest request = new DownloadRequest();
        request.url = url;
        request.fileInfo.setDestDir(new File(destDir));
        return request;
    }

    /**
     * 构造一个下载请求，精确命名文件为{@param destFile}
     */
    public static DownloadRequest createForFile(String url, String destFile) {
        DownloadRequest request = new DownloadRequest();
        request.url = url;
        request.fileInfo.setDestFile(new File(destFile));
        return request;
    }

    public void addCheck(DownloadChecker check) {
        checks.add(check);
    }

    public DownloadListener getListener() {
        return listener;
    }

    public List<DownloadChecker> getChecks() {
        return checks;
    }

    /**
     * Equal when the DownloadFile objects match and the URLs are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DownloadRequest) {
            DownloadRequest request = (DownloadRequest) obj;
            if (!fileInfo.equals(request.fileInfo)) {
                return false;
            }
            return TextUtils.equals(url, request.url);
        }
        return false;
    }

    /**
     * On a directory request, calling this before resolveFileName fixes a timestamp name for good.
     */
    public File getDestFile() {
        return fileInfo.getDestFile();
    }

    public long getProgressInterval() {
        return progressInterval;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSyncCallback() {
        return syncCallback;
    }

    public boolean isResume() {
        return resume;
    }

    public void resolveFileName(Map<String, List<String>> headers) {
        fileInfo.resolveFileName(url, headers);
    }

    /**
     * 下载进度状态的回调方法
     */
    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * 控制回调是否是同步的
     */
    public void setSyncCallback(boolean syncCallback) {
        this.syncCallback = syncCallback;
    }

    /**
     * 设置进度轮询间隔。因为通过文件的大小推算，所以进度可能不那么均匀
     */
    public void setProgressInterval(long progressInterval) {
        // Zero or negative values are ignored, and the previous interval is kept.
        if (progressInterval > 0) {
            this.progressInterval = progressInterval;
        }
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setResume(boolean resume) {
        this.resume = resume;
    }
}
