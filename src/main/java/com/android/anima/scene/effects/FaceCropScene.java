/*
 * Animates a crop window over a bitmap, so the canvas shows a pan and zoom between a start rect
 * and a target rect. Once the canvas size is known, computeRects derives both rects in bitmap
 * pixels. It uses detected face boxes when they lie inside the bitmap, and otherwise a region with
 * the scene's aspect ratio. draw interpolates linearly between the rects for appear + keep frames,
 * scales the canvas so the current rect fills it, and afterwards holds the end rect. Random
 * per-image flags, cached by path, pick which rect is the start and which way a wide image shifts.
 */
package com.android.anima.scene.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.android.anima.base.BitmapAniDrawable;
import com.android.anima.model.FaceUtil;
import com.android.anima.utils.AreaUtils;

import java.util.LinkedHashMap;

/**
 * 根据人脸区域，在起始裁切区域与目标裁切区域之间移动并缩放位图
 */
public class FaceCropScene extends BitmapAniDrawable {
    /**
     * Sets baseRect's width as a fraction of canvas width. Through maxRatio it also sets the
     * smallest face width, 16% of bitmap width, that is kept without padding.
     */
    float widthRatio = 0.16f;
    /**
     * Used only when no face is usable. Half of it (10%) is inset from each side of a
     * near-matching crop; the whole 20% sets how far a long crop shifts.
     */
    protected float marginRatio = 0.2f;
    /**
     * Largest allowed ratio of standard width to target width; past it, the target is widened to
     * standard / 1.2.
     */
    protected float maxZoomRatio = 1.2f;
    /**
     * Share of the size change that fitRectInArea puts above or left of the face; the other 80%
     * goes below or right.
     */
    protected float centerOffsetRatio = 0.2f;
    protected RectF baseRect;
    protected Rect faceRect;
    protected Rect targetRect;
    /**
     * Taken from the static cache by bitmap path, so the same image gets the same mirror and
     * direction for as long as the cache holds it.
     */
    protected SideFlags sideFlags;
    private Rect[] facePoints;
    /**
     * Frame count for the move, set through setKeepFrames. It applies only when larger than appear
     * + keep; -1 leaves it unused.
     */
    private int keepFrames = -1;

    public FaceCropScene(Bitmap bmpToDrawIn, int keepFrameCount, int determineLength,
                         int allOffset, int appearFrameCount, String bitmapPath) {
        super(bmpToDrawIn, keepFrameCount, determineLength, allOffset, appearFrameCount);
        this.bitmap = bmpToDrawIn;
        facePoints = FaceUtil.getFacePoint(bitmapPath);
        // Face boxes and flags are read once here; the rects themselves wait for a canvas size.
        sideFlags = getOrCreateSideFlags(bitmapPath);
    }


    @Override
    protected void updateCanvasSize(Canvas canvas) {
        super.updateCanvasSize(canvas);
        // The rects depend on canvasWidth and canvasHeight, so they are recomputed each time the
        // base class passes a canvas here.
        computeRects();

    }

    @Override
    public void draw(Canvas canvas, Paint paint, int frameIndex) {
        super.draw(canvas, paint, frameIndex);
        RectF fullRect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        // Both rects stay null until computeRects has run.
        if (targetRect != null && faceRect != null && frameIndex < getAppearFrameCount() + getKeepFrameCount()) {
            int newAppearCount = getKeepFrameCount() + getAppearFrameCount();
            // A larger keepFrames slows the move, but drawing still stops at appear + keep. With
            // 40 frames and keepFrames 80, the last moving frame reaches only halfway before the
            // hold branch shows the end rect.
            if (keepFrames > 0 && keepFrames > newAppearCount) {
                newAppearCount = keepFrames;
            }
            RectF rect;
            // mirror 0 moves from faceRect to targetRect; mirror 1 moves the other way.
            if (sideFlags.mirror == 0) {
                // Each edge uses (frameIndex + 1) / n, so frame 0 has already moved one step and
                // frame n - 1 lands on the end rect. With left edges 100 and 300 and n = 10, frame
                // 4 gives 100 + 5 * 200 / 10 = 200.
                rect = new RectF(faceRect.left + 1.0f * (frameIndex + 1) * (targetRect.left - faceRect.left) / newAppearCount, faceRect.top
                        + 1.0f * (frameIndex + 1) * (targetRect.top - faceRect.top) / newAppearCount,
                        faceRect.right + 1.0f * (frameIndex + 1) * (targetRect.right - faceRect.right) / newAppearCount,
                        faceRect.bottom + 1.0f * (frameIndex + 1) * (targetRect.bottom - faceRect.bottom) / newAppearCount);
            } else {
                rect = new RectF(targetRect.left + 1.0f * (frameIndex + 1) * (faceRect.left - targetRect.left)
                        / newAppearCount,
                        targetRect.top + 1.0f * (frameIndex + 1) * (faceRect.top - targetRect.top)
                                / newAppearCount,
                        targetRect.right + 1.0f * (frameIndex + 1) * (faceRect.right - targetRect.right)
                                / newAppearCount,
                        targetRect.bottom + 1.0f * (frameIndex + 1) * (faceRect.bottom - targetRect.bottom)
                                / newAppearCount);
            }
            // Width and height map onto the canvas separately, so a rect whose aspect ratio
            // differs from the canvas is stretched.
            float dx = canvas.getWidth() / rect.width();
            float dy = canvas.getHeight() / rect.height();
            // 计算变换矩阵的平移和缩放参数
            float tx = -rect.left;
            float ty = -rect.top;

            // 保存画布并应用变换
            canvas.save();
            canvas.scale(dx, dy);
            // Under the scale, the bitmap is offset by -left and -top, which puts the rect's
            // top-left at the origin. A 540 px wide rect on a 1080 px canvas gets a horizontal
            // factor of 2.
            canvas.drawBitmap(bitmap, tx, ty, paint);
            canvas.restore();
        } else if (frameIndex < getAppearFrameCount() + getKeepFrameCount()) {
            // Reached only while a rect is null. A null faceRect as the source draws the whole
            // bitmap stretched to the canvas.
            canvas.drawBitmap(bitmap, faceRect, fullRect, paint);
        } else {
            // After the move, the crop holds at the rect the move ended on.
            canvas.drawBitmap(bitmap, sideFlags.mirror == 0 ? targetRect : faceRect, fullRect, paint);
        }
    }

