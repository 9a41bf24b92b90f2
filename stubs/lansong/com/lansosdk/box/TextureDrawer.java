package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: draws a texture at a place and size; nothing is drawn. */
public class TextureDrawer {
    private float x, y, width, height;

    public TextureDrawer(ShaderProgram program) {
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void draw(int textureId, float[] projection, float[] rgbaPercent) {
    }
}
