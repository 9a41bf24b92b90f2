/*
 * Manages a tag sticker in a text scene: a thumbnail bitmap drawn as the center content, plus up
 * to three text-info and style pairs, on top of StandardController. The constructor and edit copy
 * the styles and decode the thumbnail from a file path. drawCenterContent and
 * setDefCenterContentRect both read that bitmap, so they do nothing until a decode succeeds or
 * after release recycles it. initScale fits the bitmap to the video size, saveInfo copies the tag
 * fields into the superclass's info object, and setAnimateParam refreshes the hint text from the
 * move state.
 */
package com.syriRa.VCore.view.textScene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.android.anima.model.ShotImageTextStyle;
import com.syriRa.VCore.entity.TagTextInfoBean;

/**
 * 文字标签控制器，中间内容为标签缩略图，最多带3组文字信息及样式
 */
public class TagController extends StandardController {

    //tag的属性字段，用于保存缓存(最多保留3组文字)
    private String mBgPath; //背景图路径
    private String mBgUrl;  //背景图网络地址
    /**
     * Chooses between the two branches of initScale: scale to the video width, or shrink only when
     * the bitmap is too large.
     */
    private boolean isFullWidth = false;  //是否铺满宽度

    /**
     * Slots 2 and 3 stay null unless the constructor got non-null values; edit and saveInfo treat
     * a null field as an absent slot.
     */
    private TagTextInfoBean mTagTextInfoBean1;
    private ShotImageTextStyle mTextStyle1;
    private TagTextInfoBean mTagTextInfoBean2;
    private ShotImageTextStyle mTextStyle2;
    private TagTextInfoBean mTagTextInfoBean3;
    private ShotImageTextStyle mTextStyle3;

    private String mBmpPath; //缩略图的路径
    /**
     * Decoded from mBmpPath; null when the decode fails, and set to null again by release.
     */
    private Bitmap thumbBmp;

    private Context mContext;
    /**
     * Base hint text; setAnimateParam appends a start-position or end-position suffix to it.
     */
    private String editTitle = "双击编辑文字";

    /**
     *
     * @param context
     * @param info 文案1
     * @param info2 文案2，可为null
     * @param info3 文案3，可为null
     * @param style 文案1的图文style
     * @param style2 文案2的图文style，可为null
     * @param style3 文案3的图文style，可为null
     * @param thumbBmpPath 缩略图路径
     * @param thumbUrl 背景图网络地址
     * @param bgBmpPath 背景图路径
     * @param isFullWidth 是否铺满宽度
     */
    public TagController(final Context context, TagTextInfoBean info, TagTextInfoBean info2,
                         final TagTextInfoBean info3,
                         ShotImageTextStyle style, final ShotImageTextStyle style2,
                         final ShotImageTextStyle style3, String thumbBmpPath, String thumbUrl,
                         final String bgBmpPath, boolean isFullWidth) {
        super(context);
        this.mContext = context;
        //将图文style拷贝一份，不引用外部对象
        this.mTagTextInfoBean1 = info;
        this.mTextStyle1 = copyTextStyle(style);
        this.isFullWidth = isFullWidth;
        // Info beans are stored by reference, while styles are copied through copyTextStyle.
        if (style2 != null) {
            this.mTextStyle2 = copyTextStyle(style2);
        }
        if (info2 != null) {
            this.mTagTextInfoBean2 = info2;
        }
        if (style3 != null) {
            this.mTextStyle3 = copyTextStyle(style3);
        }
        if (info3 != null) {
            this.mTagTextInfoBean3 = info3;
        }
        this.mBmpPath = thumbBmpPath;
        //直接把图片读取出来
        getThumbBmp(thumbBmpPath);
        this.mBgPath = bgBmpPath;
        this.mBgUrl = thumbUrl;

        //默认支持移动
        getAnimateParam().setSupportMove(true);

        initHint(editTitle);
    }

    /**
     * Returns a new instance filled by cloneValue, so the caller's style object is not shared.
     */
    private ShotImageTextStyle copyTextStyle(ShotImageTextStyle style) {
        ShotImageTextStyle style2 = new ShotImageTextStyle();
        style2.cloneValue(style, true);
        return style2;
    }

    private void getThumbBmp(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha; decodeFile returns null if
        // the file cannot be decoded.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        thumbBmp = BitmapFactory.decodeFile(path, options);
    }

    /**
     * 画出中间的内容bmp
     *
     * @param canvas
     * @param mDrawBoxRect
     */
    @Override
    public void drawCenterContent(Canvas canvas, Rect mDrawBoxRect, Paint mPaint) {
        if (thumbBmp != null && !thumbBmp.isRecycled()) {
            // A null source rect stretches the whole bitmap into mDrawBoxRect.
            canvas.drawBitmap(thumbBmp, null, mDrawBoxRect, mPaint);
        }
    }

