/*
 * Turns byte progress into a whole percent by integer division, e.g. 350 of 1000 bytes gives 35;
 * onSuccess stays abstract.
 */
package com.brareto.network.optional.download;

/**
 * 下载监听器的适配类，只需覆写关心的回调，进度以百分比回调
 */
public abstract class DownloadListenerAdapter implements DownloadListener {

    @Override
    public void onProgress(long finished, long total) {
        onPercent((int) (finished * 100 / total));
    }

    public void onPercent(final int percent) { }

    @Override
    public void onError(final Exception e) { }
}
