/*
 * Turns each rectangle given in view pixels into clip coordinates in drawQuad, caching one linked
 * program per fragment shader and one texture per bitmap, which is uploaded again only after
 * invalidateTextureContent. setSize has to run before drawing, because while the width or height
 * is zero every draw returns without drawing anything.
 */
package com.chillingvan.canvasgl;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.chillingvan.canvasgl.glcanvas.BasicTexture;
import com.chillingvan.canvasgl.glcanvas.RawTexture;
import com.chillingvan.canvasgl.textureFilter.BasicTextureFilter;
import com.chillingvan.canvasgl.textureFilter.TextureFilter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for CanvasGL's CanvasGL: draws with GLES 2.0 on the current EGL surface. Each draw is
 * a textured quad: a SurfaceTexture's external texture through the filter's shader (with the
 * SurfaceTexture's transform), or a bitmap uploaded once into a 2D texture, blended over what is
 * there. Used only on the GL thread of a GL view.
 */
public class CanvasGL implements ICanvasGL {
    private static final String VERTEX_SHADER = "attribute vec2 aPos;\n"
            + "attribute vec2 aTex;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "varying vec2 vTex;\n"
            + "void main() {\n"
            + "  gl_Position = vec4(aPos, 0.0, 1.0);\n"
            + "  vTex = (uTexMatrix * vec4(aTex, 0.0, 1.0)).xy;\n"
            + "}\n";
    private static final String FRAGMENT_2D = "precision mediump float;\n"
            + "varying vec2 vTex;\n"
            + "uniform sampler2D uTex;\n"
            + "void main() { gl_FragColor = texture2D(uTex, vTex); }\n";

    private final TextureFilter defaultFilter = new BasicTextureFilter();
    private final Map<String, Integer> programs = new HashMap<>();
    private final Map<Bitmap, RawTexture> bitmapTextures = new WeakHashMap<>();
    private final Map<Bitmap, Boolean> dirtyBitmaps = new WeakHashMap<>();
    private final FloatBuffer vertices = ByteBuffer.allocateDirect(16 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    private final float[] texMatrix = new float[16];
    private final float[] identity = new float[16];
    private int width;
    private int height;

    public CanvasGL() {
        Matrix.setIdentityM(identity, 0);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public void clearBuffer() {
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    @Override
    public void drawSurfaceTexture(BasicTexture texture, SurfaceTexture surfaceTexture, int left, int top, int right, int bottom) {
        drawSurfaceTexture(texture, surfaceTexture, left, top, right, bottom, defaultFilter);
    }

    @Override
    public void drawSurfaceTexture(BasicTexture texture, SurfaceTexture surfaceTexture, int left, int top, int right, int bottom, TextureFilter textureFilter) {
        if (surfaceTexture != null) {
            surfaceTexture.getTransformMatrix(texMatrix);
        } else {
            Matrix.setIdentityM(texMatrix, 0);
        }
        TextureFilter filter = textureFilter != null ? textureFilter : defaultFilter;
        drawQuad(program(filter.getOesFragmentShader()), texture, texMatrix, left, top, right, bottom);
    }

    @Override
    public void drawBitmap(Bitmap bitmap, int left, int top) {
        drawBitmap(bitmap, left, top, bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    public void drawBitmap(Bitmap bitmap, int left, int top, int width, int height) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        drawQuad(program(FRAGMENT_2D), textureOf(bitmap), identity, left, top, left + width, top + height);
    }

    @Override
    public void invalidateTextureContent(Bitmap bitmap) {
        if (bitmap != null) {
            dirtyBitmaps.put(bitmap, Boolean.TRUE);
        }
    }

    private RawTexture textureOf(Bitmap bitmap) {
        RawTexture texture = bitmapTextures.get(bitmap);
        boolean upload = texture == null || dirtyBitmaps.remove(bitmap) != null;
        if (texture == null) {
            texture = new RawTexture(bitmap.getWidth(), bitmap.getHeight(), false);
            bitmapTextures.put(bitmap, texture);
        }
        if (upload) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getId());
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        }
        return texture;
    }

    private void drawQuad(int program, BasicTexture texture, float[] matrix, float l, float t, float r, float b) {
        if (width <= 0 || height <= 0 || texture == null) {
            return;
        }
        float x0 = 2f * l / width - 1f;
        float x1 = 2f * r / width - 1f;
        float y0 = 1f - 2f * t / height;
        float y1 = 1f - 2f * b / height;
        // A bitmap's first row is at v = 0; a flipped texture keeps its top at v = 1.
        float vTop = texture.isFlippedVertically() ? 1f : 0f;
        float vBottom = 1f - vTop;
        vertices.clear();
        vertices.put(new float[]{x0, y0, 0f, vTop, x0, y1, 0f, vBottom, x1, y0, 1f, vTop, x1, y1, 1f, vBottom});
        GLES20.glUseProgram(program);
        int aPos = GLES20.glGetAttribLocation(program, "aPos");
        int aTex = GLES20.glGetAttribLocation(program, "aTex");
        vertices.position(0);
        GLES20.glVertexAttribPointer(aPos, 2, GLES20.GL_FLOAT, false, 16, vertices);
        GLES20.glEnableVertexAttribArray(aPos);
        vertices.position(2);
        GLES20.glVertexAttribPointer(aTex, 2, GLES20.GL_FLOAT, false, 16, vertices);
        GLES20.glEnableVertexAttribArray(aTex);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, matrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(texture.getTarget(), texture.getId());
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTex"), 0);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(aPos);
        GLES20.glDisableVertexAttribArray(aTex);
    }

    private int program(String fragmentShader) {
        Integer cached = programs.get(fragmentShader);
        if (cached != null) {
            return cached;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            throw new IllegalStateException("GL program: " + GLES20.glGetProgramInfoLog(program));
        }
        programs.put(fragmentShader, program);
        return program;
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            throw new IllegalStateException("GL shader: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    /** Frees the bitmaps' textures and the programs; the GL context must still be current. */
    public void release() {
        for (RawTexture t : bitmapTextures.values()) {
            t.recycle();
        }
        bitmapTextures.clear();
        for (int p : programs.values()) {
            GLES20.glDeleteProgram(p);
        }
        programs.clear();
    }
}
