/*
 * Holds text-drawing options: shadow, fixed colours, border, shader path, bold and blur settings.
 * builder() creates an instance, and each setter stores one value and returns the same object so
 * calls can be chained. Nothing is validated, and the integer fields accept any value, including
 * ones outside the declared constants.
 */
package com.android.anima.model;

import android.graphics.BlurMaskFilter.Blur;

public class FixDrawTxtParam {

    public static final int TXT_DRAW_NORML=0;
    public static final int TXT_DRAW_ONLY_TXT_COLOR=1;

    public static final int BLUR_TARGET_ALL=0;
    public static final int BLUR_TARGET_BORDER=1;
    public String shadowColor;
    public float shadowAlpha=1;
    /**
     * -1 marks the shadow as unset for hasSetShadow; any value from 0 upward counts as set.
     */
    public float shadowRadius=-1;
    public float shadowDx=0;
    public float shadowDy=0;
    /**
     * These strings start empty, unlike shadowColor, which starts null.
     */
    public String fixedTxtColor="";
    public String fixedBorderColor="";
    public float fixedBorderWidth;
    public String fixShaderPath="";
    public boolean fixedStyleBold;
    public boolean hasBlurMaskFilter;
    /**
     * Starts as TXT_DRAW_NORML; setDrawType stores any int without checking it.
     */
    public int drawType=TXT_DRAW_NORML;

    public Blur blurType=Blur.NORMAL;
    /**
     * Starts as BLUR_TARGET_ALL; setBlurTarget stores any int without checking it.
     */
    public int blurTarget=BLUR_TARGET_ALL;
    public float blurRadius;
    /**
     * This switch and the next start on, while isKadianShader starts off.
     */
    public boolean isSupportUseShadow=true;
    public boolean isSupportUseShaderPath=true;
    public boolean isKadianShader=false;

    /**
     * Returns a new instance holding all the field defaults, as the start of a setter chain.
     */
    public static FixDrawTxtParam builder(){
        return new FixDrawTxtParam();
    }

    public FixDrawTxtParam setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
        return this;
    }
    public FixDrawTxtParam setDrawType(int drawType) {
        this.drawType=drawType;
        return this;
    }
    public FixDrawTxtParam setBlurTarget(int blurTarget) {
        this.blurTarget = blurTarget;
        return this;
    }

    public FixDrawTxtParam setBlurType(Blur blurType) {
        this.blurType = blurType;
        return this;
    }

    public FixDrawTxtParam setFixShaderPath(String fixShaderPath) {
        this.fixShaderPath = fixShaderPath;
        return this;
    }

    public FixDrawTxtParam setFixedBorderColor(String fixedBorderColor) {
        this.fixedBorderColor = fixedBorderColor;
        return this;
    }

    public FixDrawTxtParam setFixedBorderWidth(float fixedBorderWidth) {
        this.fixedBorderWidth = fixedBorderWidth;
        return this;
    }

    public FixDrawTxtParam setFixedTxtColor(String fixedTxtColor) {
        this.fixedTxtColor = fixedTxtColor;
        return this;
    }

    public FixDrawTxtParam setHasBlurMaskFilter(boolean hasBlurMaskFilter) {
        this.hasBlurMaskFilter = hasBlurMaskFilter;
        return this;
    }
    public FixDrawTxtParam setKadianShader(boolean kadianShader) {
        isKadianShader = kadianShader;
        return this;
    }

    public FixDrawTxtParam setShadowAlpha(float shadowAlpha) {
        this.shadowAlpha = shadowAlpha;
        return this;
    }

    public FixDrawTxtParam setShadowColor(String shadowColor) {
        this.shadowColor = shadowColor;
        return this;
    }

    public FixDrawTxtParam setShadowDx(float shadowDx) {
        this.shadowDx = shadowDx;
        return this;
    }

    public FixDrawTxtParam setShadowDy(float shadowDy) {
        this.shadowDy = shadowDy;
        return this;
    }

    public FixDrawTxtParam setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
        return this;
    }

    public FixDrawTxtParam setSupportUseShaderPath(boolean supportUseShaderPath) {
        isSupportUseShaderPath = supportUseShaderPath;
        return this;
    }

    public FixDrawTxtParam setSupportUseShadow(boolean supportUseShadow) {
        isSupportUseShadow = supportUseShadow;
        return this;
    }

    public FixDrawTxtParam setTxtStyleBold(boolean fixedStyleBold) {
        this.fixedStyleBold = fixedStyleBold;
        return this;
    }

    /**
     * Tests only shadowRadius, so a radius of 0 counts as set, and setting only a shadow colour
     * leaves it unset.
     */
    public boolean hasSetShadow(){
        return shadowRadius>=0;
    }
}
