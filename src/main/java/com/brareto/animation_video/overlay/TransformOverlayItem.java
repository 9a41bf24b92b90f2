/*
 * Drives a video clip's geometry through two Transform 2D effects appended to it. One effect holds
 * the user's translation, scale and rotation. The other applies a rectangular crop as a region
 * mask and shifts the cropped content back to the frame center. applyCrop scales crop rectangles
 * from source pixels to the target size, and applyCropRegion then centers them and converts them
 * to normalized coordinates. getBound rebuilds the bounds from the transform effect's current
 * values into the four shared base points, so the returned list changes on the next call.
 */
package com.brareto.animation_video.overlay;

import android.graphics.PointF;
import android.graphics.Rect;

import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.brareto.animation_video.engine.draft.base.TransformDraft;
import com.brareto.animation_video.model.CropInfo;
import com.brareto.animation_video.model.TransformData;

import java.util.List;

/**
 * 普通变换工具包装类
 */
public class TransformOverlayItem extends BaseOverlayItem {
    /**
     * Canvas size feeds the bound computation; target size is the output box that crop rectangles
     * and displayed sizes are scaled into.
     */
    private final int canvasWidth;
    private final int canvasHeight;
    private final int targetWidth;
    private final int targetHeight;
    /**
     * Receives every user edit; setClip replaces it with a new effect appended to the new clip.
     */
    private NvsVideoFx transformFx;
    /**
     * Used only for cropping; it is created once in the constructor, and setClip does not recreate
     * it.
     */
    private NvsVideoFx regionFx;
    private NvsVideoClip clip;
    /**
     * Set by setCropInfo; when it is null, computeBoxSize falls back to the full source size.
     */
    private CropInfo cropInfo;

    // ====== 复用对象，避免频繁 new ======
    private final PointF pivot;
    /**
     * Shared by both mask builders, allocated on first use and rewritten in place, so setRegion
     * always receives this same array.
     */
    private float[] regionMask; // 8: four corners (LT, LB, RB, RT)

    @Override
    public void setId(int id) {
        super.setId(id);
    }

    public TransformOverlayItem(int canvasWidth,
                                int canvasHeight,
                                int targetWidth,
                                int targetHeight,
                                NvsVideoClip clip) {
        this.clip = clip;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;

        // 基础变换与区域变换各附加一份 FX
        transformFx = clip.appendBuiltinFx("Transform 2D");
        // Appended second, so it comes after the transform effect in the clip's effect list.
        regionFx = clip.appendBuiltinFx("Transform 2D");

        // 复用
        this.pivot = new PointF();
    }

    public NvsVideoFx getTransformFx() {
        return transformFx;
    }

    public void applyDraft(TransformDraft draft) {
        // A null draft leaves the effect unchanged; otherwise translation, scale and rotation are
        // copied onto the transform effect.
        if (draft == null) {
            return;
        }
        transformFx.setFloatVal("Trans X", draft.translateX);
        transformFx.setFloatVal("Trans Y", draft.translateY);
        transformFx.setFloatVal("Scale X", draft.scaleX);
        transformFx.setFloatVal("Scale Y", draft.scaleY);
        transformFx.setFloatVal("Rotation", draft.rotate);
    }

    public TransformDraft toDraft() {
        return new TransformDraft(this, this);
    }

    /**
     * 按目标尺寸计算裁剪区域的显示宽高
     */
    private PointF computeBoxSize(int sourceWidth, int sourceHeight, CropInfo crop) {
        int targetW = this.targetWidth;
        int targetH = this.targetHeight;
        if (crop == null) {
            crop = new CropInfo();
        }

        Rect realCrop = new Rect(crop.realCropRect);
        int oriW = crop.oriWidth;
        int oriH = crop.oriHeight;
        // Without a stored crop rectangle the whole source frame is the crop, and the source size
        // replaces the stored original size.
        if (crop.realCropRect == null) {
            oriW = sourceWidth;
            oriH = sourceHeight;
            realCrop.set(0, 0, sourceWidth, sourceHeight);
        }

        // Picks the fitting scale: the width ratio by default, or the height ratio when the target
        // is wider than the source, which is always the smaller of the two. For a target of
        // 1080x1920 and a source of 1920x1080, 0.5625 < 1.78, so the scale is 1080/1920 = 0.5625
        // and a full crop displays as 1080x607 after truncation.
        double scale = targetW * 1d / oriW;
        double scaleH = targetH * 1d / oriH;
        if (targetW * 1d / targetH > oriW * 1d / oriH) {
            scale = scaleH;
        }

        int realW = (int) (realCrop.width() * scale);
        int realH = (int) (realCrop.height() * scale);
        return new PointF(realW, realH);
    }

