/*
 * Draws a texture on a unit quad centred on the origin, through a matrix, with a crop, saturation,
 * brightness, hue turn and tint applied in that order. Setters only store values; the program is
 * built lazily by draw, which sends every setting as a uniform on each call. With the defaults
 * (full crop, saturation and brightness 1, hue 0, tint alpha 0) the picture comes out close to
 * unchanged. Its output alpha is always the texture's.
 */
package com.brarilio.segment.box;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Draws a layer's texture with its colour settings: a crop of the texture (u0, u1, v0, v1), a
 * tint with its strength, and brightness, saturation and hue.
 */
final class ColorFilter2 {
    /**
     * Corners in triangle strip order: bottom left, bottom right, top left, top right.
     */
    private static final FloatBuffer QUAD = GlUtil.toFloatBuffer(new float[]{-0.5f, -0.5f, 0.5f, -0.5f, -0.5f, 0.5f, 0.5f, 0.5f});
    /**
     * Quad positions plus 0.5 run 0 to 1 and are mapped into the crop; with a crop of (0.25, 0.75,
     * 0, 1) the left edge samples u 0.25 and the right edge u 0.75.
     */
    private static final String VERTEX = "uniform mat4 uMVPMatrix;\nuniform vec4 uCrop;\n"
            + "attribute vec4 aPosition;\nvarying vec2 vUv;\n"
            + "void main() {\n    gl_Position = uMVPMatrix * aPosition;\n"
            + "    vec2 uv = aPosition.xy + 0.5;\n"
            + "    vUv = vec2(mix(uCrop.x, uCrop.y, uv.x), mix(uCrop.z, uCrop.w, uv.y));\n}";
    /**
     * Saturation 0 gives the Rec. 601 luma grey and 1 the original colour, before brightness
     * scales it. At hue 0 (k 1, s 0) the hue matrix is close to identity. The tint blends toward
     * rgb times the colour by strength times alpha: colour (1, 0.5, 0.5, 1) at strength 0.5 leaves
     * green at 0.75 of its value.
     */
    private static final String FRAGMENT = "precision mediump float;\nvarying vec2 vUv;\nuniform sampler2D sTexture;\n"
            + "uniform vec4 uColor;\nuniform float uStrength;\nuniform float uBrightness;\nuniform float uSaturation;\nuniform float uHue;\n"
            + "void main() {\n    vec4 c = texture2D(sTexture, vUv);\n"
            + "    float l = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n"
            + "    vec3 rgb = mix(vec3(l), c.rgb, uSaturation) * uBrightness;\n"
            + "    float s = sin(uHue), k = cos(uHue);\n"
            + "    mat3 hue = mat3(0.299 + 0.701 * k + 0.168 * s, 0.299 - 0.299 * k - 0.328 * s, 0.299 - 0.3 * k + 1.25 * s,\n"
            + "                    0.587 - 0.587 * k + 0.330 * s, 0.587 + 0.413 * k + 0.035 * s, 0.587 - 0.588 * k - 1.05 * s,\n"
            + "                    0.114 - 0.114 * k - 0.497 * s, 0.114 - 0.114 * k + 0.292 * s, 0.114 + 0.886 * k - 0.203 * s);\n"
            + "    rgb = hue * rgb;\n"
            + "    rgb = mix(rgb, rgb * uColor.rgb, uStrength * uColor.a);\n"
            + "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);\n}";

    private final float[] crop = {0f, 1f, 0f, 1f};
    /**
     * Alpha 0 means no tint until setColor gives a non-zero alpha.
     */
    private final float[] color = {1f, 1f, 1f, 0f};
    private float strength = 1f;
    private float brightness = 1f;
    private float saturation = 1f;
    private float hue = 0f;
    private int program;

    /**
     * A program of 0 means not built yet, so a failed build is tried again on the next draw.
     */
    void init() {
        if (program == 0) {
            program = GlUtil.createProgram(VERTEX, FRAGMENT);
        }
    }

    /** The part of the texture shown; all zeros shows all of it. */
    void setCropRect(float u0, float u1, float v0, float v1) {
        if (u0 == 0f && u1 == 0f && v0 == 0f && v1 == 0f) {
            crop[0] = 0f;
            crop[1] = 1f;
            crop[2] = 0f;
            crop[3] = 1f;
        } else {
            crop[0] = u0;
            crop[1] = u1;
            crop[2] = v0;
            crop[3] = v1;
        }
    }

    void setColor(float r, float g, float b, float a) {
        color[0] = r;
        color[1] = g;
        color[2] = b;
        color[3] = a;
    }

    void setStrength(float strength) {
        this.strength = strength;
    }

    void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    /** Hue turn in degrees. */
    void setHue(float hue) {
        this.hue = (float) Math.toRadians(hue);
    }

    void draw(float[] mvp, int textureId) {
        // Building here keeps program creation on the thread that draws.
        init();
        if (program == 0) {
            return;
        }
        GLES20.glUseProgram(program);
        // sTexture is never set, so it samples unit 0, the default for a sampler uniform.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, mvp, 0);
        GLES20.glUniform4fv(GLES20.glGetUniformLocation(program, "uCrop"), 1, crop, 0);
        GLES20.glUniform4fv(GLES20.glGetUniformLocation(program, "uColor"), 1, color, 0);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uStrength"), strength);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uBrightness"), brightness);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uSaturation"), saturation);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uHue"), hue);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        GLES20.glEnableVertexAttribArray(position);
        // Two floats per vertex, eight bytes apart.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 8, QUAD);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        // Unbinds the program so later drawing does not inherit it.
        GLES20.glUseProgram(0);
    }

    void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            // Reset to 0 so a later draw builds the program again.
            program = 0;
        }
    }
}