    /**
     * 重新编辑标签，文字2、文字3只在已存在时替换
     *
     * @param mTagTextInfoBean 需要替换原来的tag1信息
     * @param info2            需要替换原来的文字信息2
     * @param info3            需要替换原来的文字信息3
     * @param style            文字1的样式设置
     * @param style2           文字2的样式设置
     * @param style3           文字3的样式设置
     * @param thumbBmpPath     缩略图路径
     */
    public void edit(TagTextInfoBean mTagTextInfoBean, TagTextInfoBean info2, TagTextInfoBean info3,
                     ShotImageTextStyle style, ShotImageTextStyle style2, ShotImageTextStyle style3, String thumbBmpPath) {
        this.mTagTextInfoBean1 = mTagTextInfoBean;
        this.mTextStyle1 = copyTextStyle(style);
        // The checks look at the current fields, not the arguments: a slot that was null at
        // construction stays null, and an existing slot is overwritten even when info2 or info3 is
        // null.
        if (mTextStyle2 != null) {
            this.mTextStyle2 = copyTextStyle(style2);
        }
        if (this.mTagTextInfoBean2 != null) {
            this.mTagTextInfoBean2 = info2;
        }
        if (mTextStyle3 != null) {
            this.mTextStyle3 = copyTextStyle(style3);
        }
        if (this.mTagTextInfoBean3 != null) {
            this.mTagTextInfoBean3 = info3;
        }
        this.mBmpPath = thumbBmpPath;
        // Replaces the thumbBmp reference with a freshly decoded bitmap.
        getThumbBmp(thumbBmpPath);
    }

    public String getBgUrl() {
        // Callers get an empty string instead of null.
        return mBgUrl == null ? "" : mBgUrl;
    }

    public boolean getIsFullW() {
        return isFullWidth;
    }

    public String getmBgPath() {
        return mBgPath;
    }

    public TagTextInfoBean getmTagTextInfoBean1() {
        return mTagTextInfoBean1;
    }

    public TagTextInfoBean getmTagTextInfoBean2() {
        return mTagTextInfoBean2;
    }

    public TagTextInfoBean getmTagTextInfoBean3() {
        return mTagTextInfoBean3;
    }

    public ShotImageTextStyle getmTextStyle1() {
        return mTextStyle1;
    }

    public ShotImageTextStyle getmTextStyle2() {
        return mTextStyle2;
    }

    public ShotImageTextStyle getmTextStyle3() {
        return mTextStyle3;
    }

    public void initScale(int videoWidth, int videoHeight) {
        if (thumbBmp == null) {
            return;
        }
        int w = thumbBmp.getWidth();
        int h = thumbBmp.getHeight();

        if (isFullWidth) {
            // Example: video width 1080 and bitmap width 540 give a scale of 2.0, whatever the
            // height.
            float swidth = (float) videoWidth / (float) w;
            setScale(swidth);
        } else {
            //目的：超过界面80%时，缩放到界面的80%以内
            float whRate = Math.max((float) w / (float) videoWidth, (float) h / (float) videoHeight);
            // Example: a 1000x500 bitmap on a 1080x1920 video gives whRate 0.926, so the scale is
            // min(1.08, 3.84) × 0.8 = 0.864, which makes the bitmap 864 pixels wide. At a ratio of
            // 0.8 or less, the scale is left unchanged.
            if (whRate > 0.8f) {
                float swidth = (float) videoWidth / (float) w;
                float sHeight = (float) videoHeight / (float) h;
                float srate = Math.min(swidth, sHeight);
                setScale(srate * 0.8f);
            }
        }
    }

    @Override
    public void release() {
        super.release();
        // Runs after super.release; drawCenterContent and setDefCenterContentRect then skip
        // drawing because thumbBmp is null.
        if (thumbBmp != null && !thumbBmp.isRecycled()) {
            thumbBmp.recycle();
            thumbBmp = null;
        }
    }

    @Override
    public void setDefCenterContentRect(Canvas canvas, Rect mDefCenterRect) {
        if (thumbBmp != null && !thumbBmp.isRecycled()) {
            // The default center rect is the bitmap's pixel size at origin 0,0, which the scale
            // from initScale then applies to.
            mDefCenterRect.set(0, 0, thumbBmp.getWidth(), thumbBmp.getHeight());
        }
    }

    @Override
    public TextControllerInfo saveInfo() {
        TextControllerInfo info = super.saveInfo();
        info.setControllerType(8);
        // Slot 1 is always written; slots 2 and 3 only when non-null. The stored style objects
        // themselves are passed, not copies.
        info.setmTagTextStyle1(mTextStyle1);
        info.setmTagTextInfoBean1(mTagTextInfoBean1);
        if (mTextStyle2 != null) {
            info.setmTagTextStyle2(mTextStyle2);
        }
        if (mTagTextInfoBean2 != null) {
            info.setmTagTextInfoBean2(mTagTextInfoBean2);
        }
        if (mTextStyle3 != null) {
            info.setmTagTextStyle3(mTextStyle3);
        }
        if (mTagTextInfoBean3 != null) {
            info.setmTagTextInfoBean3(mTagTextInfoBean3);
        }
        // Only the thumbnail path is saved, not the bitmap.
        info.setBitmapPath(mBmpPath);
        info.setmBgPath(mBgPath);
        info.setBgUrl(mBgUrl);
        return info;
    }

    @Override
    public void setAnimateParam(AnimateParam animateParam) {
        //根据移动状态更新提示文字
        if (animateParam != null && animateParam.isSupportMove()) {
            // With a move end set, the hint names whichever end is being edited; without one, it
            // falls back to the plain title.
            if (animateParam.isHasSetMoveEnd()) {
                if (animateParam.isCurInMoveStart()) {
                    initHint(editTitle + "-移动起始位置");
                } else {
                    initHint(editTitle + "-移动结束位置");
                }
            } else {
                initHint(editTitle);
            }
        }

        //传入为空时新建，并沿用之前的是否支持移动
        if (animateParam == null) {
            // This check runs after the hint update, so a null argument leaves the current hint as
            // it was.
            animateParam = new AnimateParam();
            if (this.animateParam != null) {
                animateParam.setSupportMove(this.animateParam.isSupportMove());
            }
        }
        this.animateParam = animateParam;
    }
}
