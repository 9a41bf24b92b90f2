package com.brareto.magic_common.anima.model;

import android.graphics.BlurMaskFilter;
import android.text.TextUtils;

/**
 * Effect settings that override a glyph's own style when text is drawn: colour (text), stroke,
 * shadow and bold/italic. The drawing code reads the fields.
 */
public class TextEffectParams {
    public String text;
    public int ratio;
    public boolean strokeEnabled;
    public String fontPath;
    public float strokeWidth;
    public boolean shadowEnabled;
    public float shadowRadius;
    public BlurMaskFilter.Blur blurStyle = BlurMaskFilter.Blur.NORMAL;
    public String shadowColorHex;
    public boolean bold;
    public boolean italic;

    /** True when the colours given are ones that Color.parseColor reads. */
    public boolean isValid() {
        return valid(text) && valid(fontPath) && valid(shadowColorHex);
    }

    private static boolean valid(String color) {
        if (TextUtils.isEmpty(color)) return true;
        try {
            android.graphics.Color.parseColor(color);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
