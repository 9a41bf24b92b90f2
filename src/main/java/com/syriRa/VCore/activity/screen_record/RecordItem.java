/*
 * Holds one recording's file path, display name and selection flag; equality and hashing use only
 * the path, so two items for the same file match whatever their name or selection.
 */
package com.syriRa.VCore.activity.screen_record;

public class RecordItem {

    private String path = "";
    private String name = "";
    private boolean selected = false;

    public RecordItem(String path) {

        this.path = path;
    }

    public String getPath() {

        return path;

    }

    public String getName() {

        return name;

    }

    public boolean isSelected() {

        return selected;

    }

    public void setSelected(boolean selected) {

        this.selected = selected;

    }

    public void setName(String name) {

        this.name = name;

    }

    @Override
    public boolean equals(Object object) {
        // Lets List.contains find an existing entry by path alone, as the duplicate check in
        // VideoPlayerDialogAc.addToGallery does.
        return path.equals(((RecordItem)object).getPath());
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
