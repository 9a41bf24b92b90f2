/*
 * Forwards caption editing callbacks from nine listener interfaces to one CaptionFx. Most
 * callbacks become a single setter call on that caption; the shadow toggle makes a short sequence
 * of calls. The caption must be bound through setCaption before any callback fires, because
 * nothing here checks the field for null. Every callback except getCurrentRichWord carries a
 * CaptionStyleCallbackType annotation that files it under a numeric category, and that annotation
 * can be read at runtime through reflection.
 */
package com.valtara.timeline.refactor.dialog;

import android.graphics.PointF;

import com.meicam.sdk.NvsColor;
import com.valtara.timeline.refactor.bean.FontDTO;
import com.valtara.timeline.refactor.fragment.font.changelistener.CaptionAnimationChangedListener;
import com.valtara.timeline.refactor.fragment.font.changelistener.CaptionBgColorChangedListener;
import com.valtara.timeline.refactor.fragment.font.changelistener.CaptionColorChangedListener;
import com.valtara.timeline.refactor.fragment.font.changelistener.CaptionFontAlignChangedListener;
import com.valtara.timeline.refactor.fragment.font.changelistener.CaptionFontSpacingChangedListener;
import com.valtara.timeline.refactor.fragment.font.changelistener.CaptionFontStyleChangedListener;
import com.valtara.timeline.refactor.fragment.font.changelistener.CaptionRichWordListener;
import com.valtara.timeline.refactor.fragment.font.changelistener.CaptionShadowChangedListener;
import com.valtara.timeline.refactor.fragment.font.changelistener.CaptionStrokeChangedListener;
import com.valtara.timeline.refactor.fx_element.fx.CaptionFx;

import java.io.File;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字幕变化监听
 */
public class RealCaptionStyleChangeListener implements CaptionFontStyleChangedListener, CaptionColorChangedListener, CaptionAnimationChangedListener, CaptionStrokeChangedListener, CaptionBgColorChangedListener, CaptionFontSpacingChangedListener, CaptionFontAlignChangedListener, CaptionShadowChangedListener, CaptionRichWordListener {
    /**
     * Single target of all callbacks; setCaption replaces it, so one listener instance can be
     * rebound to another caption.
     */
    private CaptionFx caption;

    /**
     * Call this before any callback; no null check is made afterwards.
     */
    public void setCaption(CaptionFx caption) {
        this.caption = caption;
    }

    @Override
    @CaptionStyleCallbackType(CaptionStyleCallbackType.TYPE_FONT_STYLE)
    public void bold(boolean isBold) {
        caption.setBold(isBold);
    }

    @Override
    @CaptionStyleCallbackType(CaptionStyleCallbackType.TYPE_FONT_STYLE)
    public void italic(boolean isItalic) {
        caption.setItalic(isItalic);
    }

    /**
     * Resolves the File to an absolute path and hands it to the caption.
     */
    @Override
    @CaptionStyleCallbackType(CaptionStyleCallbackType.TYPE_FONT_STYLE)
    public void fontChanged(File fontPath) {
        caption.setFontByFilePath(fontPath.getAbsolutePath());
    }

    /**
     * Uses the DTO's local file path, so both fontChanged overloads end in the same
     * setFontByFilePath call.
     */
    @Override
    @CaptionStyleCallbackType(CaptionStyleCallbackType.TYPE_FONT_STYLE)
    public void fontChanged(FontDTO fontDTO) {
        caption.setFontByFilePath(fontDTO.getLocalFilePath());
    }

    /**
     * Answers from the caption itself rather than from a value kept here, so it follows whichever
     * caption is currently bound.
     */
    @Override
    @CaptionStyleCallbackType(CaptionStyleCallbackType.TYPE_FONT_STYLE)
    public String getCurrentFontPath() {
        return caption.getCurrentFontPath();
    }

    @Override
    @CaptionStyleCallbackType(CaptionStyleCallbackType.TYPE_COLOR)
    public void color(int color) {
        caption.setTextColor(color);
    }

    /**
     * No range check is made here; the float is passed to the caption unchanged.
     */
    @Override
    @CaptionStyleCallbackType(CaptionStyleCallbackType.TYPE_COLOR)
    public void colorAlpha(float alpha) {
        caption.setAlpha(alpha);
    }

    /**
     * Despite the method name, this applies a caption style package identified by the given id.
     */
    @Override
    @CaptionStyleCallbackType(CaptionStyleCallbackType.TYPE_ANIMATION)
    public void animation(String animationPackageId) {
        caption.applyCaptionStyle(animationPackageId);
    }

