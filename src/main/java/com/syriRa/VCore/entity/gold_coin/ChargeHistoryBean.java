/*
 * Holds a charge history response: the Result base type plus a list of records. Each record is a
 * plain bean of string fields with a matching getter and setter, so money and time values stay as
 * unparsed text.
 */
package com.syriRa.VCore.entity.gold_coin;

import com.syriRa.VCore.net.Result;

import java.util.List;

public class ChargeHistoryBean extends Result {

    /**
     * Has no setter in this class, so it is filled only by whatever maps the response into this
     * object. It stays null if the list is absent.
     */
    private List<ListBean> list;


    /**
     * Returns the stored list itself, not a copy, so changes made by the caller are seen by every
     * holder of this bean.
     */
    public List<ListBean> getList() {
        return list;
    }

    /**
     * Static nested class, so a record can be built or mapped without an enclosing
     * ChargeHistoryBean instance.
     */
    public static class ListBean {

        /**
         * No name annotations are present, so a mapper that binds by field name sees exactly these
         * snake_case names. Renaming a field changes which key fills it.
         */
        private String id;
        private String order_no;
        private String user_id;
        /**
         * Price and amount fields are strings; callers must parse them and handle null or
         * non-numeric text themselves.
         */
        private String price;
        private String cash_account_id;
        private String amount;
        private String amount_before;
        private String type;
        private String consume_type;
        private String note;
        private String ex_info;
        /**
         * Both time fields are kept as raw text, and no format is checked or applied in this
         * class.
         */
        private String create_time;
        private String update_time;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOrder_no() {
            return order_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getCash_account_id() {
            return cash_account_id;
        }

        public void setCash_account_id(String cash_account_id) {
            this.cash_account_id = cash_account_id;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getAmount_before() {
            return amount_before;
        }

        public void setAmount_before(String amount_before) {
            this.amount_before = amount_before;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getConsume_type() {
            return consume_type;
        }

        public void setConsume_type(String consume_type) {
            this.consume_type = consume_type;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getEx_info() {
            return ex_info;
        }

        public void setEx_info(String ex_info) {
            this.ex_info = ex_info;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }
    }
}
