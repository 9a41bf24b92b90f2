/*
 * Holds a 2D model transform (translation, rotation about z and scale) and draws the shared
 * QuadBuffers quad with it through several renderer types. The setters write under the object lock
 * and clear transformDirty. getTransformMatrix then rebuilds the cached matrix once per change as
 * translate, rotate, scale, so each point is scaled, then rotated, then moved. The draw methods
 * differ in which matrix they multiply on the left of the transform and in what they pass as the
 * second matrix argument. The last three methods edit the quad's vertices or texture coordinates,
 * which every draw shares.
 */
package com.brarilio.segment.box;

import android.opengl.Matrix;

/**
 * 专门管理对象的矩阵变换及其渲染各种类型的纹理。
 * LayerTransform
 */
public final class LayerTransform {
    private float[] transformMatrix;  // 最终变换矩阵
    private float[] mvpMatrix = new float[16]; // 用来单独渲染纹理计算的变换矩阵
    private boolean transformDirty; // 变换矩阵是否已计算，false 时需要重新计算

    private float rotation = 0.0F;   // 旋转角度
    private float pivotX = 0.0F;     // 参考点为原点
    private float pivotY = 0.0F;     // 参考点为原点
    private float rotationAxisZ = 1F;// 沿着Z轴矩阵

    private float scaleX = 0.0F;    // 宽度缩放比例
    private float scaleY = 0.0F;    // 高度缩放比例

    /**
     * -1 means unset; setTranslationIfUnset relies on this value.
     */
    private float translateX = -1F; // X轴位置移动
    private float translateY = -1F; // Y轴位置移动

    private QuadBuffers quad;       // 视图渲染器渲染对象
    private float[] position;       // 视图渲染器 矩阵变换后坐标

    public LayerTransform(QuadBuffers contentQuad) {
        quad = contentQuad;

        position = new float[4];
        position[3] = 1F;

        transformMatrix = new float[16];
        transformDirty = false;
    }

    /**
     * 获取变换矩阵
     */
    private float[] getTransformMatrix() {
        synchronized (this) {
            if (!transformDirty) {
                // Example: scale (2, 1), rotation 90 and translation (10, 0) send the point (1, 0)
                // to (2, 0), then to (0, 2), then to (10, 2).
                Matrix.setIdentityM(transformMatrix, 0); // 设置单位矩阵
                // 平移的位置
                translateX = translateX == -1f ? 0f : translateX;
                translateY = translateY == -1f ? 0f : translateY;
                Matrix.translateM(transformMatrix, 0, translateX, translateY, 0.0F);
                // If there's a rotation, apply it
                if (rotation != 0.0F) {
                    Matrix.rotateM(transformMatrix, 0, rotation, 0.0F, 0.0F, rotationAxisZ);
                }
                Matrix.scaleM(transformMatrix, 0, scaleX, scaleY, 1.0F);
                transformDirty = true;
            }
            return transformMatrix;
        }
    }

    /**
     * 设置旋转角度，归一到 [0, 360)
     */
    protected final void setRotation(float deg) {
        synchronized (this) {
            // Example: -90 normalizes to 270, and 725 normalizes to 5.
            while (deg >= 360F) {
                deg -= 360F;
            }
            while (deg < 0F) {
                deg += 360F;
            }
            rotation = deg;
            pivotX = 0F;    // 参考点为原点
            pivotY = 0F;    // 参考点为原点
            rotationAxisZ = 1F; // 绕Z轴旋转
            transformDirty = false;
        }
    }

    /**
     * 设置渲染对象的缩放比例
     */
    protected final void setScale(float width, float height) {
        synchronized (this) {
            scaleX = width;
            scaleY = height;
            transformDirty = false;
        }
    }

    /**
     * 单独渲染纹理
     */
    public final void drawTexture(TextureRenderer filter, int textureId) {
        // The identity on the left means only the model transform is used, with no projection.
        Matrix.multiplyMM(mvpMatrix, 0, GlUtil.IDENTITY, 0, getTransformMatrix(), 0);
        filter.draw(mvpMatrix, quad.getVertexBuffer(), quad.getVertexCount(), quad.getCoordsPerVertex(),
                quad.getBufferSize(), GlUtil.IDENTITY, quad.getTexBuffer(), textureId, quad.getArrayLength());
    }

