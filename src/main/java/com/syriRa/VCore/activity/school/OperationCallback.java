package com.syriRa.VCore.activity.school;

/**
 * Signals whether an operation succeeded or failed, without a result value.
 */
public interface OperationCallback {

    void onSuccess();

    void onFailed();

}
