/*
 * Plain Serializable tag record with public text fields for id, name, order number and create and
 * update times, with no behavior.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

/**
 * 描述信息：TransVideoTag  <br>
 * 功能概要：TransVideoTag<br>
 */
public class TransVideoTag implements Serializable {
    public String create_time;
    public String name;
    public String order_num;
    public String id;
    public String update_time;
}
