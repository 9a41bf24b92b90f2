/*
 * Decides what to show once the gold-coin balance comes back for a priced purchase. If the balance
 * (amount2) covers the price, the pay dialog opens with the waiting listener. Otherwise the buy
 * dialog opens, and the listener is not called here.
 */
package com.syriRa.VCore.provider;

import androidx.appcompat.app.AppCompatActivity;

import com.syriRa.VCore.entity.GoldCoinAccountBean;
import com.syriRa.VCore.entity.rsp.ResultInfo;
import com.syriRa.VCore.net.ResultObserver;

class GoldCoinBalanceCallback extends ResultObserver<ResultInfo<GoldCoinAccountBean>> {

    final SalesCheckCallback owner;
    final int price;

    GoldCoinBalanceCallback(SalesCheckCallback owner, int price) {
        this.owner = owner;
        this.price = price;
    }

    @Override
    public void onResult(ResultInfo<GoldCoinAccountBean> balance) {
        super.onResult(balance);
        // Equal counts as enough: balance 20 and price 20 opens the pay dialog, while balance 10
        // opens the buy dialog.
        if (balance.info.getAmount2() >= price) {
            //余额足够,弹出支付框
            owner.owner.showPayDialog((AppCompatActivity) owner.context, balance.info.getAmount2(), 49, price, owner.listener);
        } else {
            //弹出引导购买框
            owner.owner.showVipDialog((AppCompatActivity) owner.context, balance.info.getAmount2(), price);
        }
    }
}
