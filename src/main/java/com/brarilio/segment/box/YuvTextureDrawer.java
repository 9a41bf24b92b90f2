/*
 * Draws a semi-planar YUV frame as a full-screen quad: a full-size luma plane followed by a
 * half-size interleaved chroma plane. The constructor builds the vertex and texture-coordinate
 * buffers and two linear, clamp-to-edge textures for Y and UV. It also reads the attribute and
 * sampler locations from the program returned by LayerShader.queryCph2. updateFrame checks the
 * byte length and rebuilds the coordinates when rotation or mirroring changes. It then copies both
 * planes and uploads them. draw samples the Y texture on unit 2 and UV on unit 3, and does nothing
 * until updateFrame has accepted a frame.
 */
package com.brarilio.segment.box;

import com.brarilio.segment.LSGLES;
import android.opengl.GLES20;

import com.brarilio.segment.LayerShader;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * YUV视频渲染
 */
public final class YuvTextureDrawer {

    /**
     * Four (s,t) pairs in the same order as vertexCoords: bottom-left, bottom-right, top-left,
     * top-right. Here t = 0, the first uploaded row, lands at the top of the quad.
     */
    private static float[] texCoordDefault = {0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F};//纹理定义
    /**
     * Each rotated table reorders the same four corners, so the image turns while the quad stays
     * fixed.
     */
    private static float[] texCoordRotate90 = {1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F}; //纹理旋转90度
    private static float[] texCoordRotate180 = {1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 1.0F};
    private static float[] texCoordRotate270 = {0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 1.0F, 1.0F};
    /**
     * Per-frame copies: yPlane holds width*height bytes and uvPlane width*height/2. Both are
     * allocated on the first accepted frame and reused afterwards.
     */
    private byte[] yPlane;
    private byte[] uvPlane;
    private FloatBuffer vertexBuffer;
    private FloatBuffer textureBuffer;
    private float[] textureCoords = texCoordDefault;
    /**
     * Full clip-space quad in triangle-strip order.
     */
    private float[] vertexCoords = {-1.0F, -1.0F, 1.0F, -1.0F, -1.0F, 1.0F, 1.0F, 1.0F};
    private int positionHandle;
    private int texCoordHandle;
    private int yTextureHandle;
    private int uvTextureHandle;
    private int frameWidth;//宽度
    private int frameHeight;//高度
    private int program;//着色器程序
    private int yTexture;
    private int uvTexture;
    private int[] textureIds;
    /**
     * Angle in degrees; only 90, 180 and 270 pick a rotated table.
     */
    private int rotation; //旋转角度
    private boolean hasFrame;
    private boolean textureDirty;
    /**
     * Set by the first accepted updateFrame; until then draw returns at once.
     */
    private boolean ready;
    /**
     * Passed to LayerShader.queryCph2 when the program is chosen; it is only ever set to true.
     */
    private boolean isFront;
    private boolean mirrored;

