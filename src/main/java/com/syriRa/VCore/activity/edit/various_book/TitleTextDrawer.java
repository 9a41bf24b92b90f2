/*
 * Draws a rich-text title onto a canvas through a TxtDrawTitle that is set up on the first draw
 * call. prepare measures the text style at the controller's canvas width and builds the title
 * drawer with the effective scale, the scaled layout point and the shader and bitmap caches. draw
 * then rotates and scales the canvas about that point and shifts it so the measured text block is
 * centred there. setCaches has to be called before the first draw, because prepare hands the maps
 * over only once.
 */
package com.syriRa.VCore.activity.edit.various_book;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.text.TextPaint;

import com.android.anima.api.TxtDrawTitle;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.TxtDrawWord;
import com.android.anima.model.TxtSpiltHelper;
import com.syriRa.VCore.view.textScene.AnimateParam;
import com.syriRa.VCore.view.textScene.TextControllerInfo;

import java.util.HashMap;

public class TitleTextDrawer {

    protected TextControllerInfo info;
    protected TxtSpiltHelper.TxtInfo txtInfo;
    protected TextPaint textPaint;
    protected ShotImageTextStyle textStyle;
    protected int canvasWidth;
    protected boolean started;
    private float scale = 1f;
    private final float baseScale;
    private final float padding;

    private HashMap<String, BitmapShader> shaderCache;
    private HashMap<String, Bitmap> bitmapCache;
    private TxtDrawTitle titleDrawer;

    public TitleTextDrawer(TextControllerInfo info, float baseScale, float padding) {
        this.info = info;
        this.baseScale = baseScale;
        this.padding = padding;
    }

    public void draw(Canvas canvas, float now) {

        // The flag is set before prepare, so setup is tried only once even when prepare returns
        // early; in that case titleDrawer stays null and nothing is ever drawn.
        if (!started) {
            started = true;
            prepare(canvas);
        }
        // titleDrawer is created only after txtInfo is measured, so txtInfo is non-null here.
        if (titleDrawer != null && titleDrawer.isInShowTime(now) && txtInfo.totalWordCount != 0
        ) {
            float offsetX = info.getLayoutX() * baseScale;
            float offsetY = info.getLayoutY() * baseScale;
            canvas.save();
            canvas.rotate(info.getRotateAngle(), offsetX, offsetY);
            canvas.scale(scale, scale, offsetX, offsetY);
            // Example: a scaled layout point (200, 300) and a 100 by 40 block translate to (150,
            // 280), centring the block on the point.
            canvas.translate(offsetX - txtInfo.lineMaxWidth / 2.f, offsetY - txtInfo.totalHeight / 2);
            titleDrawer.draw(canvas, textPaint, now);
            canvas.restore();
        }
    }

    protected void prepare(Canvas canvas) {

        textStyle = info.getTextStyle();
        canvasWidth = info.getRichTxtCanvasWidth();

        if (textStyle == null || canvasWidth <= 0) {
            return;
        }

        textPaint = new TextPaint();
        new TxtDrawWord(canvasWidth);

        txtInfo = TxtSpiltHelper.measureRichWords(textStyle, textStyle.getAlign(), canvasWidth, canvasWidth, 0);
        if (txtInfo.lineMaxWidth <= 0) {
            return;
        }
        // The effective scale combines the drawer's base scale with the controller's own scale.
        scale = baseScale * info.getScale();

        AnimateParam animateParam = info.getAnimateParam();
        titleDrawer = new TxtDrawTitle(animateParam,
                txtInfo, info.getRichTxtCanvasWidth(), padding, scale, info.getLayoutX() * baseScale, info.getLayoutY() * baseScale,
                shaderCache, bitmapCache);

    }

    public void setCaches(HashMap<String, BitmapShader> shaderCache, HashMap<String, Bitmap> bitmapCache) {
        this.shaderCache = shaderCache;
        this.bitmapCache = bitmapCache;
    }
}
