/*
 * Applies one TLAPIFilter to an input texture by drawing a full-screen quad into an off-screen
 * framebuffer, then returns that framebuffer's color texture. renderFiltered and renderPassThrough
 * build the program lazily through initProgram and rebuild the framebuffer whenever the size
 * changes. They then call drawQuad, which picks the program, sets the optional alpha and
 * red/green/blue uniforms, runs the filter's draw hooks and draws a four-vertex triangle strip. A
 * filter with disableFilter set is bypassed, and the input texture id comes back unchanged.
 * releaseFilter frees the GL objects and may destroy the filter.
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
import com.brarilio.segment.box.filter.BitmapMaskFilter;
import com.brarilio.segment.box.filter.GreenMattingFilter;
import com.brarilio.segment.box.filter.OverlayFilter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 特效滤镜渲染器
 */
public final class FilterRenderer2 {


    /**
     * The four corners of clip space in triangle-strip order (bottom-left, bottom-right, top-left,
     * top-right), with two floats per vertex.
     */
    private static final float[] VERTEX_COORDS = {
            -1.0f, -1.0f, 1.0f, -1.0f,
            -1.0f, 1.0f, 1.0f, 1.0f
    };

    /**
     * Matching texture corners, so each clip-space corner samples the same corner of the input
     * texture, with no flip.
     */
    private static final float[] TEXTURE_COORDS = {
            0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 1.0f, 1.0f, 1.0f
    };

    /**
     * 特效渲染器
     */
    public FilterRenderer2(TLAPIFilter filter) {
        // The filter is retained here, and releaseFilter later calls onDestroy only if canDestroy
        // allows it.
        this.filter = filter;
        this.filter.usedRetain();
    }

    //流程说明: renderFiltered 传入 输入纹理及其宽高 -->
    //createFramebuffer 创建对应的 FBO-->
    //drawQuad 中调用 程序的 useProgram, 给每一个 uniform 和attr 赋值 -->
    //最后绘制, 返回处理后的纹理 id

    private static final FloatBuffer VERTEX_BUFFER_DEFAULT = GlUtil.toFloatBuffer(VERTEX_COORDS);
    private static final FloatBuffer TEXTURE_BUFFER_DEFAULT = GlUtil.toFloatBuffer(TEXTURE_COORDS);

    // Core processing
    private int vertexCount = VERTEX_COORDS.length / 2;
    /**
     * vertexCount is 8 / 2 = 4 vertices, each with two coordinates.
     */
    private int coordsPerVertex = 2;
    /**
     * 2 << 2 is 8 bytes, two four-byte floats per vertex; texStride below uses the same 8 for the
     * two-float texture coordinates.
     */
    private int vertexStride = 2 << 2;
    private FloatBuffer vertexCoordBuffer = VERTEX_BUFFER_DEFAULT;
    private FloatBuffer textureCoordBuffer = TEXTURE_BUFFER_DEFAULT;
    private int texStride = 8;
    /**
     * One texture, one renderbuffer and one framebuffer name are allocated together in
     * createFramebuffer and freed together in deleteFramebuffer; null means none exist.
     */
    private int[] textureIds;
    private int renderbufferIds[];
    private int[] framebufferIds; //特效滤镜 使用 FBO 的object name

    // Uniforms and attributes
    private int alphaLocation = -1;
    /**
     * Each location stays -1 when the current program has no uniform of that name, and drawQuad
     * then skips setting it; every percent value defaults to 1.
     */
    private float alphaPercent = 1f;


    /**
     * 红色 绿色 蓝色有关
     */
    private int redLocation = -1;
    private float redPercent = 1f;
    private int greenLocation = -1;
    private float greenPercent = 1f;
    private int blueLocation = -1;
    private float bluePercent = 1f;

    /**
     * 要渲染特效的宽/高
     */
    private int width = -1;
    /**
     * Both start at -1, so the first render call always sees a size change and creates the
     * framebuffer.
     */
    private int height = -1;

    /**
     * Filled by findLocations from the attributes named position and inputTextureCoordinate of the
     * current program.
     */
    private int positionAttr;
    private int texCoordAttr;

    /**
     * 自定义滤镜的 fragment shader 头代码
     */
    private final String fragmentShaderHeader = "precision mediump float;\n" +
            "uniform sampler2D inputImageTexture;\n";

