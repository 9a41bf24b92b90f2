/*
 * Renders styled text into a bitmap when constructed and again on each edit, using its own copy of
 * the style and the canvas width as both measuring bounds. drawText centers that bitmap on the
 * layout point, optionally puts a nine-patch background behind it, and rotates and scales both
 * around the help-box center. saveInfo stores the text, style, alignment and a cached-file copy of
 * the bitmap as controller type 5. setAnimateParam turns the move state into the edit hint.
 */
package com.syriRa.VCore.view.textScene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.TxtSpiltHelper;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.tools.NinePatchChunk;
import com.syriRa.VCore.view.textScene.util.RectUtil;

/*****
 * 富文本的操作工具
 */
public class RichTextController extends StandardController {

    private Bitmap mRichTxtBmp;
    private String mText;
    private final int mCanvasWidth;
    private final int mScreenSize;
    private final float mScaledDensity;//文字密度
    private ShotImageTextStyle mTextStyle;
    private Paint.Align mTextAlign;
    private final String mBgPath;
    /**
     * Base hint text; setAnimateParam appends a start or end position suffix to it.
     */
    private final String editTitle = "双击编辑文字";

    private Drawable nineDrawable;

    public RichTextController(Context context, int canvasWidth, String text, ShotImageTextStyle textStyle, int screenSize, Paint.Align align, String bgPath) {
        super(context);
        this.mCanvasWidth = canvasWidth;
        this.mScreenSize = screenSize;
        this.mText = text;
        // The controller sets the text on its own new style instance, so setPhotoDesc never
        // changes the caller's object.
        mTextStyle = copyTextStyle(textStyle);
        mScaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        mTextStyle.setPhotoDesc(text);
        this.mTextAlign = align;

        this.mBgPath = bgPath;
        if (!TextUtils.isEmpty(bgPath)) {
            // The drawable exists only for a non-empty bgPath; drawText checks the same condition
            // before using it.
            nineDrawable = NinePatchChunk.loadNinePatch(BaseApplication.getAppContext(), bgPath);
        }

        // Must come after the style and canvas width are set, because rendering reads both.
        mRichTxtBmp = getRichTxtBmp();  //默认显示

        getAnimateParam().setSupportMove(true);
        initHint(editTitle);
    }

    /*****
     * 返回样式的副本
     **/
    private ShotImageTextStyle copyTextStyle(ShotImageTextStyle textStyle) {
        ShotImageTextStyle style = new ShotImageTextStyle();
        style.cloneValue(textStyle, true);
        return style;
    }

    @Override
    public void drawCenterContent(Canvas canvas, Rect dst, Paint paint) {
        if (mRichTxtBmp != null && !mRichTxtBmp.isRecycled()) {
            canvas.drawBitmap(mRichTxtBmp, null, dst, paint);
        }
    }

    @Override
    public void drawText(Canvas canvas) {
        // The rect is emptied first, so a missing bitmap leaves it 0x0 instead of keeping the last
        // frame's size.
        mTextRect.setEmpty();
        setDefCenterContentRect(canvas, mTextRect);

        int width = mTextRect.width();
        int height = mTextRect.height();

        // Centers the bitmap on the layout point. For example, 200x80 at (500,300) gives a rect
        // from (400,260) to (600,340) and, with padding 16, a help box from (384,244) to (616,356)
        // before scaling.
        int x = layout_x - width / 2;
        int y = layout_y - height / 2;

        int padding = 16;

        mTextRect.offset(x, y);
        mHelpBoxRect.set(mTextRect.left - padding, mTextRect.top - padding, mTextRect.right + padding, mTextRect.bottom + padding);
        RectUtil.scaleRect(mHelpBoxRect, mScale);
        canvas.save();
        canvas.rotate(mRotateAngle, mHelpBoxRect.centerX(), mHelpBoxRect.centerY());

        if (!TextUtils.isEmpty(mBgPath)) {
            Rect cur = new Rect();
            nineDrawable.getPadding(cur);
            // The bounds grow outward by the drawable's padding, so its content area matches the
            // scaled text rect. It is drawn before canvas.scale, so these bounds are already in
            // scaled coordinates.
            Rect contentRect = RectUtil.scaleRect(mTextRect, mScale);
            nineDrawable.setBounds(contentRect.left - cur.left, contentRect.top - cur.top,
                    contentRect.right + cur.right, contentRect.bottom + cur.bottom);
            nineDrawable.draw(canvas);
        }

        // Scaling the canvas, not the rect, lets the bitmap be drawn into its unscaled rect at the
        // same size as the scaled help box.
        canvas.scale(mScale, mScale, mHelpBoxRect.centerX(), mHelpBoxRect.centerY());
        drawCenterContent(canvas, mTextRect, mContentPaint);

        canvas.restore();
    }

