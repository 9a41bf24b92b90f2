/*
 * Builds a punchy look: the fragment shader extrapolates saturation past the original colour, then
 * applies strong contrast with a slight darkening.
 */
package com.brarilio.segment.TLFilter;

import android.content.Context;

/** The "LOMOFI" look: saturated with strong contrast. */
public class LanSongIFLomofiFilter extends TLAPIFilter {
    /**
     * A mix factor above 1 pushes colours away from grey. Mid grey 0.5 becomes 0.47 after the
     * -0.03 offset; black drops to -0.205 and white rises to 1.145, and both are clamped.
     */
    private static final String FRAGMENT_SHADER = "varying vec2 textureCoordinate;\n"
            + "void main()\n{\n    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    float l = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n"
            + "    vec3 rgb = mix(vec3(l), c.rgb, 1.3);\n"
            + "    rgb = (rgb - 0.5) * 1.35 + 0.5 + -0.03;\n"
            + "    rgb *= vec3(1.0, 1.0, 1.0);\n"
            + "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);\n}";

    public LanSongIFLomofiFilter(Context context, String name) {
        super(name, NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