    public YuvTextureDrawer(int width, int height) {
        program = -1;
        yTexture = -1;
        uvTexture = -1;
        hasFrame = false;
        ready = false;
        frameWidth = width;
        frameHeight = height;
        rotation = 0;
        textureDirty = false;
        mirrored = false;
        isFront = true;
        // << 2 gives four bytes per float. GL reads vertex data from direct, native-order buffers.
        // Casting to Buffer before position(0) calls the Buffer signature, which keeps the call
        // working when built on a newer JDK and run on an older runtime.
        vertexBuffer = ByteBuffer.allocateDirect(vertexCoords.length << 2).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) vertexBuffer.put(vertexCoords)).position(0);
        // Only allocated here; updateTexCoords fills it, so the buffer must exist before that
        // call.
        textureBuffer = ByteBuffer.allocateDirect(textureCoords.length << 2).order(ByteOrder.nativeOrder()).asFloatBuffer();
        updateTexCoords();
        textureIds = new int[2];
        // Two textures: index 0 for Y and index 1 for UV. Both get linear filtering and edge
        // clamping with no mipmaps, because the frames are uploaded without them.
        GlCompat.genTextures(2, textureIds, 0);//创建纹理
        GlCompat.setViewport(GLES20.GL_TEXTURE_2D, textureIds[0]);
        GlCompat.texParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GlCompat.texParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GlCompat.texParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GlCompat.texParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        yTexture = textureIds[0];
        uvTexture = textureIds[1];
        GlCompat.setViewport(GLES20.GL_TEXTURE_2D, uvTexture);
        GlCompat.texParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GlCompat.texParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GlCompat.texParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GlCompat.texParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        int programHandle = LayerShader.queryCph2(isFront);
        positionHandle = GlCompat.getAttribLocation(programHandle, "position");
        texCoordHandle = GlCompat.getAttribLocation(programHandle, "inputTextureCoordinate");//获取变量的位置索引。
        yTextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture");
        uvTextureHandle = GLES20.glGetUniformLocation(programHandle, "uvTexture");
        program = programHandle;
    }

    /**
     * Maps 0 to 1 and any other value to 0; every table holds only 0 and 1, so this flips a
     * coordinate.
     */
    private static float invert(float f) {
        return f == 0.0F ? 1.0F : 0.0F;
    }

    /**
     * When flipY is set, only the t values (odd indices) are inverted, into a new array so the
     * static tables stay unchanged. Example: the default table becomes {0,0, 1,0, 0,1, 1,1}, an
     * upside-down image.
     */
    private static float[] flipTexCoords(float[] coord, boolean flipX, boolean flipY) {
        if (!flipY) return coord;
        else return new float[] {coord[0], invert(coord[1]), coord[2], invert(coord[3]), coord[4], invert(coord[5]), coord[6], invert(coord[7])};

    }

    /**
     * Any other angle, such as 0, 360 or a negative value, falls back to the unrotated table. The
     * mirror flag then flips it vertically. The buffer is cleared, refilled and rewound so GL
     * reads all eight floats from index 0.
     */
    private void updateTexCoords() {
        if (rotation == 90) {
            textureCoords = texCoordRotate90;
        } else if (rotation == 270) {
            textureCoords = texCoordRotate270;
        } else if (rotation == 180) {
            textureCoords = texCoordRotate180;
        } else {
            textureCoords = texCoordDefault;
        }
        textureCoords = flipTexCoords(textureCoords, false, mirrored);
        ((Buffer) textureBuffer).clear();
        ((Buffer) textureBuffer.put(textureCoords)).position(0);
    }

    public final void draw() {
        if (!ready) return;
        GlCompat.useProgram(program);
        GlCompat.bindFramebuffer(GLES20.GL_TEXTURE2); //激活纹理单元２
        GlCompat.setViewport(GLES20.GL_TEXTURE_2D, this.yTexture); //设置指定纹理为当前纹理
        // Sampler uniforms take the texture unit number (2 and 3), not the texture id.
        GlCompat.setUniform1i(yTextureHandle, 2);
        GlCompat.bindFramebuffer(GLES20.GL_TEXTURE3); //激活纹理单元３
        GlCompat.setViewport(GLES20.GL_TEXTURE_2D, this.uvTexture);
        GlCompat.setUniform1i(uvTextureHandle, 3);
        GlCompat.unbindFramebuffer(positionHandle);
        // Stride 0: two tightly packed floats per vertex, matching both arrays.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GlCompat.unbindFramebuffer(texCoordHandle);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        LSGLES.lansoGL16(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GlCompat.deleteTexture(positionHandle);
        GlCompat.deleteTexture(texCoordHandle);
        GlCompat.setViewport(GLES20.GL_TEXTURE_2D, 0);
        GlCompat.useProgram(0);
    }

    public final void updateFrame(byte[] designs, int angle, boolean isMirror) {
        // Null or short frames are ignored and the previous upload stays. For 640x480 the array
        // needs at least 640*480*3/2 = 460800 bytes: 307200 Y bytes, then 153600 UV bytes.
        if (designs == null) return;
        if ( designs.length < frameWidth * frameHeight * 3 / 2 ) return;
        // Coordinates are rebuilt only on a change, not on every frame.
        if ( rotation != angle || isMirror != mirrored ) {
            rotation = angle;
            textureDirty = false;
            mirrored = isMirror;
            updateTexCoords();
        }
        // Set before the upload, so draw is enabled from this frame on.
        ready = true;
        int width = frameWidth;
        int height = frameHeight;
        // Sized once from the construction-time frame size; later frames must keep that size.
        if (yPlane == null || uvPlane == null) {
            yPlane = new byte[width * height];
            uvPlane = new byte[width * height / 2];
        }
        System.arraycopy(designs, 0, yPlane, 0, yPlane.length);
        // UV data starts right after the width*height Y bytes.
        System.arraycopy( designs, width * height, uvPlane, 0, uvPlane.length);
        GlCompat.setViewport(GLES20.GL_TEXTURE_2D, yTexture);//设置指定纹理为当前纹理
        GlCompat.texImage2D( GLES20.GL_LUMINANCE, frameWidth, frameHeight, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(yPlane)); //上传Y平面数据
        GlCompat.setViewport(GLES20.GL_TEXTURE_2D, this.uvTexture); //设置指定纹理为当前纹理
        // Half width and half height at two bytes per texel, so each texel carries both chroma
        // bytes. At 640x480 that is 320*240*2 = 153600 bytes, all of uvPlane.
        GlCompat.texImage2D(GLES20.GL_LUMINANCE_ALPHA, frameWidth / 2, frameHeight / 2, GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(uvPlane));
    }

    /**
     * A second call finds yTexture and program already at -1 and deletes nothing.
     */
    public final void release() {
        yPlane = null;
        uvPlane = null;
        if (this.yTexture != -1) {
            // Frees both textures in one call, using the array filled in the constructor.
            GlCompat.deleteTextures(2, textureIds);
            yTexture = -1;
            uvTexture = -1;
            textureIds = null;
        }
        if (program != -1) { //删除着色器程序
            GLES20.glDeleteProgram(program);
            program = -1;
        }
    }
}
