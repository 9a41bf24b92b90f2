/*
 * Serializable state for one on-screen element, such as text, a bitmap, a video, a tag or a
 * progress bar. The kind is held in mType as one of the CONTROLLER_TYPE codes, and each is*
 * predicate compares it against exactly one code. The remaining fields hold position, transform,
 * content paths, styles and flags, changed only through plain setters with no checks. The crop
 * rectangle is transient and is carried through serialization as an int array by the private
 * writeObject and readObject hooks.
 */
package com.syrira.green_video.util.textScene;

import android.graphics.Paint;
import android.graphics.Rect;

import com.android.anima.model.ShotImageTextStyle;
import com.syrira.green_video.bean.TagTextInfoBean;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/*
 *封装textView内的信息
 * */
public class TextControllerInfo implements Serializable {

    /**
     * These codes are distinct, from 0 to 10, and mType holds exactly one of them, so at most one
     * is* type predicate is true at a time.
     */
    public static final int CONTROLLER_TYPE_TEXT = 0;
    public static final int CONTROLLER_TYPE_BITMAP = 1;
    public static final int CONTROLLER_TYPE_GIF = 2;
    public static final int CONTROLLER_TYPE_VIDEO = 3;
    public static final int CONTROLLER_TYPE_PHOTO = 4;
    public static final int CONTROLLER_TYPE_RICH_TEXT = 5; // 富文本类型
    public static final int CONTROLLER_TYPE_CROP_PIC_VIDEO = 6; // 裁剪的图片/视频
    public static final int CONTROLLER_TYPE_MASK_CROP_PIC_VIDEO = 7; // 蒙版裁剪的图片/视频
    public static final int CONTROLLER_TYPE_TAG = 8; //标签类型的贴图和文字
    public static final int CONTROLLER_TYPE_PROGRESS_BAR = 9; //进度条
    public static final int CONTROLLER_TYPE_PLACE_HOLDER = 10; //占位类型
    /**
     * A fixed id keeps the stream class identity stable across compatible field changes; changing
     * it makes objects written earlier fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 3284484814052111009L;
    /*
     * 布局的x坐标
     * */
    private int layout_x = 0;
    /*
     * 布局的y坐标
     * */
    private int layout_y = 0;
    /***
     * 旋转的角度
     ***/
    private float mRotateAngle = 0;
    /***
     * 缩放的比例
     ***/
    private float mScale = 1;
    /***
     * 相对父控件宽度的缩放比例
     ***/
    private float mScaleParentWidth = 0F;
    /***
     * 控制类型
     ***/
    private int mType = CONTROLLER_TYPE_TEXT;
    /***
     * 中间位图的真实宽高
     ***/
    private int picRealWidth = 0;
    /**
     * Stays 0 until setRealHeight is called; the setter names drop the "pic" prefix used by the
     * fields.
     */
    private int picRealHeight = 0;
    /***
     * 文字内容
     ***/
    private String mText;
    /***
     * 图片的位置
     ***/
    private String mBitmapPath;
    /***
     * lock
     ***/
    private boolean lock;
    /***
     * hide
     ***/
    private boolean hide;
    /**
     * Both flags default to false and are only stored and returned here.
     */
    private boolean tempShow;
    private boolean changePhoto;
    /***
     * 文字模式的字体样式
     **/
    private ShotImageTextStyle mTextStyle;
    /***
     * 标签模式的第一种样式
     **/
    private ShotImageTextStyle mTagTextStyle1;
    /***
     * 标签模式的第二种样式
     **/
    private ShotImageTextStyle mTagTextStyle2;
    /***
     * 标签模式的第三种样式
     **/
    private ShotImageTextStyle mTagTextStyle3;
    /***
     * 文字的对齐方式，居左，居中，居右
     **/
    private Paint.Align mTextAlign;
    /***
     * 控件id
     **/
    private int childId;
    /***
     * 控件父id
     **/
    private int parentId;
    /***
     * 蒙版路径
     **/
    private String maskPath;
    /***
     * 蒙版透明度
     **/
    private float maskAlpha = 1f;
    /***
     * 背景路径
     **/
    private String mBgPath;
    /***
     * 屏幕尺寸
     **/
    private int mScreenSize;
    /***
     * 标签信息1
     **/
    private TagTextInfoBean mTagTextInfoBean1;
    /***
     * 标签信息2
     **/
    private TagTextInfoBean mTagTextInfoBean2;
    /***
     * 标签信息3
     **/
    private TagTextInfoBean mTagTextInfoBean3;
    /***
     * 裁剪的大小
     **/
    private transient Rect cropRect;
    /**
     * Filled only by writeObject with left, top, right and bottom; it is not updated by
     * setCropRect, so between serializations it may hold older edges than cropRect.
     */
    private int[] cropRectValues;
    /***
     * 是否左右反转
     **/
    private boolean mirror;
    /**
     * 是否是全屏贴图
     */
    private boolean mIsFullScreenType;

