/*
 * Draws text layers onto an Android Canvas. drawLayers clears the canvas, then for each layer
 * builds a stroke paint and a fill paint scaled by drawScale and passes each to drawLayer.
 * drawLayer turns the layer's alignment codes and offsets into an anchor point and a bounding
 * rectangle, and drawTextLine converts the top edge into a baseline. Color strings are applied
 * only in "0x" or "#" hex form, with "0x" rewritten to "#" for Color.parseColor.
 */
package com.syriRa.VCore.activity.edit.videoedit;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;

import com.syriRa.VCore.activity.edit.PhotoTextActivity;

import java.util.ArrayList;

public class TextRenderer {
    // 描边画笔，只渲染外边框
    public static TextPaint createStrokePaint(TextLayerInfo layerInfo, float ratio) {
        TextPaint paint = new TextPaint();
        // Border width and font size are multiplied by ratio, so a width of 4 at ratio 0.5 strokes
        // 2 pixels.
        paint.setStrokeWidth(layerInfo.getBorderWidth() * ratio);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(layerInfo.getFontSize() * ratio);
        paint.setAntiAlias(true);
        String borderColor = layerInfo.getBorderColor();
        if (isColorValid(borderColor)) {
            // "0xFF000000" becomes "#FF000000"; replace swaps every "0x" in the string, not just
            // the prefix.
            if (borderColor.startsWith("0x")) {
                borderColor = borderColor.replace("0x", "#");
            }
            paint.setColor(Color.parseColor(borderColor));
        }
        String shadowColor = layerInfo.getShadowColor();
        if (isColorValid(shadowColor)) {
            if (shadowColor.startsWith("0x")) {
                shadowColor = shadowColor.replace("0x", "#");
            }
            // With the default shadow radius of 0 this call removes any shadow layer rather than
            // adding one.
            paint.setShadowLayer(layerInfo.getShadowRadius(), layerInfo.getShadowDx(),
                    layerInfo.getShadowDy(), Color.parseColor(shadowColor));
        }
        if (!TextUtils.isEmpty(layerInfo.getFontPath())) {
            paint.setTypeface(PhotoTextActivity.loadTypeface(layerInfo.getFontPath()));
        }
        return paint;
    }

    public static TextPaint createFillPaint(TextLayerInfo layerInfo, float ratio) {
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setTextSize(layerInfo.getFontSize() * ratio);
        String fontColor = layerInfo.getFontColor();
        if (isColorValid(fontColor)) {
            if (fontColor.startsWith("0x")) {
                fontColor = fontColor.replace("0x", "#");
            }
            paint.setColor(Color.parseColor(fontColor));
        }
        String shadowColor = layerInfo.getShadowColor();
        if (isColorValid(shadowColor)) {
            if (shadowColor.startsWith("0x")) {
                shadowColor = shadowColor.replace("0x", "#");
            }
            paint.setShadowLayer(layerInfo.getShadowRadius(), layerInfo.getShadowDx(),
                    layerInfo.getShadowDy(), Color.parseColor(shadowColor));
        }
        if (!TextUtils.isEmpty(layerInfo.getFontPath())) {
            paint.setTypeface(PhotoTextActivity.loadTypeface(layerInfo.getFontPath()));
        }
        return paint;
    }

    private static void applySubtitleSource(Canvas canvas, ArrayList<TextLayerInfo> layers, DrawTextFilterBuilder.SubtitleSource subtitleSource, float drawScale) {
        if (subtitleSource != null) {
            subtitleSource.getText();
            throw null;
        }
    }

    public static void drawLayers(Canvas canvas, ArrayList<TextLayerInfo> layers, DrawTextFilterBuilder.SubtitleSource subtitleSource, float drawScale) {
        if(layers == null || layers.isEmpty()){
            return;
        }
        // CLEAR wipes every pixel to transparent first, so a redraw does not leave earlier text
        // behind.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Holds the list's monitor while iterating; code that changes the list must lock the same
        // object to avoid a ConcurrentModificationException here.
        synchronized (layers) {
            applySubtitleSource(canvas, layers, subtitleSource, drawScale);

            for (TextLayerInfo layer : layers) {
                TextPaint fillPaint = createFillPaint(layer, drawScale);
                TextPaint strokePaint = createStrokePaint(layer, drawScale);
                // Stroke is drawn before fill, so the fill covers the inner half of the outline
                // and only the outer edge shows.
                drawLayer(canvas, strokePaint, layer, drawScale);
                drawLayer(canvas, fillPaint, layer, drawScale);
            }
        }
    }

