/*
 * Three public strings for one tag: id, name and order_num, all null until assigned.
 */
package com.syriRa.VCore.entity;

public class Response3DToolTag {

    public String id;
    public String name;
    public String order_num;
}
