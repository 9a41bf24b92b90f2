/*
 * Stores a caption's text, colours, outline, shadow, layout flags, font, caption style and
 * rich-word id on top of the transformable draft's fields. writeToDraft reads all of these from a
 * CaptionFx, and readFromDraft applies them back.
 */
package com.valtara.timeline.refactor.bean.draft;

import android.graphics.PointF;

import com.valtara.timeline.refactor.fx_element.fx.CaptionFx;

public class CaptionDraft extends TransformableFxDraft<CaptionFx> {
    public float alpha;
    public float outlineWidth;
    public float letterSpacing;
    public float shadowFeather;

    public PointF shadowOffset;
    public String text;
    public int textAlignment;
    public int textColor;
    public int bgColor;
    public int outlineColor;
    public int shadowColor;
    public boolean bold;
    public boolean italic;
    public boolean drawShadow;
    public boolean verticalLayout;
    public boolean drawOutline;
    public String fontPath;
    public String fontAnimStyle;
    public String richWordId;


    @Override
    public void readFromDraft(CaptionFx element) {
        element.setFontByFilePath(fontPath);
        element.applyCaptionStyle(fontAnimStyle);
        super.readFromDraft(element);

        element.setBold(bold);
        element.setItalic(italic);
        element.setDrawShadow(drawShadow);
        element.setVerticalLayout(verticalLayout);
        element.setDrawOutline(drawOutline);

        element.setTextColor(textColor);
        element.setOutlineColor(outlineColor);
        element.setBgColor(bgColor);
        element.setTextAlignment(textAlignment);
        element.setShadowColor(shadowColor);
        element.setShadowFeather(shadowFeather);
        element.setAlpha(alpha);
        element.setOutlineWidth(outlineWidth);
        element.setLetterSpacing(letterSpacing);
        element.setText(text);
        element.setShadowOffset(shadowOffset);
        // The rich word is applied last, after the text has been set.
        element.applyRichWord(richWordId);
    }

    @Override
    public void writeToDraft(CaptionFx element) {
        super.writeToDraft(element);
        // The inherited scaleX and scaleY are read again here, right after the base class write.
        scaleX = element.getScaleX();
        scaleY = element.getScaleY();

        bold = element.getBold();
        italic = element.getItalic();
        drawShadow = element.getDrawShadow();
        verticalLayout = element.getVerticalLayout();
        drawOutline = element.getDrawOutLine();

        textColor = element.getTextColor();
        outlineColor = element.getOutlineColor();
        bgColor = element.getBgColor();
        textAlignment = element.getTextAlignment();
        shadowColor = element.getShadowColor();
        shadowFeather = element.getShadowFeather();
        alpha = element.getAlpha();
        outlineWidth = element.getOutlineWidth();
        letterSpacing = element.getLetterSpacing();
        text = element.getText();
        fontPath = element.getCurrentFontPath();
        fontAnimStyle = element.getCaptionStyle();
        shadowOffset = element.getShadowOffset();
        richWordId = element.getRichWordId();
    }
}