    /**
     * Draws one layer and returns the rectangle it covers, measured from the paint's integer text
     * bounds; it also changes the paint's text alignment.
     */
    public static RectF drawLayer(Canvas canvas, Paint paint, TextLayerInfo layer, float drawScale) {
        String text = layer.getText();
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        float x = 0;
        float y = 0;
        {
            x = 1.0f * layer.getOffsetX() * drawScale;
            y = 1.0f * layer.getOffsetY() * drawScale;
            // Centring ignores offsetX and anchors at half the canvas width with CENTER alignment.
            // Code 2 measures offsetX from the right edge: width 1080 and offset 20 give x = 1060
            // with RIGHT alignment, and a rectangle from 860 to 1060 for text 200 wide.
            if (layer.getAlignX() == 1) {
                paint.setTextAlign(Paint.Align.CENTER);
                x = canvas.getWidth() / 2;// 屏幕中间
            } else if (layer.getAlignX() == 0) {
                paint.setTextAlign(Paint.Align.LEFT);
            } else if (layer.getAlignX() == 2) {
                paint.setTextAlign(Paint.Align.RIGHT);
                x = canvas.getWidth() - x;
            } else {
                x = 0;
            }
        }
        float p1x = x, p1y = y, p2x = x, p2y = y;
        if (layer.getAlignX() == 1) {
            p1x = x - bounds.width() / 2;
            p2x = x + bounds.width() / 2;
        } else if (layer.getAlignX() == 0) {
            p2x = x + bounds.width();
        } else if (layer.getAlignX() == 2) {
            p1x = x - bounds.width();
            p2x = x;
        }
        // y is the top of the text box: code 1 centres it, code 0 uses offsetY and code 2 measures
        // from the bottom. For example, height 1920, text 50 high and offset 30 give y = 1840 and
        // a rectangle from 1840 to 1890.
        if (layer.getAlignY() == 1) {
            p1y = y = (canvas.getHeight() - bounds.height()) / 2;// 屏幕中间
            p2y = (canvas.getHeight() + bounds.height()) / 2;
        } else if (layer.getAlignY() == 0) {
            p2y = p1y + bounds.height();
        } else if (layer.getAlignY() == 2) {
            y = canvas.getHeight() - bounds.height() - y;
            p2y = canvas.getHeight() - p1y;
            p1y = p2y - bounds.height();
        } else {
            y = 0;
            p1y = 0;
            p2y = 0;
        }
        RectF rect = new RectF(p1x, p1y, p2x, p2y);
        drawTextLine(canvas, paint, text, x, y);
        return rect;
    }

    public static Rect drawTextLine(Canvas canvas, Paint paint, String text, float x, float y) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Despite its name, top is the vertical midpoint of the box whose top edge is y;
        // bounds.height() / 2 is integer division.
        float top = y + bounds.height() / 2;
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Subtracting the midpoint of the font's top and bottom metrics centres the font box on
        // that line, e.g. midpoint 1865 with top -40 and bottom 10 gives baseline 1880.
        float baseline = top - (fontMetrics.bottom + fontMetrics.top) / 2;
        canvas.drawText(text, x, baseline, paint);
        return bounds;
    }

    /**
     * Checks prefix and length only: "0x" plus 6 or 8 digits, or "#" plus 6 or 8 digits. A string
     * of the right shape with non-hex characters still reaches Color.parseColor, which throws
     * IllegalArgumentException, and color must not be null.
     */
    private static boolean isColorValid(String color) {
        return (color.startsWith("0x") && (color.length() == 8 || color.length() == 10))
                || ((color.startsWith("#") && (color.length() == 7 || color.length() == 9)));
    }
}
