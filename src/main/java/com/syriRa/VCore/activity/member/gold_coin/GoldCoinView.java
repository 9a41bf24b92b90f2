/*
 * Callbacks for a gold-coin screen: submit a purchase, refresh, and report a load failure.
 */
package com.syriRa.VCore.activity.member.gold_coin;

public interface GoldCoinView {
    void onSubmit(String type,String itemId,String payType);

    void onRefresh();

    void onLoadError();
}
