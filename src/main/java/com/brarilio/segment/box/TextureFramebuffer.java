/*
 * Owns an offscreen target made of one framebuffer, one w-by-h texture and one renderbuffer. The
 * constructor creates all three together and release frees them together. activate clears the
 * target to transparent black and passes its width and height to LayerShader.gxo2, so later
 * drawing matches the texture size. getTextureId hands the texture to later passes for sampling.
 */
package com.brarilio.segment.box;

import android.opengl.GLES20;

import com.brarilio.segment.LayerShader;

public final class TextureFramebuffer {
	private int[] textureId;
	private int[] renderbufferId;
	private int height;
	private int width;
	private int[] framebufferId;
	private float spareFloatG=0f;private float spareFloatH=0f;private float spareFloatF=0f;
	private float spareFloatI=0f;	
	/**
	 * The framebuffer name goes to GlCompat first, so the clear that follows applies to this
	 * target.
	 */
	protected final void activate() {
		GlCompat.enableAttrib(this.framebufferId[0]);
		GlCompat.clearColor(0.0f, 0.0f, 0.0f, 0.0f);
		GlCompat.clearBuffers(16384 | 256);
		LayerShader.gxo2(this.width, this.height);
	}

	protected final void release() {
		if (this.framebufferId != null) {
			GLES20.glDeleteFramebuffers(1, this.framebufferId, 0);
			this.framebufferId = null;
		}
		if (this.textureId != null) {
			GlCompat.deleteTextures(1, this.textureId);
			this.textureId = null;
		}
		if (this.renderbufferId != null) {
			GLES20.glDeleteRenderbuffers(1, this.renderbufferId, 0);
			this.renderbufferId = null;
		}
	}

	/**
	 * Only valid between construction and release, since release nulls the array.
	 */
	protected final int getTextureId() {
		return this.textureId[0];
	}

	/**
	 * Fills a w-by-h texture with no pixel data and joins it with a renderbuffer of the same size
	 * under one framebuffer. The constructor ends by passing 0 back to GlCompat so nothing of this
	 * target stays bound.
	 */
	protected TextureFramebuffer(int w, int h) {
		this.width = w;
		this.height = h;
		if (this.framebufferId != null) {
			GLES20.glDeleteFramebuffers(1, this.framebufferId, 0);
			this.framebufferId = null;
		}
		if (this.textureId != null) {
			GlCompat.deleteTextures(1, this.textureId);
			this.textureId = null;
		}
		if (this.renderbufferId != null) {
			GLES20.glDeleteRenderbuffers(1, this.renderbufferId, 0);
			this.renderbufferId = null;
		}
		this.framebufferId = new int[1];
		this.textureId = new int[1];
		this.renderbufferId = new int[1];
		GlCompat.genFramebuffers(this.framebufferId, 0);
		GlCompat.genRenderbuffers(this.renderbufferId);
		GlCompat.bindFramebuffer(33984);
		GlCompat.genTextures(1, this.textureId, 0);
		GlCompat.setViewport(3553, this.textureId[0]);
		GlCompat.texImage2D(6408, this.width, this.height, 6408, 5121, null);
		GlCompat.texParameteri(3553, 10242, 33071);
		GlCompat.texParameteri(3553, 10243, 33071);
		GlCompat.texParameteri(3553, 10240, 9729);
		GlCompat.texParameteri(3553, 10241, 9729);
		GlCompat.disableAttrib(this.renderbufferId[0]);
		GlCompat.setRenderbufferStorage(this.width, this.height);
		GlCompat.disableDepthTest(this.renderbufferId[0]);
		GlCompat.enableAttrib(this.framebufferId[0]);
		GlCompat.enableDepthTest(this.textureId[0]);
		int status = GlCompat.genProgram();
		// A status other than 36053 is only logged; the constructor does not throw.
		if (status != 36053) {
			TLAPILog.e(": Failed to set up render buffer with status " + status);
		}
		GlCompat.setViewport(3553, 0);
		GlCompat.enableAttrib(0);
	}
	
}
