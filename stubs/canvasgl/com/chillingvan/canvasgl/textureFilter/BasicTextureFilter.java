package com.chillingvan.canvasgl.textureFilter;

/** Stand-in for CanvasGL's BasicTextureFilter: draws the image as it is. */
public class BasicTextureFilter implements TextureFilter {
    @Override
    public String getOesFragmentShader() {
        return "#extension GL_OES_EGL_image_external : require\n"
                + "precision mediump float;\n"
                + "varying vec2 vTex;\n"
                + "uniform samplerExternalOES uTex;\n"
                + "void main() { gl_FragColor = texture2D(uTex, vTex); }\n";
    }
}