    /**
     * 不经变换渲染
     */
    public final void drawLayer(LayerDrawer draw, int textureId, float[] projection) {
        // The identity goes in the first matrix slot and the projection in the second, so this
        // object's transform plays no part here.
        draw.draw(GlUtil.IDENTITY, quad.getVertexBuffer(), quad.getVertexCount(), quad.getCoordsPerVertex(),
                quad.getBufferSize(), projection, quad.getTexBuffer(), textureId, quad.getArrayLength());
    }

    public final void drawLayerTransformed(LayerDrawer draw, int textureId, float[] arrayProjection, float[] arrayMatrix) {
        // Projection times model goes in the first slot, and the caller's arrayMatrix is passed
        // through as the second.
        Matrix.multiplyMM(mvpMatrix, 0, arrayProjection, 0, getTransformMatrix(), 0);
        draw.draw(mvpMatrix, quad.getVertexBuffer(), quad.getVertexCount(), quad.getCoordsPerVertex(),
                quad.getBufferSize(), arrayMatrix, quad.getTexBuffer(), textureId, quad.getArrayLength());
    }

    public final void renderTexture(FilterRenderer3 filter, int textureId) {
        Matrix.multiplyMM(mvpMatrix, 0, GlUtil.IDENTITY, 0, getTransformMatrix(), 0);
        filter.draw(mvpMatrix, quad.getVertexBuffer(), quad.getVertexCount(), quad.getCoordsPerVertex(),
                quad.getBufferSize(), null, quad.getTexBuffer(), textureId, quad.getArrayLength());
    }

    public final void renderTextureTransformed(FilterRenderer3 filter, int textureId, float[] projection, float[] prg) {
        Matrix.multiplyMM(mvpMatrix, 0, projection, 0, getTransformMatrix(), 0);
        // Draws from the quad's default vertex buffer, not its current one.
        filter.draw(mvpMatrix, quad.getDefaultVertexBuffer(), quad.getVertexCount(), quad.getCoordsPerVertex(),
                quad.getBufferSize(), prg, quad.getTexBuffer(), textureId, quad.getArrayLength());
    }

    public final void renderTextureWithMatrix(FilterRenderer3 filter, float[] extra, int textureid) {
        // A -1 texture id is logged and the draw is skipped.
        if(textureid == -1){
            TLAPILog.e(" draw GPU is error texture id -1;");
            return;
        }
        Matrix.multiplyMM(mvpMatrix, 0, extra, 0, getTransformMatrix(), 0);
        filter.draw(mvpMatrix, quad.getVertexBuffer(), quad.getVertexCount(), quad.getCoordsPerVertex(),
                quad.getBufferSize(), GlUtil.IDENTITY, quad.getTexBuffer(), textureid, quad.getArrayLength());
    }

    /**
     * 宽度缩放比例
     */
    protected final float getScaleX() {
        return scaleX;
    }

    /**
     * 高度缩放比例
     */
    protected final float getScaleY() {
        return scaleY;
    }

    /**
     * 仅当尚未设置平移时设置位置
     */
    protected final void setTranslationIfUnset(float x, float y) {
        synchronized (this) {
            // Applies only when both axes still hold -1, so a position set earlier, or fixed by a
            // matrix build, is kept.
            if (translateX == -1F && translateY == -1F) {
                translateX = x;
                translateY = y;
                transformDirty = false;
            }
        }
    }

    /**
     * X轴位置
     */
    protected final float getTranslateX() {
        // May return -1 before the first matrix build if no translation has been set.
        return translateX;
    }

    /**
     * Y轴位置
     */
    protected final float getTranslateY() {
        return translateY;
    }

    /**
     * 设置X轴 Y轴平移位置
     */
    protected final void setTranslation(float x, float y) {
        synchronized (this) {
            translateX = x;
            translateY = y;
            transformDirty = false;
        }
    }

    /**
     * 重置顶点
     */
    protected final void releaseFrame() {
        quad.resetVertices();
    }

    /**
     * 翻转纹理Y坐标
     */
    protected final void resetFrame() {
        // These edits change the shared quad, so they affect every later draw through this object
        // and through any other holder of the same QuadBuffers.
        quad.flipTexCoordsY();
    }

    /**
     * 取消纹理Y坐标翻转
     */
    protected final void destroyFrame() {
        quad.unflipTexCoordsY();
    }
}
