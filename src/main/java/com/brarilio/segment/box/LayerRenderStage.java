package com.brarilio.segment.box;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.brarilio.segment.TLFilter.LanSongBlurFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture drawn under a layer over the whole composition: a texture (the layer's own frame or a
 * picture of the stage's own), sized to the composition by its scale type and an optional extra
 * scale, passed through the stage's blur passes first.
 */
public abstract class LayerRenderStage {
    private static final QuadBuffers QUAD = new QuadBuffers(FlipMode.NONE);
    protected final int layerType;
    private final List<FilterRenderer2> passes = new ArrayList<>();
    private final float[] mvp = new float[16];
    private FilterRenderer3 drawer;
    private CompositionMode scaleType = CompositionMode.NONE;
    private String path;
    private int assetWidth;
    private int assetHeight;
    private long durationUs;
    private int compWidth;
    private int compHeight;
    private int viewWidth;
    private int viewHeight;
    private float scaleWidth;
    private float scaleHeight;
    private int textureId = -1;
    private boolean ready;

    protected LayerRenderStage(int layerType) {
        this.layerType = layerType;
        Matrix.setIdentityM(mvp, 0);
    }

    /** The picture's source, size and length. */
    public final void setAssetInfo(String path, int width, int height, long durationUs) {
        this.path = path;
        this.assetWidth = width;
        this.assetHeight = height;
        this.durationUs = durationUs;
    }

    public final void init(String path, int width, int height, long durationUs) {
        setAssetInfo(path, width, height, durationUs);
    }

    /** Marks the stage ready to be prepared once its asset is known. */
    protected final void init() {
        ready = assetWidth > 0 && assetHeight > 0;
    }

    public final void setAssetSize(int width, int height) {
        this.assetWidth = width;
        this.assetHeight = height;
        updateTransform();
    }

    public final int getWidth() {
        return assetWidth;
    }

    public final int getHeight() {
        return assetHeight;
    }

    public final String getPath() {
        return path;
    }

    public final long getDurationUs() {
        return durationUs;
    }

    /** Makes the drawer; on the GL thread. */
    public final void initialize() {
        if (drawer == null) {
            drawer = new FilterRenderer3();
        }
        ready = true;
    }

    public final void configure(int compWidth, int compHeight, int viewWidth, int viewHeight) {
        this.compWidth = compWidth;
        this.compHeight = compHeight;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        if (drawer != null) {
            drawer.init(compWidth, compHeight);
        }
        updateTransform();
    }

    public final void setViewSize(int compWidth, int compHeight, int viewWidth, int viewHeight) {
        configure(compWidth, compHeight, viewWidth, viewHeight);
    }

    protected final void setScaleType(CompositionMode mode) {
        scaleType = mode;
        updateTransform();
    }

    /** The picture's size in composition pixels before fitting; 0 keeps the asset's size. */
    protected final void setScale(float width, float height) {
        this.scaleWidth = width;
        this.scaleHeight = height;
        updateTransform();
    }

    /** Adds the two passes of the blur, drawn before the picture. */
    protected final void addBlurFilter(LanSongBlurFilter filter) {
        passes.add(new FilterRenderer2(filter.getBlurTime1()));
        passes.add(new FilterRenderer2(filter.getBlurTime2()));
    }

    protected int prepare() {
        updateTransform();
        return 0;
    }

    /** The texture to draw: the layer's current frame. */
    public final void setInputTexture(int textureId) {
        this.textureId = textureId;
    }

    protected final void bindTexture(int textureId) {
        this.textureId = textureId;
    }

    /** Fits the picture to the composition: crop-fill covers it, the others fit inside or fill. */
    public final void updateTransform() {
        Matrix.setIdentityM(mvp, 0);
        if (compWidth <= 0 || compHeight <= 0 || assetWidth <= 0 || assetHeight <= 0) {
            return;
        }
        float w = scaleWidth > 0 ? scaleWidth : assetWidth;
        float h = scaleHeight > 0 ? scaleHeight : assetHeight;
        float zoomW = w / assetWidth;
        float zoomH = h / assetHeight;
        float fitW;
        float fitH;
        float cover = Math.max((float) compWidth / assetWidth, (float) compHeight / assetHeight);
        float inside = Math.min((float) compWidth / assetWidth, (float) compHeight / assetHeight);
        if (scaleType == CompositionMode.FILL_COMPOSITION) {
            fitW = compWidth;
            fitH = compHeight;
        } else if (scaleType == CompositionMode.CROP_FILL_COMPOSITION) {
            fitW = assetWidth * cover;
            fitH = assetHeight * cover;
        } else {
            fitW = assetWidth * inside;
            fitH = assetHeight * inside;
        }
        Matrix.scaleM(mvp, 0, fitW * zoomW / compWidth, fitH * zoomH / compHeight, 1f);
    }

    public final void update() {
        updateTransform();
    }

    public final void refresh() {
        updateTransform();
    }

    public final void draw(int textureId) {
        setInputTexture(textureId);
        draw();
    }

    public final void draw() {
        if (ready && textureId != -1) {
            process();
        }
    }

    /** Runs the passes, then draws the result into the framebuffer bound before. */
    protected void process() {
        if (drawer == null) {
            initialize();
        }
        int[] framebuffer = new int[1];
        int[] viewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, framebuffer, 0);
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        int texture = textureId;
        int w = compWidth > 0 ? compWidth : assetWidth;
        int h = compHeight > 0 ? compHeight : assetHeight;
        for (FilterRenderer2 pass : passes) {
            texture = pass.renderFiltered(w, h, texture);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
        GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
        drawer.draw(mvp, QUAD.getDefaultVertexBuffer(), QUAD.getVertexCount(), QUAD.getCoordsPerVertex(),
                QUAD.getBufferSize(), GlUtil.IDENTITY, QUAD.getTexBuffer(), texture, QUAD.getArrayLength());
    }

    protected void cleanup() {
        for (FilterRenderer2 pass : passes) {
            pass.releaseFilter();
        }
        passes.clear();
    }

    public final void release() {
        cleanup();
        if (drawer != null) {
            drawer.release();
            drawer = null;
        }
        ready = false;
        textureId = -1;
    }
}
