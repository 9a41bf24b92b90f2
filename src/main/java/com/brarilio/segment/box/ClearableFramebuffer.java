/*
 * Owns an offscreen target made of one framebuffer, one w-by-h texture and one renderbuffer. The
 * constructor creates all three together and release frees them together. activate clears the
 * target with red from clearR and alpha from clearA; green and blue are fixed at zero.
 * getTextureId exposes the texture so later passes can sample it. Handles sit in one-element
 * arrays because the GLES20 delete calls read arrays.
 */
package com.brarilio.segment.box;

import android.opengl.GLES20;

public final class ClearableFramebuffer {
	private int[] textureId;
	private int[] renderbufferId;
	private int height;
	private int width;
	private int[] framebufferId;
	private float spareFloatH=0f;private float spareFloatI=0f;
	/**
	 * clearR and clearA both start at 0, so by default the clear is transparent black.
	 */
	protected float clearR=0f;
	protected float clearA=0f;
	protected final void activate() {
		GlCompat.enableAttrib(this.framebufferId[0]);
		GlCompat.clearColor(this.clearR, 0.0f, 0.0f, this.clearA);
		GlCompat.clearBuffers(16384 | 256);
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

	protected ClearableFramebuffer(int w, int h) {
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
		// Both GlCompat calls receive 0, undoing the earlier calls that received this object's
		// names.
		GlCompat.setViewport(3553, 0);
		GlCompat.enableAttrib(0);
	}
	
}
