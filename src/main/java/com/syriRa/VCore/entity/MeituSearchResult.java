/*
 * Adds a single media_data string to Result's fields, stored and returned as given without
 * parsing.
 */
package com.syriRa.VCore.entity;

import com.syriRa.VCore.net.Result;

public class MeituSearchResult extends Result {
    private String media_data;
    public String getMedia_data() {
        return media_data;
    }

    public void setMedia_data(String media_data) {
        this.media_data = media_data;
    }
}
