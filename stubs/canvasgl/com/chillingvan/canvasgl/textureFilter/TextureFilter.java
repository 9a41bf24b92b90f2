package com.chillingvan.canvasgl.textureFilter;

/**
 * Stand-in for CanvasGL's TextureFilter (com.chillingvan.canvasgl, not served): the fragment
 * shader a SurfaceTexture's image is drawn through. It reads the texture uTex at vTex.
 */
public interface TextureFilter {
    String getOesFragmentShader();
}
