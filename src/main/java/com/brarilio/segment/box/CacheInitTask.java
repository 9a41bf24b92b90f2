/*
 * Runnable that prepares, loads, then initializes the FileUtils2 cache and its directories, in
 * that order.
 */
package com.brarilio.segment.box;

final class CacheInitTask implements Runnable {

    @Override
    public final void run() {
        FileUtils2.prepareCache();
        FileUtils2.loadCache();
        FileUtils2.initCacheDirs();
    }
}
