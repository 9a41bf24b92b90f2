/*
 * GLES 2.0 filter whose fragment shader scales each channel of the sampled color by the uniforms
 * redPercent, greenPercent, bluePercent and alphaPercent. setBeautyLevel maps a level onto one of
 * five fixed four-value arrays. onInit looks up the params and singleStepOffset uniform locations,
 * onOutputSizeChanged sends the per-pixel step, and onDrawArraysPre uploads the current array
 * before each draw. The constructor passes a pass-through vertex shader and sets level 0.6, so the
 * array has a value from construction on.
 */
package com.brarilio.segment.TLFilter;

import android.opengl.GLES20;

import com.brarilio.segment.box.GlCompat;

public class LanSongBeautyWhiteFilter extends TLAPIFilter {
    private float[] beautyParams;
    private int level = 1;
    private final Object lock;
    private int paramsLocation;
    private int singleStepOffsetLocation;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getFragmentShader() {
        return "varying vec2 textureCoordinate;\nuniform sampler2D inputImageTexture2;\nuniform sampler2D inputImageTexture3;\nuniform sampler2D inputImageTexture4;\n \n" +
               " uniform lowp float alphaPercent;\n" +
               " uniform lowp float redPercent;\n" +
               " uniform lowp float greenPercent;\n"+
               " uniform lowp float bluePercent;\n\n"+
               "void main() {\n" +
               "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
               "    gl_FragColor=vec4(color.r*redPercent,color.g *greenPercent,color.b *bluePercent,color.a*alphaPercent);}\n";
    }

    @Override
    public void onDrawArraysPre() {
        super.onDrawArraysPre();
        // Sends whatever array setBeautyLevel stored last. Because setBeautyLevel replaces the
        // array rather than editing it, a level change takes effect at the next draw.
        GlCompat.setUniform4fv(this.paramsLocation, this.beautyParams);
    }

    @Override
    public void onInit() {
        super.onInit();
        // The lookups come after super.onInit because they query whatever getProgram() returns at
        // that point; the onInit(int) overload runs the same two lookups.
        this.singleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");
        this.paramsLocation = GLES20.glGetUniformLocation(getProgram(), "params");
    }

    @Override
    public void onInit(int program) {
        super.onInit(program);
        this.singleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");
        this.paramsLocation = GLES20.glGetUniformLocation(getProgram(), "params");
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // The step is one pixel in texture units: 720 by 1280 gives about 0.001389 and 0.00078125.
        // A zero width or height gives float Infinity rather than an exception.
        setFloatVec2(this.singleStepOffsetLocation, new float[]{1.0F / width, 1.0F / height});
    }

    public void setBeautyLevel(float level) {
        // Buckets are half-open. 0.2 itself falls in the second bucket, anything below 0.2,
        // negatives included, gets the first array, and 0.8 or more, with no upper limit, gets the
        // last.
        if (level < 0.2F) {
            this.beautyParams = new float[]{1.0F, 1.0F, 0.15F, 0.15F};
            return;
        }
        if (level < 0.4F) {
            this.beautyParams = new float[]{0.8F, 0.9F, 0.2F, 0.2F};
            return;
        }
        if (level < 0.6F) {
            this.beautyParams = new float[]{0.6F, 0.8F, 0.25F, 0.25F};
            return;
        }
        if (level < 0.8F) {
            this.beautyParams = new float[]{0.4F, 0.7F, 0.38F, 0.3F};
            return;
        }
        this.beautyParams = new float[]{0.33F, 0.63F, 0.40F, 0.35F};
    }

    public LanSongBeautyWhiteFilter() {
        super(
                "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "attribute vec4 inputTextureCoordinate2;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 textureCoordinate2;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
                "}",
                "varying vec2 textureCoordinate;\nuniform sampler2D inputImageTexture2;\nuniform sampler2D inputImageTexture3;\nuniform sampler2D inputImageTexture4;\n \n" +
                " uniform lowp float alphaPercent;\n" +
                " uniform lowp float redPercent;\n" +
                " uniform lowp float greenPercent;\n"+
                " uniform lowp float bluePercent;\n\n"+
                "void main() {\n" +
                "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    gl_FragColor=vec4(color.r*redPercent,color.g *greenPercent,color.b *bluePercent,color.a*alphaPercent);}\n");
        this.lock = new Object();
        // 0.6 is not below 0.6, so the default is the fourth array, {0.4, 0.7, 0.38, 0.3}.
        setBeautyLevel(0.6F);
    }
}
