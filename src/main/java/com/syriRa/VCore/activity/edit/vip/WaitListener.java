/*
 * Callbacks for the waiting flow: cancel, back handling and task success.
 */
package com.syriRa.VCore.activity.edit.vip;

public interface WaitListener {
    void clickCancel();
    void onSuccess(String taskId);
    void onBackDeal();
}
