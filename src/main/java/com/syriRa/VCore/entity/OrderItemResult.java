/*
 * Carries a list of purchasable order items on top of Result. Each OrderItem holds display text,
 * price strings, product ids and a selection flag, all through plain accessors with no price
 * arithmetic or validation.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

import java.io.Serializable;
import java.util.List;

public class OrderItemResult extends Result {

    /**
     * The list is package-private, so code in the same package can read or replace it without the
     * accessors. It is null until set and is returned by reference.
     */
    List<OrderItem> list;

    public List<OrderItem> getList() {
        return list;
    }

    public void setList(List<OrderItem> list) {
        this.list = list;
    }

    /**
     * Most fields, like list, are package-private, so code in this package can read and write them
     * without going through the setters.
     */
    public static class OrderItem implements Serializable {
        String title;
        String desc;
        /**
         * Prices and currency are Strings, so any comparison or arithmetic needs the caller to
         * parse them and handle null or non-numeric text.
         */
        String originalPrice;
        String id;
        String itselfPrice;
        String type;
        String currency;
        String price;
        /**
         * rechargeType is a primitive int that defaults to 0 when never set.
         */
        int rechargeType;
        String day_num;
        private String product_id;
        private String product_id_google;
        private String title_show;
        /**
         * Both title text fields are declared on one line and start as null.
         */
        private String title_txt1,title_txt2;

        public String getCurrency() {
            return currency;
        }

        public String getDay_num() {
            return day_num;
        }

        public String getDesc() {
            return desc;
        }

        public String getId() {
            return id;
        }

        public String getItselfPrice() {
            return itselfPrice;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }

        public String getPrice() {
            return price;
        }

        public String getProduct_id_google() {
            return product_id_google;
        }

        public int getRechargeType() {
            return rechargeType;
        }

        public String getTitle() {
            return title;
        }

        public String getTitle_show() {
            return title_show;
        }

        public String getTitle_txt1() {
            return title_txt1;
        }

        public String getTitle_txt2() {
            return title_txt2;
        }

        public String getType() {
            return type;
        }

        public boolean isSelect() {
            return isSelect;
        }

        /**
         * Starts false, so a newly built item stays unselected until setSelect(true) is called.
         */
        boolean isSelect = false;

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setDay_num(String day_num) {
            this.day_num = day_num;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setItselfPrice(String itselfPrice) {
            this.itselfPrice = itselfPrice;
        }

        public void setOriginalPrice(String originalPrice) {
            this.originalPrice = originalPrice;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setProduct_id_google(String product_id_google) {
            this.product_id_google = product_id_google;
        }

        public void setRechargeType(int rechargeType) {
            this.rechargeType = rechargeType;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitle_show(String title_show) {
            this.title_show = title_show;
        }

        public void setTitle_txt1(String title_txt1) {
            this.title_txt1 = title_txt1;
        }

        public void setTitle_txt2(String title_txt2) {
            this.title_txt2 = title_txt2;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
