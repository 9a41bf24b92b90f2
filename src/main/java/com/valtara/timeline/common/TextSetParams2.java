/*
 * Carries the options for a text-editing screen in one serializable object built with chained
 * setters. It holds toggles for editing features, up to three tag text beans and styles kept in
 * slots 0 to 2, a main text style, a content background as either an image id or a path, and a
 * full-width flag. Each setter returns this, so a caller can chain builder().setX(..).setY(..) and
 * then call startForTag, which hands the whole object to EditTextForTagActivity2. Style setters
 * keep a new ShotImageTextStyle2 filled by cloneValue instead of the caller's reference.
 */
package com.valtara.timeline.common;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.valtara.timeline.activity.EditTextForTagActivity2;
import com.valtara.timeline.bean.media.LabelTextInfoBean;

import java.io.Serializable;

/**
 * Instances come only from builder(), because the constructor is private.
 */
public class TextSetParams2 implements Serializable
{
    /**
     * In a comma declaration, "= true" binds only to its own variable. So isStyleFromAV and
     * isSupportSetAll start false, and every other flag starts true until a setter changes it.
     */
    private boolean isStyleFromAV, isSupportSetAll, isSupportVerAlign = true, isSupportHorAlign = true, isSupportTxtBold = true, isSupportTxtSize = true,
            isSupportTxtBorder = true, isSupportTxtBg = true, isSupportTxtLineSpace = true, isSupportTxtLetterSpace = true, isSupportShadow = true,
            isSupportOneWordEdit = true, isSupportGradient = true, isSupportOneWordEditTxtSize = true;
    
    /**
     * Defaults to 0 when setRequestCode is never called.
     */
    private int requestCode;

    /**
     * Slot n (0 to 2) of the ByIndex setters maps to bean n+1. Unset slots stay null.
     */
    private LabelTextInfoBean tagTextInfoBean1, tagTextInfoBean2, tagTextInfoBean3;
    /**
     * Each is null until a non-null style is passed to its setter.
     */
    private ShotImageTextStyle2 tagTextStyle1, tagTextStyle2, tagTextStyle3;

    private ShotImageTextStyle2 textStyle;
    
    /**
     * 0 and a null path are the defaults when no background has been set.
     */
    private int contentBgImgId = 0;
    private String contentBgImgPath;

    private boolean isFullWidth = false;

    public static TextSetParams2 builder()
    {
        return new TextSetParams2();
    }

    private TextSetParams2()
    {
        
    }

    /**
     * Passes this instance itself, so every option must be set before the call. isShowCfgView is
     * forwarded unchanged.
     */
    public void startForTag(Context ctx, boolean isShowCfgView)
    {
        EditTextForTagActivity2.start(ctx, this, isShowCfgView);
    }
    
    public void start(Context ctx)
    {

    }
    
    public int getContentBgImgId()
    {
        return contentBgImgId;
    }

    public String getContentBgImgPath()
    {
        return contentBgImgPath;
    }

    public int getRequestCode()
    {
        return requestCode;
    }

    public LabelTextInfoBean getTagTextInfoBean1()
    {
        return tagTextInfoBean1;
    }

    public LabelTextInfoBean getTagTextInfoBean2()
    {
        return tagTextInfoBean2;
    }

    public LabelTextInfoBean getTagTextInfoBean3()
    {
        return tagTextInfoBean3;
    }

    public ShotImageTextStyle2 getTagTextStyle1()
    {
        return tagTextStyle1;
    }

    public ShotImageTextStyle2 getTagTextStyle2()
    {
        return tagTextStyle2;
    }

    public ShotImageTextStyle2 getTagTextStyle3()
    {
        return tagTextStyle3;
    }

    public ShotImageTextStyle2 getTextStyle()
    {
        return textStyle;
    }

    public boolean isFullWidth()
    {
        return isFullWidth;
    }

    public boolean isStyleFromAV()
    {
        return isStyleFromAV;
    }

    public boolean isSupportGradient()
    {
        return isSupportGradient;
    }

    public boolean isSupportHorAlign()
    {
        return isSupportHorAlign;
    }

