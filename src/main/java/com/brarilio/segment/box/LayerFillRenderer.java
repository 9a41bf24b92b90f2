/*
 * Draws one texture as a quad into a FrameBuffer3, using a translate-then-scale transform
 * multiplied by the caller's projection. The transform is cached in transformMatrix and rebuilt
 * under the object lock only after setScale or setTranslation has cleared transformDirty. The
 * other two methods change the shared QuadBuffers' texture coordinates, which affects every later
 * draw of that quad.
 */
package com.brarilio.segment.box;

import android.opengl.Matrix;

public final class LayerFillRenderer extends TLAPIObject {
    private float[] transformMatrix;  // 最终变换矩阵
    private float[] mvpMatrix = new float[16]; // 用来单独渲染纹理计算的变换矩阵
    private boolean transformDirty; // 变换矩阵是否已计算，false 时需要重新计算

    private float originX = 0.0F;     // 参考点为原点
    private float originY = 0.0F;     // 参考点为原点
    private float baseScale = 1F; //缩放比例 初始为1

    private float scaleX = 0.0F;    // 宽度缩放比例
    private float scaleY = 0.0F;    // 高度缩放比例

    /**
     * -1 marks an unset value, and getMatrix replaces it with 0 on its first build; an explicit -1
     * passed to setTranslation is treated the same way.
     */
    private float translateX = -1F; // X轴位置移动
    private float translateY = -1F; // Y轴位置移动

    private QuadBuffers quad;       // 视图渲染器渲染对象
    private float[] position;       // 视图渲染器 矩阵变换后坐标

    public LayerFillRenderer(QuadBuffers contentQuad) {
        quad = contentQuad;

        position = new float[4];
        position[3] = 1F;

        transformMatrix = new float[16];
        transformDirty = false;
    }

    /**
     * 获取变换矩阵
     */
    private float[] getMatrix() {
        synchronized (this) {
            if (!transformDirty) {
                // The matrix is translate times scale, so a model point (x, y) becomes (x*scaleX +
                // translateX, y*scaleY + translateY).
                Matrix.setIdentityM(transformMatrix, 0);    // 对角线上设1初始化单位矩阵
                // 平移的位置
                translateX = translateX == -1f ? 0f : translateX;
                translateY = translateY == -1f ? 0f : translateY;
                Matrix.translateM(transformMatrix, 0, translateX, translateY, 0.0F);
                // 设置基础比例
                Matrix.scaleM(transformMatrix, 0, scaleX, scaleY, 1.0F);
                transformDirty = true;
            }
            return transformMatrix;
        }
    }


    /**
     * 设置渲染对象的缩放比例
     */
    protected final void setScale(float localmWidth, float localmHeight) {
        synchronized (this) {
            scaleX = localmWidth;
            scaleY = localmHeight;
            transformDirty = false;
        }
    }


    public final void drawLayer(FrameBuffer3 frameBuffer3, float[] projection, int textureId) {
        // A -1 texture id is logged and the draw is skipped without touching the framebuffer.
        if(textureId == -1){
            TLAPILog.e(" layer end fill draw GPU is error texture id -1;");
            return ;
        }
        // 渲染最终颜色到缓冲对象
        Matrix.multiplyMM(mvpMatrix, 0, projection, 0, getMatrix(), 0);
        frameBuffer3.draw(mvpMatrix, quad.getVertexBuffer(), quad.getVertexCount(), quad.getCoordsPerVertex(),
                quad.getBufferSize(), GlUtil.IDENTITY, quad.getTexBuffer(), textureId, quad.getArrayLength());
    }


    /**
     * 重置纹理坐标
     */
    protected final void unbindLayer() {
        quad.resetTexCoords();
    }

    /**
     *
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
     * 翻转纹理Y坐标
     */
    protected final void flushPendingLogs() {
        quad.flipTexCoordsY();
    }
}