    private void computeRects() {
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        // Scene aspect ratio; it is compared with the bitmap's ratio to choose the crop shapes
        // below.
        float whRatioScene = canvasWidth / canvasHeight;
        float whRatioBitmap = bmpWidth / (float) bmpHeight;

        // The region from AreaUtils is the size the start rect is fitted to, and it becomes the
        // start rect itself when no face is usable.
        Rect standard = AreaUtils.getInCenter(bitmap, whRatioScene);
        baseRect = new RectF(0, 0, canvasWidth * widthRatio, canvasWidth * widthRatio / whRatioScene);
        boolean facePrepareCorrect = true;
        // A single face box past the bitmap's right or bottom edge discards all boxes and sends
        // the code down the no-face path. Boxes that cross the left or top edge are clamped
        // instead.
        if (facePoints != null && facePoints.length > 0) {
            for (Rect p : facePoints) {
                if (p.right > bmpWidth || p.bottom > bmpHeight) {
                    facePrepareCorrect = false;
                    break;
                }
            }
        }
        if (facePoints != null && facePoints.length > 0 && facePrepareCorrect) {

            for (int i = 0; i < facePoints.length; i++) {
                // Clamping shifts each box in place without resizing it.
                clampRectToBounds(facePoints[i], bmpWidth, bmpHeight);
            }

            // 如果有效区域，需要处理人脸位置
            Rect baseFaceRect = null;
            // Only the first two boxes are used; any further boxes are ignored.
            if (facePoints.length == 1) {
                baseFaceRect = facePoints[0];
            } else if (facePoints.length > 1) {
                // 多于一个人，取第一个与第二个，预处理过小的脸部
                Rect first = facePoints[0];
                Rect second = facePoints[1];

                // This equals widthRatio, 0.16. A face narrower than that share of bitmap width is
                // padded about its centre to 16% of bitmap width and height.
                float maxRatio = (this.baseRect.width() / canvasWidth);
                if ((first.width() / (float) bmpWidth) < maxRatio) {
                    // 过小
                    padRectToRatio(first, bmpWidth * maxRatio, bmpHeight * maxRatio);
                }
                if ((second.width() / (float) bmpWidth) < maxRatio) {
                    // 过小
                    padRectToRatio(second, bmpWidth * maxRatio, bmpHeight * maxRatio);
                }
                // 取两者中心点，+ 长度
                int cx1 = first.centerX();
                int cy1 = first.centerY();
                int cx2 = (second.right + second.left) / 2;
                int cy2 = (second.bottom + second.top) / 2;
                int centerx = (cx1 + cx2) / 2;
                int centery = (cy1 + cy2) / 2;
                // The square's edges pass through the two centres. Centres (100, 200) and (300,
                // 200) give midpoint (200, 200), distance 200 and square (100, 100, 300, 300).
                double distance = Math
                        .sqrt((cx1 - cx2) * (cx1 - cx2) + (cy1 - cy2) * (cy1 - cy2));
                // 正方形
                double radius = distance / 2.0;
                // 计算矩形的左上角坐标和右下角坐标
                int left = (int) (centerx - radius);
                int top = (int) (centery - radius);
                int right = (int) (centerx + radius);
                int bottom = (int) (centery + radius);

                // 创建正方形
                baseFaceRect = new Rect(left, top, right, bottom);
            }

            // The start rect is a copy fitted to the standard size, so baseFaceRect stays
            // unchanged as the basis for the target.
            this.faceRect = new Rect(baseFaceRect);
            fitRectInArea(faceRect, standard.width(), standard.height(), centerOffsetRatio, bmpWidth, bmpHeight);
            clampRectToBounds(faceRect, bmpWidth, bmpHeight);
            // Compares the face's share of bitmap width with baseRect's share of canvas width
            // (0.16).
            float faceRatio = baseFaceRect.width() / (float) bmpWidth;
            float canvasRatio = baseRect.width() / canvasWidth;
            if (faceRatio >= canvasRatio) {
                //人脸区域够大
                this.targetRect = new Rect(baseFaceRect);
                // Resizes about the centre to the scene ratio, keeping width when the scene is at
                // least square and height otherwise. A 300 x 300 face with ratio 16/9 becomes
                // about 300 x 168.
                if ((float) targetRect.width() / targetRect.height() != whRatioScene) {
                    float width, height;
                    if (whRatioScene >= 1) {
                        width = targetRect.width();
                        height = targetRect.width() / whRatioScene;
                    } else {
                        height = targetRect.height();
                        width = height * whRatioScene;
                    }
                    padRectToRatio(targetRect, width, height);
                }
                clampRectToBounds(targetRect, bmpWidth, bmpHeight);
            } else {
                //人脸区域偏小
                float ratio = baseRect.width() / canvasWidth;
                this.targetRect = new Rect(baseFaceRect);
                // A small face first grows about its centre to 16% of bitmap width and height.
                padRectToRatio(targetRect, bmpWidth * ratio, bmpHeight * ratio);
                if ((float) targetRect.width() / targetRect.height() != whRatioScene) {
                    float width, height;
                    if (whRatioScene >= 1) {
                        width = targetRect.width();
                        height = targetRect.width() / whRatioScene;
                    } else {
                        height = targetRect.height();
                        width = height * whRatioScene;
                    }
                    // Caps the ratio-adjusted size at bitmap width, then at bitmap height, keeping
                    // the scene ratio, so the clamp can fit the target inside.
                    if (width > bmpWidth) {
                        width = bmpWidth;
                        height = (width / whRatioScene);
                    }
                    if (height > bmpHeight) {
                        height = bmpHeight;
                        width = height * whRatioScene;
                    }
                    padRectToRatio(targetRect, width, height);
                }
                clampRectToBounds(targetRect, bmpWidth, bmpHeight);
            }
            // With standard width 1000 and target width 500, the ratio is 2, which is above 1.2.
            // The target then becomes standard / 1.2, about 833 wide, around its own centre.
            float tryRatio = standard.width() / (float) targetRect.width();
            if (tryRatio > maxZoomRatio) {
                // 如果比标准大超过1.2倍，则单纯放大
                float height = standard.height() / maxZoomRatio;
                float width = standard.width() / maxZoomRatio;
                padRectToRatio(targetRect, width, height);
                clampRectToBounds(targetRect, bmpWidth, bmpHeight);
            }
        } else {
            // 如果无效区域，则根据标准比例确定目标区域
            faceRect = new Rect(standard);
            // Ratios within a factor of 0.8 to 1.2 of each other count as nearly equal. The target
            // is then the standard region inset 10% on each side, so 1000 x 500 becomes 800 x 400.
            if (whRatioBitmap == whRatioScene
                    || ((whRatioBitmap / whRatioScene) > 0.8f && (whRatioBitmap / whRatioScene) < 1.2f)) {
                // 长宽近等于
                this.targetRect = new Rect(
                        standard.left + (int) (standard.width() * marginRatio / 2),
                        standard.top + (int) (standard.height() * marginRatio / 2),
                        standard.right - (int) (standard.width() * marginRatio / 2),
                        standard.bottom - (int) (standard.height() * marginRatio / 2));
            } else {
                // 长宽比起始比例不等于
                if (standard.left == 0) {
                    // 全图为长图
                    this.targetRect = new Rect(0, (int) (faceRect.top
                            - (marginRatio * standard.height())), bmpWidth,
                            (int) (faceRect.bottom
                                    - (marginRatio * standard.height())));
                } else {
                    // 全图为宽图
                    this.targetRect = new Rect(
                            (int) (sideFlags.direction == 1 ? faceRect.left
                                    - (marginRatio * standard.width()) : faceRect.left
                                    + (marginRatio * standard.width())),
                            0,
                            (int) (sideFlags.direction == 1 ? faceRect.right
                                    - (marginRatio * standard.width()) : faceRect.right
                                    + (marginRatio * standard.width())), bmpHeight);
                }

            }
            // Clamping keeps the size and moves the target back inside the bitmap.
            clampRectToBounds(targetRect, bmpWidth, bmpHeight);
        }
        // When the rects share exactly one edge on an axis, the target moves 2 px away from it.
        // Only the first matching case applies, and the clamp below can move it back at a bitmap
        // edge.
        if (faceRect != null && targetRect != null) {
            if (targetRect.left == faceRect.left && targetRect.right != faceRect.right) {
                targetRect.left += 2;
                targetRect.right += 2;
            } else if (targetRect.left != faceRect.left && targetRect.right == faceRect.right) {
                targetRect.left -= 2;
                targetRect.right -= 2;
            } else if (targetRect.top == faceRect.top && targetRect.bottom != faceRect.bottom) {
                targetRect.top += 2;
                targetRect.bottom += 2;
            } else if (targetRect.top != faceRect.top && targetRect.bottom == faceRect.bottom) {
                targetRect.top -= 2;
                targetRect.bottom -= 2;
            }
            clampRectToBounds(targetRect, bmpWidth, bmpHeight);
        }

    }

