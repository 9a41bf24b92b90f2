/*
 * Shows a picture, or a video's thumbnail, as a movable scene element with an optional mirror
 * button. Two paths are kept: oldFilePath is the source, and filePath is a sibling
 * "<name>mirror.png" that receives the mirrored image. saveInfo reports one of the two, depending
 * on the inherited mirror flag. The constructors, mirrorReset, setFilePath and setMirror repeat
 * the same loading step. A video yields an edit thumbnail, while anything else is decoded as
 * RGB_565; with the alpha flag, the result is rewritten into a transparent ARGB_8888 copy.
 * picRealWidth/picRealHeight record the loaded size for getRealWidth/getRealHeight.
 */
package com.syriRa.VCore.view.textScene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.view.textScene.util.RectUtil;
import com.syrira.common.utils.util.DensityUtils;

public class PhotoController extends StandardController implements ImageControllerProfileReader {

    private Bitmap thumbBmp;
    protected Bitmap mMirrorBitmap;

    private boolean showMirrorBox = false;
    /**
     * When true, every load passes through getAlphaBitmap, so the content is drawn fully
     * transparent.
     */
    private boolean alpha = false;

    private String oldFilePath;
    private String filePath;
    private int picRealWidth;
    private int picRealHeight;
    private final RectF mMirrorDstRect;

