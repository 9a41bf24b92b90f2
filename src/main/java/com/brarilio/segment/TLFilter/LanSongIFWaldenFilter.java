/*
 * Builds a cool washed look: the fragment shader lowers saturation and contrast, lifts the blacks,
 * then scales green and blue up.
 */
package com.brarilio.segment.TLFilter;

import android.content.Context;

/** The "WALDEN" look: washed out and blue. */
public class LanSongIFWaldenFilter extends TLAPIFilter {
    /**
     * The +0.06 offset lifts black to (0 - 0.5) * 0.95 + 0.56 = 0.085, then about (0.085, 0.088,
     * 0.092) after the tint. Red is left unscaled.
     */
    private static final String FRAGMENT_SHADER = "varying vec2 textureCoordinate;\n"
            + "void main()\n{\n    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    float l = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n"
            + "    vec3 rgb = mix(vec3(l), c.rgb, 0.9);\n"
            + "    rgb = (rgb - 0.5) * 0.95 + 0.5 + 0.06;\n"
            + "    rgb *= vec3(1.0, 1.03, 1.08);\n"
            + "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);\n}";

    public LanSongIFWaldenFilter(Context context, String name) {
        super(name, NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