    /**
     * Resizes the rect about its centre to the given width and height; a smaller size moves the
     * edges inward. Each edge gets half the change and is truncated to int, so the result can be a
     * pixel off.
     */
    private void padRectToRatio(Rect rect, float width, float height) {
        int oldWidth = rect.width();
        int oldHeight = rect.height();
        rect.left = (int) (rect.left - (width - oldWidth) / 2);
        rect.right = (int) (rect.right + (width - oldWidth) / 2);
        rect.top = (int) (rect.top - (height - oldHeight) / 2);
        rect.bottom = (int) (rect.bottom + (height - oldHeight) / 2);

    }


    /**
     * Resizes face to newWidth x newHeight. If the new shape is wider than the image ratio, width
     * changes evenly on both sides and height splits by offsetRatio; otherwise height changes
     * evenly and width splits. With 0.2, a 100 px tall face at top 500 grown to 600 gets top 400
     * and bottom 1000.
     */
    private void fitRectInArea(Rect face, float newWidth, float newHeight,
                               float offsetRatio, int imageWidth, int imageHeight) {
        int oldWidth = face.width();
        int oldHeight = face.height();
        if (newWidth / newHeight > imageWidth / (float) imageHeight) {
            // to Rect 宽高比大，则先从宽适应高
            face.left = (int) (face.left - (newWidth - oldWidth) / 2);
            face.right = (int) (face.right + (newWidth - oldWidth) / 2);
            face.top = (int) (face.top - (newHeight - oldHeight) * offsetRatio);
            face.bottom = (int) (face.bottom + (newHeight - oldHeight)
                    * (1 - offsetRatio));
        } else {
            face.left = (int) (face.left - (newWidth - oldWidth) * offsetRatio);
            face.right = (int) (face.right + (newWidth - oldWidth)
                    * (1 - offsetRatio));
            face.top = (int) (face.top - (newHeight - oldHeight) / 2);
            face.bottom = (int) (face.bottom + (newHeight - oldHeight) / 2);
        }
    }

