/*
 * A ForegroundColorSpan whose draw step sets only a shadow layer on the paint from its four shadow
 * fields, and not the colour; the protected constructor passes colour 0 to the parent.
 */
package com.syriRa.VCore.activity.edit.widget.richText;

import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

public class MyShadowSpan extends ForegroundColorSpan {
    private float shadowRadius;
    private int shadowColor;
    private float shadowDx;
    private float shadowDy;

    //设置阴影
    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    protected MyShadowSpan() {
        super(0);
    }
}
