/*
 * A serializable bean of five string fields with getters only. No method here assigns them, so
 * they are set only by means outside these methods, such as reflective deserialization.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class VoiceSortType implements Serializable {
    private String id;
    private String name;
    /**
     * Kept as a string, so any ordering a caller does on it compares text unless the caller parses
     * it first.
     */
    private String order_num;
    private String create_time;
    private String update_time;

    public String getCreate_time() {
        return create_time;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOrder_num() {
        return order_num;
    }

    public String getUpdate_time() {
        return update_time;
    }
}
