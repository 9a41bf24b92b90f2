package com.brarilio.segment.box.filter;

import android.opengl.GLES20;

import com.brarilio.segment.TLFilter.TLAPIFilter;

/**
 * Green-screen keying: pixels near pure green become transparent. The level (0 to 100) widens the
 * range of greens taken out.
 */
public class GreenMattingFilter extends TLAPIFilter {
    private int level = 70;
    private int thresholdLocation = -1;

    public GreenMattingFilter() {
        super(NO_FILTER_VERTEX_SHADER, "varying vec2 textureCoordinate;\n"
                + "uniform float threshold;\n"
                + "void main()\n{\n    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    float green = c.g - max(c.r, c.b);\n"
                + "    float alpha = 1.0 - smoothstep(threshold * 0.5, threshold, green);\n"
                + "    gl_FragColor = vec4(c.rgb * alpha, c.a * alpha);\n}");
    }

    @Override
    public void onInit(int program) {
        super.onInit(program);
        thresholdLocation = GLES20.glGetUniformLocation(program, "threshold");
        setFloat(thresholdLocation, threshold());
    }

    /** Clamped to 0..100. */
    public void setLevel(int level) {
        this.level = Math.max(0, Math.min(100, level));
        setFloat(thresholdLocation, threshold());
    }

    public int getLevel() {
        return level;
    }

    /** How far green must stand above red and blue to be keyed out: 0.4 at level 0, 0.05 at 100. */
    float threshold() {
        return 0.4f - 0.35f * level / 100f;
    }
}