    public PhotoController(Context context, String path) {
        super(context);
        // Example: "/a/b/photo.jpg" becomes "/a/b/photomirror.png", the target path used by
        // mirrorContent.
        filePath = path.substring(0, path.lastIndexOf(".")) + "mirror.png";
        this.oldFilePath = path;
        if (SelectMediaActivity.isVideoFile(path)) {
            thumbBmp = BitmapUtils.loadEditBitmap(context, path);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            thumbBmp = BitmapFactory.decodeFile(path, options);
        }
        // These stay the size of the loaded bitmap until setFilePath reloads it; mirrorContent
        // keeps the same size.
        picRealWidth = thumbBmp.getWidth();
        picRealHeight = thumbBmp.getHeight();
        getAnimateParam().setSupportMove(true);
        mMirrorBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_action_mirror);
        int webWidth = DensityUtils.dp2px(20);
        mMirrorDstRect = new RectF(0, 0, webWidth, webWidth);
    }


    public PhotoController(Context context, String path, boolean alpha) {
        super(context);
        this.alpha = alpha;
        filePath = path.substring(0, path.lastIndexOf(".")) + "mirror.png";
        this.oldFilePath = path;
        if (SelectMediaActivity.isVideoFile(path)) {
            thumbBmp = BitmapUtils.loadEditBitmap(context, path);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            thumbBmp = BitmapFactory.decodeFile(path, options);
        }
        if (alpha) {
            thumbBmp = getAlphaBitmap(thumbBmp);
        }
        picRealWidth = thumbBmp.getWidth();
        picRealHeight = thumbBmp.getHeight();
        getAnimateParam().setSupportMove(true);
        mMirrorBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_action_mirror);
        int webWidth = DensityUtils.dp2px(20);
        mMirrorDstRect = new RectF(0, 0, webWidth, webWidth);
    }

    private Bitmap getAlphaBitmap(Bitmap srcBitmap) {
        // RGB_565 sources carry no alpha, so the output is a new ARGB_8888 bitmap of the same
        // size.
        Bitmap overlayBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        int oriWidth = srcBitmap.getWidth() * srcBitmap.getHeight();
        int[] colors = new int[oriWidth];
        int[] colorsAlpha = new int[srcBitmap.getWidth() * srcBitmap.getHeight()];
        srcBitmap.getPixels(colors, 0, srcBitmap.getWidth(), 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
        int R, G, B;
        for (int i = 1; i < oriWidth; i++) {
            int color = colors[i];
            R = Color.red(color);
            G = Color.green(color);
            B = Color.blue(color);
            // The red, green and blue values are kept, but alpha is forced to 0, making the copied
            // pixel invisible when drawn.
            colorsAlpha[i] = Color.argb(0, R, G, B);
        }
        overlayBitmap.setPixels(colorsAlpha, 0, overlayBitmap.getWidth(), 0, 0, overlayBitmap.getWidth(), overlayBitmap.getHeight());
        return overlayBitmap;
    }

    @Override
    public boolean detectInMirror(float x, float y) {
        return mMirrorDstRect.contains(x, y);
    }

    @Override
    public void drawCenterContent(Canvas canvas, Rect centerRect, Paint paint) {
        // Nothing is drawn after release, because the bitmap is then null.
        if (null != thumbBmp && !thumbBmp.isRecycled()) {
            canvas.drawBitmap(thumbBmp, null, centerRect, paint);
        }
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public int getRealHeight() {
        return picRealHeight;
    }

    @Override
    public int getRealWidth() {
        return picRealWidth;
    }

    public void initScale(int stepWidth, int stepHeight) {
        if (null != thumbBmp) {
            int width = thumbBmp.getWidth();
            int height = thumbBmp.getHeight();
            //宽度 大于 modelView宽高80% 设置缩放属性
            if (Math.max(width / (float) stepWidth, height / (float) stepHeight) > .8F) {
                setScale(Math.min(stepWidth / (float) width, stepHeight / (float) height) * .8F);
            }
        }
    }

    @Override
    public void mirrorContent() {
        Matrix matrix = new Matrix();
        // A horizontal scale of -1 flips left to right. The flipped bitmap replaces thumbBmp and
        // is written to filePath, which saveInfo reports once the mirror flag is set.
        matrix.postScale(-1, 1);
        thumbBmp = Bitmap.createBitmap(thumbBmp, 0, 0, thumbBmp.getWidth(), thumbBmp.getHeight(), matrix, true);
        String oldPath = filePath;
        BitmapUtils.saveBitmapToPath(thumbBmp, oldPath);
        filePath = oldPath;
    }

    public void mirrorReset(String path) {
        // This reloads the original source after mirroring. Unlike setFilePath, it leaves
        // picRealWidth/picRealHeight and filePath unchanged.
        this.oldFilePath = path;
        if (SelectMediaActivity.isVideoFile(path)) {
            thumbBmp = BitmapUtils.loadEditBitmap(mContext, path);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            thumbBmp = BitmapFactory.decodeFile(path, options);
        }
        if (alpha) {
            thumbBmp = getAlphaBitmap(thumbBmp);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isShowView()) {
            return;
        }
        // 绘制翻转框
        int rotWidthHalf = (int) mMirrorDstRect.width() >> 1;

        // The mirror button is centered on the help box's bottom-left corner, then rotated about
        // the box center with the element.
        mMirrorDstRect.offsetTo(mHelpBoxRect.left - rotWidthHalf, mHelpBoxRect.bottom - rotWidthHalf);
        RectUtil.rotateRect(mMirrorDstRect, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(), mRotateAngle);

        // The button shows only while the help box is visible, showMirrorBox is on and the element
        // is unlocked.
        if (isShowHelpBox && showMirrorBox && !isLock) {
            canvas.drawBitmap(mMirrorBitmap, null, mMirrorDstRect, null);
        }
    }

    @Override
    public void release() {
        super.release();
        if (null != thumbBmp && !thumbBmp.isRecycled()) {
            thumbBmp.recycle();
            thumbBmp = null;
        }
    }

    @Override
    public TextControllerInfo saveInfo() {
        TextControllerInfo info = super.saveInfo();
        info.setControllerType(4);
        // A mirrored element is saved with the flipped copy's path, and otherwise with the source
        // path.
        if (mirror) {
            info.setBitmapPath(filePath);
        } else {
            info.setBitmapPath(oldFilePath);
        }
        return info;
    }

    @Override
    public void setDefCenterContentRect(Canvas canvas, Rect centerRect) {
        // A missing or recycled bitmap leaves centerRect as the caller passed it.
        if (thumbBmp != null && !thumbBmp.isRecycled()) {
            int width = thumbBmp.getWidth();
            int height = thumbBmp.getHeight();
            centerRect.set(0, 0, width, height);
        }
    }

    public void setFilePath(String path) {
        this.oldFilePath = path;
        if (SelectMediaActivity.isVideoFile(path)) {
            thumbBmp = BitmapUtils.loadEditBitmap(mContext, path);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            thumbBmp = BitmapFactory.decodeFile(path, options);
        }
        if (alpha) {
            thumbBmp = getAlphaBitmap(thumbBmp);

        }
        picRealWidth = thumbBmp.getWidth();
        picRealHeight = thumbBmp.getHeight();
    }

    public void setMirror(String path) {
        this.filePath = path;
        if (SelectMediaActivity.isVideoFile(path)) {
            thumbBmp = BitmapUtils.loadEditBitmap(mContext, path);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            thumbBmp = BitmapFactory.decodeFile(path, options);
        }
        if (alpha) {
            thumbBmp = getAlphaBitmap(thumbBmp);
        }
        // The loaded, possibly transparent, bitmap is written back over path, which then becomes
        // the mirror target.
        BitmapUtils.saveBitmapToPath(thumbBmp, path);
        filePath = path;
    }

    public void showMirrorBox(boolean show) {
        showMirrorBox = show;
    }
}