    /**
     * 富文本画布的宽
     */
    private int richTxtCanvasWidth;

    /**
     * 坐标百分比 xPercent
     */
    private float layoutXPercent = 0f;

    /**
     * 坐标百分比 yPercent
     */
    private float layoutYPercent = 0f;

    /**
     * 保存进度条贴图路径
     */
    private String progressPointPath;

    /**
     * 进度条圆点动画的周期
     */
    private float pointAniPeriod = 0f;
    /**
     * Read back through isProgressPointAniIsOpen and set through setProgressPointAniIsOpen.
     */
    private boolean pointAniIsOpen = false;

    /**
     * Defaults to 1 rather than 0 until setScaledDensity is called.
     */
    private float scaledDensity = 1;

    /**
     * Only the type is set; every other field keeps its initializer, so scale, maskAlpha and
     * scaledDensity start at 1, and the rest start at zero, null or false.
     */
    public TextControllerInfo(int type) {
        mType = type;
    }

    public String getBitmapPath() {
        return mBitmapPath;
    }

    public int getChildId() {
        return childId;
    }

    /**
     * Returns the stored reference, not a copy, so edits through it change this object; it is null
     * until set and after reading a stream that had no crop.
     */
    public Rect getCropRect() {
        return cropRect;
    }

    public int getLayoutX() {
        return layout_x;
    }

    public float getLayoutXPercent() {
        return layoutXPercent;
    }

    public int getLayoutY() {
        return layout_y;
    }

    public float getLayoutYPercent() {
        return layoutYPercent;
    }

    public float getMaskAlpha() {
        return maskAlpha;
    }

    public String getMaskPath() {
        return maskPath;
    }

    public int getParentId() {
        return parentId;
    }

    public int getPicRealHeight() {
        return picRealHeight;
    }

    public int getPicRealWidth() {
        return picRealWidth;
    }

    /**
     * Pairs with setProgressPointPeriod; the getter and setter names differ.
     */
    public float getProgressPointAniPeriod() {
        return pointAniPeriod;
    }

    public String getProgressPointPath() {
        return progressPointPath;
    }

