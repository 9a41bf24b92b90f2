/*
 * Holds the render settings for one subtitle on top of ShotImageCustStyle: line layout, show
 * timing, animation style codes, and resources for notes, karaoke, background, indicator lights,
 * rolling, masks, wings, handwriting, particles and typing. The is-Has methods turn the integer
 * style codes into yes/no answers by checking fixed numeric ranges. isSupportKaDian compares the
 * inherited word timings with the Chinese character count from TxtSpiltHelper. cloneOnlyAppStyle
 * copies a chosen subset of fields from another instance, and reset restores only a few of them.
 * The transient fields hold loaded bitmaps, drawables, shaders and caches, which serialization
 * that honours the transient keyword skips.
 */
package com.android.anima.model;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.List;

/**
 * 视频里 字幕的样式
 */
public class ShotTxtAppStyle extends ShotImageCustStyle {
    /**
     * 1 显示一行，2 显示二行
     */
    public int showLineMode = 1;
    public float twoRowMarginLeftRight = 0.05f; //文字居左的偏移量
    /**
     * 两行字幕的行间距（第二行相对于第一行的垂直偏移量）: 正数：靠近第一行、 负数：远离第一行
     */
    public float twoRowLineSpace = 0;
    //时间的处理，单位毫秒
    public int timeAdvanceShow = 0;
    public int timeLastShow = 0;
    /**
     * Entry animation code: isHasKadianAni treats 119 to 200 and 301 to 303 as beat or mouth
     * effects, and reset puts it back to 1.
     */
    public int txtAniStyle = 1;
    /**
     * isHasTransitionAni counts only 4 to 19 as a transition, so the default of 1 means no
     * transition.
     */
    public int txtTransStyle = 1;
    /**
     * isHasLooperAni accepts only 201 to 206, so the default of 1 means no loop animation.
     */
    public int txtLooperStyle = 1;
    public boolean isTxtAniTransMixed = false;
    public boolean isTxtLooperKTVMixed = true;
    /**
     * 字幕入场动画的运动类型
     */
    public String txtAppearAniType = "";
    /**
     * 音符
     **/
    public String noteImgPath; // 音符图片的路径
    public int noteImgHeight = 40; // 音符图片的高度
    public String noteSelectedId;
    public boolean noteTailSwitch = true;
    public String noteDownTxtColor = "#FF0000";
    public float noteDownTxtScale = 0.6f;
    public float noteJumpHeight = 0.5f;
    public int noteTailNum = 5;  //尾巴的张数
    public float noteTailInterval = 0.07f; //尾巴的间隔
    // 音符旋转速度
    public int noteRotateSpeed = 5;
    /**
     * karaoke style
     */
    public String ktvTxtColor;
    public String ktvTxtBorderColor;
    public String ktvMaskColor;
    public String ktvMaskBorderColor;
    public float ktvMaskBorderWidth;
    public String ktvMaskShaderPath; // 遮罩路径，渐变色webp
    public int ktvThemeSelectedIndex = 1;
    public boolean ktvTimeWordShot = false;
    /*
    字体背景效果
     */
    public String txtBgPath;
    /**
     * A loaded bitmap kept out of serialization by transient; cloneOnlyAppStyle hands the same
     * Bitmap object to the copy rather than a new one.
     */
    public transient Bitmap txtBgBmp;
    public transient Drawable txtBgNineDrawable;
    public float txtBgPaddingTopBpttom;
    public float txtBgPaddingLeft;
    public float txtBgPaddingRight;
    /*
    指示灯
     */
    public boolean isZhiShiDengOpen;
    public String zhiShiDengPath; // 指示灯 路径
    public String zhiShiDengPath2;
    public String zhiShiDengPath3;
    public String zhiShiDengPath4;
    public String lightImageUrl;
    public int zhiShiDengNum = 0;
    public int zhiShiDengSelectedIndex = -1; // 选中的指示灯效果
    public float zsdIconWidth = 0.05f; // 指示灯宽
    public float zsdIntervalSpace = 0.025f; // 指示灯间隔
    /**
     * 临时的参数,显示在哪句字幕
     */
    public int sectionTxtIndex;
    /**
     * Has no initializer, so it is null until something assigns it; cloneOnlyAppStyle shares the
     * same map object between both styles.
     */
    public transient HashMap<String, BitmapShader> shaderHashMap;
    public int rollLineNum = 0;
    public float rollLineSpace = 0.01f;
    public boolean keepRollUp = false;
    public float rollUpSpeed = 0.1f;
    /*
    基线类型
     */
    public int baseLineType = 0;
    public int txtMaskShaderMode; // 遮罩层webp的渐变方式
    public int txtMaskColorsIndex = 0; // 字幕遮罩颜色组合的索引
    public String txtMaskImgPath_1; // 遮罩颜色路径，渐变色webp
    public String txtMaskImgPath_2;
    public String txtMaskImgPath_3;
    public String txtMaskImgUrl1; // 遮罩颜色的原始地址
    public String txtMaskImgUrl2;
    public String txtMaskImgUrl3;
    /**
     * Starts null and is transient; cloneOnlyAppStyle does not copy it, so a cloned style keeps
     * its own cache.
     */
    public transient HashMap<String, Bitmap> bmpCacheHm;
    /**
     * 翅膀效果
     */
    public List<String> wingPathList; // 翅膀路径
    public String wingContentImage;
    public String wingId = "";
    public float wingScaleRatio = 2.8f; // 翅膀的拉伸缩小系数
    public float wingOffsetHRatio = 0.14f; // 翅膀相对于字幕的偏移位置（上方）系数
    /**
     * 手写字幕
     */
    public String handTxtEffectId = "";
    public String handTxtPenAnchorX;
    public String handTxtPenAnchorY;
    public String handTxtPenPath;
    public String handTxtParticlePath;
    public String handTxtPenImgUrl;
    public String handTxtPreImgUrl;
    public String handTxtPointImgUrl;
    /**
     * 粒子
     */
    public String particleId = "";
    public String particleHeightScale; // 对应的ID的缩放系数
    public String particlePicPath = "";
    public String particlePicUrl = "";
    /**
     * 打字机
     */
    public String typingBgId = "";
    public String typingBgPath;
    public String typingBgUrl;
    public String typingLineId = "";
    public String typingLineLongPath;
    public String typingLineLongUrl;
    public String typingLineShortPath;
    public String typingLineShortUrl;
    public float mouthX;
    public float mouthY;
    public boolean supportFreeMove;
    /**
     * Overwrites this style's fields with the matching values from txtAppStyle; a null argument
     * throws NullPointerException on the first read. Some fields are left as they were:
     * noteSelectedId, ktvThemeSelectedIndex, isZhiShiDengOpen, lightImageUrl,
     * zhiShiDengSelectedIndex, sectionTxtIndex, txtMaskColorsIndex, txtMaskImgUrl1 to 3,
     * bmpCacheHm, wingContentImage, handTxtEffectId and the handTxt image URLs.
     */
    public void cloneOnlyAppStyle(ShotTxtAppStyle txtAppStyle) {
        this.supportFreeMove = txtAppStyle.supportFreeMove;
        this.typingBgId = txtAppStyle.typingBgId;
        this.typingBgPath = txtAppStyle.typingBgPath;
        this.typingBgUrl = txtAppStyle.typingBgUrl;
        this.typingLineId = txtAppStyle.typingLineId;
        this.typingLineLongPath = txtAppStyle.typingLineLongPath;
        this.typingLineLongUrl = txtAppStyle.typingLineLongUrl;
        this.typingLineShortPath = txtAppStyle.typingLineShortPath;
        this.typingLineShortUrl = txtAppStyle.typingLineShortUrl;
        this.particleId = txtAppStyle.particleId;
        this.particleHeightScale = txtAppStyle.particleHeightScale;
        this.particlePicPath = txtAppStyle.particlePicPath;
        this.particlePicUrl = txtAppStyle.particlePicUrl;

        this.handTxtParticlePath = txtAppStyle.handTxtParticlePath;
        this.handTxtPenPath = txtAppStyle.handTxtPenPath;
        this.handTxtPenAnchorY = txtAppStyle.handTxtPenAnchorY;
        this.handTxtPenAnchorX = txtAppStyle.handTxtPenAnchorX;

        // Plain reference assignment, so both styles now share one list and a change through
        // either is seen by both.
        this.wingPathList = txtAppStyle.wingPathList;
        this.wingId = txtAppStyle.wingId;
        this.wingScaleRatio = txtAppStyle.wingScaleRatio;
        this.wingOffsetHRatio = txtAppStyle.wingOffsetHRatio;

        this.showLineMode = txtAppStyle.showLineMode;
        this.timeAdvanceShow = txtAppStyle.timeAdvanceShow;
        this.timeLastShow = txtAppStyle.timeLastShow;
        this.txtAniStyle = txtAppStyle.txtAniStyle;
        this.txtTransStyle = txtAppStyle.txtTransStyle;
        this.txtLooperStyle = txtAppStyle.txtLooperStyle;
        this.isTxtAniTransMixed = txtAppStyle.isTxtAniTransMixed;
        this.isTxtLooperKTVMixed  = txtAppStyle.isTxtLooperKTVMixed ;
        this.noteImgPath = txtAppStyle.noteImgPath;
        this.noteImgHeight = txtAppStyle.noteImgHeight;
        this.noteTailSwitch = txtAppStyle.noteTailSwitch;
        this.noteDownTxtColor = txtAppStyle.noteDownTxtColor;
        this.noteDownTxtScale = txtAppStyle.noteDownTxtScale;
        this.noteJumpHeight = txtAppStyle.noteJumpHeight;
        this.noteTailNum = txtAppStyle.noteTailNum;
        this.noteTailInterval = txtAppStyle.noteTailInterval;
        this.noteRotateSpeed = txtAppStyle.noteRotateSpeed;

        this.ktvTxtColor = txtAppStyle.ktvTxtColor;
        this.ktvTxtBorderColor = txtAppStyle.ktvTxtBorderColor;
        this.ktvMaskColor = txtAppStyle.ktvMaskColor;
        this.ktvMaskBorderColor = txtAppStyle.ktvMaskBorderColor;
        this.ktvMaskBorderWidth = txtAppStyle.ktvMaskBorderWidth;
        this.ktvMaskShaderPath = txtAppStyle.ktvMaskShaderPath;
        this.ktvTimeWordShot = txtAppStyle.ktvTimeWordShot;
        this.txtBgPath = txtAppStyle.txtBgPath;
        // The bitmap and nine-patch drawable are shared, not duplicated, so recycling them through
        // one style affects the other.
        this.txtBgBmp = txtAppStyle.txtBgBmp;
        this.txtBgNineDrawable = txtAppStyle.txtBgNineDrawable;
        this.txtBgPaddingTopBpttom = txtAppStyle.txtBgPaddingTopBpttom;
        this.txtBgPaddingLeft = txtAppStyle.txtBgPaddingLeft;
        this.txtBgPaddingRight = txtAppStyle.txtBgPaddingRight;
        this.zhiShiDengPath = txtAppStyle.zhiShiDengPath;
        this.zhiShiDengPath2 = txtAppStyle.zhiShiDengPath2;
        this.zhiShiDengPath3 = txtAppStyle.zhiShiDengPath3;
        this.zhiShiDengPath4 = txtAppStyle.zhiShiDengPath4;
        this.zhiShiDengNum = txtAppStyle.zhiShiDengNum;
        this.zsdIconWidth = txtAppStyle.zsdIconWidth;
        this.zsdIntervalSpace = txtAppStyle.zsdIntervalSpace;
        this.txtAppearAniType = txtAppStyle.txtAppearAniType;
        // isEnableEnglish is inherited from ShotImageCustStyle and is the only superclass field
        // copied here.
        this.isEnableEnglish = txtAppStyle.isEnableEnglish;
        this.twoRowMarginLeftRight = txtAppStyle.twoRowMarginLeftRight;
        this.twoRowLineSpace = txtAppStyle.twoRowLineSpace;
        // The shader map is shared by reference, so shaders one style adds to it are visible to
        // the other.
        this.shaderHashMap = txtAppStyle.shaderHashMap;
        this.rollLineNum = txtAppStyle.rollLineNum;
        this.rollLineSpace = txtAppStyle.rollLineSpace;
        this.baseLineType = txtAppStyle.baseLineType;
        this.txtMaskShaderMode = txtAppStyle.txtMaskShaderMode;
        this.txtMaskImgPath_1 = txtAppStyle.txtMaskImgPath_1;
        this.txtMaskImgPath_2 = txtAppStyle.txtMaskImgPath_2;
        this.txtMaskImgPath_3 = txtAppStyle.txtMaskImgPath_3;
        this.keepRollUp = txtAppStyle.keepRollUp;
        this.rollUpSpeed = txtAppStyle.rollUpSpeed;
        this.mouthX = txtAppStyle.mouthX;
        this.mouthY = txtAppStyle.mouthY;
    }

