/*
 * The shader averages 25 samples on a 5x5 grid spaced two texels apart. It mixes each pixel toward
 * that average by up to 0.8 of the level and scales the result by up to 1.1. onInit looks up both
 * uniforms and sends the stored level, and onOutputSizeChanged sends the texel step, so a level
 * set before init still reaches the shader.
 */
package com.brarilio.segment.TLFilter;

import android.opengl.GLES20;

/**
 * Skin smoothing: mixes the picture with a blurred copy of itself by the beauty level (0 off,
 * 1 full) and lifts the brightness a little with it.
 */
public class LanSongBeautyAdvanceFilter extends TLAPIFilter {
    private float beautyLevel = 0f;
    /**
     * Both locations are -1 until onInit looks them up.
     */
    private int levelLocation = -1;
    private int stepLocation = -1;

    public LanSongBeautyAdvanceFilter() {
        super(NO_FILTER_VERTEX_SHADER, "varying vec2 textureCoordinate;\n"
                + "uniform float beautyLevel;\nuniform vec2 singleStepOffset;\n"
                + "void main()\n{\n    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    vec4 blur = vec4(0.0);\n"
                + "    for (int x = -2; x <= 2; x++) {\n        for (int y = -2; y <= 2; y++) {\n"
                + "            blur += texture2D(inputImageTexture, textureCoordinate + singleStepOffset * vec2(float(x), float(y)) * 2.0);\n"
                + "        }\n    }\n    blur /= 25.0;\n"
                + "    vec3 smooth = mix(color.rgb, blur.rgb, beautyLevel * 0.8);\n"
                + "    gl_FragColor = vec4(smooth * (1.0 + beautyLevel * 0.1), color.a);\n}");
    }

    @Override
    public void onInit(int program) {
        super.onInit(program);
        levelLocation = GLES20.glGetUniformLocation(program, "beautyLevel");
        stepLocation = GLES20.glGetUniformLocation(program, "singleStepOffset");
        // Sends again any level set before the program existed.
        setFloat(levelLocation, beautyLevel);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        if (width > 0 && height > 0) {
            // One texel in texture coordinates, so a 720-wide output gives 1/720 across. Zero
            // sizes are skipped to avoid dividing by zero.
            setFloatVec2(stepLocation, new float[]{1f / width, 1f / height});
        }
    }

    /** Clamped to 0..1. */
    public void setBeautyLevel(float level) {
        // Example: 1.5 becomes 1, which mixes 80% blur and scales colours by 1.1.
        beautyLevel = Math.max(0f, Math.min(1f, level));
        setFloat(levelLocation, beautyLevel);
    }

    public float getBeautyLevel() {
        return beautyLevel;
    }
}