    /**
     * Only switches the outline on or off; colour, width and alpha come through the three
     * callbacks that follow.
     */
    @Override
    @CaptionStyleCallbackType(CaptionStyleCallbackType.TYPE_STROKE)
    public void stroke(boolean hasStroke) {
        caption.setDrawOutline(hasStroke);
    }

    @Override
    @CaptionStyleCallbackType(CaptionStyleCallbackType.TYPE_STROKE)
    public void strokeColor(int color) {
        caption.setOutlineColor(color);
    }

    @Override
    @CaptionStyleCallbackType(CaptionStyleCallbackType.TYPE_STROKE)
    public void strokeWidth(int strokeWidth) {
        caption.setOutlineWidth(strokeWidth);
    }

    @Override
    @CaptionStyleCallbackType(CaptionStyleCallbackType.TYPE_STROKE)
    public void strokeAlpha(float alpha) {
        caption.setOutlineAlpha(alpha);
    }

    @Override
    @CaptionStyleCallbackType(CaptionStyleCallbackType.TYPE_BG_COLOR)
    public void bgColor(int color) {
        caption.setBgColor(color);
    }

    /**
     * Sends the on/off flag and an alpha together in one call, while bgColorAlpha changes only the
     * alpha.
     */
    @Override
    @CaptionStyleCallbackType(CaptionStyleCallbackType.TYPE_BG_COLOR)
    public void setHasBg(boolean hasBg, float alpha) {
        caption.setHasBg(hasBg, alpha);
    }

    @Override
    @CaptionStyleCallbackType(CaptionStyleCallbackType.TYPE_BG_COLOR)
    public void bgColorAlpha(float alpha) {
        caption.setBgColorAlpha(alpha);
    }

    @Override
    @CaptionStyleCallbackType(CaptionStyleCallbackType.TYPE_FONT_SPACING)
    public void fontSpacing(float spacing) {
        caption.setLetterSpacing(spacing);
    }

    /**
     * The raw int goes straight through; its meaning is defined by CaptionFx.setTextAlignment.
     */
    @Override
    @CaptionStyleCallbackType(CaptionStyleCallbackType.TYPE_FONT_ALIGN)
    public void fontAlign(int alignType) {
        caption.setTextAlignment(alignType);
    }

    @Override
    @CaptionStyleCallbackType(CaptionStyleCallbackType.TYPE_FONT_ALIGN)
    public void fontVertical(boolean vertical) {
        caption.setVerticalLayout(vertical);
    }

    /**
     * Grouped under TYPE_FONT_STYLE, while shadowType and shadowColor are grouped under
     * TYPE_FONT_SHADOW.
     */
    @Override
    @CaptionStyleCallbackType(CaptionStyleCallbackType.TYPE_FONT_STYLE)
    public void shadow(boolean shadow) {
        // Offset and colour are reset on every call, even when turning the shadow off. The values
        // are offset (7, -7) and black at alpha 0.5, which overwrite any colour set earlier
        // through shadowColor.
        caption.setShadowOffset(new PointF(7, -7));
        caption.setShadowColor(new NvsColor(0f, 0f, 0f, 0.5f));
        caption.setDrawShadow(shadow);
    }

    @Override
    @CaptionStyleCallbackType(CaptionStyleCallbackType.TYPE_FONT_SHADOW)
    public void shadowType(int shadowType) {
        caption.setShadowType(shadowType);
    }

    @Override
    @CaptionStyleCallbackType(CaptionStyleCallbackType.TYPE_FONT_SHADOW)
    public void shadowColor(int shadowColor) {
        caption.setShadowColor(shadowColor);
    }

    /**
     * Carries no CaptionStyleCallbackType annotation, so a reflective lookup finds no category for
     * this method.
     */
    @Override
    public String getCurrentRichWord() {
        return caption.getRichWordId();
    }

    @Override
    @CaptionStyleCallbackType(CaptionStyleCallbackType.TYPE_FONT_STYLE)
    public void richWordChange(String richWordId) {
        caption.applyRichWord(richWordId);
    }

    /**
     * Allowed only on methods and kept at runtime, so the category can be read from a Method
     * object; value() holds one of the TYPE_ constants.
     */
    @Target({ElementType.METHOD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface CaptionStyleCallbackType {
        // Categories are numbered 1 to 8. Fields declared in an annotation type are implicitly
        // public static final.
        int TYPE_FONT_STYLE = 1;
        int TYPE_COLOR = 2;
        int TYPE_ANIMATION = 3;
        int TYPE_STROKE = 4;
        int TYPE_BG_COLOR = 5;
        int TYPE_FONT_SPACING = 6;
        int TYPE_FONT_ALIGN = 7;
        int TYPE_FONT_SHADOW = 8;

        int value();
    }
}