    /**
     * 生成四边区域裁剪的顶点数组（顺序：左上、左下、右下、右上）【复用数组】
     */
    private void buildRegionMask(int canvasW, int canvasH, Rect cropRect) {
        Rect r = new Rect(cropRect);
        // Converts pixels to normalized coordinates, with x running from -1 to 1 left to right and
        // y from 1 to -1 top to bottom; with a width of 1000, a left edge at 250 becomes -0.5.
        float l = r.left * 2f / canvasW - 1f;
        float t = 1f - r.top * 2f / canvasH;
        float rr = r.right * 2f / canvasW - 1f;
        float b = 1f - r.bottom * 2f / canvasH;
        // Values within 0.003 of a frame edge snap to exactly -1 or 1.
        if (l <= -0.997) l = -1;
        if (t >= 0.997) t = 1;
        if (rr >= 0.997) rr = 1;
        if (b <= -0.997) b = -1;
        if (regionMask == null) {
            regionMask = new float[8];
        }
        float[] out = regionMask;
        out[0] = l; out[1] = t;     // 左上
        out[2] = l; out[3] = b;     // 左下
        out[4] = rr; out[5] = b;     // 右下
        out[6] = rr; out[7] = t;     // 右上
    }

    /**
     * 计算绕中心旋转后的四个边界点【复用 List 与 PointF】
     */
    private List<PointF> computeBoundPoints(int width, int height,
                                            float scaleX, float scaleY,
                                            float translateX, float translateY,
                                            float rotation) {
        // 1) 计算裁剪区域的显示宽高（cropInfo 为空时按原尺寸）
        PointF wh = computeBoxSize(width, height, this.cropInfo);
        // Absolute values keep the box size positive when a flip has made a scale negative.
        float w = wh.x * Math.abs(scaleX);
        float h = wh.y * Math.abs(scaleY);

        // 2) 复用 PointF，避免每次 new
        PointF lt = boundPoints.get(0);
        PointF lb = boundPoints.get(1);
        PointF rb = boundPoints.get(2);
        PointF rt = boundPoints.get(3);

        // Corners are placed around the translation with y pointing up, so the top edge is at
        // +h/2.
        lt.set(-w / 2f + translateX, h / 2f + translateY);
        lb.set(-w / 2f + translateX, -h / 2f + translateY);
        rb.set(w / 2f + translateX, -h / 2f + translateY);
        rt.set(w / 2f + translateX, h / 2f + translateY);

        // 3) pivot 复用
        pivot.set(translateX, translateY);
        // Each corner is rotated in place about the translation point, which turns the box about
        // its own center.
        rotatePoint(pivot, lt, lt, rotation);
        rotatePoint(pivot, lb, lb, rotation);
        rotatePoint(pivot, rb, rb, rotation);
        rotatePoint(pivot, rt, rt, rotation);
        return boundPoints;
    }

    private static void rotatePoint(PointF center, PointF src, PointF out, double degrees) {
        float x = src.x, y = src.y;
        float sin = (float) Math.sin(Math.toRadians(degrees));
        float cos = (float) Math.cos(Math.toRadians(degrees));
        float cx = center.x, cy = center.y;
        // Rotates counterclockwise by the given degrees about center; (1,0) rotated by 90 about
        // the origin gives (0,1).
        float nx = ((x - cx) * cos) + cx - ((y - cy) * sin);
        float ny = cy + ((y - cy) * cos) + ((x - cx) * sin);
        out.set(nx, ny);
    }

