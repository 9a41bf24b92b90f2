/*
 * Answer of ApiClient.getGoldAccountInfo: Result's common fields plus an info object holding the
 * coin amount.
 */
package com.syriRa.VCore.entity.gold_coin;

import com.syriRa.VCore.net.Result;

public class GoldAccountBean extends Result {

    private GoldAccount info;

    public GoldAccount getInfo() {
        return info;
    }

    public void setInfo(GoldAccount info) {
        this.info = info;
    }

    public static class GoldAccount implements java.io.Serializable {
        /**
         * Text as sent; info itself is null when the JSON has none.
         */
        private String amount;

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }
}
