package com.brarilio.segment.TLFilter;

import android.opengl.GLES20;

/**
 * A box blur in two passes, across then down; each pass is a filter of its own for the
 * renderer. The factor (0 to 1) sets how many texels the blur spans.
 */
public class LanSongBlurFilter extends TLAPIFilter {
    static final String BLUR_FRAGMENT_SHADER = "varying vec2 textureCoordinate;\n"
            + "uniform vec2 texelOffset;\n"
            + "void main()\n{\n    vec4 sum = vec4(0.0);\n"
            + "    for (int i = -4; i <= 4; i++) {\n"
            + "        sum += texture2D(inputImageTexture, textureCoordinate + texelOffset * float(i));\n"
            + "    }\n    gl_FragColor = sum / 9.0;\n}";

    private final Pass across = new Pass(true);
    private final Pass down = new Pass(false);
    private float blurFactor = 0.5f;

    public LanSongBlurFilter() {
        super(NO_FILTER_VERTEX_SHADER, BLUR_FRAGMENT_SHADER);
    }

    public void setBlurFactor(float factor) {
        blurFactor = Math.max(0f, Math.min(1f, factor));
    }

    public float getBlurFactor() {
        return blurFactor;
    }

    /** Texels between two samples, from 1 for no blur up to 4 at full blur. */
    float spread() {
        return 1f + 3f * blurFactor;
    }

    public TLAPIFilter getBlurTime1() {
        return across;
    }

    public TLAPIFilter getBlurTime2() {
        return down;
    }

    private final class Pass extends TLAPIFilter {
        private final boolean horizontal;
        private int offsetLocation = -1;

        Pass(boolean horizontal) {
            super(NO_FILTER_VERTEX_SHADER, BLUR_FRAGMENT_SHADER);
            this.horizontal = horizontal;
        }

        @Override
        public void onInit(int program) {
            super.onInit(program);
            offsetLocation = GLES20.glGetUniformLocation(program, "texelOffset");
        }

        @Override
        public void onOutputSizeChanged(int width, int height) {
            super.onOutputSizeChanged(width, height);
            if (width > 0 && height > 0) {
                float s = spread();
                setFloatVec2(offsetLocation, horizontal ? new float[]{s / width, 0f} : new float[]{0f, s / height});
            }
        }
    }
}