    /**
     * 应用四边区域裁剪，并把内容居中复位【复用 mask 缓冲】
     */
    public void applyCropRegion(int sourceW, int sourceH,
                                int croppedW, int croppedH,
                                Rect crop) {
        Rect corrected = new Rect(crop);
        // The crop is relative to the scaled source, so shifting it by half the size difference
        // centers it in the frame; for a height of 1920 against 607 the offset is 656.
        corrected.offset((int) ((sourceW - croppedW) / 2f), (int) ((sourceH - croppedH) / 2f));

        buildRegionMask(sourceW, sourceH, corrected);

        float[] m = regionMask;
        // Takes the mask center in normalized units, converts it to pixels by multiplying by half
        // the frame size, and negates it to get the shift that brings the crop to the frame
        // center; a mask centered at x=0.5 on a target 1000 pixels wide gives Trans X = -250.
        float centerY = (m[1] + m[3]) / 2f;
        float centerX = (m[0] + m[4]) / 2f;
        float y = -(sourceH / 2f * centerY);
        float x = -(sourceW / 2f * centerX);

        regionFx.setFloatVal("Trans X", x);
        regionFx.setFloatVal("Trans Y", y);

        // Rebuilds the mask with the rectangle moved by the same amount as the content; y is
        // negated because pixel y grows downward while normalized y grows upward.
        buildRegionMaskOffset(sourceW, sourceH, corrected, -y, x);
        regionFx.setRegion(regionMask);
        // A feather width of 0 keeps the crop edge hard.
        regionFx.setRegionalFeatherWidth(0f);
        regionFx.setRegional(true);
        regionFx.setIgnoreBackground(true);
    }

    /**
     * 将裁剪矩形按目标比例缩放后应用
     */
    public void applyCrop(int sourceW, int sourceH, Rect rect) {
        int targetW = this.targetWidth;
        int targetH = this.targetHeight;
        // Uses the same fit rule as computeBoxSize: the height ratio when the target is wider than
        // the source, otherwise the width ratio.
        double ratio = targetH * 1d / sourceH;
        double otherRatio = targetW * 1d / sourceW;
        if (!(targetW * 1d / targetH > sourceW * 1d / sourceH)) {
            ratio = otherRatio;
        }
        Rect r = new Rect(rect);
        r.left = (int) (rect.left * ratio);
        r.top = (int) (rect.top * ratio);
        r.right = (int) (rect.right * ratio);
        r.bottom = (int) (rect.bottom * ratio);
        // Passes the target as the frame and the scaled source size as the cropped size, so the
        // scaled rectangle is centered inside the target.
        applyCropRegion(this.targetWidth, this.targetHeight, (int) (sourceW * ratio), (int) (sourceH * ratio), r);
    }

    @Override
    public double getCenterX() {
        return transformFx.getFloatVal("Trans X");
    }

    @Override
    public double getCenterY() {
        return transformFx.getFloatVal("Trans Y");
    }

    public void setClip(NvsVideoClip clip) {
        this.clip = clip;
        // Only the transform effect is appended to the new clip; regionFx stays on the clip given
        // to the constructor.
        this.transformFx = clip.appendBuiltinFx("Transform 2D");
    }

    @Override
    public float getAlpha() {
        return clip.getOpacity();
    }

    @Override
    public List<PointF> getBound() {
        // 4) 复用 List 与点
        float translateX = (float) transformFx.getFloatVal("Trans X");
        float translateY = (float) transformFx.getFloatVal("Trans Y");
        float scaleX = (float) transformFx.getFloatVal("Scale X");
        float scaleY = (float) transformFx.getFloatVal("Scale Y");
        float rotation = (float) transformFx.getFloatVal("Rotation");
        return computeBoundPoints(canvasWidth, canvasHeight, scaleX, scaleY, translateX, translateY, rotation);
    }

    public CropInfo getCropInfo() {
        return cropInfo;
    }

    @Override
    public float getRotate() {
        return (float) transformFx.getFloatVal("Rotation");
    }

    @Override
    public float getScaleX() {
        return (float) transformFx.getFloatVal("Scale X");
    }

    @Override
    public float getScaleY() {
        return (float) transformFx.getFloatVal("Scale Y");
    }

    public TransformData getTransformData() {
        int angle = clip.getExtraVideoRotation();
        double scaleX = transformFx.getFloatVal("Scale X");
        double scaleY = transformFx.getFloatVal("Scale Y");
        return new TransformData(angle, scaleX, scaleY);
    }

