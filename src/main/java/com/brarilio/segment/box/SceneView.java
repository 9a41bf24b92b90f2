/*
 * Draws a source texture into an owned RenderTarget through SceneRenderer2, using a 2D
 * orthographic projection over the base size. A ColorFilter2 applies crop, tint and color
 * settings. Setters forward rotation, size, center and mirroring to the renderer and filter values
 * to the filter. The constructor creates no target, so reset() or resize() must run before
 * renderFrame() can return anything but -1. resize() rebuilds the projection and target and keeps
 * the center at the same relative position.
 */
package com.brarilio.segment.box;

import android.opengl.Matrix;

public final class SceneView {

    private SceneRenderer2 renderer = null;
    /**
     * Column-major 4x4 matrix from Matrix.orthoM mapping x over [0, baseWidth] and y over [0,
     * baseHeight], z over [-1, 1].
     */
    private float[] projection = new float[16];
    private ColorFilter2 filter = null;
    private RenderTarget target = null;

    private float rotation = 0.0f;
    private float width;
    private float height;
    private float centerX;
    private float centerY;
    private boolean cropEnabled = false;

    private float filterStrength = 1.0f;
    private float filterHue = 1.0f;
    private float filterSaturation = 1.0f;
    private float filterBrightness = 1.0f;
    private int baseWidth;
    private int baseHeight;

    public SceneView(int width, int height, int baseWidth, int baseHeight) {
        this.width = width;
        this.height = height;
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;

        // 设置投影矩阵（2D正交投影）
        Matrix.orthoM(projection, 0, 0, baseWidth, 0, baseHeight, -1, 1);

        renderer = new SceneRenderer2();

        // 设置渲染器参数
        this.centerX = baseWidth / 2.0f;
        // The center starts mid-base, so a 720x1280 base gives (360, 640); the renderer receives
        // it through setOrigin, not the flipped setPosition path used by setCenter.
        this.centerY = baseHeight / 2.0f;
        this.rotation = 0.0f;

        renderer.setOrigin(centerX, centerY);
        renderer.setSize(this.width, this.height);

        filter = new ColorFilter2();
    }

    public final int getBaseWidth() {
        return this.baseWidth;
    }

    protected final int renderFrame(int sourceTextureId) {
        int result = -1;

        // Without a target the method draws nothing and returns -1.
        if (target != null) {
            // 绑定渲染目标
            target.bind();

            // 调用渲染器
            renderer.drawTexture(filter, projection, sourceTextureId);

            // Runs while the target is still bound; the value returned below is the target's
            // texture, not sourceTextureId.
            GlCompat.enableAttrib(0);

            // 获取结果纹理ID
            result = target.getTextureId();
        }

        // 返回结果（包括-1错误情况）
        return result;
    }

    public final void setRotation(float rotation) {
        this.rotation = rotation;

        // 确保传给渲染器的角度在0-360范围内
        while (rotation >= 360.0f) {
            rotation -= 360.0f;
        }
        while (rotation < 0.0f) {
            rotation += 360.0f;
        }

        // The field keeps the raw angle and only the renderer gets the normalized copy, e.g. 450
        // becomes 90 and -30 becomes 330.
        renderer.setRotation(rotation);
    }

    public final void setSize(float width, float height) {
        this.width = width;
        this.height = height;

        renderer.setSize(width, height);

        // 更新滤镜裁剪（如果启用了裁剪）
        if (cropEnabled) {
            // Width cancels out: cropX = (8*width/1280)/width = 0.00625 for any nonzero width, so
            // cropY = 0.99375, cropWidth = 0.9875 and cropHeight = 0.00625. That gives u = v =
            // 0.00625 and tu = tv = 0.99375.
            float cropRatio = 8.0f * width / 1280.0f;
            float cropX = cropRatio / width;
            float cropY = 1.0f - cropX;
            float cropWidth = cropY - cropX;
            float cropHeight = (1.0f - cropWidth) / 2.0f;

            float u = cropX;
            float v = cropHeight;
            float tu = cropY;
            float tv = cropWidth + v;

            filter.setCropRect(u, tu, v, tv);
        }
    }

    public final void setTint(float r, float g, float b) {
        if (filter != null) {
            filter.setColor(r, g, b, 1.0f);
        }
    }