    public int getRichTxtCanvasWidth() {
        return richTxtCanvasWidth;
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

    public float getScaledDensity() {
        return scaledDensity;
    }

    public int getScreenSize() {
        return mScreenSize;
    }

    public String getText() {
        return mText;
    }

    /**
     * Null until setTextAlign is called; no default alignment is assigned here.
     */
    public Paint.Align getTextAlign() {
        return mTextAlign;
    }

    public ShotImageTextStyle getTextStyle() {
        return mTextStyle;
    }

    public int getType() {
        return mType;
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

    public ShotImageTextStyle getmTagTextStyle1() {
        return mTagTextStyle1;
    }

    public ShotImageTextStyle getmTagTextStyle2() {
        return mTagTextStyle2;
    }

    public ShotImageTextStyle getmTagTextStyle3() {
        return mTagTextStyle3;
    }

    /**
     * This is exact equality with one code, so it is false for the GIF, photo and crop types even
     * though they also show images.
     */
    public boolean isBitmapController() {
        return mType == CONTROLLER_TYPE_BITMAP;
    }

    public boolean isChangePhoto() {
        return changePhoto;
    }

    public boolean isCropController() {
        return mType == CONTROLLER_TYPE_CROP_PIC_VIDEO;
    }

    public boolean isFullScreenType() {
        return mIsFullScreenType;
    }

    /**
     * Declared among the methods; it defaults to false and is kept apart from mIsFullScreenType,
     * so setting one leaves the other unchanged.
     */
    private boolean isFullWidth = false;

    public boolean isFullWidth() {
        return isFullWidth;
    }

    public void setFullWidth(boolean fullWidth) {
        isFullWidth = fullWidth;
    }

    public boolean isGifController() {
        return mType == CONTROLLER_TYPE_GIF;
    }

    public boolean isHide() {
        return hide;
    }

    public boolean isLock() {
        return lock;
    }

    public boolean isMaskCropController() {
        return mType == CONTROLLER_TYPE_MASK_CROP_PIC_VIDEO;
    }

    public boolean isMirror() {
        return mirror;
    }

    public boolean isPhotoController() {
        return mType == CONTROLLER_TYPE_PHOTO;
    }

    public boolean isPlaceHolderController() {
        return mType == CONTROLLER_TYPE_PLACE_HOLDER;
    }

    public boolean isProgressBarController() {
        return mType == CONTROLLER_TYPE_PROGRESS_BAR;
    }

    public boolean isProgressPointAniIsOpen() {
        return pointAniIsOpen;
    }

    public boolean isRichTextController() {
        return mType == CONTROLLER_TYPE_RICH_TEXT;
    }

    public boolean isTagController() {
        return mType == CONTROLLER_TYPE_TAG;
    }

    public boolean isTempShow() {
        return tempShow;
    }

    public boolean isTextController() {
        return mType == CONTROLLER_TYPE_TEXT;
    }

    public boolean isVideoController() {
        return mType == CONTROLLER_TYPE_VIDEO;
    }

    public void setBitmapPath(String bitmapPath) {
        mBitmapPath = bitmapPath;
    }

    public void setChangePhoto(boolean changePhoto) {
        this.changePhoto = changePhoto;
    }

    public void setChildId(int _index) {
        childId = _index;
    }

    /**
     * Changes what every is* predicate reports; any int is accepted, and a value outside 0 to 10
     * makes all of them false.
     */
    public void setControllerType(int type) {
        mType = type;
    }

    /**
     * Stores the reference as given; null is allowed and comes back as null after a round trip
     * through serialization.
     */
    public void setCropRect(Rect cropRect) {
        this.cropRect = cropRect;
    }

    /**
     * The array must be filled before defaultWriteObject, because that call writes the
     * non-transient fields, cropRectValues among them, while skipping cropRect; for example,
     * Rect(10, 20, 110, 220) is written as [10, 20, 110, 220].
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        cropRectValues = cropRect == null ? null
                : new int[]{cropRect.left, cropRect.top, cropRect.right, cropRect.bottom};
        out.defaultWriteObject();
    }

    /**
     * defaultReadObject first restores cropRectValues, then a new Rect is built from it in left,
     * top, right, bottom order; a null array gives a null rect.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        cropRect = cropRectValues == null ? null
                : new Rect(cropRectValues[0], cropRectValues[1], cropRectValues[2], cropRectValues[3]);
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public void setIsFullScreenType(boolean isFullScreenType) {
        mIsFullScreenType = isFullScreenType;
    }

    /**
     * The pixel position and layoutXPercent are stored independently; setting one leaves the other
     * unchanged.
     */
    public void setLayoutX(int layout_x) {
        this.layout_x = layout_x;
    }

    public void setLayoutXPercent(float layoutXPercent) {
        this.layoutXPercent = layoutXPercent;
    }

    public void setLayoutY(int layout_y) {
        this.layout_y = layout_y;
    }

    public void setLayoutYPercent(float layoutYPercent) {
        this.layoutYPercent = layoutYPercent;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public void setMaskAlpha(float maskAlpha) {
        this.maskAlpha = maskAlpha;
    }

    public void setMaskPath(String maskPath) {
        this.maskPath = maskPath;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setParentId(int _id) {
        parentId = _id;
    }

    public void setProgressPointAniIsOpen(boolean pointAniIsOpen) {
        this.pointAniIsOpen = pointAniIsOpen;
    }

    public void setProgressPointPath(String progressPointPath) {
        this.progressPointPath = progressPointPath;
    }

    public void setProgressPointPeriod(float pointAniPeriod) {
        this.pointAniPeriod = pointAniPeriod;
    }

    /**
     * Stored without validation, so zero or a negative value is kept as given.
     */
    public void setRealHeight(int picRealHeight) {
        this.picRealHeight = picRealHeight;
    }

    public void setRealWidth(int picRealWidth) {
        this.picRealWidth = picRealWidth;
    }

    public void setRichTxtCanvasWidth(int richTxtCanvasWidth) {
        this.richTxtCanvasWidth = richTxtCanvasWidth;
    }

    public void setRotateAngle(float rotateAngle) {
        mRotateAngle = rotateAngle;
    }

    /**
     * No range check: zero or negative scales are stored as given.
     */
    public void setScale(float scale) {
        mScale = scale;

    }

    public void setScaleParentWidth(float scaleParentWidth) {
        this.mScaleParentWidth = scaleParentWidth;
    }

    /**
     * Overrides the default of 1.
     */
    public void setScaledDensity(float _s) {
        scaledDensity = _s;
    }

    public void setScreenSize(int screenSize) {
        this.mScreenSize = screenSize;
    }

    public void setTempShow(boolean tempShow) {
        this.tempShow = tempShow;
    }

    public void setText(String text) {
        mText = text;
    }

    /**
     * Paint.Align is an enum, so the stored value serializes by name with the rest of the object.
     */
    public void setTextAlign(Paint.Align texgAlign) {
        mTextAlign = texgAlign;
    }

    /**
     * The style is written along with this object during serialization, so a style object that
     * isn't Serializable makes writing fail with NotSerializableException.
     */
    public void setTextStyle(ShotImageTextStyle textStyle) {
        mTextStyle = textStyle;
    }

    public void setmBgPath(String mBgPath) {
        this.mBgPath = mBgPath;
    }

    /**
     * The three tag info slots, like the three tag styles, are independent; setting slot 1 leaves
     * slots 2 and 3 unchanged, and each is written during serialization under the same
     * Serializable requirement as the styles.
     */
    public void setmTagTextInfoBean1(TagTextInfoBean mTagTextInfoBean1) {
        this.mTagTextInfoBean1 = mTagTextInfoBean1;
    }

    public void setmTagTextInfoBean2(TagTextInfoBean mTagTextInfoBean2) {
        this.mTagTextInfoBean2 = mTagTextInfoBean2;
    }

    public void setmTagTextInfoBean3(TagTextInfoBean mTagTextInfoBean3) {
        this.mTagTextInfoBean3 = mTagTextInfoBean3;
    }

    /**
     * Stored by reference like the text style, so later edits to the passed object show up here.
     */
    public void setmTagTextStyle1(ShotImageTextStyle mTagTextStyle1) {
        this.mTagTextStyle1 = mTagTextStyle1;
    }

    public void setmTagTextStyle2(ShotImageTextStyle mTagTextStyle2) {
        this.mTagTextStyle2 = mTagTextStyle2;
    }

    public void setmTagTextStyle3(ShotImageTextStyle mTagTextStyle3) {
        this.mTagTextStyle3 = mTagTextStyle3;
    }

}