    public boolean isSupportOneWordEdit()
    {
        return isSupportOneWordEdit;
    }

    public boolean isSupportOneWordEditTxtSize()
    {
        return isSupportOneWordEditTxtSize;
    }

    public boolean isSupportSetAll()
    {
        return isSupportSetAll;
    }

    public boolean isSupportShadow()
    {
        return isSupportShadow;
    }

    public boolean isSupportTxtBg()
    {
        return isSupportTxtBg;
    }

    public boolean isSupportTxtBold()
    {
        return isSupportTxtBold;
    }

    public boolean isSupportTxtBorder()
    {
        return isSupportTxtBorder;
    }

    public boolean isSupportTxtLetterSpace()
    {
        return isSupportTxtLetterSpace;
    }

    public boolean isSupportTxtLineSpace()
    {
        return isSupportTxtLineSpace;
    }

    public boolean isSupportTxtSize()
    {
        return isSupportTxtSize;
    }

    public boolean isSupportVerAlign()
    {
        return isSupportVerAlign;
    }

    public TextSetParams2 setContentBgImgId(int contentBgImgId)
    {
        this.contentBgImgId = contentBgImgId;
        return this;
    }

    public TextSetParams2 setContentBgImgPath(String contentBgImgPath)
    {
        this.contentBgImgPath = contentBgImgPath;
        return this;
    }

    // 是否全宽显示编辑面板
    public TextSetParams2 setIsFullWidth(boolean isFullWidth)
    {
        this.isFullWidth = isFullWidth;
        return this;
    }

    public TextSetParams2 setRequestCode(int requestCode)
    {
        this.requestCode = requestCode;
        return this;
    }

    public TextSetParams2 setStyleFromAV(boolean isStyleFromAV)
    {
        this.isStyleFromAV = isStyleFromAV;
        return this;
    }

    public TextSetParams2 setSupportGradient(boolean isSupportGradient)
    {
        this.isSupportGradient = isSupportGradient;
        return this;
    }

    public TextSetParams2 setSupportHorAlign(boolean isSupportHorAlign)
    {
        this.isSupportHorAlign = isSupportHorAlign;
        return this;
    }

    // 是否支持单个字编辑，即支持切换到单个字编辑模式
    public TextSetParams2 setSupportOneWordEdit(boolean isSupportOneWordEdit)
    {
        this.isSupportOneWordEdit = isSupportOneWordEdit;
        return this;
    }

    // 单个字编辑时是否支持字号编辑
    public TextSetParams2 setSupportOneWordEditTxtSize(boolean isSupportOneWordEditTxtSize)
    {
        this.isSupportOneWordEditTxtSize = isSupportOneWordEditTxtSize;
        return this;
    }

    // 是否支持一键设置
    public TextSetParams2 setSupportSetAll(boolean isSupportSetAll)
    {
        this.isSupportSetAll = isSupportSetAll;
        return this;
    }

    public TextSetParams2 setSupportShadow(boolean isSupportShadow)
    {
        this.isSupportShadow = isSupportShadow;
        return this;
    }

    // 是否支持文字背景编辑
    public TextSetParams2 setSupportTxtBg(boolean isSupportTxtBg)
    {
        this.isSupportTxtBg = isSupportTxtBg;
        return this;
    }

    public TextSetParams2 setSupportTxtBold(boolean isSupportTxtBold)
    {
        this.isSupportTxtBold = isSupportTxtBold;
        return this;
    }

    public TextSetParams2 setSupportTxtBorder(boolean isSupportTxtBorder)
    {
        this.isSupportTxtBorder = isSupportTxtBorder;
        return this;
    }

    public TextSetParams2 setSupportTxtLineSpace(boolean isSupportTxtLineSpace)
    {
        this.isSupportTxtLineSpace = isSupportTxtLineSpace;
        return this;
    }

    public TextSetParams2 setSupportTxtLstterSpace(boolean isSupportTxtLetterSpace)
    {
        this.isSupportTxtLetterSpace = isSupportTxtLetterSpace;
        return this;
    }

    // 是否支持文字大小编辑
    public TextSetParams2 setSupportTxtSize(boolean isSupportTxtSize)
    {
        this.isSupportTxtSize = isSupportTxtSize;
        return this;
    }

