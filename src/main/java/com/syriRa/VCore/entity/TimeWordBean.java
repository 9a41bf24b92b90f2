/*
 * Serializable timing for one word: its text plus int start and end times, exposed both as public
 * fields and through getters.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class TimeWordBean implements Serializable {

    public String getText() {
        return text;
    }

    public int getStart_time() {
        return start_time;
    }

    public int getEnd_time() {
        return end_time;
    }

    public String text;
    public int start_time;
    public int end_time;


    /**
     * Builds the text by concatenation, so a null text prints as null.
     */
    @Override
    public String toString() {
        return "{" +
                "text='" + text + '\'' +
                "start_time='" + start_time + '\'' +
                "end_time='" + end_time + '\'' +
                " }";
    }
}
