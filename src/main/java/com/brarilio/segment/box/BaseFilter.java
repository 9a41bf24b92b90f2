package com.brarilio.segment.box;

/** The pipeline's quad: placed at a centre, sized by its offset (width and height) and scaled. */
final class BaseFilter extends Scene {
    private float width;
    private float height;
    private float zoomX = 1f;
    private float zoomY = 1f;

    void init() {
        updateTransform();
    }

    void setCenter(float x, float y) {
        setPosition(x, y);
    }

    void setOffset(float width, float height) {
        this.width = width;
        this.height = height;
        super.setScale(width * zoomX, height * zoomY);
    }

    /** Scales the quad relative to its size. */
    @Override
    public void setScale(float x, float y) {
        zoomX = x;
        zoomY = y;
        super.setScale(width * x, height * y);
    }
}
