/*
 * Applies the usual setup: 140 ms progress polling, ETag then MD5 checks, and resumable Range
 * downloads.
 */
package com.brareto.network.optional.download;

public class DownloadDefaults {

    public static void applyDefaults(DownloadRequest request) {
        request.setProgressInterval(140L);
        request.addCheck(new EtagChecker());
        request.addCheck(new FileMd5Checker());
        request.setResume(true);
    }

}
