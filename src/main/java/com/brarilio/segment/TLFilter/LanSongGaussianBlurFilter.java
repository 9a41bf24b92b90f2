/*
 * One blur size is shared by two inner Pass filters, which the renderer runs one after the other:
 * the across pass shifts samples along x and the down pass along y. Each pass takes nine samples,
 * the centre and four on each side, with fixed weights. The weights sum to about 1 (0.227027 + 2 ×
 * 0.3864862 ≈ 0.9999994), so overall brightness is kept.
 */
package com.brarilio.segment.TLFilter;

import android.opengl.GLES20;

/** A Gaussian blur in two passes, across then down, each a filter of its own for the renderer. */
public class LanSongGaussianBlurFilter extends TLAPIFilter {
    /**
     * The centre weight is largest, and each pair of opposite samples shares one weight that falls
     * off with distance.
     */
    static final String GAUSSIAN_FRAGMENT_SHADER = "varying vec2 textureCoordinate;\n"
            + "uniform vec2 texelOffset;\n"
            + "void main()\n{\n"
            + "    vec4 sum = texture2D(inputImageTexture, textureCoordinate) * 0.227027;\n"
            + "    sum += texture2D(inputImageTexture, textureCoordinate + texelOffset) * 0.1945946;\n"
            + "    sum += texture2D(inputImageTexture, textureCoordinate - texelOffset) * 0.1945946;\n"
            + "    sum += texture2D(inputImageTexture, textureCoordinate + texelOffset * 2.0) * 0.1216216;\n"
            + "    sum += texture2D(inputImageTexture, textureCoordinate - texelOffset * 2.0) * 0.1216216;\n"
            + "    sum += texture2D(inputImageTexture, textureCoordinate + texelOffset * 3.0) * 0.054054;\n"
            + "    sum += texture2D(inputImageTexture, textureCoordinate - texelOffset * 3.0) * 0.054054;\n"
            + "    sum += texture2D(inputImageTexture, textureCoordinate + texelOffset * 4.0) * 0.016216;\n"
            + "    sum += texture2D(inputImageTexture, textureCoordinate - texelOffset * 4.0) * 0.016216;\n"
            + "    gl_FragColor = sum;\n}";

    private final Pass across = new Pass(true);
    private final Pass down = new Pass(false);
    /**
     * Texels between neighbouring samples: 1.0 samples adjacent texels and 2.0 every other one,
     * which widens the blur.
     */
    private float blurSize = 1.0f;

    public LanSongGaussianBlurFilter() {
        super(NO_FILTER_VERTEX_SHADER, GAUSSIAN_FRAGMENT_SHADER);
    }

    public LanSongGaussianBlurFilter(float blurSize) {
        this();
        // Set after this(), so it replaces the default of 1.0.
        this.blurSize = blurSize;
    }

    public void setBlurSize(float blurSize) {
        // Reaches the shader only at each pass's next onOutputSizeChanged, since the offset is
        // computed there.
        this.blurSize = blurSize;
    }

    public TLAPIFilter getBlurBody1() {
        return across;
    }

    public TLAPIFilter getBlurBody2() {
        return down;
    }

    /**
     * A non-static inner class, so each pass reads the outer filter's current blurSize.
     */
    private final class Pass extends TLAPIFilter {
        private final boolean horizontal;
        private int offsetLocation = -1;

        Pass(boolean horizontal) {
            super(NO_FILTER_VERTEX_SHADER, GAUSSIAN_FRAGMENT_SHADER);
            this.horizontal = horizontal;
        }

        @Override
        public void onInit(int program) {
            super.onInit(program);
            // The location stays -1 until this lookup.
            offsetLocation = GLES20.glGetUniformLocation(program, "texelOffset");
        }

        @Override
        public void onOutputSizeChanged(int width, int height) {
            super.onOutputSizeChanged(width, height);
            if (width > 0 && height > 0) {
                // Example: blurSize 1.5 on a 1080-wide output gives an across offset of 1.5/1080 ≈
                // 0.00139 and 0 along y.
                setFloatVec2(offsetLocation, horizontal ? new float[]{blurSize / width, 0f} : new float[]{0f, blurSize / height});
            }
        }
    }
}
