/*
 * A StyleSpan that puts a typeface on the paint both when text is measured and when it is drawn. A
 * Typeface object, if set, is used as is. Otherwise a family name is resolved to a typeface while
 * the paint's current bold and italic request is kept, and any part of that request the font
 * cannot supply is imitated.
 */
package com.syriRa.VCore.activity.edit.widget.richText;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.StyleSpan;

public class MyTypefaceSpan extends StyleSpan {

    private Typeface typeface;
    private String fontName;

    private void applyFontFamily(Paint paint, String family) {
        int style;

        Typeface oldStyle = paint.getTypeface();
        if (oldStyle == null) {
            style = 0;
        } else {
            style = oldStyle.getStyle();
        }

        Typeface tf = Typeface.create(family, style);
        // These are the style bits the paint asked for that the created typeface lacks. For
        // example, BOLD_ITALIC (3) with a family that only yields BOLD (1) leaves ITALIC (2),
        // which is then imitated by skewing the text.
        int fake = style & ~ tf.getStyle();

        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }

    private void applyTypeface(Paint tp) {
        if(typeface != null){
            tp.setTypeface(typeface);
        }else if(fontName != null){
            this.applyFontFamily(tp, fontName);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint);
    }

    protected MyTypefaceSpan() {
        super(0);
    }
}
