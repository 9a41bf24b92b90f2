/*
 * Deferred task that uploads the filter's bitmap as its second input texture, passing the old
 * handle and the recycle flag, and writes the returned handle back into filter.inputTexture2.
 */
package com.brarilio.segment.TLFilter;

import android.opengl.GLES20;

import com.brarilio.segment.box.GlCompat;
import com.brarilio.segment.box.GlUtil;

final class BitmapTextureLoader implements Runnable {
    private LanSongTwoInputFilter filter;

    BitmapTextureLoader(LanSongTwoInputFilter filter) {
        this.filter = filter;
    }

    @Override
    public final void run() {
        // A null or recycled bitmap makes the task do nothing, so inputTexture2 keeps its previous
        // handle.
        if (filter.bitmap != null && !filter.bitmap.isRecycled()) {
            GlCompat.bindFramebuffer(GLES20.GL_TEXTURE6);
            filter.inputTexture2 = GlUtil.loadTexture(filter.bitmap, filter.inputTexture2, filter.recycleBitmap);
        }
    }
}
