/*
 * Field-only record of one caption: timing axis, transform, animation, keyframes, text and its
 * styling (alignment, colors, word spacing, background, stroke and shadow), plus bubble, font and
 * rich-word resources.
 */
package com.brareto.animation_video.engine.draft;

import com.brareto.animation_video.engine.draft.base.AnimationDraft;
import com.brareto.animation_video.engine.draft.base.AxisDraft;
import com.brareto.animation_video.engine.draft.base.KeyFrameDraft;
import com.brareto.animation_video.engine.draft.base.TransformDraft;
import com.brareto.animation_video.annotation.DraftResource;

import java.util.List;

/**
 * @describe 字幕
 */
public class CaptionDraft {
    public AxisDraft axis;
    public TransformDraft transform;
    public AnimationDraft animationDraft;
    /**
     * All three caption asset fields (bubble, font and rich word) carry canEmpty = true, unlike
     * the main asset field of most other drafts here, and each sits beside deprecated path and
     * link fields.
     */
    @DraftResource(destDir = "bubble", canEmpty = true)
    public String bubbleAsset;
    @Deprecated
    public String bubblePath;
    @Deprecated
    public String bubbleLink;
    public String bubbleId;
    @Deprecated
    public String fontPath;
    @Deprecated
    public String fontLink;
    @DraftResource(destDir = "fonts", canEmpty = true)
    public String fontAsset;
    public String text;
    public int align;
    /**
     * Text, background and stroke colors are strings, each paired with its own alpha float, while
     * projectionColor has no alpha.
     */
    public String textColor;
    public float textAlpha;
    public float wordSpace;
    public String bgColor;
    public float bgAlpha;  // 字幕背景不透明度
    public boolean enableStroke;  // 是否开启描边
    public String strokeColor;
    public float strokeAlpha;
    public float strokeWidth;
    public int projectionType;  // 阴影类型
    public String projectionColor;
    @Deprecated
    public int lineAlign;
    @Deprecated
    public boolean isVerticalAlign;
    public List<KeyFrameDraft> keyFrame;
    public String richWordId;
    @Deprecated
    public String richWordLink;
    @Deprecated
    public String richWordPath;
    @DraftResource(canEmpty = true, destDir = "richWord")
    public String richWordAsset;
}
