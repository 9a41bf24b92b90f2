/*
 * Hands one result of type T back to the caller through a single method.
 */
package com.brareto.animation_video.task;

/**
 * 结果回调
 */
public interface Callback2<T> {
    void onResult(T t);
}
