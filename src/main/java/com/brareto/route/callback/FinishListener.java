/*
 * Callback contract with a single argument-free notification method, onFinish.
 */
package com.brareto.route.callback;

public interface FinishListener {
    void onFinish();
}