    /**
     * 滤镜mProgram
     */
    private int programId = -1;

    /**
     * 滤镜
     */
    protected TLAPIFilter filter = null;

    /**
     * 创建FBO 绑定属性
     */
    private void createFramebuffer(int width, int height) {
        // Any earlier objects are deleted first, so calling this again does not leave old GL names
        // allocated.
        if (framebufferIds != null) {
            GLES20.glDeleteFramebuffers(1, framebufferIds, 0);
            framebufferIds = null;
        }

        if (textureIds != null) {
            GlCompat.deleteTextures(1, textureIds);
            textureIds = null;
        }

        if (renderbufferIds != null) {
            GLES20.glDeleteRenderbuffers(1, renderbufferIds, 0);
            renderbufferIds = null;
        }

        framebufferIds = new int[1];
        textureIds = new int[1];
        renderbufferIds = new int[1];

        GlCompat.genFramebuffers(framebufferIds, 0);
        GlCompat.genRenderbuffers(renderbufferIds);
        GlCompat.genTextures(1, textureIds, 0);

        GlCompat.bindFramebuffer(framebufferIds[0]);

        // 创建特效滤镜 FBO 绑定属性
        GlCompat.bindFramebuffer(GLES20.GL_TEXTURE0);
        GlCompat.bindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
        // Allocates RGBA storage of width by height with no initial pixel data, because the draw
        // fills it.
        GlCompat.texImage2D(GLES20.GL_RGBA, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

        LayerShader.gio1(width, height, textureIds[0], renderbufferIds[0]);
    }

    /**
     * OpenGL 绘图
     * 这个过程就是 drawImage 最终的绘制过程
     */
    private void drawQuad(FloatBuffer vertexCoords, int vertexCount, int coordsPerVertex, int vertexStride,
                          FloatBuffer textureCoords, int textureId, int texStride) {
        // 自定义 shader 的滤镜: 着色器有更新时重新创建程序
        if (this.filter instanceof ShaderFilter) {
            // For a ShaderFilter the program is built here from its custom shaders, and only when
            // the filter reports a change. The header is prepended so the custom fragment source
            // gets the precision and inputImageTexture declarations.
            ShaderFilter filter = (ShaderFilter) this.filter;
            if (filter.isShaderChanged()) {
                String fragment = fragmentShaderHeader + filter.getCustomFragmentShader();
                String vertexShader = filter.getCustomVertexShader();

                if (fragment != null && vertexShader != null) {
                    // The old program is deleted only when it is not the one the filter itself
                    // reports as its own.
                    if (programId != -1 && programId != filter.getProgramId()) {
                        GLES20.glDeleteProgram(programId);
                    }
                    programId = GlUtil.createProgram(filter.getCustomVertexShader(), fragment);
                    // Uniform and attribute locations belong to a program, so they are looked up
                    // again after every rebuild.
                    findLocations();
                }

                // Clearing the flag makes later draws reuse this program until the shaders change
                // again.
                filter.clearShaderChanged();
            }
        }

        // 注意：如果filter不为空，一定使用filter的program
        if (filter != null && !(filter instanceof ShaderFilter)) {
            // Any filter other than a ShaderFilter draws with its own program id. A ShaderFilter,
            // or no filter at all, falls back to programId. With neither available, the draw is
            // skipped with a warning.
            GlCompat.useProgram(filter.getProgramId());
        } else if (programId != -1) {   // 这里因为已生成过了 就使用
            GlCompat.useProgram(programId);
        } else {
            TLAPILog.w("open gl render error code 601");
            return;
        }

        if (alphaLocation != -1) {
            // Uniforms are set after the program is bound, since glUniform calls act on the
            // program currently in use.
            GlCompat.setUniform1f(alphaLocation, alphaPercent);
        }

        if (redLocation != -1) {
            GlCompat.setUniform1f(redLocation, redPercent);
        }

        if (greenLocation != -1) {
            GlCompat.setUniform1f(greenLocation, greenPercent);
        }

        if (blueLocation != -1) {
            GlCompat.setUniform1f(blueLocation, bluePercent);
        }

        if (this.filter != null) {
            // The filter's queued draw tasks run while its program is in use, before the
            // attributes are set.
            this.filter.runLayerdingOnDrawTasks();
        }

        // Bind the texture
        GlCompat.bindFramebuffer(GLES20.GL_TEXTURE0);
        GlCompat.bindTexture(GLES20.GL_TEXTURE_2D, textureId);

        GlCompat.enableAttrib(positionAttr);
        // Positions use coordsPerVertex and vertexStride, while texture coordinates always use two
        // components with texStride.
        GLES20.glVertexAttribPointer(positionAttr, coordsPerVertex, GLES20.GL_FLOAT, false, vertexStride, vertexCoords);

        GlCompat.enableAttrib(texCoordAttr);
        GLES20.glVertexAttribPointer(texCoordAttr, 2, GLES20.GL_FLOAT, false, texStride, textureCoords);

        if (this.filter != null) {
            // The current output size is passed to the filter on every draw, not only when it
            // changes.
            this.filter.onOutputSizeChanged(this.width, this.height);
            this.filter.onDrawArraysPre();
        }

        // Draw the quad
        LSGLES.lansoGL16(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);

        if (this.filter != null) {
            this.filter.onDrawArraysAfter();
        }

        // Unbind resources
        GlCompat.disableAttrib(positionAttr);
        // Attributes, texture and program are unbound, so GL work after this draw does not start
        // with this renderer's state.
        GlCompat.disableAttrib(texCoordAttr);
        GlCompat.bindTexture(GLES20.GL_TEXTURE_2D, 0);
        GlCompat.useProgram(0);
    }

    private void deleteFramebuffer() {
        // Each array is set to null after deletion, so repeated calls do nothing more.
        if (framebufferIds != null) {
            GLES20.glDeleteFramebuffers(1, framebufferIds, 0);
            framebufferIds = null;
        }

        if (textureIds != null) {
            GlCompat.deleteTextures(1, textureIds);
            textureIds = null;
        }

        if (renderbufferIds != null) {
            GLES20.glDeleteRenderbuffers(1, renderbufferIds, 0);
            renderbufferIds = null;
        }
    }


    /**
     * 根据滤镜渲染
     */
    protected final int renderFiltered(int width, int height, int textureId) {
        // A disabled filter is bypassed: the caller gets its own texture back and no framebuffer
        // is touched.
        if (filter != null && filter.disableFilter) {
            return textureId;
        }

        if (programId == -1) {
            initProgram();
        }

        // 如果有滤镜，先生成对应纹理
        if (width != this.width || height != this.height) {
            // Example: a first call at 1280x720 differs from -1x-1, so the framebuffer is created;
            // a later call at the same size reuses it.
            this.width = width;
            this.height = height;
            deleteFramebuffer();
            createFramebuffer(this.width, this.height);
        }

        LayerShader.gio2(framebufferIds[0]);
        LayerShader.gxo2(this.width, this.height);

        FloatBuffer bm_v_buffer = VERTEX_BUFFER_DEFAULT;

        if (filter != null) {
            // 如果是 LanSongTransformFilter 对缩放的特效需要作坐标处理
            if (filter instanceof LanSongTransformFilter) {
                // For a LanSongTransformFilter the quad's y coordinates are scaled by height /
                // width. At 1280x720 the rate is 0.5625, so y values of ±1 become ±0.5625 while x
                // stays ±1.
                float[] v_coords = new float[8];
                vertexCoordBuffer.position(0);
                vertexCoordBuffer.get(v_coords);
                // The position is reset after the bulk get because the buffer is shared state that
                // later reads expect to start at 0.
                vertexCoordBuffer.position(0);

                float rate = this.height * 1f / this.width;
                v_coords[1] *= rate;
                v_coords[3] *= rate;
                v_coords[5] *= rate;
                v_coords[7] *= rate;

                // A direct buffer in native byte order is built, as glVertexAttribPointer requires
                // direct memory for client-side arrays.
                bm_v_buffer = ByteBuffer.allocateDirect(8 * 4)
                        .order(ByteOrder.nativeOrder()).asFloatBuffer();
                bm_v_buffer.put(v_coords).position(0);
            }
        }

        // 绘制，参见 drawQuad 中的
        drawQuad(bm_v_buffer, vertexCount, coordsPerVertex, vertexStride, textureCoordBuffer, textureId, texStride);
        LayerShader.gio3();
        // The returned id is this renderer's framebuffer texture. It is replaced when the size
        // changes and deleted by releaseFilter.
        return textureIds[0];
    }

    /**
     * 初始化滤镜
     */
    protected final void initProgram() {
        if (filter != null && filter.disableFilter) {
            return;
        }

        if (filter == null) {
            // With no filter set, a plain TLAPIFilter is used, so from here on drawQuad has a
            // filter to work with.
            filter = new TLAPIFilter();
        }

        // 如果滤镜已经创建 ProgramId 了，直接将programId索引拿到
        if (!filter.isInited()) {
            // 美白
            if (filter instanceof LanSongBeautyWhiteFilter) {
                // An uninitialized filter gets its program according to its type. Some types take
                // a prebuilt program from LayerShader or ThreadUtils2, and any other type compiles
                // its own shaders with the header prepended. Because the first matching instanceof
                // wins, a subclass must be tested before its parent.
                programId = LayerShader.gxo3(0);
                // 美颜
            } else if (filter instanceof LanSongBeautyFilter) {
                programId = LayerShader.gxo4(0);
            } else if (filter instanceof ColorChannelFilterPlain) {
                programId = LayerShader.vxo1();
            } else if (filter instanceof ColorChannelFilter) {
                programId = LayerShader.vxo2();
            }

            //绿幕
            else if (filter instanceof GreenMattingFilter) {
                programId = ThreadUtils2.loadGlesGm1();
            }
            else if (filter instanceof OverlayFilter) {
                programId = ThreadUtils2.loadGlesGm2();
            } else if (filter instanceof BitmapMaskFilter) {
                programId = ThreadUtils2.loadGlesGm3();
            } else if ((filter instanceof LanSongMaskBlendFilter) ||
                    (filter instanceof TLAPIXMaskBlendFilter)) {
                programId = LayerShader.vxo1();
            }
            else if (filter instanceof ColorFilterShader) {
                programId = LayerShader.vxo2();
            } else // 正常处理
            {
                String fragmentShaderString = filter.getFragmentShader();
                String fragmentShader = fragmentShaderHeader + fragmentShaderString;
                programId = GlUtil.createProgram(filter.getVertexShader(), fragmentShader);
            }

            // init hands the program to the filter, so later calls for this already initialized
            // filter take the else branch and reuse its program id.
            filter.init(programId);
            // On the first call from a render method the size may still be -1x-1, because the size
            // is recorded only after initProgram; drawQuad reports the real size on every draw.
            filter.onOutputSizeChanged(this.width, this.height);
        } else {
            programId = filter.getProgramId();
        }
        findLocations();
    }

    private void findLocations() {
        // A uniform location of -1 from these lookups just turns off that uniform's setter in
        // drawQuad.
        positionAttr = GlCompat.getAttribLocation(programId, "position");
        texCoordAttr = GlCompat.getAttribLocation(programId, "inputTextureCoordinate");

        alphaLocation = GLES20.glGetUniformLocation(programId, "alphaPercent");

        redLocation = GLES20.glGetUniformLocation(programId, "redPercent");
        greenLocation = GLES20.glGetUniformLocation(programId, "greenPercent");
        blueLocation = GLES20.glGetUniformLocation(programId, "bluePercent");
    }

    /**
     * 使用默认顶点坐标渲染，不做坐标变换
     */
    protected final int renderPassThrough(int width, int height, int textureId) {
        // Same flow as renderFiltered, but always with the default quad, so the
        // LanSongTransformFilter aspect scaling is not applied.
        if (filter != null && filter.disableFilter) {
            return textureId;
        }

        if (programId == -1) {
            initProgram();
        }

        if (width != this.width || height != this.height) {
            this.width = width;
            this.height = height;
            deleteFramebuffer();
            createFramebuffer(this.width, this.height);
        }

        LayerShader.gio2(framebufferIds[0]);
        LayerShader.gxo2(this.width, this.height);

        drawQuad(VERTEX_BUFFER_DEFAULT, vertexCount, coordsPerVertex, vertexStride, textureCoordBuffer, textureId, texStride);
        LayerShader.gio3();

        return textureIds[0];
    }


    /**
     * 释放资源
     */
    protected final void releaseFilter() {
        // GL objects are freed first. The filter is destroyed only if canDestroy agrees, and the
        // reference is dropped either way.
        deleteFramebuffer();
        if (filter != null && filter.canDestroy()) {
            filter.onDestroy();
        }
        filter = null;
    }
}
