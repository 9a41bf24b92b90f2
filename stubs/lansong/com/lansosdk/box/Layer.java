package com.lansosdk.box;

import android.graphics.Bitmap;
import android.view.View;

import com.lansosdk.LanSongFilter.h0;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: a layer of a drawing pad. It keeps its place (centre, in pad pixels),
 * scale, turn, colour, visibility, filter, mask and animations as they are set; the drawing pad
 * runs the animations with each frame's time. Nothing is drawn.
 */
public class Layer {
    protected int padWidth;
    protected int padHeight;
    protected int layerWidth;
    protected int layerHeight;
    protected long layerTimeUs;
    protected TextureDrawer textureDrawer;
    protected int layerTextureId = -1;

    private float positionX;
    private float positionY;
    private float scaleX = 1;
    private float scaleY = 1;
    private float rotation;
    private final float[] rgba = {1, 1, 1, 1};
    private int visibility = View.VISIBLE;
    private boolean mirrorX;
    private boolean mirrorY;
    private final float[] visibleRect = {0, 1, 0, 1};
    private h0 filter;
    private Bitmap maskBitmap;
    private LSOScaleType scaleType = LSOScaleType.NONE;
    private boolean setupDone;
    final List<Animation> animations = new ArrayList<>();
    final List<SubLayer> subLayers = new ArrayList<>();

    protected Layer(int padWidth, int padHeight, h0 filter, DrawPadUpdateMode mode) {
        this.padWidth = padWidth;
        this.padHeight = padHeight;
        this.layerWidth = padWidth;
        this.layerHeight = padHeight;
        this.filter = filter;
        this.positionX = padWidth / 2f;
        this.positionY = padHeight / 2f;
    }

    /** Runs the animations for the frame at timeUs, as the drawing pad does for every frame. */
    void runFrame(long timeUs) {
        layerTimeUs = timeUs;
        for (Animation animation : new ArrayList<>(animations)) {
            animation.run(this, timeUs);
        }
    }

    /** Sizes the layer as it shows (for instance a picture's size), centred on the pad. */
    void setLayerSize(int width, int height) {
        if (width > 0 && height > 0) {
            layerWidth = width;
            layerHeight = height;
        }
    }

    // The steps an AE composition takes its own layers through, frame by frame.

    void prepareLayer() {
        onStart();
    }

    void beginDraw() {
    }

    void updateFrame(long timeUs) {
        runFrame(timeUs);
    }

    void endDraw() {
    }

    void releaseLayer() {
        release();
    }

    void setScaledToPadSize() {
        setScaledValue(padWidth, padHeight);
    }

    public void addAnimationOLD(Animation animation) {
        if (animation != null) {
            animations.add(animation);
        }
    }

    public SubLayer addSubLayer() {
        SubLayer sub = new SubLayer(this);
        subLayers.add(sub);
        return sub;
    }

    public int getPadWidth() {
        return padWidth;
    }

    public int getPadHeight() {
        return padHeight;
    }

    public int getLayerWidth() {
        return layerWidth;
    }

    public int getLayerHeight() {
        return layerHeight;
    }

    public void setPosition(float x, float y) {
        positionX = x;
        positionY = y;
    }

    public float getPositionX() {
        return positionX;
    }

    public float getPositionY() {
        return positionY;
    }

    public void setScale(float scale) {
        setScale(scale, scale);
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    /** Sets the shown size in pixels. */
    public void setScaledValue(float width, float height) {
        scaleX = layerWidth > 0 ? width / layerWidth : 1;
        scaleY = layerHeight > 0 ? height / layerHeight : 1;
    }

    public float getScaleWidth() {
        return layerWidth * scaleX;
    }

    public float getScaleHeight() {
        return layerHeight * scaleY;
    }

    /** Fits the layer to the pad as the type says. */
    public void setScaleType(LSOScaleType type) {
        scaleType = type;
        if (layerWidth <= 0 || layerHeight <= 0) {
            return;
        }
        float sx = padWidth / (float) layerWidth, sy = padHeight / (float) layerHeight;
        if (type == LSOScaleType.FILL_DRAW_PAD) {
            setScale(sx, sy);
        } else if (type == LSOScaleType.CROP_FILL_DRAW_PAD) {
            setScale(Math.max(sx, sy));
        } else if (type == LSOScaleType.ORIGINAL) {
            setScale(1);
        }
        setPosition(padWidth / 2f, padHeight / 2f);
    }

    public void setRotate(float angle) {
        rotation = angle;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRedPercent(float percent) {
        rgba[0] = percent;
    }

    public void setGreenPercent(float percent) {
        rgba[1] = percent;
    }

    public void setBluePercent(float percent) {
        rgba[2] = percent;
    }

    public void setAlphaPercent(float percent) {
        rgba[3] = percent;
    }

    public void setRGBAPercent(float percent) {
        rgba[0] = rgba[1] = rgba[2] = rgba[3] = percent;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public void setLayerMirror(boolean mirrorX, boolean mirrorY) {
        this.mirrorX = mirrorX;
        this.mirrorY = mirrorY;
    }

    /** The part shown, as fractions of the layer: left, right, top, bottom. */
    public void setVisibleRect(float startX, float endX, float startY, float endY) {
        visibleRect[0] = startX;
        visibleRect[1] = endX;
        visibleRect[2] = startY;
        visibleRect[3] = endY;
    }

    /** recycle: the previous mask is recycled when replaced. */
    public void setMaskBitmapWithRecycle(Bitmap mask, boolean recycle) {
        if (recycle && maskBitmap != null && maskBitmap != mask && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
        }
        maskBitmap = mask;
    }

    public boolean switchFilterTo(h0 filter) {
        this.filter = filter;
        return true;
    }

    // The stages a drawing pad takes a layer through; a layer kind overrides those it needs.

    protected boolean isTimeless() {
        return false;
    }

    protected boolean isContentReady() {
        return true;
    }

    protected void onStart() {
    }

    protected void onAttach() {
    }

    protected void onDetach() {
    }

    protected void onDestroyLayer() {
    }

    protected void release() {
        animations.clear();
    }

    protected int setupProjection() {
        return 0;
    }

    protected final void markSetupDone() {
        setupDone = true;
    }

    protected boolean awaitFrame() {
        return true;
    }

    protected void uploadFrame() {
    }

    protected void renderFrame() {
    }

    protected final void setTextureId(int textureId) {
        layerTextureId = textureId;
    }

    protected final boolean isDrawEnabled() {
        return visibility == View.VISIBLE && rgba[3] > 0;
    }

    /** The colour percents red, green, blue, alpha the layer is drawn with. */
    protected final float[] getDrawOptions() {
        return rgba.clone();
    }
}
