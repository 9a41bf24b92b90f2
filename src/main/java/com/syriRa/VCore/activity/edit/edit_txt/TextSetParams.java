/*
 * Collects the options for opening the text-editing screen through a fluent chain: builder()
 * creates an instance with defaults, each setter returns this, and start or startForTag hands the
 * finished object to the activity, which reads it through the getters. Most isSupport flags
 * default to true, so callers switch features off rather than on; isFullWidth and
 * isSupportInsertTime default to false. The class implements Serializable, so every field type it
 * holds must be serializable too for Java serialization of an instance to succeed.
 */
package com.syriRa.VCore.activity.edit.edit_txt;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.android.anima.model.ShotImageTextStyle;
import com.syriRa.VCore.entity.TagTextInfoBean;

import java.io.Serializable;

public class TextSetParams implements Serializable {
    /**
     * Background image given either as a path (null by default) or as an id (0 by default); both
     * can be set independently.
     */
    private String contentBgImgPath;
    /**
     * isStyleFromAV and isSupportSetAll have no initializer, so they start false.
     */
    private boolean isStyleFromAV;
    private boolean isSupportSetAll;
    /**
     * Stays 0 unless setRequestCode is called.
     */
    private int requestCode;
    /**
     * Three numbered tag slots, each pairing an info bean with a style in the same-numbered field
     * below; any slot may stay null.
     */
    private TagTextInfoBean tagTextInfoBean1;
    private TagTextInfoBean tagTextInfoBean2;
    private TagTextInfoBean tagTextInfoBean3;
    private ShotImageTextStyle tagTextStyle1;
    private ShotImageTextStyle tagTextStyle2;
    private ShotImageTextStyle tagTextStyle3;
    private ShotImageTextStyle textStyle;
    private int contentBgImgId = 0;
    private boolean isSupportVerAlign = true;
    private boolean isSupportHorAlign = true;
    private boolean isSupportTxtBold = true;
    private boolean isSupportTxtSize = true;
    private boolean isSupportTxtBorder = true;
    private boolean isSupportTxtBg = true;
    private boolean isSupportTxtLineSpace = true;
    private boolean isSupportTxtLetterSpace = true;
    private boolean isSupportShadow = true;
    private boolean isSupportOneWordEdit = true;
    private boolean isSupportGradient = true;
    private boolean isSupportOneWordEditTxtSize = true;
    private boolean isSupportEditText = true;
    private boolean isFullWidth = false;
    /**
     * Default character limit when setMaxCharacters is not called.
     */
    private int maxCharacters = 299;
    private boolean isSupportInsertTime = false;

    /**
     * Private, so builder() is the only way to create an instance.
     */
    private TextSetParams() {
    }

    public static TextSetParams builder() {
        return new TextSetParams();
    }

