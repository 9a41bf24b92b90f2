/*
 * Segments frames on the GPU. A source texture or RGBA buffer is drawn into an offscreen surface
 * of the segmentation size (TL10 by TL11) and read back as RGB floats. Those floats are segmented
 * through EngineFactory's worker, and the returned mask is uploaded and drawn through a
 * framebuffer into frameTexture, which sits on a second surface of the caller's width and height.
 * The first call builds all EGL and GL state from the caller's current context, and later calls
 * reuse it, rebuilding only on a size change. Each call saves the caller's EGL context and
 * surfaces and restores them before returning. clearTasks and release tear the state down.
 */
package com.brarilio.segment.box;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.brarilio.segment.TLibSegment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class RenderEngine {
	private boolean released;
	private EngineFactory engine;
	/**
	 * Holds TL10*TL11*3 RGB floats; it is created on first use and reused for every frame.
	 */
	private FloatBuffer pixelFloats;
	/**
	 * drawSurface has the segmentation size and pixelSurface has the caller's size. A null
	 * drawSurface is what makes the next call rebuild everything.
	 */
	private EGLSurface drawSurface, pixelSurface;
	private EglCore2 eglCore;
	private EGLContext eglContext;
	private GlDrawer drawer;
	private int[] frameTexture, bitmapTexture;
	private ByteBuffer pixelBuffer;
	private boolean running;
	private float offsetX3, offsetY3, scaleX3, scaleY3;
	private ExecutorService executor;
	/**
	 * framebuffer is -1 until setFilterSize creates it. lastWidth and lastHeight hold the previous
	 * call's size, so a change triggers resize.
	 */
	private int framebuffer, lastWidth, lastHeight;
	private ThreadLocal<int[]> threadLocal;
	private float[] identityMatrix, flippedMatrix;
	private byte[] cacheBytes;
	private GlDrawer bufferDrawer;
	private long threadId;
	/**
	 * Static, and set by EngineFactory.initEngine. It chooses between stopEngine and startEngine
	 * before each draw.
	 */
	public static boolean smallModel;
	/**
	 * bufferTexture holds segmentBuffers' input, and bufferWidth and bufferHeight record the size
	 * it was allocated with.
	 */
	private int bufferTexture[];
	private int bufferWidth, bufferHeight;

	public RenderEngine(EngineFactory list) {
		//类初始化
		pixelFloats = null;
		released = false;
		running = false;
		framebuffer = -1;
		cacheBytes = null;
		offsetX3 = 0.0F;
		offsetY3 = 0.0F;
		scaleX3 = 1.0F;
		scaleY3 = 1.0F;
		executor = Executors.newSingleThreadExecutor();
		engine = list;
		threadLocal = new ThreadLocal<int[]>();
		identityMatrix = new float[16];
		Matrix.setIdentityM(identityMatrix, 0);
		flippedMatrix = Arrays.copyOf(identityMatrix, identityMatrix.length);
		// Entry 5 is the y scale of the column-major matrix, so setting it to -1 mirrors drawing
		// vertically.
		flippedMatrix[5] = -1F;
		
	}

	/**
	 * Each mask int keeps only its low 8 bits: 255 becomes byte -1, which GL reads as unsigned
	 * 255, and 256 becomes 0.
	 */
	private static ByteBuffer toByteBuffer(SegmentResult list) {
		int position[] = list.getMask();
		byte redMask[] = new byte[position.length];
		for (int i = 0; i < position.length; i++)
			redMask[i] = (byte) position[i];

		return ByteBuffer.wrap(redMask);
	}

	private static FloatBuffer toFloatBuffer(float coords[]) {
		// The buffer has room for exactly 8 floats (32 bytes) in native byte order, enough for
		// four 2D vertices; a longer array would overflow put.
		ByteBuffer buffer2 = ByteBuffer.allocateDirect(8 * Float.SIZE / Byte.SIZE);
		buffer2.order(ByteOrder.nativeOrder());
		FloatBuffer buffer = buffer2.asFloatBuffer();
		buffer.put(coords);
		buffer.position(0);
		return buffer;
	}

	/**
	 * pixelSurface is made current first so the drawer, frameTexture and framebuffer are created
	 * while it is current. The framebuffer is generated only once and survives resize.
	 */
	private void setFilterSize(int newWidth, int newHeight) {
		pixelSurface = eglCore.createOffscreenSurface(newWidth, newHeight);
		eglCore.makeCurrent(pixelSurface);
		drawer = new GlDrawer(new ShaderProgram(ShaderConfig.DEFAULT));
		frameTexture = new int[1];
		GLES20.glGenTextures(1, frameTexture, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTexture[0]);
		allocTexture(newWidth, newHeight);
		if (framebuffer < 0) {
			int framebuffers[] = new int[1];
			GLES20.glGenFramebuffers(1, framebuffers, 0);
			framebuffer = framebuffers[0];
		}
	}

	private void drawSegment(int maskTexture[], float offset[], int width, int height) {
		//渲染一个segment
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		// Maps the 0..1 region in offset to clip space with v*2-1: {0,0,1,1} gives -1..1 on both
		// axes, and {0.25,0,0.5,1} gives left -0.5 and right 0.5.
		float left = ((offset[0] * 2F) + -1F);
		float right = ((offset[0] + offset[2]) * 2F) + -1F;
		float top = ((offset[1] + offset[3]) * 2F) + -1F;
		float bottom = ((offset[1] * 2F) + -1F);
		float coords[] = new float[8];
		coords[0] = left;
		coords[1] = bottom;
		coords[2] = right;
		coords[3] = bottom;
		coords[4] = left;
		coords[5] = top;
		coords[6] = right;
		coords[7] = top;
		FloatBuffer verBuffer = toFloatBuffer(coords);
		// Passes the output size to the native side just before the mask is drawn.
		TLibSegment.setParams(width, height);
		drawer.draw(flippedMatrix, maskTexture[0], identityMatrix, verBuffer);
	}

	/**
	 * @return the texturesId
	 */
	private int[] uploadTexture(ByteBuffer pixelBuffer) {
		// The first call allocates a single-channel texture of TLibSegment.TL10() by TLibSegment.TL11()
		// bytes. Later calls overwrite it in place, so the mask must keep that size.
		int[] bitmapTexture = this.bitmapTexture;
		if (bitmapTexture == null) {
			//如果bitmapTexture为空，则glGenTextures
			this.bitmapTexture = (new int[1]);
			GLES20.glGenTextures(1, this.bitmapTexture, 0);
			GLES20.glBindTexture(3553, this.bitmapTexture[0]);
			GLES20.glTexParameterf(3553, 10240, 9729F);
			GLES20.glTexParameterf(3553, 10241, 9729F);
			GLES20.glTexParameterf(3553, 10242, 33071F);
			GLES20.glTexParameterf(3553, 10243, 33071F);
			GLES20.glTexImage2D(3553, 0, 6406, TLibSegment.TL10(), TLibSegment.TL11(), 0, 6406, 5121, pixelBuffer);
		}else{
			//否则，直接glTexSubImage2D

			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,bitmapTexture[0]);

			GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D,
					0,
					0,
					0,
					TLibSegment.TL10(),
					TLibSegment.TL11(),
					GLES20.GL_ALPHA,
					GLES20.GL_UNSIGNED_BYTE,
					pixelBuffer);
		}
		return this.bitmapTexture;
	}

	/**
	 * Replaces the surface and frameTexture at the new size; the drawer and framebuffer are kept.
	 */
	private void resize(int width, int height) {
		eglCore.releaseSurface(pixelSurface);
		pixelSurface = eglCore.createOffscreenSurface(width, height);
		eglCore.makeCurrent(pixelSurface);
		GLES20.glDeleteTextures(1, frameTexture, 0);
		GLES20.glGenTextures(1, frameTexture, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTexture[0]);
		allocTexture(width, height);
	}

	/**
	 * Returns the crop as {x, y, width, height} in 0..1 texture space. With the constructor's
	 * defaults this is {0,0,1,1}, the whole frame.
	 */
	private float[] ensureRenderer() {
		return new float[] { offsetX3, offsetY3, scaleX3, scaleY3 };
	}

	/**
	 * GL names are deleted while eglCore still exists; eglCore is released last. Every field is
	 * nulled or reset, so the next segment call rebuilds from scratch.
	 */
	final void clearTasks() {
		if (drawer != null) {
			drawer.release();
			drawer = null;
		}
		if (frameTexture != null && frameTexture[0] > 0) {
			GLES20.glDeleteTextures(1, frameTexture, 0);
			frameTexture = null;
		}
		if (framebuffer > 0) {
			GLES20.glDeleteFramebuffers(1, new int[] { framebuffer }, 0);
			framebuffer = -1;
		}
		if (pixelSurface != null) {
			eglCore.releaseSurface(pixelSurface);
			pixelSurface = null;
		}

		if (bitmapTexture != null) {
			GLES20.glDeleteTextures(1, bitmapTexture, 0);
			bitmapTexture = null;
		}
		if (bufferTexture != null) {
			GLES20.glDeleteTextures(1, bufferTexture, 0);
			bufferTexture = null;
		}
		if (bufferDrawer != null) {
			bufferDrawer.release();
			bufferDrawer = null;
		}
		// pixelBuffer is dropped together with drawSurface because the rebuild path, taken when
		// drawSurface is null, allocates it again.
		if (drawSurface != null) {
			eglCore.releaseSurface(drawSurface);
			drawSurface = null;
			pixelBuffer = null;
		}
		if (eglCore != null) {
			eglCore.release();
			eglCore = null;
		}
	}

	/**
	 * Acts on whatever texture is bound. Passing null data allocates RGBA storage of the given
	 * size whose contents stay undefined until something renders into it.
	 */
	private static void allocTexture(int width, int height) {
		GLES20.glTexParameterf(3553, 10240, 9729F);
		GLES20.glTexParameterf(3553, 10241, 9729F);
		GLES20.glTexParameterf(3553, 10242, 33071F);
		GLES20.glTexParameterf(3553, 10243, 33071F);
		GLES20.glTexImage2D(3553, 0, 6408, width, height, 0, 6408, 5121, null);
	}

	/**
	 * Returns frameTexture[0], which holds the drawn mask, or -1 when the worker fails with a
	 * cause that is not an Exception. coordinates goes where segmentBuffers passes an identity
	 * matrix.
	 */
	public final int segmentToTexture(boolean smallModel, int textureId, float coordinates[], int width,
			int height) throws Exception {

		// Reading the error flag clears any error left by earlier GL calls.
		GLES20.glGetError();
		if (pixelFloats == null) {
			int size = TLibSegment.TL10() * TLibSegment.TL11() * 3;
			float data[] = new float[size];
			pixelFloats = FloatBuffer.wrap(data, 0, size);
		}
		float offset[] = ensureRenderer();
		// The caller's context, display and surfaces are saved so every exit path can restore them
		// with eglMakeCurrent.
		EGLContext oldContext = EGL14.eglGetCurrentContext();
		EGLDisplay display = EGL14.eglGetCurrentDisplay();
		EGLSurface oldSurface = EGL14.eglGetCurrentSurface(12378);
		EGLSurface oldDrawSurface = EGL14.eglGetCurrentSurface(12377);
		if (drawSurface == null) {
			//drawSurface为空，则构造
			eglContext = oldContext;
			threadId = Thread.currentThread().getId();
			eglCore = new EglCore2(eglContext, 1);
			drawSurface = eglCore.createOffscreenSurface(TLibSegment.TL10(), TLibSegment.TL11());
			eglCore.makeCurrent(drawSurface);
			// The smallModel parameter only chooses this shader; the native start or stop below
			// follows the static RenderEngine.smallModel.
			bufferDrawer = smallModel ? new GlDrawer(new ShaderProgram(
                    ShaderConfig.ALT))
							: new GlDrawer(new ShaderProgram(
                    		ShaderConfig.DEFAULT));

			// 4 bytes per pixel for the RGBA readback of the TL10 by TL11 surface.
			pixelBuffer = ByteBuffer.wrap(new byte[(TLibSegment.TL10() * TLibSegment.TL11() << 2)]);
			setFilterSize(width, height);
		} else if (lastWidth != width || lastHeight != height)
			
            resize(width, height);
		// Recorded after any resize, so the next call compares against this frame's size.
		lastWidth = width;
		lastHeight = height;

		eglCore.makeCurrent(drawSurface);
		// 按偏移和缩放计算纹理坐标（纵向翻转）
		float x0 = offset[0];
		float x1 = offset[0] + offset[2];
		float y0 = offset[1];
		float y1 = offset[1] + offset[3];
		float texcoords[] = new float[8];
		// For offset {0,0,1,1} the corners are (0,0), (1,0), (0,1) and (1,1) after y becomes 1-y,
		// so the full frame is sampled upside-down relative to the offsets.
		texcoords[0] = x0;
		texcoords[1] = 1.0F - y1;
		texcoords[2] = x1;
		texcoords[3] = 1.0F - y1;
		texcoords[4] = x0;
		texcoords[5] = 1.0F - y0;
		texcoords[6] = x1;
		texcoords[7] = 1.0F - y0;
		FloatBuffer textureBuffer = toFloatBuffer(texcoords);

		if (RenderEngine.smallModel)
			TLibSegment.stopEngine();
		else
			TLibSegment.startEngine();
		// Draws the source into drawSurface, and glReadPixels then reads exactly TL10 by TL11
		// pixels back into pixelBuffer.
		bufferDrawer.drawTexCoords(flippedMatrix, textureId, coordinates, textureBuffer);
		pixelBuffer.rewind();
		GLES20.glReadPixels(0, 0, TLibSegment.TL10(), TLibSegment.TL11(), 6408, 5121, pixelBuffer);
		pixelFloats.rewind();
		pixelBuffer.position(0);
		byte[] pixels = pixelBuffer.array();
		float[] pixelFloats2 = pixelFloats.array();
		int i = 0;
		// Each pass copies R, G and B as unsigned 0..255 values and skips alpha: bytes
		// {-1,0,127,x} become 255, 0 and 127. This runs TL10*TL11 times.
		for (int j = 0; j < pixelFloats2.length;) {
			pixelFloats2[j] = (pixels[i++] & 255);
			pixelFloats2[j + 1] = (pixels[i++] & 255);
			pixelFloats2[j + 2] = (pixels[i++] & 255);
			i++;
			j += 3;
		}
		ByteBuffer pixelByteBuffer;
		SegmentResult maskResult;
		try {
			// Blocks this GL thread until the segmentation finishes on EngineFactory's worker.
			maskResult = engine.segmentAsync(pixelFloats.array()).get();
		} catch (InterruptedException | ExecutionException e) {
			// The caller's EGL state is restored before the cause is rethrown, so a failure does
			// not leave this engine's surface current.
			EGL14.eglMakeCurrent(display, oldDrawSurface, oldSurface, oldContext);
			Throwable cause = e.getCause();
			if (cause instanceof Exception) {
				throw (Exception) cause;
			}
			e.printStackTrace();
			return -1;
		}
		pixelByteBuffer = toByteBuffer(maskResult);

		// The mask is uploaded and drawn with pixelSurface current, because frameTexture and the
		// framebuffer were created there.
		eglCore.makeCurrent(pixelSurface);
		int[] texturesId = uploadTexture(pixelByteBuffer);
		GLES20.glBindFramebuffer(36160, framebuffer);
		GLES20.glFramebufferTexture2D(36160, 36064, 3553, frameTexture[0], 0);
		drawSegment(texturesId, offset, width, height);
		GLES20.glBindFramebuffer(36160, 0);
		// Unbinding the framebuffer and restoring the caller's state happen before frameTexture's
		// id is returned for use in the caller's context.
		EGL14.eglMakeCurrent(display, oldDrawSurface, oldSurface, oldContext);
		return frameTexture[0];
	}

	/**
	 * When drawSurface is set, teardown runs on the calling thread. Otherwise clearTasks runs on
	 * this engine's own executor, and the call waits for it. Once the executor is shut down and
	 * drawSurface is null, later calls return at once.
	 */
	public final void release() {
		if (drawSurface != null) {
			clearTasks();
			executor.shutdown();
			return;
		}
		if (executor.isShutdown()) {
			return;
		}
		Future<?> future = executor.submit(new ReleaseTask2(this));
		try {
			future.get();
		} catch (InterruptedException | ExecutionException e) {
			e.printStackTrace();
		}
		executor.shutdown();
	}

	/**
	 * 传入RGBA数据，分割结果以RGBA写入mOutBuffer
	 * @param mInBuffer 输入数据
	 * @param mOutBuffer 输出数据
	 * @return 是否成功
	 */
	public final boolean segmentBuffers(ByteBuffer mInBuffer, ByteBuffer mOutBuffer, int width, int height) throws Exception{
		GLES20.glGetError();
		if (pixelFloats == null) {
			int size = TLibSegment.TL10() * TLibSegment.TL11() * 3;
			float data[] = new float[size];
			pixelFloats = FloatBuffer.wrap(data, 0, size);
		}
		// Both buffers must be non-null and array-backed, the input must hold exactly and the output
		// at least width*height*4 bytes (640 by 480 gives 1,228,800). Otherwise false is returned before
		// any GL work.
		if(((mInBuffer != null) && (mOutBuffer != null))&&(mOutBuffer.limit()>=(width*height<<2))&&(mInBuffer.array().length==(width*height<<2))){

		}else{
			TLAPILog.e("segmentByteBuffer error.input value is error. return false");
			return false;
		}
		// Follows the same crop, setup and resize path as segmentToTexture; only the source
		// differs, a CPU buffer instead of a texture.
		float offset[] = ensureRenderer();
		EGLContext oldContext = EGL14.eglGetCurrentContext();
		EGLDisplay display = EGL14.eglGetCurrentDisplay();
		EGLSurface oldSurface = EGL14.eglGetCurrentSurface(12378);
		EGLSurface oldDrawSurface = EGL14.eglGetCurrentSurface(12377);
		if (drawSurface == null) {
			//drawSurface为空，则构造
			eglContext = oldContext;
			threadId = Thread.currentThread().getId();
			eglCore = new EglCore2(eglContext, 1);
			drawSurface = eglCore.createOffscreenSurface(TLibSegment.TL10(), TLibSegment.TL11());
			eglCore.makeCurrent(drawSurface);
			// Unlike segmentToTexture, this path uses the default shader whatever the model mode.
			bufferDrawer = new GlDrawer(new ShaderProgram(ShaderConfig.DEFAULT));

			pixelBuffer = ByteBuffer.wrap(new byte[(TLibSegment.TL10() * TLibSegment.TL11() << 2)]);
			setFilterSize(width, height);
		} else if (lastWidth != width || lastHeight != height)

			resize(width, height);
		lastWidth = width;
		lastHeight = height;
		// The buffer is rewound so the upload below starts from the first pixel.
		mInBuffer.position(0);


		eglCore.makeCurrent(drawSurface);
		// 按偏移和缩放计算纹理坐标（纵向翻转）
		float x0 = offset[0];
		float x1 = offset[0] + offset[2];
		float y0 = offset[1];
		float y1 = offset[1] + offset[3];
		float texcoords[] = new float[8];
		texcoords[0] = x0;
		texcoords[1] = 1.0F - y1;
		texcoords[2] = x1;
		texcoords[3] = 1.0F - y1;
		texcoords[4] = x0;
		texcoords[5] = 1.0F - y0;
		texcoords[6] = x1;
		texcoords[7] = 1.0F - y0;
		FloatBuffer textureBuffer = toFloatBuffer(texcoords);
		if (smallModel)
			TLibSegment.stopEngine();
		else
			TLibSegment.startEngine();
		// bufferTexture is recreated when the size changes; otherwise only its contents are
		// replaced.
		if (bufferTexture != null && (bufferWidth != width || bufferHeight != height)) {
			GLES20.glDeleteTextures(1, bufferTexture, 0);
			bufferTexture = null;
		}
		// The first frame, or one after a size change, allocates the texture from mInBuffer; later
		// frames of the same size only overwrite its contents.
		if(null==bufferTexture){
			//如果bufferTexture为空，则glGenTextures
			bufferTexture = (new int[1]);
			GlCompat.glGenTextures(1, bufferTexture, 0);

			GlCompat.glBindTexture(3553, bufferTexture[0]);
			GlCompat.glTexParameterf(3553, 10240, 9729F);
			GlCompat.glTexParameterf(3553, 10241, 9729F);
			GlCompat.glTexParameterf(3553, 10242, 33071F);
			GlCompat.glTexParameterf(3553, 10243, 33071F);

			GlCompat.texImage2D(GLES20.GL_RGBA,
					width,
					height,
					GLES20.GL_RGBA,
					GLES20.GL_UNSIGNED_BYTE,
					mInBuffer);
			bufferWidth = width;
			bufferHeight = height;
		}else{
			//否则，直接glTexSubImage2D
			GlCompat.glBindTexture(GLES20.GL_TEXTURE_2D,bufferTexture[0]);
			GlCompat.texSubImage2D(width,
					height,
					GLES20.GL_UNSIGNED_BYTE,
					mInBuffer);

		}
		ByteBuffer pixelByteBuffer;
		// The uploaded buffer is drawn with an identity transform, cropped by textureBuffer into
		// the segmentation-size surface.
		bufferDrawer.drawTexCoords(flippedMatrix, bufferTexture[0], com.brarilio.segment.box.render.GlUtil.IDENTITY, textureBuffer);

		pixelBuffer.rewind();
		GLES20.glReadPixels(0, 0, TLibSegment.TL10(), TLibSegment.TL11(), 6408, 5121, pixelBuffer);
		pixelFloats.rewind();
		pixelBuffer.position(0);
		byte[] pixels = pixelBuffer.array();
		float[] pixelFloats2 = pixelFloats.array();
		int i = 0;
		for (int j = 0; j < pixelFloats2.length;) {
			pixelFloats2[j] = (pixels[i++] & 255);
			pixelFloats2[j + 1] = (pixels[i++] & 255);
			pixelFloats2[j + 2] = (pixels[i++] & 255);
			i++;
			j += 3;
		}
		SegmentResult maskResult;
		try {
			maskResult = engine.segmentAsync(pixelFloats.array()).get();
		} catch (InterruptedException | ExecutionException e) {
			EGL14.eglMakeCurrent(display, oldDrawSurface, oldSurface, oldContext);
			Throwable cause = e.getCause();
			if (cause instanceof Exception) {
				throw (Exception) cause;
			}
			e.printStackTrace();
			return false;
		}
		pixelByteBuffer = toByteBuffer(maskResult);

		eglCore.makeCurrent(pixelSurface);
		int[] texturesId = uploadTexture(pixelByteBuffer);
		GLES20.glBindFramebuffer(36160, framebuffer);
		GLES20.glFramebufferTexture2D(36160, 36064, 3553, frameTexture[0], 0);
		drawSegment(texturesId, offset, width, height);


		// The framebuffer is still bound to frameTexture here, so the drawn mask is read back as
		// width*height RGBA pixels into mOutBuffer. The buffer is left at position 0 for the
		// caller.
		mOutBuffer.rewind();
		GLES20.glReadPixels(0,0,width,height,GLES20.GL_RGBA,GLES20.GL_UNSIGNED_BYTE,mOutBuffer);
		mOutBuffer.rewind();

		mOutBuffer.position(0);

		
		GLES20.glBindFramebuffer(36160, 0);
		EGL14.eglMakeCurrent(display, oldDrawSurface, oldSurface, oldContext);
		
		return true;
	}

}