    /**
     * 是否有卡点/口型效果
     */
    public boolean isHasKadianAni() {
        // Example: txtAniStyle 150 is in 119 to 200 and gives true; 201 gives false; 302 gives
        // true through the mouth check.
        return (txtAniStyle >= 119 && txtAniStyle < 201) || isHasKadianMouthAni();
    }

    public boolean isHasKadianMouthAni() {
        // Inclusive range: only the codes 301, 302 and 303 count as mouth animations.
        return txtAniStyle >= 301 && txtAniStyle <= 303;
    }

    public boolean isHasLooperAni() {
        // Both ends are inclusive, so 201 and 206 count and 207 does not.
        return (txtLooperStyle >= 201 &&
                txtLooperStyle <= 206);
    }

    public boolean isHasTransitionAni() {
        // Both ends are inclusive: 4 and 19 count, while the default and reset value of 1 does
        // not.
        return (txtTransStyle >= 4 && txtTransStyle <= 19);
    }

    public boolean isSupportKaDian(TxtSpiltHelper.TxtInfo txtInfo) {
        // The && order checks for null before size() is called. Example: four word timings and
        // text with four Chinese characters gives true; three timings gives false, and so does an
        // empty timing collection.
        return getShotWordParams() != null &&
                txtInfo != null &&
                getShotWordParams().size() > 0 &&
                getShotWordParams().size() == txtInfo.getTotalCnCount();  //英文时，不支持卡点
    }

