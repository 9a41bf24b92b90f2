/*
 * Holds one consumption record whose fields are all strings with plain getters and setters. The
 * one piece of logic, isExpire, decides expiry by parsing expire_time against the current clock
 * and treats every failure as expired.
 */
package com.syriRa.VCore.entity.gold_coin;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ConsumeHistoryBean {

    private String id;
    private String user_id;
    private String pay_order_no;
    private String item_id;
    private String item_title;
    private String pre_img_url;
    private String item_type;
    private String item_amount;
    /**
     * Read by isExpire, which expects the pattern yyyy-MM-dd HH:mm:ss.
     */
    private String expire_time;
    private String pay_amount;
    private String pay_type;
    private String type;
    private String note;
    private String create_time;
    private String update_time;

    public String getCreate_time() {
        return create_time;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public String getId() {
        return id;
    }

    public String getItem_amount() {
        return item_amount;
    }

    public String getItem_id() {
        return item_id;
    }

    public String getItem_title() {
        return item_title;
    }

    public String getItem_type() {
        return item_type;
    }

    public String getNote() {
        return note;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public String getPay_order_no() {
        return pay_order_no;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getPre_img_url() {
        return pre_img_url;
    }

    public String getType() {
        return type;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getUser_id() {
        return user_id;
    }

    /**
     * Returns true for a null or empty expire_time, and for text that fails to parse, so a record
     * without a usable time always counts as expired.
     */
    public boolean isExpire(){
        if (!TextUtils.isEmpty(expire_time)) {
            try {
                // A fresh formatter per call means no parser state is shared between calls or
                // threads. It parses in the device's default time zone.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // DateFormat.parse(String) may stop before the end of the text, so trailing
                // characters after a valid date and time are ignored rather than rejected.
                Date expireDate = format.parse(expire_time);
                Date now = new Date();
                // Strictly after: when now equals the expire instant, the record is not yet
                // expired.
                return now.after(expireDate);
            } catch (ParseException e) {
                // The parse error is only printed, and control falls through to the expired result
                // below.
                e.printStackTrace();
            }
        }
        return true;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItem_amount(String item_amount) {
        this.item_amount = item_amount;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public void setItem_title(String item_title) {
        this.item_title = item_title;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }

    public void setPay_order_no(String pay_order_no) {
        this.pay_order_no = pay_order_no;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public void setPre_img_url(String pre_img_url) {
        this.pre_img_url = pre_img_url;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
