/*
 * Plain serializable holder for a tag record, with every field kept as a string.
 */
package com.brareto.libretto.bean;

import java.io.Serializable;

public class LibrettoCopyTagBean implements Serializable {

    public String create_time;
    public String id;
    public String name;
    public String order_num;
    public String update_time;
}
