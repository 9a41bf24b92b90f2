/*
 * A coin item from ApiClient's listCoinItems, getCoinItemList and listCoinItemsRecharge, which
 * differ only in the kind they send. Gson fills it by field name.
 */
package com.syriRa.VCore.entity.gold_coin;

import java.io.Serializable;

public class CoinItemBean implements Serializable {

    private String id;
    private String title;
    /**
     * Text as sent; nothing here parses or formats it.
     */
    private String price;
    private String promotion_desc;
    /**
     * Carried as text under its JSON key; nothing here checks it.
     */
    private String product_id_google;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPromotion_desc() {
        return promotion_desc;
    }

    public void setPromotion_desc(String promotion_desc) {
        this.promotion_desc = promotion_desc;
    }

    public String getProduct_id_google() {
        return product_id_google;
    }

    public void setProduct_id_google(String product_id_google) {
        this.product_id_google = product_id_google;
    }
}
