/*
 * Declares a single no-argument callback, onAction, that returns nothing.
 */
package com.brareto.wechat_moments.listener;

public interface ActionCallback {
    void onAction();
}