    public void horizontalFlap() {
        // Negating Scale X mirrors the image horizontally, and a second call restores it.
        transformFx.setFloatVal("Scale X", getScaleX() * -1);
    }

    public void setCropInfo(CropInfo cropInfo) {
        // cropInfo must not be null. It is stored before being applied, so later getBound calls
        // size the box from it.
        this.cropInfo = cropInfo;
        applyCrop(cropInfo.oriWidth, cropInfo.oriHeight, cropInfo.realCropRect);
    }

    public void applyTransformData(TransformData data) {
        transformFx.setFloatVal("Scale X", data.scaleX);
        transformFx.setFloatVal("Scale Y", data.scaleY);
        clip.setExtraVideoRotation(data.extraAngle);
    }

    @Override
    public void translate(double x, double y) {
        transformFx.setFloatVal("Scale X", x);
        transformFx.setFloatVal("Scale Y", y);
    }

    public void reset() {
        // Removes flips by making negative scales positive while keeping their magnitude, then
        // clears the extra rotation; translation and Rotation stay unchanged.
        float scaleX = (float) transformFx.getFloatVal("Scale X");
        if (scaleX < 0) {
            transformFx.setFloatVal("Scale X", Math.abs(scaleX));
        }
        float scaleY = (float) transformFx.getFloatVal("Scale Y");
        if (scaleY < 0) {
            transformFx.setFloatVal("Scale Y", Math.abs(scaleY));
        }
        clip.setExtraVideoRotation(0);
    }

    @Override
    public void rotate(float angle) {
        // Rotation is relative: the angle is added to the current value, so calls with 30 and then
        // 15 add 45 in total.
        transformFx.setFloatVal("Rotation", transformFx.getFloatVal("Rotation") + angle);
    }

    @Override
    public void scale(float factor) {
        // Multiplies both scales by the factor, so signs and therefore flips are kept; 0.5 then 2
        // returns to the original scale.
        double x = getScaleX();
        double y = getScaleY();
        transformFx.setFloatVal("Scale X", x * factor);
        transformFx.setFloatVal("Scale Y", y * factor);
    }

    @Override
    public void setAlpha(float alpha) {
        this.clip.setOpacity(alpha);
    }

    @Override
    public void setCenter(double x, double y) {
        // Adds x and y to the current translation, so the element moves by an offset rather than
        // to an absolute point.
        transformFx.setFloatVal("Trans X", transformFx.getFloatVal("Trans X") + x);
        transformFx.setFloatVal("Trans Y", transformFx.getFloatVal("Trans Y") + y);
    }

    public void verticalFlap() {
        transformFx.setFloatVal("Scale Y", transformFx.getFloatVal("Scale Y") * -1);
    }

    public void rotate() {
        // Steps the clip's extra rotation through 0, 1, 2, 3 and back to 0.
        int angle = clip.getExtraVideoRotation() + 1;
        if (angle > 3) {
            angle = 0;
        }
        clip.setExtraVideoRotation(angle);
    }

    @Override
    public int getType() {
        return 0;
    }

    private void buildRegionMaskOffset(int width, int height, Rect rect, float dy, float dx) {
        // Performs the same normalization as buildRegionMask after shifting the rectangle by (dx,
        // dy) truncated to whole pixels, and writes into the same shared array.
        Rect r = new Rect(rect);
        r.offset((int) dx, (int) dy);
        float l = r.left * 2f / width - 1f;
        float t = 1f - r.top * 2f / height;
        float rr = r.right * 2f / width - 1f;
        float b = 1f - r.bottom * 2f / height;
        if (l <= -0.997) l = -1;
        if (t >= 0.997) t = 1;
        if (rr >= 0.997) rr = 1;
        if (b <= -0.997) b = -1;
        if (regionMask == null) {
            regionMask = new float[8];
        }
        float[] out = regionMask;
        out[0] = l; out[1] = t;     // 左上
        out[2] = l; out[3] = b;     // 左下
        out[4] = rr; out[5] = b;     // 右下
        out[6] = rr; out[7] = t;     // 右上
    }
}
