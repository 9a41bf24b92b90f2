/*
 * Pairs an int count with an int msg_type; both default to 0 until set, so an unset bean reads as
 * a zero count.
 */
package com.syriRa.VCore.entity;

public class MsgCountBean {

    private int count;
    private int msg_type;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }
}
