/*
 * Turns the zoom and pan applied to a PhotoView into the Scale and Trans values of a "Transform
 * 2D" effect on a Meicam NvsVideoClip, so that the clip matches what the view shows.
 * applyMatrixTransform reads the view's transformation matrix directly. applyFitTransform instead
 * works from the image's displayed rectangle and corrects for differing aspect ratios between
 * image, view and target, and applySuperPhotoTransform feeds the wrapped PhotoView into it. Each
 * call appends a new effect to the clip rather than changing an existing one.
 */
package com.syriRa.VCore.activity.edit.image_matting;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.github.chrisbanes.photoview.PhotoView;
import com.syriRa.VCore.view.SuperPhotoView.SuperPhotoView;
import com.meicam.sdk.NvsFx;
import com.meicam.sdk.NvsVideoClip;

/**
 * 用于处理抠图PhotoView与视频变换的工具类
 */
public class MattingTransformUtils {
    /**
     * 应用矩阵变换
     * @param clip 视频片段
     * @param matrix PhotoView当前的变换矩阵
     * @param photoView PhotoView实例
     * @param screenWidth 视频屏幕宽度
     */
    public static void applyMatrixTransform(NvsVideoClip clip, Matrix matrix, PhotoView photoView, int screenWidth) {
        // Converts view pixels to video pixels: a 1080-wide video shown in a 540-wide view gives
        // 2, so a 30 px pan becomes Trans X 60. The view must be laid out first, since a width of
        // 0 gives an infinite ratio.
        float screenRatio = (float) screenWidth / photoView.getWidth();
        NvsFx transform2DFx = clip.appendBuiltinFx("Transform 2D");

        float[] values = new float[9];
        matrix.getValues(values);
        // The view bounds mapped through the matrix give the content's new position; only the
        // shift between the two centres becomes the translation.
        RectF photoViewFrame = new RectF(photoView.getLeft(), photoView.getTop(),
                photoView.getRight(), photoView.getBottom());
        RectF photoViewOrigFrame = new RectF(photoViewFrame);
        matrix.mapRect(photoViewFrame);

        // Scale is taken straight from the matrix entries.
        transform2DFx.setFloatVal("Scale X", values[Matrix.MSCALE_X]);
        transform2DFx.setFloatVal("Scale Y", values[Matrix.MSCALE_Y]);
        transform2DFx.setFloatVal("Trans X",
                (photoViewFrame.centerX() - photoViewOrigFrame.centerX()) * screenRatio);
        // Y is negated, so content moved down in the view gets a negative Trans Y.
        transform2DFx.setFloatVal("Trans Y",
                - (photoViewFrame.centerY() - photoViewOrigFrame.centerY()) * screenRatio);
    }

