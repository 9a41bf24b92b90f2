/*
 * Draws an input texture through a pluggable TLAPIFilter into its own offscreen texture. The
 * constructor builds the target and sets up a shared full-screen quad. initProgram chooses or
 * builds the GL program for a filter, caches it per filter instance and looks up attribute and
 * uniform handles. draw binds the target, picks the program, sets the colour-percent uniforms,
 * lets the filter hook in around the draw call, then unbinds everything. release frees the GL
 * objects and may destroy the filter, after which draw and getTextureId cannot be used.
 */
package com.brarilio.segment.box;

import com.brarilio.segment.LSGLES;
import android.opengl.GLES20;

import com.brarilio.segment.LayerShader;
import com.brarilio.segment.TLFilter.LanSongBeautyFilter;
import com.brarilio.segment.TLFilter.LanSongBeautyWhiteFilter;
import com.brarilio.segment.TLFilter.LanSongMaskBlendFilter;
import com.brarilio.segment.TLFilter.LanSongTransformFilter;
import com.brarilio.segment.TLFilter.TLAPIFilter;
import com.brarilio.segment.TLFilter.TLAPIXMaskBlendFilter;
import com.brarilio.segment.box.filter.GreenMattingFilter;
import com.brarilio.segment.box.filter.OverlayFilter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class FilterRenderer {
	private int[] textureId;
	private float redValue=1f;
	private int[] framebufferId;
	/**
	 * A full-screen quad in triangle-strip order (bottom-left, bottom-right, top-left, top-right),
	 * two floats per vertex.
	 */
	private static final float[] VERTEX_COORDS= {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
	/**
	 * Texture coordinates in the same order, so (0,0) is sampled at the bottom-left vertex.
	 */
	private static final float[] TEXTURE_COORDS= new float[]{0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};
	/**
	 * These static buffers are shared by every instance; draw resets the position after reading so
	 * the next reader starts at 0.
	 */
	private static final FloatBuffer VERTEX_BUFFER=GlUtil.toFloatBuffer(VERTEX_COORDS);
	private static final FloatBuffer TEXTURE_BUFFER=GlUtil.toFloatBuffer(TEXTURE_COORDS);
	private FloatBuffer vertexBuffer;
	private int[] renderbufferId;
	private float greenValue=1f;
	/**
	 * Uniform handles start at -1 and are refreshed by initProgram. glGetUniformLocation returns
	 * -1 for a uniform the program lacks, and draw skips any such handle.
	 */
	private int alphaHandle=-1;
	private float alphaValue=1f;
	private float blueValue=1f;
	private int height;
	private TLAPIFilter filter;
	private int blueHandle=-1;
	private int textureCoordHandle;
	private int textureStride;
	private int redHandle=-1;
	private int width;
	private int vertexCount;
	private int greenHandle=-1;
	private int outputHeight;
	private int outputWidth;
	private int vertexStride;
	private int positionHandle;
	private FloatBuffer texCoordBuffer;
	private int coordsPerVertex;
	private int programId=-1;
    /**
     * Prepended to filter fragment sources in initProgram and draw, supplying the precision line
     * and the inputImageTexture sampler declaration.
     */
    private final String fragmentHeader = "precision mediump float;\nuniform sampler2D inputImageTexture;\n";
    

    
	
	
	    /**
	     * Returns the program for filter f, building it at most once per filter instance; a null f
	     * becomes a plain TLAPIFilter. A filter that is already initialised lends its own program
	     * and skips init and the size update. Otherwise the first matching instanceof branch
	     * supplies a program, or one is compiled from the filter's shaders, and the result is
	     * passed to init.
	     */
	    protected final int initProgram(TLAPIFilter f) {
        String fShader;
        if (f == null) {
            f = new TLAPIFilter();
        }
        // Reuse depends on instance: only the current filter keeps its program; a new filter is
        // adopted.
        if (this.programId != -1 && this.filter != null && this.filter == f) {
            return this.programId;
        }
        // A program kept for a previous filter is deleted before the new filter is adopted.
        if (this.programId != -1) {
        	GLES20.glDeleteProgram(this.programId);
            this.programId = -1;
        }
        this.filter = f;
        if (this.filter.isInited()) {
            this.programId = this.filter.getProgramId();
        } else {
            if (this.filter instanceof LanSongBeautyWhiteFilter) {
                this.programId = LayerShader.gxo3(0);
            } else if (this.filter instanceof LanSongBeautyFilter) {
                this.programId = LayerShader.gxo4(0);
            } else if (this.filter instanceof ColorChannelFilterPlain) {
                this.programId = LayerShader.vxo1();
            } else if (this.filter instanceof ColorChannelFilter) {
                this.programId = LayerShader.vxo2();
            } else if (this.filter instanceof GreenMattingFilter) {
                this.programId = ThreadUtils2.loadGlesGm1();
            } else if (this.filter instanceof OverlayFilter) {
                this.programId = ThreadUtils2.loadGlesGm2();
            } else if (this.filter instanceof com.brarilio.segment.box.filter.BitmapMaskFilter) {
                this.programId = ThreadUtils2.loadGlesGm3();
            } else if ((this.filter instanceof LanSongMaskBlendFilter) || (this.filter instanceof TLAPIXMaskBlendFilter)) {
                this.programId = LayerShader.vxo1();
            } else if (this.filter instanceof ColorFilterShader) {
                this.programId = LayerShader.vxo2();
            } else {
                // Filters not listed above compile their own vertex shader together with
                // fragmentHeader plus their fragment source.
                fShader = fragmentHeader + this.filter.getFragmentShader();
                this.programId = GlUtil.createProgram(this.filter.getVertexShader(), fShader);
            }
            this.filter.init(this.programId);
            this.filter.onOutputSizeChanged(this.width, this.height);
        }
        // Locations are read again whenever the program changes; draw uses these handles with
        // whichever program it selects.
        this.positionHandle = GlCompat.getAttribLocation(this.programId, "position");
        this.textureCoordHandle = GlCompat.getAttribLocation(this.programId, "inputTextureCoordinate");
        this.alphaHandle = GLES20.glGetUniformLocation(this.programId, "alphaPercent");
        this.redHandle = GLES20.glGetUniformLocation(this.programId, "redPercent");
        this.greenHandle = GLES20.glGetUniformLocation(this.programId, "greenPercent");
        this.blueHandle = GLES20.glGetUniformLocation(this.programId, "bluePercent");
        return this.programId;
    }

    protected final void release() {
        if (this.programId != -1) {
        	GLES20.glDeleteProgram(this.programId);
            this.programId = -1;
        }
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
        // onDestroy runs only when the filter reports canDestroy. The reference is dropped either
        // way, so the next initProgram starts fresh.
        if (!(this.filter == null || !this.filter.canDestroy())) {
            this.filter.onDestroy();
        }
        this.filter = null;
    }

    /**
     * Renders texture into this object's framebuffer at width by height. It reads
     * framebufferId[0], so it must be called after construction and before release. A filter that
     * is not a ShaderFilter draws with its own getProgramId(); a ShaderFilter or a null filter
     * uses programId.
     */
    protected final void draw(int texture) {
        FloatBuffer _vertexBuffer;
        LayerShader.gio2(this.framebufferId[0]);
        LayerShader.gxo2(this.width, this.height);
        if (this.filter instanceof LanSongTransformFilter) {
            // scale the y coordinates by the height / width ratio
            float[] _vertex = new float[8];
            this.vertexBuffer.position(0);
            this.vertexBuffer.get(_vertex);
            this.vertexBuffer.position(0);
            // Example: width 1280 and height 720 give f = 0.5625, so y values of -1 and 1 become
            // -0.5625 and 0.5625, while x is unchanged.
            float f = ((float) this.height) / ((float) this.width);
            _vertex[1] = _vertex[1] * f;
            _vertex[3] = _vertex[3] * f;
            _vertex[5] = _vertex[5] * f;
            _vertex[7] = _vertex[7] * f;
            // 32 bytes hold the 8 floats at 4 bytes each; native byte order matches how GL reads a
            // direct buffer.
            ByteBuffer bb = ByteBuffer.allocateDirect(32);
            bb.order(ByteOrder.nativeOrder());
            _vertexBuffer = bb.asFloatBuffer();
            _vertexBuffer.put(_vertex);
            _vertexBuffer.position(0);
        } else {
            _vertexBuffer = VERTEX_BUFFER;
        }
        int _vertexCount = this.vertexCount;
        int _coordsPerVertex = this.coordsPerVertex;
        int _vertexStride = this.vertexStride;
        FloatBuffer _texBuffer = this.texCoordBuffer;
        int _textureStride = this.textureStride;
        // A ShaderFilter's program is deleted and rebuilt only when a new shader is pending; if
        // the rebuild fails, programId stays -1 and the early return below is taken.
        if (this.filter instanceof ShaderFilter) {
            String vShader;
            ShaderFilter _shaderFilter = (ShaderFilter) this.filter;
            if (_shaderFilter.hasPendingShader()) {
                if (this.programId != -1) {
                	GLES20.glDeleteProgram(this.programId);
                    this.programId = -1;
                }
                String fShader = this.fragmentHeader + _shaderFilter.getPendingFragmentShader();
                vShader = _shaderFilter.getPendingVertexShader();
                // The program is rebuilt only when the vertex source is not null. The pending
                // shader is cleared either way, so a failed rebuild is not retried on the next
                // draw.
                if (!(fShader == null || vShader == null)) {
                    this.programId = GlUtil.createProgram(_shaderFilter.getPendingVertexShader(), fShader);
                }
                _shaderFilter.clearPendingShader();
            }
        }
        int _programId;
        if (this.filter != null && !(this.filter instanceof ShaderFilter)) {
            _programId = this.filter.getProgramId();
        } else {
            _programId = this.programId;
            if (_programId == -1) {
                // no program to draw with: only restore the target and viewport
                TLAPILog.w("opengl render error code 601");
                LayerShader.gio3();
                if (!(this.width == this.outputWidth && this.height == this.outputHeight)) {
                    LayerShader.gxo2(this.outputWidth, this.outputHeight);
                }
                return;
            }
        }
        // Uniforms are set after useProgram because glUniform writes to the program that is
        // currently in use.
        GlCompat.useProgram(_programId);
        if (this.alphaHandle != -1) {
            GlCompat.setUniform1f(this.alphaHandle, this.alphaValue);
        }
        if (this.redHandle != -1) {
            GlCompat.setUniform1f(this.redHandle, this.redValue);
        }
        if (this.greenHandle != -1) {
            GlCompat.setUniform1f(this.greenHandle, this.greenValue);
        }
        if (this.blueHandle != -1) {
            GlCompat.setUniform1f(this.blueHandle, this.blueValue);
        }
        // Queued filter tasks run once the program is current and before the attributes are set
        // up.
        if (this.filter != null) {
        	this.filter.runLayerdingOnDrawTasks();
        }
        GlCompat.bindFramebuffer(33984);
        GlCompat.setViewport(3553, texture);
        GlCompat.unbindFramebuffer(this.positionHandle);
        // Positions come either from the height-scaled copy or from the shared quad, with
        // coordsPerVertex floats per vertex.
        GLES20.glVertexAttribPointer(this.positionHandle, _coordsPerVertex, 5126, false, _vertexStride, _vertexBuffer);
        GlCompat.unbindFramebuffer(this.textureCoordHandle);
        GLES20.glVertexAttribPointer(this.textureCoordHandle, 2, 5126, false, _textureStride, _texBuffer);
        // On every draw the filter receives the render size, then its pre-draw hook right before
        // the draw call and its post-draw hook right after.
        if (this.filter != null) {
        	this.filter.onOutputSizeChanged(this.width, this.height);
        	this.filter.onDrawArraysPre();
        }
        LSGLES.lansoGL16(GLES20.GL_TRIANGLE_STRIP, 0, _vertexCount);
        if (this.filter != null) {
        	this.filter.onDrawArraysAfter();
        }
        // Cleanup passes both attribute handles, then 0 for the texture and the program, undoing
        // the setup calls in reverse.
        GlCompat.deleteTexture(this.positionHandle);
        GlCompat.deleteTexture(this.textureCoordHandle);
        GlCompat.setViewport(3553, 0);
        GlCompat.useProgram(0);
        LayerShader.gio3();
        // gxo2 receives the output size only when it differs from the render size it received at
        // the start of draw.
        if (!(this.width == this.outputWidth && this.height == this.outputHeight)) {
            LayerShader.gxo2(this.outputWidth, this.outputHeight);
        }
    }

    /**
     * w and h size the texture that draw renders into; outputWidth and outputHeight are what draw
     * passes on afterwards. LayerShader.gio1 receives the texture and renderbuffer names.
     */
    public FilterRenderer(int w, int h, int outputWidth, int outputHeight) {
        this.width = w;
        this.height = h;
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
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
        GlCompat.genTextures(1, this.textureId, 0);
        GlCompat.enableAttrib(this.framebufferId[0]);
        GlCompat.bindFramebuffer(33984);
        GlCompat.setViewport(3553, this.textureId[0]);
        GlCompat.texImage2D(6408, w, h, 6408, 5121, null);
        LayerShader.gio1(w, h, this.textureId[0], this.renderbufferId[0]);
        this.texCoordBuffer = TEXTURE_BUFFER;
        this.vertexBuffer = VERTEX_BUFFER;
        this.coordsPerVertex = 2;
        // 2 << 2 is 8 bytes, two 4-byte floats per vertex; 8 / 2 gives 4 vertices, one quad as a
        // triangle strip.
        this.vertexStride = 2 << 2;
        this.vertexCount = 8 / this.coordsPerVertex;
        this.textureStride = 8;
    }

    protected final int getTextureId() {
        return this.textureId[0];
    }
    
}
