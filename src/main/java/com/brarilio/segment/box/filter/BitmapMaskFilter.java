package com.brarilio.segment.box.filter;

import com.brarilio.segment.TLFilter.LanSongTwoInputFilter;

/** Shows the picture only where the mask bitmap is opaque. */
public class BitmapMaskFilter extends LanSongTwoInputFilter {
    public BitmapMaskFilter() {
        super("varying vec2 textureCoordinate;\nvarying vec2 textureCoordinate2;\n"
                + "uniform sampler2D inputImageTexture2;\n"
                + "void main()\n{\n    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    float mask = texture2D(inputImageTexture2, textureCoordinate2).a;\n"
                + "    gl_FragColor = color * mask;\n}");
    }
}
