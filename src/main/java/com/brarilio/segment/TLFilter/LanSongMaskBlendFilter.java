package com.brarilio.segment.TLFilter;

/** Keeps the picture where the mask (the second picture) is bright: the mask's red is the alpha. */
public class LanSongMaskBlendFilter extends LanSongTwoInputFilter {
    public LanSongMaskBlendFilter() {
        super("varying vec2 textureCoordinate;\nvarying vec2 textureCoordinate2;\n"
                + "uniform sampler2D inputImageTexture2;\n"
                + "void main()\n{\n    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    float mask = texture2D(inputImageTexture2, textureCoordinate2).r;\n"
                + "    gl_FragColor = vec4(color.rgb * mask, color.a * mask);\n}");
    }
}
