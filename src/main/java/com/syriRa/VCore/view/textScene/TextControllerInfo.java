/*
 * Holds the serializable state of one item on a text scene. This covers its kind as one of eleven
 * integer codes, its text and style, and its bitmap, background and mask paths. It also covers its
 * geometry (absolute and percentage position, rotation, scale, crop rect, real picture size),
 * three tag text slots and the progress-bar point animation settings. Apart from getBgUrl's null
 * fallback and the type predicates, each accessor just reads or writes one field with no checks.
 * Nothing keeps related fields consistent with each other.
 */
package com.syriRa.VCore.view.textScene;

import android.graphics.Paint;
import android.graphics.Rect;

import com.android.anima.model.ShotImageTextStyle;
import com.syriRa.VCore.entity.TagTextInfoBean;

import java.io.Serializable;

public class TextControllerInfo implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after compatible edits to the class;
     * changing it makes data written earlier fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 3284484814052111009L;

    /**
     * The type codes are stored as plain ints in mType and compared with == by the isXxxController
     * predicates. Serialized instances keep the raw number, so renumbering a code changes the
     * meaning of stored data.
     */
    public static final int CONTROLLER_TYPE_TEXT = 0;
    public static final int CONTROLLER_TYPE_BITMAP = 1;
    public static final int CONTROLLER_TYPE_GIF = 2;
    public static final int CONTROLLER_TYPE_VIDEO = 3;
    public static final int CONTROLLER_TYPE_PHOTO = 4;
    public static final int CONTROLLER_TYPE_RICH_TEXT = 5;
    public static final int CONTROLLER_TYPE_CROP_PIC_VIDEO = 6;
    public static final int CONTROLLER_TYPE_MASK_CROP_PIC_VIDEO = 7;
    public static final int CONTROLLER_TYPE_TAG = 8;

    public static final int CONTROLLER_TYPE_PROGRESS_BAR = 9;//进度条
    public static final int CONTROLLER_TYPE_PLACE_HOLDER = 10;//占位标识


    public String getmBgPath() {
        return mBgPath;
    }

    public void setmBgPath(String mBgPath) {
        this.mBgPath = mBgPath;
    }

    /**
     * 背景图片
     */
    private String mBgPath;
    /**
     * Three independent tag text slots; the class does not check that a filled bean slot has a
     * style in the matching mTagTextStyle slot.
     */
    private TagTextInfoBean mTagTextInfoBean1;
    private TagTextInfoBean mTagTextInfoBean2;
    private TagTextInfoBean mTagTextInfoBean3;
    private ShotImageTextStyle mTagTextStyle1;
    private ShotImageTextStyle mTagTextStyle2;
    private ShotImageTextStyle mTagTextStyle3;

    public String getBitmapPath() {
        return mBitmapPath;
    }

    public void setBitmapPath(String mBitmapPath) {
        this.mBitmapPath = mBitmapPath;
    }

    private String mBitmapPath;
    private String mText;
    private Paint.Align mTextAlign;
    private ShotImageTextStyle mTextStyle;
    private int mScreenSize;
    /**
     * Absolute layout position, kept apart from layoutXPercent and layoutYPercent; each setter
     * writes only its own field, so the two forms can disagree.
     */
    private int layout_x = 0;
    private int layout_y = 0;

    public TagTextInfoBean getmTagTextInfoBean1() {
        return mTagTextInfoBean1;
    }

    public void setmTagTextInfoBean1(TagTextInfoBean mTagTextInfoBean1) {
        this.mTagTextInfoBean1 = mTagTextInfoBean1;
    }

    public TagTextInfoBean getmTagTextInfoBean2() {
        return mTagTextInfoBean2;
    }

    public void setmTagTextInfoBean2(TagTextInfoBean mTagTextInfoBean2) {
        this.mTagTextInfoBean2 = mTagTextInfoBean2;
    }

    public TagTextInfoBean getmTagTextInfoBean3() {
        return mTagTextInfoBean3;
    }

    public void setmTagTextInfoBean3(TagTextInfoBean mTagTextInfoBean3) {
        this.mTagTextInfoBean3 = mTagTextInfoBean3;
    }

    public ShotImageTextStyle getmTagTextStyle1() {
        return mTagTextStyle1;
    }

    public void setmTagTextStyle1(ShotImageTextStyle mTagTextStyle1) {
        this.mTagTextStyle1 = mTagTextStyle1;
    }

    public ShotImageTextStyle getmTagTextStyle2() {
        return mTagTextStyle2;
    }

    public void setmTagTextStyle2(ShotImageTextStyle mTagTextStyle2) {
        this.mTagTextStyle2 = mTagTextStyle2;
    }

    public ShotImageTextStyle getmTagTextStyle3() {
        return mTagTextStyle3;
    }

    public void setmTagTextStyle3(ShotImageTextStyle mTagTextStyle3) {
        this.mTagTextStyle3 = mTagTextStyle3;
    }




    /**
     * Defaults describe an untransformed item: no rotation and scale 1.0.
     */
    private float mRotateAngle = 0;
    private float mScale = 1.0f;
    private float mScaleParentWidth = 0;
    /**
     * This initializer is always overwritten, because the only constructor assigns mType.
     */
    private int mType = TextControllerInfo.CONTROLLER_TYPE_TEXT;
    /**
     * Stays 0 until setRealHeight is called; note that the setter and getter names differ
     * (setRealHeight and getPicRealHeight).
     */
    private int picRealHeight = 0;
    /**
     * Null until setBgUrl is called; getBgUrl turns that null into an empty string.
     */
    private String mBgUrl;

    public int getRichTxtCanvasWidth() {
        return richTxtCanvasWidth;
    }

    public void setRichTxtCanvasWidth(int richTxtCanvasWidth) {
        this.richTxtCanvasWidth = richTxtCanvasWidth;
    }

    private int richTxtCanvasWidth;
    private int childId;
    private int parentId;
    private String maskPath;
    /**
     * The mask is fully opaque (1f) until setMaskAlpha is called.
     */
    private float maskAlpha = 1f;

    /**
     * The point animation is off, with period 0, by default; its setter is named
     * setProgressPointPeriod, not setProgressPointAniPeriod.
     */
    private float pointAniPeriod = 0f;
    private String progressPointPath;
    private boolean pointAniIsOpen = false;

    //是否铺满屏幕宽度
    private boolean isFullWidth = false;

    /**
     * 布局位置百分比
     */
    private float layoutXPercent = 0f;
    private float layoutYPercent = 0f;
    /**
     * Defaults to 1.0, so the value is neutral if it is used as a multiplier before being set.
     */
    private float scaledDensity = 1.0f;

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    /**
     * Never returns null: an unset or null-assigned URL comes back as "".
     */
    public String getBgUrl() {
        return mBgUrl == null ? "" : mBgUrl;
    }

    /**
     * Returns this so that calls can be chained, for example new
     * TextControllerInfo(CONTROLLER_TYPE_BITMAP).setBgUrl(url).
     */
    public TextControllerInfo setBgUrl(String bgUrl) {
        mBgUrl = bgUrl;
        return this;
    }

    private boolean lock;


    /**
     * The only constructor, so every instance must be given a type. The value is not checked: a
     * code outside 0 to 10 is stored, and every isXxxController predicate then returns false.
     */
    public TextControllerInfo(int type) {
        mType = type;
    }

    /**
     * 获取动画参数封装类
     */
    public AnimateParam getAnimateParam() {
        // Returns the stored reference itself, so changes made to the returned object are seen
        // through this info.
        return animateParam;
    }

    /**
     * 动画参数封装类
     */
    private AnimateParam animateParam;

    /**
     * 裁剪区域
     */
    private Rect cropRect;

    private boolean tempShow;//临时变量

    public boolean isTempShow() {
        return tempShow;
    }

    public void setTempShow(boolean tempShow) {
        this.tempShow = tempShow;
    }

    public boolean isChangePhoto() {
        return changePhoto;
    }

    public void setChangePhoto(boolean changePhoto) {
        this.changePhoto = changePhoto;
    }

    /**
     * A plain flag with no logic in this class; it defaults to false.
     */
    private boolean changePhoto;

    public boolean isHide() {
        return hide;
    }

    //画布隐藏此对象
    public void setHide(boolean hide) {
        this.hide = hide;
    }

    private boolean hide;

    private boolean isTheme;//是否是主题
    private boolean mIsFullScreenType;//是否是全屏

    public boolean isFullScreenType() {
        return mIsFullScreenType;
    }

    public void setIsFullScreenType(boolean isFullScreen) {
        mIsFullScreenType = isFullScreen;
    }

    public float getRotateAngle() {
        return mRotateAngle;
    }

    public float getScale() {
        return mScale;
    }

    public float getScaleParentWidth() {
        return mScaleParentWidth;
    }


    public int getType() {
        return mType;
    }

    public String getText() {
        return mText;
    }

    public Paint.Align getTextAlign() {
        return mTextAlign;
    }

    public ShotImageTextStyle getTextStyle() {
        return mTextStyle;
    }

    public int getScreenSize() {
        return mScreenSize;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public void setAnimateParam(AnimateParam animateParam) {
        this.animateParam = animateParam;
    }

    /**
     * Writes picRealHeight, the field that getPicRealHeight reads.
     */
    public void setRealHeight(int picRealHeight) {
        this.picRealHeight = picRealHeight;
    }

    public int getPicRealHeight() {
        return this.picRealHeight;
    }

    public void setRealWidth(int picRealWidth) {
        this.picRealWidth = picRealWidth;
    }

    public int getPicRealWidth() {
        return this.picRealWidth;
    }

    /**
     * Declared after its accessors; it still starts at 0, since field initializers run before any
     * method can be called.
     */
    private int picRealWidth = 0;



    public Rect getCropRect() {
        // Returns the stored Rect itself, so changing its fields through the result changes this
        // item's crop area.
        return cropRect;
    }

    public void setCropRect(Rect rect) {
        this.cropRect = rect;
    }

    /**
     * Replaces the type given to the constructor; the isXxxController predicates then answer for
     * the new code.
     */
    public void setControllerType(int type) {
        mType = type;
    }

    /**
     * Each predicate compares mType with exactly one code, so for any instance at most one of the
     * eleven returns true.
     */
    public boolean isPhotoController() {
        return mType == CONTROLLER_TYPE_PHOTO;
    }

    public boolean isVideoController() {
        return mType == CONTROLLER_TYPE_VIDEO;
    }

    public boolean isTagController() {
        return mType == CONTROLLER_TYPE_TAG;
    }

    public boolean isGifController() {
        return mType == CONTROLLER_TYPE_GIF;
    }

    public boolean isTextController() {
        return mType == CONTROLLER_TYPE_TEXT;
    }

    public boolean isBitmapController() {
        return mType == CONTROLLER_TYPE_BITMAP;
    }

    public boolean isRichTextController() {
        return mType == CONTROLLER_TYPE_RICH_TEXT;
    }

    public boolean isPlaceHolderController() {
        return mType == CONTROLLER_TYPE_PLACE_HOLDER;
    }

    public boolean isCropController() {
        return mType == CONTROLLER_TYPE_CROP_PIC_VIDEO;
    }

    public boolean isProgressBarController() {
        return mType == CONTROLLER_TYPE_PROGRESS_BAR;
    }

    public boolean isMaskCropController() {
        return mType == CONTROLLER_TYPE_MASK_CROP_PIC_VIDEO;
    }

    public void setRotateAngle(float rotateAngle) {
        mRotateAngle = rotateAngle;
    }

    public void setScale(float scale) {
        mScale = scale;
    }

    public void setScaleParentWidth(float mScaleParentWidth) {
        this.mScaleParentWidth = mScaleParentWidth;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setTextAlign(Paint.Align align) {
        mTextAlign = align;
    }

    public void setTextStyle(ShotImageTextStyle style) {
        mTextStyle = style;
    }

    public void setScreenSize(int size) {
        mScreenSize = size;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    /**
     * Defaults to false; the class stores only the flag and applies no mirroring itself.
     */
    private boolean mirror;

    public String getMaskPath() {
        return maskPath;
    }

    public void setMaskPath(String maskPath) {
        this.maskPath = maskPath;
    }

    public boolean isFullWidth() {
        return isFullWidth;
    }

    public void setFullWidth(boolean fullWidth) {
        isFullWidth = fullWidth;
    }

    public float getLayoutXPercent() {
        return layoutXPercent;
    }

    public void setLayoutXPercent(float layoutXPercent) {
        this.layoutXPercent = layoutXPercent;
    }

    public float getLayoutYPercent() {
        return layoutYPercent;
    }

    public void setLayoutYPercent(float layoutYPercent) {
        this.layoutYPercent = layoutYPercent;
    }

    public int getLayoutX() {
        return layout_x;
    }

    public void setLayoutX(int layout_x) {
        this.layout_x = layout_x;
    }

    public int getLayoutY() {
        return layout_y;
    }

    public void setLayoutY(int layout_y) {
        this.layout_y = layout_y;
    }

    public float getScaledDensity() {
        return scaledDensity;
    }

    public void setScaledDensity(float scaledDensity) {
        this.scaledDensity = scaledDensity;
    }

    /**
     * The theme flag uses getIsTheme and setIsTheme rather than the isXxx naming used by the other
     * flags.
     */
    public boolean getIsTheme() {
        return isTheme;
    }

    public void setIsTheme(boolean isTheme) {
        this.isTheme = isTheme;
    }

    public int getChildId() {
        return childId;
    }

    public void setChildId(int childId) {
        this.childId = childId;
    }

    public float getMaskAlpha() {
        return maskAlpha;
    }

    public void setMaskAlpha(float maskAlpha) {
        this.maskAlpha = maskAlpha;
    }

    /**
     * 进度条的散播点是否开启动画
     */
    public boolean isProgressPointAniIsOpen() {
        return pointAniIsOpen;
    }

    public void setProgressPointAniIsOpen(boolean pointAniIsOpen) {
        this.pointAniIsOpen = pointAniIsOpen;
    }

    /**
     * 进度条动画时，散播点的动画周期
     */
    public float getProgressPointAniPeriod() {
        return pointAniPeriod;
    }

    public void setProgressPointPeriod(float aniPeriod) {
        this.pointAniPeriod = aniPeriod;
    }

    /**
     * 散播点资源路径
     */
    public String getProgressPointPath() {
        return progressPointPath;
    }

    public void setProgressPointPath(String path) {
        this.progressPointPath = path;
    }

}
