/*
 * Draws a chosen picture, or a video's thumbnail, clipped to a mask shape, as a scene element that
 * can be moved and rotated. The constructor loads the mask, falling back to a bundled default that
 * it saves to a cache file. If the mask is large, the constructor also shrinks the element to fit
 * 80% of the step area. initSrcFile then loads the content and computes a crop rect whose aspect
 * ratio matches the mask. drawCenterContent composites the content and the mask, and onDraw adds a
 * replace button at the help box corner. Each move or rotate/zoom update pushes a fresh saveInfo
 * snapshot to the optional listener, and release recycles every bitmap.
 */
package com.syriRa.VCore.view.textScene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.view.textScene.util.RectUtil;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.FileUtils2;

public class MaskCropPicVideoController extends StandardController {

    /**
     * Content bitmap from initSrcFile; while it is null, only the mask is drawn.
     */
    private Bitmap thumbBmp;
    private Bitmap maskBmp;
    /**
     * Source region of thumbBmp to draw; null draws the whole bitmap.
     */
    private Rect showCropRect = null;

    /**
     * Opacity factor from 0 to 1, applied to the paint when drawing content or the bare mask.
     */
    private float maskAlpha = 1;

    private final String tipTop = "双击替换图片";

    private boolean showChangeBox = true;

    protected Bitmap mChooseBitmap;
    /**
     * Hit area of the replace button; onDraw repositions it, so detectInChoose tests the last
     * drawn position, which is (0,0) before the first draw.
     */
    private final RectF mChooseDstRect;

    private final RectF shrunkRect = new RectF();

    private final String maskPath;

    private String filePath;

    private boolean showContent = true;

    /**
     * maskPath always ends up as a file path for saveInfo: the given file if it exists and decodes,
     * otherwise the default mask resource written to a cache file.
     */
    public MaskCropPicVideoController(Context context, String maskPath, int stepWidth, int stepHeight) {
        super(context);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        if (FileUtils2.isFileExists(maskPath)
                && (maskBmp = BitmapFactory.decodeFile(maskPath, options)) != null) {
            this.maskPath = maskPath;
        } else {
            maskBmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.mask_shape_default);
            this.maskPath = BitmapUtils.saveBitmapToCacheFile(maskBmp, false);
        }
        //mask 宽度 大于 modelView宽高80% 设置缩放属性
        if (Math.max(maskBmp.getWidth() / (float) stepWidth, maskBmp.getHeight() / (float) stepHeight) > .8F) {
            setScale(Math.min(stepWidth / (float) maskBmp.getWidth(), stepHeight / (float) maskBmp.getHeight()) * .8F);
        }

        getAnimateParam().setSupportMove(true);

        mChooseBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_change_pic_or_video);
        int webWidth = DensityUtils.dp2px(20);
        mChooseDstRect = new RectF(0, 0, webWidth, webWidth);
    }

    private boolean isShowContent() {
        return showContent;
    }

    @Override
    public boolean detectInChoose(float x, float y) {
        return mChooseDstRect.contains(x, y);
    }

    @Override
    public void drawCenterContent(Canvas canvas, Rect centerRect, Paint paint) {
        // Hidden content skips both the thumbnail and the mask, but onDraw still draws the frame
        // and button.
        if (!showContent) {
            return;
        }

        // With no content loaded, the bare mask acts as a visible placeholder at maskAlpha; for
        // example, 0.5 gives alpha 127 after int truncation.
        if (thumbBmp == null) {
            int saveAlpha = paint.getAlpha();
            int newAlpha = (int) (255 * maskAlpha);
            paint.setAlpha(newAlpha);//设置透明度
            canvas.drawBitmap(maskBmp, null, centerRect, paint);
            paint.setAlpha(saveAlpha);
            return;
        }

        // 保存paint上的关于透明度的配置
        canvas.saveLayer(new RectF(centerRect), paint);
        int saveAlpha = paint.getAlpha();
        int newAlpha = (int) (255 * maskAlpha);
        paint.setAlpha(newAlpha);//设置透明度
        //要在视觉上让裁剪框和mask 框对齐 处理来吧
        //外接矩阵 剪切出来的矩阵的处理
        shrunkRect.set(centerRect.left + 0.5F, centerRect.top + 0.5F, centerRect.right - 0.5F, centerRect.bottom - 0.5F);
        canvas.drawBitmap(thumbBmp, showCropRect, shrunkRect, paint);
        paint.setAlpha(saveAlpha);//设置透明度

        //将要绘制的图形颜色Alpha值乘于Alpha分量(此例Alpha=0则为全透明)
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        //绘制遮罩
        canvas.drawBitmap(maskBmp, null, centerRect, paint);
        //去除xfermode，避免影响后续绘制
        paint.setXfermode(null);
        // 回到正常图层模式
        canvas.restore();
    }

    public float getAlpha() {
        return maskAlpha;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * 获取遮罩 比例
     */
    public float getRatio() {
        // Width over height of the mask, falling back to 1 if there is no mask; for example,
        // 900x600 gives 1.5. initSrcFile uses it to crop content to the mask's shape.
        float ratio = 1;
        if (null != maskBmp) {
            ratio = maskBmp.getWidth() * 1.0f / maskBmp.getHeight();
        }
        return ratio;
    }

    public void initSrcFile(String filePath) {
        this.filePath = filePath;
        // The previous content bitmap is recycled before loading, and the crop is cleared. If
        // decoding fails, drawing falls back to the bare mask and saveInfo stores a null crop.
        if (null != thumbBmp) {
            thumbBmp.recycle();
            thumbBmp = null;
        }
        showCropRect = null;

        if (SelectMediaActivity.isVideoFile(filePath)) {
            thumbBmp = BitmapUtils.loadEditBitmap(mContext, filePath);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            thumbBmp = BitmapFactory.decodeFile(filePath, options);
        }
        initHint(tipTop);
        if (null != thumbBmp) {
            showCropRect = AVFileEditor.computeCropRect(thumbBmp, getRatio());
        }
    }

    public boolean isShowChangeBox() {
        return showChangeBox;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isShowView()) {
            return;
        }

        // 绘制替换按钮
        int rotWidthHalf = (int) mChooseDstRect.width() >> 1;

        mChooseDstRect.offsetTo(mHelpBoxRect.left - rotWidthHalf, mHelpBoxRect.bottom - rotWidthHalf);
        RectUtil.rotateRect(mChooseDstRect, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(), mRotateAngle);

        if (isShowHelpBox && showChangeBox) {
            canvas.drawBitmap(mChooseBitmap, null, mChooseDstRect, null);
        }
    }

    @Override
    public void release() {
        super.release();
        // The isRecycled checks let release run more than once without error, but
        // drawCenterContent would then hit a null mask.
        if (thumbBmp != null && !thumbBmp.isRecycled()) {
            thumbBmp.recycle();
            thumbBmp = null;
        }
        if (maskBmp != null && !maskBmp.isRecycled()) {
            maskBmp.recycle();
            maskBmp = null;
        }
        if (mChooseBitmap != null && !mChooseBitmap.isRecycled()) {
            mChooseBitmap.recycle();
            mChooseBitmap = null;
        }
    }

    @Override
    public TextControllerInfo saveInfo() {
        // The crop, content path, mask path and alpha are stored so the element can be rebuilt,
        // and the mask path always names a readable file from the constructor.
        TextControllerInfo info = super.saveInfo();
        info.setControllerType(7);
        info.setCropRect(showCropRect);
        info.setBitmapPath(filePath);
        info.setMaskPath(maskPath);
        info.setMaskAlpha(maskAlpha);
        return info;
    }

    public void setAlpha(float alpha) {
        maskAlpha = alpha;
    }

    @Override
    public void setAnimateParam(AnimateParam param) {
        if (param != null && param.isSupportMove()) {
            if (param.isHasSetMoveEnd()) {
                // The hint suffix tells the user whether they are editing the start or the end
                // position of a move animation; without a move end, the plain hint is shown. The
                // param is stored even when null.
                if (param.isCurInMoveStart()) {
                    initHint(tipTop + "-移动起始位置");
                } else {
                    initHint(tipTop + "-移动结束位置");
                }
            } else {
                initHint(tipTop);
            }
        }
        animateParam = param;
    }

    public void setCropRect(Rect rect) {
        showCropRect = rect;
    }

    @Override
    public void setDefCenterContentRect(Canvas canvas, Rect centerRect) {
        // The content rect is the mask's own pixel size, so the element keeps the mask's aspect
        // ratio.
        int width = maskBmp.getWidth();
        int height = maskBmp.getHeight();
        centerRect.set(0, 0, width, height);
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public interface IMoveRotateListener {
        void update(TextControllerInfo info);
    }

    IMoveRotateListener moveRotateListener;

    public void setMoveRotateListener(IMoveRotateListener moveRotateListener) {
        this.moveRotateListener = moveRotateListener;
    }

    public void setShowChangeBox(boolean show) {
        showChangeBox = show;
    }

    public void setShowContent(boolean showContent) {
        this.showContent = showContent;
    }

    @Override
    public void updateLayoutPos(float x, float y, int angle, int deltaAngle) {
        // Every incremental drag builds a full saveInfo snapshot for the listener, so the listener
        // sees the updated position.
        super.updateLayoutPos(x, y, angle, deltaAngle);
        if (moveRotateListener != null) {
            moveRotateListener.update(saveInfo());
        }
    }

    @Override
    public void updateRotateAndZoom(float dx, float dy) {
        super.updateRotateAndZoom(dx, dy);
        if (moveRotateListener != null) {
            moveRotateListener.update(saveInfo());
        }
    }
}