    public TextSetParams2 setSupportVerAlign(boolean isSupportVerAlign)
    {
        this.isSupportVerAlign = isSupportVerAlign;
        return this;
    }

    public TextSetParams2 setTagTextInfoBean1(LabelTextInfoBean tagTextInfoBean1)
    {
        this.tagTextInfoBean1 = tagTextInfoBean1;
        return this;
    }

    public TextSetParams2 setTagTextInfoBean2(LabelTextInfoBean tagTextInfoBean2)
    {
        this.tagTextInfoBean2 = tagTextInfoBean2;
        return this;
    }

    public TextSetParams2 setTagTextInfoBean3(LabelTextInfoBean tagTextInfoBean3)
    {
        this.tagTextInfoBean3 = tagTextInfoBean3;
        return this;
    }

    /**
     * Index 1 stores into tagTextInfoBean2. An index outside 0 to 2 matches no case and changes
     * nothing, but this is still returned.
     */
    public TextSetParams2 setTagTextInfoBeanByIndex(int index, LabelTextInfoBean bean)
    {
        switch (index)
        {
        case 0:
            // The bean is stored by reference, with no copy, unlike the style setters.
            tagTextInfoBean1 = bean;
            break;
        case 1:
            tagTextInfoBean2 = bean;
            break;
        case 2:
            tagTextInfoBean3 = bean;
            break;
        }
        return this;
    }

    /**
     * A null style leaves any earlier tagTextStyle1 in place, so this setter cannot clear the
     * slot.
     */
    public TextSetParams2 setTagTextStyle1(ShotImageTextStyle2 style)
    {
        if (style != null)
        {
            // A fresh object each time, so an earlier copy is never overwritten in place.
            tagTextStyle1 = new ShotImageTextStyle2();
            this.tagTextStyle1.cloneValue(style, true);
        }
        return this;
    }

    public TextSetParams2 setTagTextStyle2(ShotImageTextStyle2 style)
    {
        if (style != null)
        {
            tagTextStyle2 = new ShotImageTextStyle2();
            this.tagTextStyle2.cloneValue(style, true);
        }
        return this;
    }

    public TextSetParams2 setTagTextStyle3(ShotImageTextStyle2 style)
    {
        if (style != null)
        {
            tagTextStyle3 = new ShotImageTextStyle2();
            this.tagTextStyle3.cloneValue(style, true);
        }
        return this;
    }

    /**
     * Routes to the numbered setter, so it also copies the style and ignores null. For example,
     * index 2 reaches setTagTextStyle3. Other indexes do nothing.
     */
    public TextSetParams2 setTagTextStyleByIndex(int index, ShotImageTextStyle2 style)
    {
        switch (index)
        {
        case 0:
            setTagTextStyle1(style);
            break;
        case 1:
            setTagTextStyle2(style);
            break;
        case 2:
            setTagTextStyle3(style);
            break;
        }
        return this;
    }

    /**
     * Same copy rule as the tag style setters. Null keeps the current textStyle.
     */
    public TextSetParams2 setTextStyle(ShotImageTextStyle2 style)
    {
        if (style != null)
        {
            textStyle = new ShotImageTextStyle2();
            this.textStyle.cloneValue(style, true);
        }
        return this;
    }
    
    /**
     * Static and independent of any instance. It gives the full physical screen width minus a 30dp
     * margin, or -1 when the WINDOW_SERVICE lookup returns null, so callers must check for -1.
     */
    public static int getCanvasWidth(Context context)
    {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (wm != null)
        {
            // getRealMetrics reports the whole display, including areas such as system bars, not
            // just the app window.
            wm.getDefaultDisplay().getRealMetrics(outMetrics);

            // 30dp
            int space = (int) (30 * outMetrics.density + 0.5f);

            // The dp margin is rounded by adding 0.5 before truncation. At density 3.0, 30 * 3.0 +
            // 0.5 = 90.5 becomes 90, so a 1080 px wide screen returns 990.
            return (outMetrics.widthPixels - space);
        }

        return -1;
    }
}