    /**
     * Shifts the rect into 0..width and 0..height without changing its size, checking top, then
     * bottom, then left, then right. A rect larger than the bounds ends flush with the bottom or
     * right and still starts below zero: with height 100, rows -10..120 become -30..100.
     */
    private void clampRectToBounds(Rect rect, int width, int height) {
        if (rect.top < 0) {
            rect.bottom -= rect.top;
            rect.top = 0;
        }
        if (rect.bottom > height) {
            rect.top -= rect.bottom - height;
            rect.bottom = height;
        }
        if (rect.left < 0) {
            rect.right -= rect.left;
            rect.left = 0;
        }
        if (rect.right > width) {
            rect.left -= rect.right - width;
            rect.right = width;
        }
    }

    /**
     * Read on every draw call; only values larger than appear + keep change the move.
     */
    public void setKeepFrames(int keepFrames) {
        this.keepFrames = keepFrames;
    }

    public static class SideFlags {
        /**
         * Each flag is 0 or 1 with equal chance. Without faces, direction 1 shifts a wide target
         * left and 0 shifts it right.
         */
        public int direction = (int) (Math.random() * 2);
        public int mirror = (int) (Math.random() * 2);
    }

    /**
     * Shared by all instances and keyed by bitmap path; this class adds entries and never removes
     * them.
     */
    public static LinkedHashMap<String, SideFlags> cache = new LinkedHashMap<>();

    /**
     * Returns the stored flags for the id, creating and storing random ones on the first request.
     */
    public static SideFlags getOrCreateSideFlags(String fileId) {
        if (cache.containsKey(fileId)) {
            return cache.get(fileId);
        }
        SideFlags cached = new SideFlags();
        cache.put(fileId, cached);
        return cached;
    }

}
