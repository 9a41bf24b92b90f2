/*
 * Receives a balance check result: enough for the price plus remaining amount, or failure.
 */
package com.syriRa.VCore.activity.school;

public interface BalanceCallback {

    void onBalanceChecked(boolean enough, int remain);

    void onBalanceCheckFailed();

}
