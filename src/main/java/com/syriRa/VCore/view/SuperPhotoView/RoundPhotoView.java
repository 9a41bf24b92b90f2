package com.syriRa.VCore.view.SuperPhotoView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.chrisbanes.photoview.PhotoView;
import com.syriRa.VCore.activity.edit.FFmpegUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A zoomable photo with round corners or cut to a mask picture, that can write its shape and its
 * shaped picture to PNG files for the video composers.
 */
public class RoundPhotoView extends PhotoView {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private Bitmap mask;

    public RoundPhotoView(Context context) {
        this(context, null);
    }

    public RoundPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    /**
     * The mask picture's path; null shows the whole photo.
     */
    public void setMaskBitmap(String maskPath) {
        releaseMask();
        if (maskPath != null) {
            mask = BitmapFactory.decodeFile(maskPath);
        }
        invalidate();
    }

    /** 0 (clear) to 255 (opaque). */
    public void setMaskAlpha(int alpha) {
        setImageAlpha(alpha);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mask == null && radius == 0f) {
            super.onDraw(canvas);
            return;
        }
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        drawShape(canvas, maskPaint);
        canvas.restoreToCount(layer);
    }

    /** Draws the shown area (round rectangle or mask picture) with the given paint. */
    private void drawShape(Canvas canvas, Paint paint) {
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        if (mask != null) {
            canvas.drawBitmap(mask, null, bounds, paint);
        } else {
            Path path = new Path();
            path.addRoundRect(bounds, radius, radius, Path.Direction.CW);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * The shape alone, opaque white where the photo shows and clear elsewhere, at the view's size.
     */
    public String getDstBitmapPath_LanSong() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        drawShape(new Canvas(bitmap), paint);
        return save(bitmap, "mask_");
    }

    /**
     * The shaped photo as shown, clear outside the shape.
     */
    public String getDstBitmapPath2() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return save(bitmap, "cover_");
    }

    private String save(Bitmap bitmap, String prefix) {
        File file = new File(FFmpegUtil.getVideoEditDir(), prefix + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            bitmap.recycle();
        }
    }

    private void releaseMask() {
        if (mask != null && !mask.isRecycled()) {
            mask.recycle();
        }
        mask = null;
    }

    public void release() {
        releaseMask();
        setImageBitmap(null);
    }
}
