/*
 * Callbacks StrokeImageView makes around its pixel scan: prepare when it begins, hideProgress once
 * points are ready.
 */
package com.syriRa.VCore.activity.edit.crop_picture.stroke;

public interface StrokeListener {

    void prepare();

    void hideProgress();
}
