/*
 * Shows a still image file as a scene element that can be flipped left to right. The image is
 * decoded once and stretched into the box on each draw. A 20 dp mirror icon is kept centered on
 * the box's bottom-left corner and is turned along with the box. A double tap inside the icon lets
 * TextStickerView call release, which flips and saves the bitmap, and toggle the moved flag.
 * getInfo then reports the saved flipped file when moved is set, and the source file otherwise.
 */
package com.syrira.green_video.util.textScene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.syrira.common.utils.util.DensityUtils;
import com.syrira.green_video.R;
import com.syrira.green_video.util.BitmapFileUtils;
import com.syrira.green_video.util.textScene.geometry.GeometryUtils;

public class MirrorImageController extends TextSceneBase {
    private Bitmap bitmap;
    private String originalPath;
    private String mirroredPath;
    private boolean mirrored = false;
    protected Bitmap mirrorIcon;
    private RectF mirrorIconBounds;

    public MirrorImageController(Context context, String fileName) {
        super(context);

        // The default flipped path is built from the source name: "/x/photo.jpg" gives
        // "/x/photomirror.png". A name with no dot makes substring throw. release later replaces
        // this with the path that saving returns.
        mirroredPath = fileName.substring(0, fileName.lastIndexOf(".")) + "mirror.png";
        originalPath = fileName;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel and keeps no alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        bitmap = BitmapFactory.decodeFile(fileName, options);
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();

        mirrorIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_action_mirror);
        int size = DensityUtils.dp2px(20);
        // The icon starts at the origin; draw moves it to the box corner before every paint.
        mirrorIconBounds = new RectF(0f, 0f, size, size);

    }

    @Override
    public void drawContent(Canvas canvas, Rect box, Paint paint) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // The whole bitmap is scaled into the box, so its aspect follows the box, not the file.
        canvas.drawBitmap(bitmap, null, box, paint);
    }

    @Override
    public void measureContent(Canvas canvas, Rect outClipRect) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        outClipRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * 当缩放比大于0.8时，按0.8调整，适合屏幕
     */
    public void fitToSize(int fitWidth, int fitHeight) {
        if (bitmap != null) {
            int imageWidth = bitmap.getWidth();
            int imageHeight = bitmap.getHeight();
            // The same 0.8 rule as AnimatedImageController applies. For example, 400×1200 into
            // 800×800 gives ratios 0.5 and 1.5, so the factor is min(2.0, 0.667)×0.8 ≈ 0.53.
            float scaleHor = imageWidth / (float) fitWidth;
            float scaleVer = imageHeight / (float) fitHeight;
            if (Math.max(scaleHor, scaleVer) > 0.8f) {
                float scale = Math.min(fitWidth / (float) imageWidth, fitHeight / (float) imageHeight);
                this.setRotation(scale * 0.8f);
            }
        }
    }

    @Override
    public boolean onDoubleTap(float x, float y) {
        // draw places these bounds in view coordinates, so a tap is matched against where the icon
        // was last drawn.
        return mirrorIconBounds.contains(x, y);
    }

    @Override
    public void release() {
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1);   //镜像水平翻转
        // Scaling x by -1 mirrors horizontally. The filtered copy replaces the bitmap, so each
        // call flips the current image again and writes a new file.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        mirroredPath = BitmapFileUtils.saveBitmap(bitmap, false);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (!isEnabled()) {
            return;
        }

        // The icon is centered on the box's bottom-left corner, then rotated about the box center
        // by the same angle as the box.
        mirrorIconBounds.offsetTo(
                boxRect.left - (int) (mirrorIconBounds.width() / 2),
                boxRect.bottom - (int) (mirrorIconBounds.width() / 2));
        GeometryUtils.rotateRect(mirrorIconBounds, boxRect.centerX(), boxRect.centerY(), rotateAngle);
        //  画镜像Icon
        if (boxVisible) {
            if (mirrored && !selected) {
                canvas.drawBitmap(mirrorIcon, null, mirrorIconBounds, null);
            }
        }
    }

    @Override
    public TextControllerInfo getInfo() {
        TextControllerInfo res = super.getInfo();
        res.setControllerType(4);
        if (moved) {
            res.setBitmapPath(mirroredPath);
        } else {
            res.setBitmapPath(originalPath);
        }
        return res;
    }
}
