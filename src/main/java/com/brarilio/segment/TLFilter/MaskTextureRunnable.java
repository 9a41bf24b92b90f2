/*
 * Deferred task that builds a mask texture from the filter's maskSource at the width and height
 * captured at construction, then stores the resulting handle in filter.inputTexture2.
 */
package com.brarilio.segment.TLFilter;

import android.opengl.GLES20;

import com.brarilio.segment.box.GlCompat;

final class MaskTextureRunnable implements Runnable {
    private LanSongTwoInputFilter filter;
    private int width;
    private int height;

    MaskTextureRunnable(LanSongTwoInputFilter filter, int width, int height) {
        this.filter = filter;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run() {
        // With no maskSource set, nothing is loaded and the previous texture handle stays in
        // place.
        if (filter.maskSource != null) {
            GlCompat.bindFramebuffer(GLES20.GL_TEXTURE6);
            filter.inputTexture2 = LanSongTwoInputFilter.loadMaskTexture(filter.maskSource, width, height, filter.inputTexture2);
        }
    }
}
