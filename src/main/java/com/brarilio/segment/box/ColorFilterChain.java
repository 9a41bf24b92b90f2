/*
 * Collects six colour adjustments in an array read by a single fragment shader and draws them only
 * when at least one differs from 1. The renderer is made on the first non-neutral call and given
 * this chain's Adjust, whose values are sent as uniforms before every draw, so later apply calls
 * take effect without rebuilding it. release frees the renderer, and a later non-neutral call
 * makes a new one.
 */
package com.brarilio.segment.box;

import android.opengl.GLES20;

import com.brarilio.segment.TLFilter.TLAPIFilter;

/**
 * A layer's colour adjustments in one pass: brightness, contrast, saturation, exposure, hue and
 * colour temperature, each 0 to 2 with 1 leaving the picture as it is.
 */
final class ColorFilterChain {
    private final Adjust adjust = new Adjust();
    private FilterRenderer2 renderer;

    void applyBrightness(float value) {
        adjust.values[0] = value;
    }

    void applyContrast(float value) {
        adjust.values[1] = value;
    }

    void applySaturation(float value) {
        adjust.values[2] = value;
    }

    void applyExposure(float value) {
        adjust.values[3] = value;
    }

    void applyHue(float value) {
        adjust.values[4] = value;
    }

    void applyTemperature(float value) {
        adjust.values[5] = value;
    }

    /** Whether every adjustment is at its neutral 1. */
    boolean isNeutral() {
        // An exact compare: 1.0001 already counts as an adjustment.
        for (float v : adjust.values) {
            if (v != 1f) {
                return false;
            }
        }
        return true;
    }

    /** Draws the texture with the adjustments; returns the adjusted texture (the input when neutral). */
    int applyFilters(int width, int height, int textureId) {
        if (isNeutral()) {
            // Neutral settings skip the pass and return the input texture unchanged.
            return textureId;
        }
        if (renderer == null) {
            renderer = new FilterRenderer2(adjust);
        }
        return renderer.renderFiltered(width, height, textureId);
    }

    void release() {
        if (renderer != null) {
            renderer.releaseFilter();
            renderer = null;
        }
    }

    private static final class Adjust extends TLAPIFilter {
        /**
         * Order: brightness, contrast, saturation, exposure, hue, temperature; the first three go
         * to adjustA and the last three to adjustB.
         */
        final float[] values = {1f, 1f, 1f, 1f, 1f, 1f};
        private int location = -1;
        private int location2 = -1;

        Adjust() {
            // Steps run in the array's order with one clamp at the end. Exposure 2 doubles the
            // colour; hue 1.2 gives h of about 0.63, blending that far toward the channels shifted
            // one place; temperature 1.5 adds 0.05 to red and takes 0.05 from blue.
            super(NO_FILTER_VERTEX_SHADER, "varying vec2 textureCoordinate;\n"
                    + "uniform vec3 adjustA;\nuniform vec3 adjustB;\n"
                    + "void main()\n{\n    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
                    + "    vec3 rgb = c.rgb * adjustA.x;\n"
                    + "    rgb = (rgb - 0.5) * adjustA.y + 0.5;\n"
                    + "    float l = dot(rgb, vec3(0.299, 0.587, 0.114));\n"
                    + "    rgb = mix(vec3(l), rgb, adjustA.z);\n"
                    + "    rgb *= pow(2.0, adjustB.x - 1.0);\n"
                    + "    float h = (adjustB.y - 1.0) * 3.14159;\n"
                    + "    rgb = mix(rgb, rgb.gbr, clamp(h, 0.0, 1.0));\n"
                    + "    rgb = mix(rgb, rgb.brg, clamp(-h, 0.0, 1.0));\n"
                    + "    float t = adjustB.z - 1.0;\n"
                    + "    rgb += vec3(0.1 * t, 0.0, -0.1 * t);\n"
                    + "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);\n}");
        }

        @Override
        public void onInit(int program) {
            super.onInit(program);
            // Until onInit runs the locations stay -1, and GL ignores uniform calls at -1.
            location = GLES20.glGetUniformLocation(program, "adjustA");
            location2 = GLES20.glGetUniformLocation(program, "adjustB");
        }

        @Override
        public void onDrawArraysPre() {
            super.onDrawArraysPre();
            // Values are read at every draw, so changes made after the renderer exists are used.
            GLES20.glUniform3f(location, values[0], values[1], values[2]);
            GLES20.glUniform3f(location2, values[3], values[4], values[5]);
        }
    }
}
