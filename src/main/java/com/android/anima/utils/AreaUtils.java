/*
 * Static geometry helpers for the scenes. They classify a bitmap's orientation, build diagonal
 * lines and bands across the bottom-left and top-right corners of a canvas, and compute centered
 * crops of a bitmap at a target aspect ratio, with optional shrink or zoom. They also convert
 * rectangles given in 600-unit relative coordinates to pixels and lay out 3x3 grids with or
 * without gaps. Every method returns new Rect, RectF or Path objects and keeps no state.
 */
package com.android.anima.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public class AreaUtils {


    public static final int BITMAP_SHAPE_SQUARE = 0;
    public static final int BITMAP_SHAPE_HORIZONTAL = 1;
    public static final int BITMAP_SHAPE_VERTICAL = 2;
    /**
     * Base size of the relative coordinate system; trans2AbsoluteRect, transRelateRectToReal and
     * TextUtils use the literal 600 instead of this constant.
     */
    public static final int RELATIVE_DIMEN = 600;

    /**
     * 判断图片是横图还是竖图
     *
     * @param bitmap
     * @return
     */
    public static int getBitmapShape(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width > height) {
            return BITMAP_SHAPE_HORIZONTAL;
        } else if (width < height) {
            return BITMAP_SHAPE_VERTICAL;
        }
        // Equal width and height count as square.
        return BITMAP_SHAPE_SQUARE;
    }


    /**
     * 获取两端的7条线
     *  @param canvas
     * @return
     */
    public static Path[] getBothCorner7Lines(Canvas canvas) {
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();
        // Canvas sides are cut into quarters with integer division before the float conversion, so
        // an 801-pixel width gives 200.
        float avgWidth = canvasWidth / 4;
        float avgHeight = canvasHeight / 4;
        int linesCount = 7;
        Path[] paths = new Path[linesCount];
        for (int i = 0; i < 4; i++) {

            // Iteration i runs a bottom-left line from i+1 quarters along the bottom edge to 3-i
            // quarters down the left edge, so on an 800x600 canvas i = 0 goes from (200,600) to
            // (0,450). At i = 3 it is the full corner-to-corner diagonal, which is why only three
            // mirrored top-right lines fill slots 4 to 6.
            int orderIndex = 3 - i;
            float x1 = (i + 1) * avgWidth; // 左下角返回
            float y1 = (orderIndex ) * avgHeight;
            float x3 = (orderIndex) * avgWidth;
            float y3 = (i + 1) * avgHeight; //右上角，返回
            if (i != 3) {
                paths[i] = new Path();
                paths[i].moveTo(x1, canvasHeight);
                paths[i].lineTo(0, y1);
                paths[i].close();

                paths[i+4] = new Path();
                paths[i+4].moveTo(x3, 0);
                paths[i+4].lineTo(canvasWidth, y3);
                paths[i+4].close();
            } else {
                paths[i] = new Path();
                paths[i].moveTo(x1, canvasHeight);
                paths[i].lineTo(0, y1);
                paths[i].close();
            }


        }

        return paths;

    }
    /**
     * 获取两端的八个区域
     * @param canvas
     * @return
     */
    public static Path[] getBothCorner8Areas(Canvas canvas) {
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();
        float avgWidth = canvasWidth / 4;
        float avgHeight = canvasHeight / 4;
        int linesCount = 8;
        Path[] paths = new Path[linesCount];
        // Each i yields a band between consecutive diagonals: slots 0 to 3 step from the
        // bottom-left corner triangle (i = 0) toward the middle, and slots 4 to 7 mirror them from
        // the top-right corner.
        for (int i = 0; i < 4; i++) {

            int orderIndex = 3 - i;
            float x1 = (i  ) * avgWidth; // 左下角返回
            float x2 = (i + 1) * avgWidth; // 左下角返回
            float y1 = (orderIndex ) * avgHeight;
            float y2 = (orderIndex + 1) * avgHeight;
            float x3 = (orderIndex) * avgWidth;
            float x4 = (orderIndex + 1) * avgWidth;
            float y3 = (i ) * avgHeight; //右上角，返回
            float y4 = (i + 1) * avgHeight;

            // Points go along the bottom edge, up the outer diagonal to the left edge, down the
            // left edge, and close along the inner diagonal, so the outline never crosses itself.
            paths[i] = new Path();
            paths[i].moveTo(x1, canvasHeight);
            paths[i].lineTo(x2, canvasHeight);
            paths[i].lineTo(0, y1);
            paths[i].lineTo(0, y2);
            paths[i].close();

            paths[i+4] = new Path();
            paths[i+4].moveTo(x3, 0);
            paths[i+4].lineTo(x4, 0);
            paths[i+4].lineTo(canvasWidth, y3);
            paths[i+4].lineTo(canvasWidth, y4);
            paths[i+4].close();


        }

        return paths;

    }


    /**
     * 按给定宽高比在图片中居中裁剪，图片大小不拉伸
     * @param bitmap
     * @param ratio 宽高比
     * @return
     */
    public static Rect getInCenter(Bitmap bitmap, float ratio) {
        // A null bitmap yields a 1x1 rect at the origin instead of throwing.
        if (bitmap == null) {
            return new Rect(0, 0, 1, 1);
        }
        float bmpWidth = bitmap.getWidth();
        float bmpHeight = bitmap.getHeight();
        float scaleCenter = ratio;
        float left, top, right, bottom;
        float cropWidth, cropHeight;

        // A bitmap wider than the ratio keeps its full height and gets a narrower, centered width,
        // so 1000x500 at ratio 1 gives (250,0,750,500). Otherwise the crop keeps the full width
        // and gets a shorter, centered height, so 500x1000 gives (0,250,500,750). Crop sizes are
        // truncated to whole pixels.
        if (bmpWidth > bmpHeight * scaleCenter) { // 截取后，宽度平分
            cropWidth = (int) (bmpHeight * scaleCenter);
            left = (bmpWidth - cropWidth) / 2;
            top = 0;
            cropHeight = bmpHeight;
        } else {
            cropWidth = bmpWidth;
            cropHeight = (int)(cropWidth / scaleCenter);
            top = (bmpHeight - cropHeight)/2;
            left = 0;
        }

        right = left + cropWidth;
        bottom = top + cropHeight;

        Rect cropRect = new Rect((int) left, (int) top, (int) right, (int) bottom);
        return cropRect;
    }

    /**
     * Same centered crop as getInCenter(Bitmap, float), but returned as a RectF and without the
     * null check; crop width and height are still truncated to whole numbers.
     */
    public static RectF getInCenterF(Bitmap bitmap, float scaleCenter) {
        float bmpWidth = bitmap.getWidth();
        float bmpHeight = bitmap.getHeight();
        float left, top, right, bottom;
        float cropWidth, cropHeight;

        if (bmpWidth > bmpHeight * scaleCenter) { // 截取后，宽度平分
            cropWidth = (int) (bmpHeight * scaleCenter);
            left = (bmpWidth - cropWidth) / 2;
            top = 0;
            cropHeight = bmpHeight;
        } else {
            cropWidth = bmpWidth;
            cropHeight = (int)(cropWidth / scaleCenter);
            top = (bmpHeight - cropHeight)/2;
            left = 0;
        }

        right = left + cropWidth;
        bottom = top + cropHeight;

        RectF cropRect = new RectF(left, top, right, bottom);
        return cropRect;
    }

    /**
     * Shrinks the centered crop about its own center by scale, so a 500x500 crop at 0.8 becomes
     * 400x400 inset by 50 on each side; a scale above 1 grows it past the crop.
     */
    public static Rect getInCenterScale(Bitmap bitmap, float scale, float ratio) {

        Rect scaleCheckRect = AreaUtils.getInCenter(bitmap, ratio);
        int scaleCheckWidth = scaleCheckRect.width();
        int scaleCheckHeight = scaleCheckRect.height();
        float scaleLeft = ((float) scaleCheckWidth) - ((float) scaleCheckWidth) * scale;
        float scaleTop = ((float) scaleCheckHeight) - ((float) scaleCheckHeight) * scale;
        scaleLeft/=2;
        scaleTop /= 2;
        Rect scaleCenter = new Rect((int) (scaleCheckRect.left+scaleLeft), (int)(scaleCheckRect.top + scaleTop), (int)(scaleCheckRect.left + scaleCheckWidth * scale + scaleLeft), (int)(scaleCheckRect.top+ scaleCheckHeight * scale + scaleTop));

        return scaleCenter;
    }


    /**
     * Divides the crop size by scale instead, so scale 2 keeps the central half: a 500x500 crop
     * becomes 250x250 inset by 125.
     */
    public static Rect getInCenterScaleBig(Bitmap bitmap, float scale, float ratio) {

        Rect scaleCheckRect = AreaUtils.getInCenter(bitmap, ratio);
        int scaleCheckWidth = scaleCheckRect.width();
        int scaleCheckHeight = scaleCheckRect.height();
        float width = ((float) scaleCheckWidth) /  scale;
        float height = ((float) scaleCheckHeight) / scale;
        float scaleLeft = ((float) scaleCheckWidth) - width;
        float scaleTop = ((float) scaleCheckHeight) - height;
        scaleLeft/=2;
        scaleTop /= 2;
        Rect scaleCenter = new Rect((int) (scaleCheckRect.left+scaleLeft), (int)(scaleCheckRect.top + scaleTop), (int)(scaleCheckRect.left + width + scaleLeft), (int)(scaleCheckRect.top+ height + scaleTop));

        return scaleCenter;
    }

    /**
     * Float counterpart of getInCenterScale, built on getInCenterF, with no rounding of the final
     * edges.
     */
    public static RectF getInCenterScaleF(Bitmap bitmap, float scale, float ratio) {

        RectF scaleCheckRect = AreaUtils.getInCenterF(bitmap, ratio);
        float scaleCheckWidth = scaleCheckRect.width();
        float scaleCheckHeight = scaleCheckRect.height();
        float scaleLeft = scaleCheckWidth - scaleCheckWidth * scale;
        float scaleTop = scaleCheckHeight - scaleCheckHeight * scale;
        scaleLeft/=2;
        scaleTop /= 2;
        RectF scaleCenter = new RectF(scaleCheckRect.left+scaleLeft, scaleCheckRect.top + scaleTop, scaleCheckRect.left + scaleCheckWidth * scale + scaleLeft, scaleCheckRect.top+ scaleCheckHeight * scale + scaleTop);

        return scaleCenter;
    }

    /**
     * Returns null when the requested size exceeds the bitmap in either dimension; otherwise it
     * returns a rect of that size centered in the bitmap, with the offsets rounded down.
     */
    public static Rect getInCenter(Bitmap bitmap, int width, int height) {
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        if (width > bmpWidth || height > bmpHeight) return null;

        int x = (bmpWidth - width)/2;
        int y = (bmpHeight - height)/2;

        return new Rect(x,y, x + width, y+ height);
    }

    /**
     * A rect of the bitmap's size centered on the point; the halves are integers, so a 101-pixel
     * width yields a 100-wide rect.
     */
    public static Rect transCenterPoint2Area(Bitmap bitmap, int centerX, int centerY) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        width /= 2;
        height /= 2;
        return new Rect(centerX - width, centerY - height, centerX+ width, centerY+ height);
    }

    /**
     * 将以600为基准的相对区域转换为图片上的区域，以图片短边为基准
     *
     * @return
     */
    public static RectF trans2AbsoluteRect(Bitmap bitmap, Rect rect) {
        float bmpWidth = bitmap.getWidth();
        float bmpHeight = bitmap.getHeight();
        // Both branches pick the shorter side, so the factor is shorter side / 600: a 1200x900
        // bitmap gives 1.5, mapping (100,100,200,200) to (150,150,300,300).
        float scaleTemplateRect = 1.0f;
        float width = 0f;
        if (bmpWidth > bmpHeight) { // 将600的绝对坐标转换到裁剪出的区域上
            width = bmpHeight;
            scaleTemplateRect = width / 600f;
        } else {
            width = bmpWidth;
            scaleTemplateRect = width / 600f;
        }

        float left = rect.left * scaleTemplateRect;
        float top = rect.top * scaleTemplateRect;
        float right = rect.right * scaleTemplateRect;
        float bottom = rect.bottom * scaleTemplateRect;

        return new RectF(left, top, right, bottom);
    }

    /**
     * 将画布分成3x3的九宫格，格子之间留出间距
     * @param scale 格子间距
     * @param canvasW 画布宽
     * @param canvasH 画布高
     * @return
     */
    public static RectF[] getNineSuqare(float scale, float canvasW, float canvasH) {
        RectF[] rects = new RectF[9];

        // Two gaps per axis are subtracted before dividing into thirds. On a 300x300 canvas with
        // gap 15 each cell is 90, cell 4 spans 105 to 195, and the last column ends flush at 300.
        float rectH = (canvasH - 2 * scale) / 3f;
        float rectW = (canvasW - 2 * scale) /3f;
        for (int i = 0 ; i < 9; i++){
            int H = i / 3; //行
            int W = i % 3; //列

            RectF rect = new RectF(W * (rectW + scale), H * (rectH + scale)
                    , ((W+ 1) * (rectW) + W * scale), (H + 1) * rectH + scale * H );

            rects[i] = rect;

        }
        return rects;
    }


    public static boolean isLandscapeMode(Canvas canvas) {
        // A square canvas counts as landscape.
        return canvas.getWidth() >= canvas.getHeight();
    }

    /**
     * 将以600为基准的相对区域按画布宽度转换为实际区域
     * @param canvas
     * @param rect
     * @return
     */
    public static Rect transRelateRectToReal(Canvas canvas, Rect rect) {

        // All four edges, vertical ones included, scale by canvas width / 600, multiplying before
        // the integer divide; on a 1200-wide canvas (10,20,30,40) becomes (20,40,60,80).
        return new Rect(rect.left * canvas.getWidth() / 600, rect.top * canvas.getWidth() /600
                , rect.right * canvas.getWidth()/ 600, rect.bottom * canvas.getWidth()/ 600);
    }

    /**
     * Gapless 3x3 split in row-major order from the top-left: a 900x600 canvas gives 300x200
     * cells.
     */
    public static RectF[] getNineSuqare(float canvasW, float canvasH) {
        RectF[] rects = new RectF[9];

        float rectH = (canvasH ) / 3f;
        float rectW = (canvasW ) /3f;
        for (int i = 0 ; i < 9; i++){
            int H = i / 3; //行
            int W = i % 3; //列

            RectF rect = new RectF(W * (rectW ), H * (rectH)
                    , ((W+ 1) * (rectW)), (H + 1) * rectH );

            rects[i] = rect;

        }
        return rects;
    }
}
