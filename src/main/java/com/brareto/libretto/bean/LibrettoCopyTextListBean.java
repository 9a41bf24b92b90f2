/*
 * Plain serializable holder for a text entry with its tag id and tag name, all kept as strings.
 */
package com.brareto.libretto.bean;

import java.io.Serializable;

public class LibrettoCopyTextListBean implements Serializable {

    public String content;
    public String id;
    public String order_num;
    public String tag;
    public String tag_name;
    public String title;
}