    public final void setViewport(float x, float y, float width, float height) {
        if (target != null) {
            target.setViewport(x, y, width, height);
        }
    }


    protected final void resize(int newBaseWidth, int newBaseHeight) {
        if (target != null) {
            target.recycle();
            target = null;
        }

        // The center is kept as a fraction of the old base. A center of 360 on a 720 base gives
        // 0.5, which becomes 540 on a 1080 base.
        float ratioX = this.centerX / this.baseWidth;
        float ratioY = this.centerY / this.baseHeight;

        this.baseWidth = newBaseWidth;
        this.baseHeight = newBaseHeight;

        float newCenterX = this.baseWidth * ratioX;
        float newCenterY = this.baseHeight * ratioY;
        this.centerX = newCenterX;
        this.centerY = newCenterY;
        // Must follow the base update because setCenter flips Y against the new baseHeight before
        // passing it to the renderer.
        setCenter(newCenterX, newCenterY);

        Matrix.orthoM(projection, 0, 0, baseWidth, 0, baseHeight, -1, 1);

        target = new RenderTarget(newBaseWidth, newBaseHeight);
    }

    public final void setCropEnabled(boolean enabled) {
        this.cropEnabled = enabled;

        if (enabled) {
            // Uses the renderer's width, but the crop values match setSize() because width cancels
            // in the formula.
            float width = renderer.getWidth();

            float cropRatio = 8.0f * width / 1280.0f;

            float cropX = cropRatio / width;
            float cropY = 1.0f - cropX;
            float cropWidth = cropY - cropX;
            float cropHeight = (1.0f - cropWidth) / 2.0f;

            float u = cropX;
            float v = cropHeight;

            float tu = cropY;
            float tv = v + cropWidth;

            filter.setCropRect(u, tu, v, tv);
        } else {
            // Turning cropping off sends an all-zero rect to the filter.
            filter.setCropRect(0.0f, 0.0f, 0.0f, 0.0f);
        }
    }


    protected final void setMirror(boolean horizontal, boolean vertical) {
        renderer.setMirror(horizontal, vertical);
    }


    public final int getBaseHeight() {
        return this.baseHeight;
    }

    public final void setFilterStrength(float strength) {
        this.filterStrength = strength;
        if (this.filter != null) {
            this.filter.setStrength(strength);
        }
    }

    public final void setCenter(float x, float y) {
        this.centerX = x;
        this.centerY = y;
        // 渲染器的Y轴方向与此处相反
        float flippedY = (float) this.baseHeight - y;
        // The renderer's Y runs opposite to this class, so with baseHeight 1280 a center y of 300
        // reaches the renderer as 980.
        this.renderer.setPosition(x, flippedY);
    }

    public final void setCropRect(float minX, float minY, float maxX, float maxY) {
        if (this.filter != null) {
            this.filter.setCropRect(minX, minY, maxX, maxY);
            // An explicit crop rect also sets the filter color to all zeros, which
            // setCropEnabled() does not do.
            this.filter.setColor(0.0f, 0.0f, 0.0f, 0.0f);
        }
    }


    public final void reset() {
        this.filter.init();

        // After this, renderFrame() has a target at the current base size and can return a texture
        // id.
        this.target = new RenderTarget(this.baseWidth, this.baseHeight);
    }

    public final void setFilterHue(float hue) {
        this.filterHue = hue;
        if (this.filter != null) {
            this.filter.setHue(hue);
        }
    }

    protected final void drawScene() {
        this.renderer.draw();
    }

    public final void setFilterSaturation(float saturation) {
        this.filterSaturation = saturation;
        if (this.filter != null) {
            this.filter.setSaturation(saturation);
        }
    }

    public final float getCenterX() {
        return this.centerX;
    }

    public final void setFilterBrightness(float brightness) {
        this.filterBrightness = brightness;
        if (this.filter != null) {
            this.filter.setBrightness(brightness);
        }
    }

    public final float getCenterY() {
        return this.centerY;
    }

    public final void release() {
        if (this.target != null) {
            this.target.release();
            this.target = null;
        }

        // Target and filter are nulled, so the filter setters and renderFrame() turn into no-ops
        // after release.
        if (this.filter != null) {
            this.filter.release();
            this.filter = null;
        }
    }

}
