/*
 * Turns the sales record for a function into a yes or no for the extract listener, or into a
 * payment flow. Only the first list entry is read. A remaining count above zero grants use at
 * once, and an unreadable count refuses it. Otherwise the price and sales mode choose between
 * granting use, a gold-coin pay dialog answered later through the owner's pending callback, or a
 * balance lookup handed to GoldCoinBalanceCallback. Errors and failed responses answer false.
 */
package com.syriRa.VCore.provider;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.syriRa.VCore.activity.member.gold_coin.GoldCoinPayDlg;
import com.syriRa.VCore.entity.FuncSalesModel;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.brareto.route.provider.video_extract_text.ExtractFlagListener;

class SalesCheckCallback extends ResultObserver<ListResult<FuncSalesModel>> {

    final VideoExtractMainProvider owner;
    final ExtractFlagListener listener;
    final Activity context;

    SalesCheckCallback(VideoExtractMainProvider owner, ExtractFlagListener listener, Activity context) {
        this.owner = owner;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        listener.onResult(false);
    }

    @Override
    public void onFailed(Result result) {
        super.onFailed(result);
        listener.onResult(false);
    }

    @Override
    public void onResult(ListResult<FuncSalesModel> saleInfo) {
        super.onResult(saleInfo);
        // A null or empty list returns without notifying the listener.
        if (saleInfo == null || saleInfo.list == null || saleInfo.list.isEmpty()) {
            return;
        }

        FuncSalesModel model = saleInfo.list.get(0);

        int remainCount;
        try {
            if (model.getRemain_count() != null) {
                remainCount = Integer.parseInt(model.getRemain_count());
            } else {
                remainCount = -1;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            remainCount = -1;
        }

        // -1 marks a missing or unparseable count, so a count of "abc" answers false; a parsed
        // "-1" lands here too.
        if (remainCount == -1) {
            listener.onResult(false);
            return;
        }

        if (remainCount > 0) {
            //本次免费 且 访问记录递增
            ApiClient.saveFunc(49);
            listener.onResult(true);
            return;
        }

        String salesMode = model.getSales_mode();//0-金币

        int price;
        try {
            if (model.getSales_mode_desc() != null) {
                // The int cast truncates fractions: "12.9" becomes 12, and "0.5" becomes 0, which
                // the next check treats as free.
                price = (int) Float.parseFloat(model.getSales_mode_desc());
            } else {
                price = -1;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            price = -1;
        }
        if (price == -1 || price == 0) {
            listener.onResult(true);
            return;
        }

        if ("0".equals(salesMode)) {
            //金币支付

            owner.pendingCallback = listener;
            // The listener is parked on the owner, and VideoExtractMainProvider.onEvent answers it
            // with true on a NotifyEvent of code 529, so no answer is given here.
            GoldCoinPayDlg coinPayDlg = new GoldCoinPayDlg();
            coinPayDlg.showWithParams(((AppCompatActivity) context).getSupportFragmentManager(),
                    "pay", 2, price, null, false,
                    Integer.toString(49));
            return;
        }

        if ("3".equals(salesMode)) {
            //购买金币,需要知道金币余额
            ApiClient.getGoldCoinAccount().subscribe(new GoldCoinBalanceCallback(this, price));
            return;
        }
    }

}
