package com.qiniu.android.storage;

/**
 * Stand-in for Qiniu's UpProgressHandler (com.qiniu.android.storage): the share of the file sent,
 * from 0 to 1.
 */
public interface UpProgressHandler {

    void progress(String key, double percent);
}
