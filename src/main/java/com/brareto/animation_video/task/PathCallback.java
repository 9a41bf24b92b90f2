/*
 * Single-method callback that receives a file path as a String.
 */
package com.brareto.animation_video.task;

/**
 * 文件路径回调
 */
public interface PathCallback {
    void onPathReady(String path);
}
