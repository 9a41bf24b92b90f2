/*
 * Copies TextureView surface events into the owning TLAPIFrameLayout and forwards them. When a
 * surface becomes available, its size and the textureAvailable flag are stored before the layout's
 * listener or notifyTextureReady is called. A size change stores the same fields and notifies
 * again, and destruction clears the surface, releases it and notifies before marking the texture
 * unavailable.
 */
package com.brarilio.segment.box;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

final class SurfaceListener
        implements TextureView.SurfaceTextureListener {
    private TLAPIFrameLayout layout;

    private SurfaceListener(TLAPIFrameLayout owner) {
        this.layout = owner;
    }

    /**
     * The byte argument only selects this package-visible constructor; its value is ignored.
     */
    SurfaceListener(TLAPIFrameLayout owner, byte unused) {
        this(owner);
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        this.layout.surfaceTexture = surface;
        this.layout.viewWidth = width;
        this.layout.viewHeight = height;
        // A texture counts as available only with a positive width and height and a non-null
        // surface, so a 0x0 callback leaves it false.
        this.layout.textureAvailable = ((this.layout.viewWidth > 0) && (this.layout.viewHeight > 0) && (this.layout.surfaceTexture != null));
        if (this.layout.textureAvailableListener != null) {
            this.layout.textureAvailableListener.onTextureUpdate(width, height);
        } else {
            TLAPIFrameLayout.notifyTextureReady(this.layout);
        }
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        this.layout.surfaceTexture = null;

        TLAPIFrameLayout.releaseSurface(this.layout);

        TLAPIFrameLayout.notifyTextureGone(this.layout);

        this.layout.textureAvailable = false;
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // textureAvailable is not recomputed here; it keeps the value set on availability.
        this.layout.surfaceTexture = surface;
        this.layout.viewWidth = width;
        this.layout.viewHeight = height;
        TLAPIFrameLayout.notifyTextureReady(this.layout);
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (this.layout.textureUpdateListener != null) {
            FrameConverter2 listener = this.layout.textureUpdateListener;
        }
    }
}