    /**
     * Takes the full display width in real pixels, including system decorations, minus 30dp
     * rounded to the nearest pixel; e.g. 1080px at density 3.0 gives 1080 - (int)(90.0 + 0.5) =
     * 990. Returns -1 when no WindowManager is available, so callers must check before using the
     * width.
     */
    public static int getCanvasWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
            return displayMetrics.widthPixels - ((int) ((displayMetrics.density * 30.0f) + 0.5f));
        }
        return -1;
    }

    public int getContentBgImgId() {
        return this.contentBgImgId;
    }

    public String getContentBgImgPath() {
        return this.contentBgImgPath;
    }

    public int getMaxCharacters() {
        return this.maxCharacters;
    }

    public int getRequestCode() {
        return this.requestCode;
    }

    public TagTextInfoBean getTagTextInfoBean1() {
        return this.tagTextInfoBean1;
    }

    public TagTextInfoBean getTagTextInfoBean2() {
        return this.tagTextInfoBean2;
    }

    public TagTextInfoBean getTagTextInfoBean3() {
        return this.tagTextInfoBean3;
    }

    public ShotImageTextStyle getTagTextStyle1() {
        return this.tagTextStyle1;
    }

    public ShotImageTextStyle getTagTextStyle2() {
        return this.tagTextStyle2;
    }

    public ShotImageTextStyle getTagTextStyle3() {
        return this.tagTextStyle3;
    }

    /**
     * Returns the internal copy made by setTextStyle, not the object passed in; null until a
     * non-null style is set.
     */
    public ShotImageTextStyle getTextStyle() {
        return this.textStyle;
    }

    public boolean isFullWidth() {
        return this.isFullWidth;
    }

    public boolean isStyleFromAV() {
        return this.isStyleFromAV;
    }

    public boolean isSupportEditText() {
        return this.isSupportEditText;
    }

    public boolean isSupportGradient() {
        return this.isSupportGradient;
    }

    public boolean isSupportHorAlign() {
        return this.isSupportHorAlign;
    }

    public boolean isSupportInsertTime() {
        return this.isSupportInsertTime;
    }

    public boolean isSupportOneWordEdit() {
        return this.isSupportOneWordEdit;
    }

    public boolean isSupportOneWordEditTxtSize() {
        return this.isSupportOneWordEditTxtSize;
    }

    public boolean isSupportSetAll() {
        return this.isSupportSetAll;
    }

    public boolean isSupportShadow() {
        return this.isSupportShadow;
    }

    public boolean isSupportTxtBg() {
        return this.isSupportTxtBg;
    }

    public boolean isSupportTxtBold() {
        return this.isSupportTxtBold;
    }

    public boolean isSupportTxtBorder() {
        return this.isSupportTxtBorder;
    }

    public boolean isSupportTxtLetterSpace() {
        return this.isSupportTxtLetterSpace;
    }

    public boolean isSupportTxtLineSpace() {
        return this.isSupportTxtLineSpace;
    }

    public boolean isSupportTxtSize() {
        return this.isSupportTxtSize;
    }

    public boolean isSupportVerAlign() {
        return this.isSupportVerAlign;
    }

    public TextSetParams setContentBgImgId(int contentBgImgId) {
        this.contentBgImgId = contentBgImgId;
        return this;
    }

    public TextSetParams setContentBgImgPath(String contentBgImgPath) {
        this.contentBgImgPath = contentBgImgPath;
        return this;
    }

    public TextSetParams setIsFullWidth(boolean isFullWidth) {
        this.isFullWidth = isFullWidth;
        return this;
    }

    public TextSetParams setMaxCharacters(int maxCharacters) {
        this.maxCharacters = maxCharacters;
        return this;
    }

    public TextSetParams setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public TextSetParams setStyleFromAV(boolean isStyleFromAV) {
        this.isStyleFromAV = isStyleFromAV;
        return this;
    }

    public TextSetParams setSupportEditText(boolean isSupportEditText) {
        this.isSupportEditText = isSupportEditText;
        return this;
    }

    public TextSetParams setSupportGradient(boolean isSupportGradient) {
        this.isSupportGradient = isSupportGradient;
        return this;
    }

    public TextSetParams setSupportHorAlign(boolean isSupportHorAlign) {
        this.isSupportHorAlign = isSupportHorAlign;
        return this;
    }

    public TextSetParams setSupportInsertTime(boolean isSupportInsertTime) {
        this.isSupportInsertTime = isSupportInsertTime;
        return this;
    }

    public TextSetParams setSupportOneWordEdit(boolean isSupportOneWordEdit) {
        this.isSupportOneWordEdit = isSupportOneWordEdit;
        return this;
    }

    public TextSetParams setSupportOneWordEditTxtSize(boolean isSupportOneWordEditTxtSize) {
        this.isSupportOneWordEditTxtSize = isSupportOneWordEditTxtSize;
        return this;
    }

    public TextSetParams setSupportSetAll(boolean isSupportSetAll) {
        this.isSupportSetAll = isSupportSetAll;
        return this;
    }

    public TextSetParams setSupportShadow(boolean isSupportShadow) {
        this.isSupportShadow = isSupportShadow;
        return this;
    }

    public TextSetParams setSupportTxtBg(boolean isSupportTxtBg) {
        this.isSupportTxtBg = isSupportTxtBg;
        return this;
    }

    public TextSetParams setSupportTxtBold(boolean isSupportTxtBold) {
        this.isSupportTxtBold = isSupportTxtBold;
        return this;
    }

    public TextSetParams setSupportTxtBorder(boolean isSupportTxtBorder) {
        this.isSupportTxtBorder = isSupportTxtBorder;
        return this;
    }

    public TextSetParams setSupportTxtLineSpace(boolean isSupportTxtLineSpace) {
        this.isSupportTxtLineSpace = isSupportTxtLineSpace;
        return this;
    }

    /**
     * Despite its spelling, this sets the letter-spacing flag read back by
     * isSupportTxtLetterSpace.
     */
    public TextSetParams setSupportTxtLstterSpace(boolean isSupportTxtLetterSpace) {
        this.isSupportTxtLetterSpace = isSupportTxtLetterSpace;
        return this;
    }

    public TextSetParams setSupportTxtSize(boolean isSupportTxtSize) {
        this.isSupportTxtSize = isSupportTxtSize;
        return this;
    }

    public TextSetParams setSupportVerAlign(boolean isSupportVerAlign) {
        this.isSupportVerAlign = isSupportVerAlign;
        return this;
    }

    /**
     * Stores the bean reference as given; unlike the style setters, null here clears the slot.
     */
    public TextSetParams setTagTextInfoBean1(TagTextInfoBean tagTextInfoBean) {
        this.tagTextInfoBean1 = tagTextInfoBean;
        return this;
    }

    public TextSetParams setTagTextInfoBean2(TagTextInfoBean tagTextInfoBean) {
        this.tagTextInfoBean2 = tagTextInfoBean;
        return this;
    }

    public TextSetParams setTagTextInfoBean3(TagTextInfoBean tagTextInfoBean) {
        this.tagTextInfoBean3 = tagTextInfoBean;
        return this;
    }

    /**
     * Stores a new ShotImageTextStyle filled by cloneValue from the argument rather than the
     * argument itself; a null argument is ignored, so an earlier style cannot be cleared through
     * this setter.
     */
    public TextSetParams setTagTextStyle1(ShotImageTextStyle shotImageTextStyle) {
        if (shotImageTextStyle != null) {
            this.tagTextStyle1 = new ShotImageTextStyle();
            this.tagTextStyle1.cloneValue(shotImageTextStyle, true);
        }
        return this;
    }

    public TextSetParams setTagTextStyle2(ShotImageTextStyle shotImageTextStyle) {
        if (shotImageTextStyle != null) {
            this.tagTextStyle2 = new ShotImageTextStyle();
            this.tagTextStyle2.cloneValue(shotImageTextStyle, true);
        }
        return this;
    }

    /**
     * Same copy-on-set rule as the other style setters, for the third tag slot.
     */
    public TextSetParams setTagTextStyle3(ShotImageTextStyle shotImageTextStyle) {
        if (shotImageTextStyle != null) {
            this.tagTextStyle3 = new ShotImageTextStyle();
            this.tagTextStyle3.cloneValue(shotImageTextStyle, true);
        }
        return this;
    }

    /**
     * Main text style, copied the same way; null leaves any earlier copy in place.
     */
    public TextSetParams setTextStyle(ShotImageTextStyle shotImageTextStyle) {
        if (shotImageTextStyle != null) {
            this.textStyle = new ShotImageTextStyle();
            this.textStyle.cloneValue(shotImageTextStyle, true);
        }
        return this;
    }

    /**
     * Passes this object to NewPhotoTextActivity.launch, so every setter must be called before
     * this.
     */
    public void start(Context context) {
        NewPhotoTextActivity.launch(context, this);
    }

    /**
     * Opens EditTextForTagActivity instead, passing flag through unchanged.
     */
    public void startForTag(Context context, boolean flag) {
        EditTextForTagActivity.start(context, this, flag);
    }
}
