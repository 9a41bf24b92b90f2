/*
 * Deferred task that builds a lookup texture from the filter's lutSource at the width and height
 * captured at construction, then stores the resulting handle in filter.inputTexture2.
 */
package com.brarilio.segment.TLFilter;

import android.opengl.GLES20;

import com.brarilio.segment.box.GlCompat;

final class LutTextureRunnable implements Runnable {
    private LanSongTwoInputFilter filter;
    private int width;
    private int height;

    LutTextureRunnable(LanSongTwoInputFilter filter, int width, int height) {
        this.filter = filter;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run() {
        // With no lutSource set, nothing is loaded and the previous texture handle stays in place.
        if (filter.lutSource != null) {
            GlCompat.bindFramebuffer(GLES20.GL_TEXTURE6);
            filter.inputTexture2 = LanSongTwoInputFilter.loadLutTexture(filter.lutSource, width, height, filter.inputTexture2);
        }
    }
}
