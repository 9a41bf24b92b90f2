package com.syriRa.VCore.activity.edit.model;

/**
 * One filter preset of the filter strip: its name, its icon and the filter type code the editor
 * applies.
 */
public class FilterItem {
    private final String title;
    private final int icon;
    private final int type;

    public FilterItem(String title, int icon, int type) {
        this.title = title;
        this.icon = icon;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public int getType() {
        return type;
    }
}
