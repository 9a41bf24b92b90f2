/*
 * Plain record of a tag with public string fields; even order_num and the times are kept as
 * strings.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class LearningTag implements Serializable {
    public String id, name, type, icon_url, order_num, create_time, update_time;
}