    public void edit(ShotImageTextStyle textStyle, Paint.Align textAlign) {
        mText = textStyle.getPhotoDesc();
        this.mTextStyle = copyTextStyle(textStyle);
        mTextStyle.setPhotoDesc(mText);
        this.mTextAlign = textAlign;
        // The old bitmap is recycled before rendering the new one, so the two are not held in
        // memory together.
        if (mRichTxtBmp != null) {
            mRichTxtBmp.recycle();
            mRichTxtBmp = null;
        }
        mRichTxtBmp = getRichTxtBmp();
    }

    public Bitmap getRichTxtBmp() {
        if (mTextStyle != null) {
            TxtSpiltHelper.TxtInfo txtInfo = TxtSpiltHelper.measureRichWords(mTextStyle,
                    mTextStyle.getAlign(), mCanvasWidth, mCanvasWidth, 0);
            float textWidth = txtInfo.lineMaxWidth;
            float textHeight = txtInfo.totalHeight;
            // Empty or unmeasurable text yields null, which every drawing and sizing method checks
            // for.
            if ((textWidth > 0) && (textHeight > 0)) {
                return TxtSpiltHelper.richTxtToBitmap(txtInfo,
                        mCanvasWidth, mCanvasWidth, (int) textWidth, (int) textHeight, mTextStyle.getVerticalAlign(), mTextStyle.getAlign());
            }
        }
        return null;
    }

    public String getText() {
        return mText;
    }

    public ShotImageTextStyle getTextStyle() {
        return mTextStyle;
    }

    public Paint.Align getmTextAlign() {
        return mTextAlign;
    }

    @Override
    public void release() {
        super.release();
        if (mRichTxtBmp != null && !mRichTxtBmp.isRecycled()) {
            mRichTxtBmp.recycle();
            mRichTxtBmp = null;
        }
    }

    @Override
    public TextControllerInfo saveInfo() {
        TextControllerInfo ci = super.saveInfo();
        ci.setControllerType(5);  //富文本
        ci.setText(mText);
        ci.setScaledDensity(mScaledDensity);
        ci.setTextStyle(mTextStyle);
        ci.setTextAlign(mTextAlign);
        ci.setScreenSize(mScreenSize);
        ci.setRichTxtCanvasWidth(mCanvasWidth);
        // Each save writes the current bitmap to a new cache file; without a bitmap no path is
        // stored.
        if (mRichTxtBmp != null) {
            String bitmapPath = BitmapUtils.saveBitmapToCacheFile(mRichTxtBmp,false);
            ci.setBitmapPath(bitmapPath);
        }
        ci.setmBgPath(mBgPath);

        return ci;
    }

    @Override
    public void setAnimateParam(AnimateParam animateParam) {



        if(animateParam != null){
            // The hint changes only for movable params; once a move end exists, it tells whether
            // the start or the end position is being edited.
            if(animateParam.isSupportMove()){  //支持移动
               if(animateParam.isHasSetMoveEnd()){
                   if(animateParam.isCurInMoveStart()){
                       initHint(editTitle + "-移动起始位置");
                   }else {
                       initHint(editTitle + "-移动结束位置");
                   }

               }else {
                   initHint(editTitle);
               }
            }
        }
        if(animateParam == null){
            // A null param is replaced by a fresh one that keeps only the supportMove flag from
            // the current param; the hint is left unchanged in this case.
            AnimateParam p = new AnimateParam();
            if(this.animateParam != null){
                p.setSupportMove(this.animateParam.isSupportMove());
            }
            animateParam = p;
        }

        this.animateParam = animateParam;
    }

    @Override
    public void setDefCenterContentRect(Canvas canvas, Rect textRect) {
        // With no bitmap, textRect stays as passed, which drawText has already emptied.
        if (mRichTxtBmp != null && !mRichTxtBmp.isRecycled()) {
            textRect.set(0, 0, mRichTxtBmp.getWidth(), mRichTxtBmp.getHeight());
        }
    }


}
