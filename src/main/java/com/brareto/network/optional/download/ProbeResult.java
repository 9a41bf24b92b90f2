/*
 * Outcome of Downloader.probeHead; contentLength stays 0 without a usable header.
 */
package com.brareto.network.optional.download;

public class ProbeResult {
    // 1：网络错误；2：需要覆盖下载；3：前置检查全部通过
    public int code;
    public long contentLength;
    public Exception error;
}
