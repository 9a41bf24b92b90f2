package com.brarilio.segment.TLFilter;

/** Cuts the picture by a mask bitmap: the mask's alpha becomes the picture's alpha. */
public class TLAPIXMaskBlendFilter extends LanSongTwoInputFilter {
    public TLAPIXMaskBlendFilter() {
        super("varying vec2 textureCoordinate;\nvarying vec2 textureCoordinate2;\n"
                + "uniform sampler2D inputImageTexture2;\n"
                + "void main()\n{\n    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    float mask = texture2D(inputImageTexture2, textureCoordinate2).a;\n"
                + "    gl_FragColor = vec4(color.rgb, color.a * mask);\n}");
    }
}
