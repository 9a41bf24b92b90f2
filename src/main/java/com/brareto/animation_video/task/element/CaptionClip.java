/*
 * Declares a caption clip, a timed and keyframed item on a TypedTimedItem track. It holds text and
 * its styling: fonts, scale, color, bold and italic, spacing, alignment, background, shadow and
 * stroke. Its state moves to and from a CaptionDraft. It can also report the CaptionTrack it
 * belongs to.
 */
package com.brareto.animation_video.task.element;

import android.graphics.PointF;

import com.brareto.animation_video.engine.draft.CaptionDraft;
import com.brareto.animation_video.task.Item;
import com.brareto.animation_video.h.m.track.KeyframeTrack;
import com.brareto.animation_video.h.m.track.TimedItem;
import com.brareto.animation_video.h.m.track.TrackClip;
import com.brareto.animation_video.h.m.track.TypedTimedItem;

public interface CaptionClip extends TimedItem, Item, KeyframeTrack, TrackClip<TypedTimedItem> {
    float getShadowFeather();
    /**
     * setColor pairs with getColor below, and setBold and setItalic pair with isBold and isItalic.
     */
    void setColor(int color);
    void setBold(boolean bold);
    void setItalic(boolean italic);

    /**
     * 设置文本内容
     */
    void setText(String text);

    /**
     * 获取文本内容
     */
    String getText();

    /**
     * 获取位置
     */
    PointF getPosition();

    /**
     * 设置缩放系数
     */
    void setScale(float scale);

    /**
     * 设置字间距
     */
    void setSpacing(float spacing);

    /**
     * 获取行间距
     */
    float getLineSpacing();

    /**
     * 设置对齐方式
     */
    void setAlignment(int alignment);

    /**
     * 获取对齐方式
     */
    int getTextAlignment();

    /**
     * 设置字体（名称 + 路径）
     */
    void setFonts(String fontName, String fontPath);

    /**
     * 获取当前字体路径
     */
    String getCurrentFontPath();

    /**
     * Takes separate paths for the regular and the bold font, whereas setFontPath takes a single
     * path.
     */
    void setFontPaths(String fontPath, String boldFontPath);

    /**
     * 设置文字内容
     */
    void setFontPath(String path);

    /**
     * 获取字体名称
     */
    String getFontName();

    /**
     * Pairs with setSpacing, while setLetterSpacing and getLetterSpacing form a separate pair.
     */
    float getSpacing();
    /**
     * 获取文字颜色
     */
    int getColor();
    /**
     * 设置背景颜色
     */
    void setBgColor(int color);

    int getBgColor();
    /**
     * 设置阴影颜色
     */
    void setShadowColor(int color);

    int getShadowColor();

    float getShadowRadius();

    /**
     * 设置阴影半径
     */
    void setShadowRadius(float radius);

    /**
     * 设置阴影透明度
     */
    void setShadowAlpha(int alpha);

    /**
     * Switches the background and sets its alpha in one call; this alpha is a float, while shadow
     * and stroke alpha are set as ints.
     */
    void setHasBg(boolean hasBg, float bgAlpha);

    void setLetterSpacing(float spacing);
    int getStrokeWidth();
    /**
     * 设置描边颜色
     */
    void setStrokeColor(int color);

    /**
     * 设置描边透明度
     */
    void setStrokeAlpha(int alpha);

    float getBgAlpha();
    float getLetterSpacing();
    boolean isBold();
    boolean isItalic();
    String getFontPath();
    /**
     * Returns a CaptionTrack, whose getCaptions lists caption clips and whose getType gives an
     * int.
     */
    CaptionTrack getCaptionTrack();
    @Override
    void delete();

    /**
     * This interface does not extend DraftSupport, so it declares bindDraft and outputDraft for
     * CaptionDraft itself.
     */
    void bindDraft(CaptionDraft obj);

    CaptionDraft outputDraft();

}
