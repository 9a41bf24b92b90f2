/*
 * Owns an offscreen target made of one framebuffer and one w-by-h texture, with no renderbuffer.
 * activate binds and clears the target and passes its own size to LayerShader.gxo2. deactivate
 * passes 0 for the framebuffer and hands the separate viewport size back. release calls deactivate
 * before deleting anything, so the viewport size is passed back first.
 */
package com.brarilio.segment.box;

import android.opengl.GLES20;

import com.brarilio.segment.LayerShader;

public final class ViewportFramebuffer {
	private int width;
	/**
	 * Despite its name, this array holds the name produced by genTextures and is freed with
	 * deleteTextures.
	 */
	private int[] renderbufferId;
	private int[] framebufferId;
	private int height;
	private int viewportHeight;
	private int viewportWidth;

	protected final void activate() {
		GlCompat.enableAttrib(this.framebufferId[0]);
		GlCompat.clearColor(0.0f, 0.0f, 0.0f, 0.0f);
		GlCompat.clearBuffers(16384 | 256);
		LayerShader.gxo2(this.width, this.height);
	}

	/**
	 * Pairs with activate: call it after drawing so later drawing uses the vw-by-vh size given to
	 * the constructor.
	 */
	protected final void deactivate() {
		GlCompat.enableAttrib(0);
		LayerShader.gxo2(this.viewportWidth, this.viewportHeight);
	}

	protected final void release() {
		deactivate();
		if (this.framebufferId != null) {
			GLES20.glDeleteFramebuffers(1, this.framebufferId, 0);
			this.framebufferId = null;
		}
		if (this.renderbufferId != null) {
			GlCompat.deleteTextures(1, this.renderbufferId);
			this.renderbufferId = null;
		}
	}

	protected ViewportFramebuffer(int w, int h, int vw, int vh) {
		this.width = w;
		this.height = h;
		this.viewportWidth = vw;
		this.viewportHeight = vh;
		if (this.framebufferId != null) {
			GLES20.glDeleteFramebuffers(1, this.framebufferId, 0);
			this.framebufferId = null;
		}
		if (this.renderbufferId != null) {
			GlCompat.deleteTextures(1, this.renderbufferId);
			this.renderbufferId = null;
		}
		this.framebufferId = new int[1];
		this.renderbufferId = new int[1];
		GlCompat.genFramebuffers(this.framebufferId, 0);
		// A different unit argument is passed here than in the other framebuffer classes.
		GlCompat.bindFramebuffer(33987);
		GlCompat.genTextures(1, this.renderbufferId, 0);
		GlCompat.setViewport(3553, this.renderbufferId[0]);
		GlCompat.texImage2D(6408, this.width, this.height, 6408, 5121, null);
		GlCompat.texParameteri(3553, 10242, 33071);
		GlCompat.texParameteri(3553, 10243, 33071);
		GlCompat.texParameteri(3553, 10240, 9729);
		GlCompat.texParameteri(3553, 10241, 9729);
		GlCompat.enableAttrib(this.framebufferId[0]);
		GlCompat.enableDepthTest(this.renderbufferId[0]);
		int status = GlCompat.genProgram();
		if (status != 36053) {
			// A failure status is only logged, together with the value from
			// GlCompat.createTexture; the constructor does not throw.
			TLAPILog.e(": Failed to set up render buffer with status " + status + " and OpenGLES error " + GlCompat.createTexture());
		}
		GlCompat.setViewport(3553, 0);
		GlCompat.enableAttrib(0);
	}

}