    /**
     * 应用基于显示区域的变换
     * @param clip 视频片段
     * @param photoView PhotoView实例
     * @param transformWidth 变换目标宽度
     * @param transformHeight 变换目标高度
     */
    public static void applyFitTransform(NvsVideoClip clip, PhotoView photoView, float transformWidth, float transformHeight) {
        NvsFx transform2DFx = clip.appendBuiltinFx("Transform 2D");
        // The view's own bounds in local coordinates are compared with getDisplayRect, which holds
        // where the image is drawn within the view.
        RectF photoViewFrame = new RectF(0, 0, photoView.getWidth(), photoView.getHeight());
        RectF photoViewImageFrame = photoView.getDisplayRect();
        // bitmapRatio is the displayed image's aspect and videoRatio the target's; the wider of
        // the two picks the branch.
        float bitmapRatio = photoViewImageFrame.width() / photoViewImageFrame.height();
        float videoRatio = transformWidth / transformHeight;
        float ratioRatioAdjust = 1.0f;
        if (bitmapRatio > videoRatio) {
            // This factor equals bitmapRatio / videoRatio, so in both branches it is at least 1.
            // Example: a displayed image of 1000x500 and a 1080x1920 target give 1920/500 ×
            // 1000/1080 ≈ 3.56, which is 2 / 0.5625.
            ratioRatioAdjust = transformHeight / photoViewImageFrame.height() *
                    (photoViewImageFrame.width() / transformWidth);
            float photoViewRatio = photoViewFrame.width() / photoViewFrame.height();
            // A target relatively wider than the view makes the image height, compared with the
            // view height, set the scale.
            if (videoRatio > photoViewRatio) {
                float scale = photoViewImageFrame.height() / photoViewFrame.height();
                float scaleRatio = scale * ratioRatioAdjust;
                transform2DFx.setFloatVal("Scale X", scaleRatio);
                transform2DFx.setFloatVal("Scale Y", scaleRatio);
                transform2DFx.setFloatVal("Trans X",
                        (photoViewImageFrame.centerX() - photoViewFrame.centerX())
                                / photoViewImageFrame.width() * transformWidth * scale * ratioRatioAdjust);
                transform2DFx.setFloatVal("Trans Y",
                        - (photoViewImageFrame.centerY() - photoViewFrame.centerY())
                                / photoViewImageFrame.height() * transformHeight * scale);
            } else {
                // Otherwise the widths set the scale. Continuing the example with a 1000x1000 view
                // and the image filling its width, videoRatio 0.5625 is below 1, so this branch
                // runs and scale is 1000/1000 = 1.
                float scale = photoViewImageFrame.width() / photoViewFrame.width();
                transform2DFx.setFloatVal("Scale X", scale);
                transform2DFx.setFloatVal("Scale Y", scale);
                // The centre offset is divided by the image's displayed size to get a fraction,
                // then multiplied by the target size and the scale to give target pixels.
                transform2DFx.setFloatVal("Trans X",
                        (photoViewImageFrame.centerX() - photoViewFrame.centerX())
                                / photoViewImageFrame.width() * transformWidth * scale);
                // Example: an image centre 100 px below the view centre, with height 500, target
                // 1920, scale 1 and factor 3.56, gives -(100/500) × 1920 / 3.56 ≈ -108.
                transform2DFx.setFloatVal("Trans Y",
                        - (photoViewImageFrame.centerY() - photoViewFrame.centerY())
                                / photoViewImageFrame.height() * transformHeight * scale / ratioRatioAdjust);
            }
        } else {
            // Here the factor equals videoRatio / bitmapRatio.
            ratioRatioAdjust = photoViewImageFrame.height() / transformHeight *
                    (transformWidth / photoViewImageFrame.width());
            float photoViewRatio = photoViewFrame.width() / photoViewFrame.height();
            if (videoRatio > photoViewRatio) {
                // Mirrors the first branch, but the factor now divides Trans X instead of
                // multiplying the scale.
                float scale = photoViewImageFrame.height() / photoViewFrame.height();
                transform2DFx.setFloatVal("Scale X", scale);
                transform2DFx.setFloatVal("Scale Y", scale);
                transform2DFx.setFloatVal("Trans X",
                        (photoViewImageFrame.centerX() - photoViewFrame.centerX())
                                / photoViewImageFrame.width() * transformWidth * scale / ratioRatioAdjust);
                transform2DFx.setFloatVal("Trans Y",
                        - (photoViewImageFrame.centerY() - photoViewFrame.centerY())
                                / photoViewImageFrame.height() * transformHeight * scale);
            } else {
                // Here the factor multiplies the scale and Trans Y, like the height-driven case of
                // the first branch.
                float scale = photoViewImageFrame.width() / photoViewFrame.width();
                float scaleRatio = scale * ratioRatioAdjust;
                transform2DFx.setFloatVal("Scale X", scaleRatio);
                transform2DFx.setFloatVal("Scale Y", scaleRatio);
                transform2DFx.setFloatVal("Trans X",
                        (photoViewImageFrame.centerX() - photoViewFrame.centerX())
                                / photoViewImageFrame.width() * transformWidth * scale);
                transform2DFx.setFloatVal("Trans Y",
                        - (photoViewImageFrame.centerY() - photoViewFrame.centerY())
                                / photoViewImageFrame.height() * transformHeight * scale * ratioRatioAdjust);
            }
        }
    }

    /**
     * 应用SuperPhotoView变换
     * @param clip 视频片段
     * @param superPhotoView SuperPhotoView实例
     * @param transformWidth 变换目标宽度
     * @param transformHeight 变换目标高度
     */
    public static void applySuperPhotoTransform(NvsVideoClip clip, SuperPhotoView superPhotoView,
                                               float transformWidth, float transformHeight) {
        // The PhotoView inside SuperPhotoView supplies the display rect, so the same fit
        // calculation applies.
        applyFitTransform(clip, superPhotoView.getPhotoView(), transformWidth, transformHeight);
    }
}