    /**
     * Resets only the animation and transition codes and the two karaoke colours; the colours
     * become empty strings rather than null, and txtLooperStyle and every other field keep their
     * values.
     */
    public void reset() {
        this.txtAniStyle = 1;
        this.txtTransStyle = 1;
        this.ktvTxtColor = "";
        this.ktvMaskColor = "";
    }

    /**
     * Stores the source URLs only; cloneOnlyAppStyle does not carry these over, unlike the mask
     * paths set by setMaskTxtParams.
     */
    public void setMaskImgUrl(String url1, String url2, String url3) {
        txtMaskImgUrl1 = url1;
        txtMaskImgUrl2 = url2;
        txtMaskImgUrl3 = url3;
    }

    /**
     * 设置遮罩参数
     */
    public void setMaskTxtParams(int shaderMode, String mask_1, String mask_2, String mask_3) {
        // The shader mode and the three mask paths set here are among the fields cloneOnlyAppStyle
        // copies.
        txtMaskShaderMode = shaderMode;
        txtMaskImgPath_1 = mask_1;
        txtMaskImgPath_2 = mask_2;
        txtMaskImgPath_3 = mask_3;
    }
    /**
     * Includes the transient bitmaps, drawable and maps through their own toString output, but no
     * inherited fields such as isEnableEnglish.
     */
    @Override
    public String toString() {
        return "ShotTxtAppStyle{" +
                "showLineMode=" + showLineMode +
                ", twoRowMarginLeftRight=" + twoRowMarginLeftRight +
                ", twoRowLineSpace=" + twoRowLineSpace +
                ", timeAdvanceShow=" + timeAdvanceShow +
                ", timeLastShow=" + timeLastShow +
                ", txtAniStyle=" + txtAniStyle +
                ", txtTransStyle=" + txtTransStyle +
                ", txtLooperStyle=" + txtLooperStyle +
                ", isTxtAniTransMixed=" + isTxtAniTransMixed +
                ", isTxtLooperKTVMixed=" + isTxtLooperKTVMixed +
                ", txtAppearAniType='" + txtAppearAniType + '\'' +
                ", noteImgPath='" + noteImgPath + '\'' +
                ", noteImgHeight=" + noteImgHeight +
                ", noteSelectedId='" + noteSelectedId + '\'' +
                ", noteTailSwitch=" + noteTailSwitch +
                ", noteDownTxtColor='" + noteDownTxtColor + '\'' +
                ", noteDownTxtScale=" + noteDownTxtScale +
                ", noteJumpHeight=" + noteJumpHeight +
                ", noteTailNum=" + noteTailNum +
                ", noteTailInterval=" + noteTailInterval +
                ", noteRotateSpeed=" + noteRotateSpeed +
                ", ktvTxtColor='" + ktvTxtColor + '\'' +
                ", ktvTxtBorderColor='" + ktvTxtBorderColor + '\'' +
                ", ktvMaskColor='" + ktvMaskColor + '\'' +
                ", ktvMaskBorderColor='" + ktvMaskBorderColor + '\'' +
                ", ktvMaskBorderWidth=" + ktvMaskBorderWidth +
                ", ktvMaskShaderPath='" + ktvMaskShaderPath + '\'' +
                ", ktvThemeSelectedIndex=" + ktvThemeSelectedIndex +
                ", ktvTimeWordShot=" + ktvTimeWordShot +
                ", txtBgPath='" + txtBgPath + '\'' +
                ", txtBgBmp=" + txtBgBmp +
                ", txtBgNineDrawable=" + txtBgNineDrawable +
                ", txtBgPaddingTopBpttom=" + txtBgPaddingTopBpttom +
                ", txtBgPaddingLeft=" + txtBgPaddingLeft +
                ", txtBgPaddingRight=" + txtBgPaddingRight +
                ", isZhiShiDengOpen=" + isZhiShiDengOpen +
                ", zhiShiDengPath='" + zhiShiDengPath + '\'' +
                ", zhiShiDengPath2='" + zhiShiDengPath2 + '\'' +
                ", zhiShiDengPath3='" + zhiShiDengPath3 + '\'' +
                ", zhiShiDengPath4='" + zhiShiDengPath4 + '\'' +
                ", lightImageUrl='" + lightImageUrl + '\'' +
                ", zhiShiDengNum=" + zhiShiDengNum +
                ", zhiShiDengSelectedIndex=" + zhiShiDengSelectedIndex +
                ", zsdIconWidth=" + zsdIconWidth +
                ", zsdIntervalSpace=" + zsdIntervalSpace +
                ", sectionTxtIndex=" + sectionTxtIndex +
                ", shaderHashMap=" + shaderHashMap +
                ", rollLineNum=" + rollLineNum +
                ", rollLineSpace=" + rollLineSpace +
                ", keepRollUp=" + keepRollUp +
                ", rollUpSpeed=" + rollUpSpeed +
                ", baseLineType=" + baseLineType +
                ", txtMaskShaderMode=" + txtMaskShaderMode +
                ", txtMaskColorsIndex=" + txtMaskColorsIndex +
                ", txtMaskImgPath_1='" + txtMaskImgPath_1 + '\'' +
                ", txtMaskImgPath_2='" + txtMaskImgPath_2 + '\'' +
                ", txtMaskImgPath_3='" + txtMaskImgPath_3 + '\'' +
                ", txtMaskImgUrl1='" + txtMaskImgUrl1 + '\'' +
                ", txtMaskImgUrl2='" + txtMaskImgUrl2 + '\'' +
                ", txtMaskImgUrl3='" + txtMaskImgUrl3 + '\'' +
                ", bmpCacheHm=" + bmpCacheHm +
                ", wingPathList=" + wingPathList +
                ", wingContentImage='" + wingContentImage + '\'' +
                ", wingId='" + wingId + '\'' +
                ", wingScaleRatio=" + wingScaleRatio +
                ", wingOffsetHRatio=" + wingOffsetHRatio +
                ", handTxtEffectId='" + handTxtEffectId + '\'' +
                ", handTxtPenAnchorX='" + handTxtPenAnchorX + '\'' +
                ", handTxtPenAnchorY='" + handTxtPenAnchorY + '\'' +
                ", handTxtPenPath='" + handTxtPenPath + '\'' +
                ", handTxtParticlePath='" + handTxtParticlePath + '\'' +
                ", handTxtPenImgUrl='" + handTxtPenImgUrl + '\'' +
                ", handTxtPreImgUrl='" + handTxtPreImgUrl + '\'' +
                ", handTxtPointImgUrl='" + handTxtPointImgUrl + '\'' +
                ", particleId='" + particleId + '\'' +
                ", particleHeightScale='" + particleHeightScale + '\'' +
                ", particlePicPath='" + particlePicPath + '\'' +
                ", particlePicUrl='" + particlePicUrl + '\'' +
                ", typingBgId='" + typingBgId + '\'' +
                ", typingBgPath='" + typingBgPath + '\'' +
                ", typingBgUrl='" + typingBgUrl + '\'' +
                ", typingLineId='" + typingLineId + '\'' +
                ", typingLineLongPath='" + typingLineLongPath + '\'' +
                ", typingLineLongUrl='" + typingLineLongUrl + '\'' +
                ", typingLineShortPath='" + typingLineShortPath + '\'' +
                ", typingLineShortUrl='" + typingLineShortUrl + '\'' +
                ", mouthX=" + mouthX +
                ", mouthY=" + mouthY +
                ", supportFreeMove=" + supportFreeMove +
                '}';
    }
}
