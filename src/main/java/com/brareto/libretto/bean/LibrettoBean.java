/*
 * Serializable record for one libretto: a title, its text, a creation timestamp and display
 * settings. LibrettoDaoImpl stores each field in its own column of the libretto table.
 */
package com.brareto.libretto.bean;

import com.brareto.libretto.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LibrettoBean implements Serializable {
    /**
     * 0 means the record has not been stored yet; the insert statement turns 0 into a fresh id.
     */
    public int id;

    public String title;

    public String content;

    public String date;

    public int fontColor = R.color.white;

    public int bgColor = R.color.config_color_bg;

    public int fontSize = 20;

    public int speed = 35;

    public int alpha;

    public int margin;

    public LibrettoBean() {
    }

    public LibrettoBean(String title, String content) {
        this.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
        this.title = title;
        this.content = content;
    }

}
