/*
 * Colour-channel filter whose fragment shader samples inputImageTexture and multiplies red, green,
 * blue and alpha by redPercent, greenPercent, bluePercent and alphaPercent. The vertex shader
 * passes the position and two texture coordinates through unchanged. Both onInit overloads run the
 * base setup first. They then look up the uniform named scale in the program and write 0.8 to it
 * through setVolume.
 */
package com.brarilio.segment.box;

import android.opengl.GLES20;

import com.brarilio.segment.TLFilter.TLAPIFilter;

public class ColorChannelFilter extends TLAPIFilter {

    private int scaleHandle;

    public ColorChannelFilter(){
        // The fragment text here matches the string returned by getFragmentShader; change both
        // together.
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nattribute vec4 inputTextureCoordinate2;\n \nvarying vec2 textureCoordinate;\nvarying vec2 textureCoordinate2;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n    textureCoordinate2 = inputTextureCoordinate2.xy;\n}",
                "varying vec2 textureCoordinate;\nuniform sampler2D inputImageTexture2;\nuniform sampler2D inputImageTexture3;\nuniform sampler2D inputImageTexture4;\n \n uniform lowp float alphaPercent;\n uniform lowp float redPercent;\n uniform lowp float greenPercent;\n uniform lowp float bluePercent;\n\nvoid main() {\n    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n    gl_FragColor=vec4(color.r*redPercent,color.g *greenPercent,color.b *bluePercent,color.a*alphaPercent);}\n");
    }

    @Override
    public String getFragmentShader() {
        return "varying vec2 textureCoordinate;\nuniform sampler2D inputImageTexture2;\nuniform sampler2D inputImageTexture3;\nuniform sampler2D inputImageTexture4;\n \n uniform lowp float alphaPercent;\n uniform lowp float redPercent;\n uniform lowp float greenPercent;\n uniform lowp float bluePercent;\n\nvoid main() {\n    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n    gl_FragColor=vec4(color.r*redPercent,color.g *greenPercent,color.b *bluePercent,color.a*alphaPercent);}\n";
    }

    @Override
    public void onInit() {
        super.onInit();
        // Looked up after super.onInit and stored for setVolume to use.
        this.scaleHandle = GLES20.glGetUniformLocation(getProgram(), "scale");
        this.setVolume(0.8f);
    }

    @Override
    public void onInit(int input) {
        super.onInit(input);
        this.scaleHandle = GLES20.glGetUniformLocation(this.getProgram(), "scale");
        this.setVolume(0.8f);
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
    }

    /**
     * Only values above zero are written; zero or a negative value leaves the uniform as it was.
     */
    public void setVolume(final float n) {
        if (n > 0) {
            this.setFloat(this.scaleHandle, n);
        }
    }
}
