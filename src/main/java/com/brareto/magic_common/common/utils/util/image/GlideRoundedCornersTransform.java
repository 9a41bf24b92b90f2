/*
 * Center-crops a bitmap to the requested size and then redraws it with some corners rounded, as
 * chosen by a CornerType. Glide calls transform, which runs the CenterCrop step and then
 * roundCrop. roundCrop makes a transparent bitmap of the same size. drawRoundRect turns the corner
 * type into eight radii, and drawPath fills a rounded rectangle with the source pixels. The radius
 * and corner type also feed the disk cache key and equals/hashCode, so transforms with different
 * settings do not share cached results.
 */
package com.brareto.magic_common.common.utils.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.brareto.magic_common.common.utils.util.DensityUtil;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class GlideRoundedCornersTransform extends CenterCrop {

    /**
     * Each constant selects which of the four corners are rounded; combined constants round two or
     * three corners.
     */
    public enum CornerType {
        /**
         * 全部
         */
        ALL,
        /**
         * 左上角
         */
        TOP_LEFT,
        /**
         * 右上角
         */
        TOP_RIGHT,
        /**
         * 左下角
         */
        BOTTOM_LEFT,
        /**
         * 右下角
         */
        BOTTOM_RIGHT,
        /**
         * 上边
         */
        TOP,
        /**
         * 下边
         */
        BOTTOM,
        /**
         * 左边
         */
        LEFT,
        /**
         * 右边
         */
        RIGHT,
        /**
         * 左上角和右下角
         */
        TOP_LEFT_BOTTOM_RIGHT,
        /**
         * 右上角和左下角
         */
        TOP_RIGHT_BOTTOM_LEFT,
        /**
         * 左上角右上角和右下角
         */
        TOP_LEFT_TOP_RIGHT_BOTTOM_RIGHT,
        /**
         * 右上角右下角和左下角
         */
        TOP_RIGHT_BOTTOM_RIGHT_BOTTOM_LEFT,
    }

    /**
     * These fixed bytes start the disk cache key; radius and cornerType are added after them.
     */
    private static final byte[] ID_BYTES = "com.bumptech.glideGlideRoundedCornersTransform.1"
            .getBytes(com.bumptech.glide.load.Key.CHARSET);

    /**
     * Held in pixels, since the constructor converts the dp value it receives.
     */
    private float radius;
    private CornerType cornerType;

    /**
     * The context parameter is not read; only radius and cornerType shape the output.
     */
    public GlideRoundedCornersTransform(Context context, float radius, CornerType cornerType) {
        this.radius = DensityUtil.dpToPx(radius);
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first means roundCrop works on a bitmap already sized to outWidth by outHeight,
        // so the corners land on the final edges.
        Bitmap toRoundedCorners = super.transform(pool, toTransform, outWidth, outHeight);
        return roundCrop(pool, toRoundedCorners);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        // A null source yields null, so nothing is drawn.
        if (source == null) {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        // The result must be the same size as the source because the shader paints source pixels
        // at their own coordinates. ARGB_8888 keeps an alpha channel for the corners left undrawn.
        // When the pool returns null, a new bitmap is created instead.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                    Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // Drawing a path with a bitmap shader fills only the shape, so pixels outside the rounded
        // corners stay transparent; CLAMP repeats edge pixels but is not reached when the sizes
        // match.
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP,
                BitmapShader.TileMode.CLAMP));
        // Anti-aliasing smooths the curved corner edges instead of leaving jagged steps.
        paint.setAntiAlias(true);
        Path path = new Path();
        // 画图
        drawRoundRect(canvas, paint, path, width, height);
        return result;
    }

    private void drawRoundRect(Canvas canvas, Paint paint, Path path, int width, int height) {
        switch (cornerType) {
            case ALL:
                // The array holds x and y radius pairs in Path order: top-left, top-right,
                // bottom-right, bottom-left. ALL fills all eight slots with the radius.
                drawPath(new float[]{radius, radius, radius, radius, radius, radius, radius, radius},
                        canvas, paint, path, width, height);
                break;
            case TOP_LEFT:
                drawPath(new float[]{radius, radius, 0, 0, 0, 0, 0, 0},
                        canvas, paint, path, width, height);
                break;
            case TOP_RIGHT:
                drawPath(new float[]{0, 0, radius, radius, 0, 0, 0, 0},
                        canvas, paint, path, width, height);
                break;
            case BOTTOM_LEFT:
                // Bottom-left is the fourth pair, indices 6 and 7; bottom-right, below, is the
                // third pair, indices 4 and 5.
                drawPath(new float[]{0, 0, 0, 0, 0, 0, radius, radius},
                        canvas, paint, path, width, height);
                break;
            case BOTTOM_RIGHT:
                drawPath(new float[]{0, 0, 0, 0, radius, radius, 0, 0},
                        canvas, paint, path, width, height);
                break;
            case TOP:
                drawPath(new float[]{radius, radius, radius, radius, 0, 0, 0, 0},
                        canvas, paint, path, width, height);
                break;
            case BOTTOM:
                drawPath(new float[]{0, 0, 0, 0, radius, radius, radius, radius},
                        canvas, paint, path, width, height);
                break;
            case LEFT:
                drawPath(new float[]{radius, radius, 0, 0, 0, 0, radius, radius},
                        canvas, paint, path, width, height);
                break;
            case RIGHT:
                drawPath(new float[]{0, 0, radius, radius, radius, radius, 0, 0},
                        canvas, paint, path, width, height);
                break;
            // For a 100 by 60 bitmap with radius r, this rounds the top-left and bottom-right
            // corners with arcs of radius r and leaves the other two square.
            case TOP_LEFT_BOTTOM_RIGHT:
                drawPath(new float[]{radius, radius, 0, 0, radius, radius, 0, 0},
                        canvas, paint, path, width, height);
                break;
            case TOP_RIGHT_BOTTOM_LEFT:
                drawPath(new float[]{0, 0, radius, radius, 0, 0, radius, radius},
                        canvas, paint, path, width, height);
                break;
            case TOP_LEFT_TOP_RIGHT_BOTTOM_RIGHT:
                drawPath(new float[]{radius, radius, radius, radius, radius, radius, 0, 0},
                        canvas, paint, path, width, height);
                break;
            case TOP_RIGHT_BOTTOM_RIGHT_BOTTOM_LEFT:
                drawPath(new float[]{0, 0, radius, radius, radius, radius, radius, radius},
                        canvas, paint, path, width, height);
                break;
            // Every current constant has its own case, so only a constant without a case would
            // reach this branch.
            default:
                //如果发现不属于CornerType，就抛一个异常
                throw new RuntimeException("RoundedCorners type not belong to CornerType");
        }
    }

    private void drawPath(float[] radii, Canvas canvas, Paint paint, Path path, int width, int height) {
        // The rectangle covers the whole bitmap from (0, 0) to (width, height), so only the corner
        // arcs cut anything away.
        path.addRoundRect(new RectF(0, 0, width, height), radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    /**
     * Writes the fixed id bytes, the radius and the corner type name in that order; changing any
     * of them gives a different cache key.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The radius is written as its four raw float bytes, so 12.0 and 12.5 pixels give
        // different keys.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(radius).array());
        messageDigest.update(String.valueOf(cornerType).getBytes(com.bumptech.glide.load.Key.CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        // Two instances are equal when their radius and corner type match.
        if (!(o instanceof GlideRoundedCornersTransform)) {
            return false;
        }
        GlideRoundedCornersTransform other = (GlideRoundedCornersTransform) o;
        // Float.compare matches the floatToIntBits value that hashCode uses, which keeps equals
        // and hashCode consistent even for NaN.
        return Float.compare(radius, other.radius) == 0 && cornerType == other.cornerType;
    }

    @Override
    public int hashCode() {
        // Combines radius and corner type so hashCode stays consistent with equals.
        int hash = 31 * 1208321065 + Float.floatToIntBits(radius);
        // Adding one to the ordinal keeps a null corner type, which maps to 0, apart from the
        // first constant.
        return 31 * hash + (cornerType == null ? 0 : cornerType.ordinal() + 1);
    }

}
