package com.brarilio.segment.box;

/** Places a layer's quad in its view (origin, size, position, rotation, mirror) and draws it through a colour filter. */
final class SceneRenderer2 extends Scene {
    void setOrigin(float x, float y) {
        setPosition(x, y);
    }

    void setSize(float width, float height) {
        setScale(width, height);
    }

    void draw() {
        updateTransform();
    }

    void drawTexture(ColorFilter2 filter, float[] projection, int textureId) {
        filter.draw(modelViewProjection(projection), textureId);
    }
}
