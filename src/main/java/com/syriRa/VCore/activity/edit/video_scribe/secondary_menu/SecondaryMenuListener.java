/*
 * Callbacks a host implements to receive actions and raster settings from the secondary menu and
 * raster dialogs.
 */
package com.syriRa.VCore.activity.edit.video_scribe.secondary_menu;

public interface SecondaryMenuListener {

    void onSaveDraft();

    void onEditRaster();

    void onAlphaChanged(int alpha);

    void onCourse();

    void onPreview();

    void onSizeChanged(int size);

    void setRasterEnabled(boolean enabled);
}
