package com.qiniu.android.storage;

import java.util.Map;

/**
 * Stand-in for Qiniu's UploadOptions (com.qiniu.android.storage): the extra parameters, mime type,
 * checksum switch, progress handler and cancellation signal of one upload.
 */
public class UploadOptions {

    public final Map<String, String> params;
    public final String mimeType;
    public final boolean checkCrc;
    public final UpProgressHandler progressHandler;
    public final UpCancellationSignal cancellationSignal;

    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
        this.params = params;
        this.mimeType = mimeType;
        this.checkCrc = checkCrc;
        this.progressHandler = progressHandler;
        this.cancellationSignal = cancellationSignal;
    }
}
