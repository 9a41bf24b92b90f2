/*
 * Plain serializable record of a subtitle style tag, with only public string fields and no logic.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class SubtitleStyleTag implements Serializable {


    public String  id;
    public String  order_num;
    public String  name;
    public String  create_time;
    public String  update_time;

}
