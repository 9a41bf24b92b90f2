package com.syriRa.VCore.activity.phantom3d.model;

import com.syriRa.VCore.activity.sxve.geometry.Size;

/**
 * One previewable asset of a phantom template: its image file, its size, and whether it is fixed
 * (an animated asset, "anim=1" in its ui_extra, that the user's media never replaces).
 */
public class PhantomTemplate {
    private final String imagePath;
    private final boolean fixed;
    private final Size size;

    public PhantomTemplate(String imagePath, boolean fixed, Size size) {
        this.imagePath = imagePath;
        this.fixed = fixed;
        this.size = size;
    }

    public String getImagePath() {
        return imagePath;
    }

    public boolean isFixed() {
        return fixed;
    }

    public Size getSize() {
        return size;
    }
}
