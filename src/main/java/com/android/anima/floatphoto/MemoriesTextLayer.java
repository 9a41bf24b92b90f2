/*
 * Draws a fixed caption card over a 600 by 600 virtual grid scaled to the canvas. Once the clip
 * has run past a delay, draw paints a background image, then wraps and centers the text under it,
 * then places a thin line image below the text. Each drawing helper returns the bottom of what it
 * drew in virtual units, and draw passes that value to the next helper as its top, so the three
 * must run in this order. The delay is scaled from a 109-frame reference to the clip's real
 * length.
 */
package com.android.anima.floatphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

import com.android.anima.AnimationStep;
import com.android.anima.R;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.scene.FrameRange;
import com.android.anima.utils.AreaUtils;
import com.android.anima.utils.TextUtils;

import java.util.ArrayList;

/**
 * 文本层
 *
 */
public class MemoriesTextLayer extends AnimationStep {

    /**
     * Both bitmaps are decoded once in the constructor and reused on every frame.
     */
    private Bitmap background;
    private Bitmap lineImage;

    // 开始显示的帧索引
    private int startFrame;
    // 间隔帧率
    private int gap;

    // 文字顶部位置
    private int textTop;

    // 文字边界
    private int padding;

    private String text;
    private ShotImageTextStyle textStyle;

    public MemoriesTextLayer(Context context, String text, FrameRange animRange, ShotImageTextStyle textStyle) {
        super(animRange);
        background = BitmapFactory.decodeResource(context.getResources(), R.drawable.memories_of_time);
        lineImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.line);
        this.textStyle = textStyle;

        // Scales the layout timing to the clip: a 218-frame range gives ratio 2, so startFrame
        // becomes 14; each result is truncated to int.
        float ratio = 1f * animRange.getLength() / 109;

        // Relative frame index before which draw paints nothing.
        startFrame = (int) (7 * ratio);
        gap = (int) (4 * ratio);
        textTop = (int) (92 * ratio);
        padding = (int) (6 * ratio);
        this.text = text;
    }

    /**
     * 画文字
     *
     * @return 文字绘画结束位置
     */
    private float drawTextLines(Canvas canvas, int alpha, float y) {
        // 文字插值，用来计算适应画布的文字大小
        final float txtScale = canvas.getHeight() / 600f;
        final float widthScale = canvas.getWidth() / 600f;

        TextPaint textPaint = new TextPaint();

        // Styles the paint from textStyle for the canvas width; the alpha is set afterwards, so
        // the given alpha replaces any alpha the style set.
        TextUtils.setTextPaint(canvas.getWidth(), textPaint, textStyle, 40);
        textPaint.setAlpha(alpha);

        Rect bound = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bound);
        // Glyph-bound height of the whole string, converted from pixels to virtual units; every
        // wrapped line is spaced by this one value.
        float textHeight = bound.height() * 1.0f / txtScale;

        // Unwrapped width in virtual units, capped at 540 of the 600 so long text wraps inside the
        // card; fragmentString gets the cap back in pixels.
        float realMaxWidth = TextUtils.getRealLineWidth(textPaint, text) / widthScale + 0.5f;
        if (realMaxWidth > 540) {
            realMaxWidth = 540;
        }
        // 拆分字符串
        ArrayList<String> list = TextUtils.fragmentString(textPaint, text, (int) (realMaxWidth * widthScale));

        // In portrait the gaps are multiplied by width/height, so once txtScale turns them into
        // pixels they follow the canvas width; on a 1080x1920 canvas textSpace becomes
        // 12*1080/1920 = 6 (integer division) and textMargin becomes 6.75.
        int textSpace = 12;
        float textMargin = 12;
        if (!AreaUtils.isLandscapeMode(canvas)) {
            textSpace = canvas.getWidth() * textSpace / canvas.getHeight();
            textMargin = canvas.getWidth() * 12f / canvas.getHeight();
        }

        // 文字开始位置
        float textPos = y + textMargin;

        // 画文字
        float textStart = textPos + (textHeight * 0.5f);
        // Each line is centered at x = 300 and stepped down by one line height plus textSpace,
        // starting half a line below textPos, then converted to pixels; the returned end is
        // textPos plus all line heights and the gaps between them.
        for (int i = 0; i < list.size(); i++) {
            TextUtils.drawTextCenter(canvas, textPaint, list.get(i), (int) (300 * widthScale), (int) ((textStart + i * (textHeight + textSpace)) * txtScale));
        }

        // 返回绘画结束位置
        return textPos + (textHeight * list.size() + textSpace * (list.size() - 1));
    }

    /**
     * Paints nothing outside the frame range or before startFrame; otherwise it draws the whole
     * card at full opacity.
     */
    @Override
    public void draw(Canvas canvas, Paint paint, int currentFrame) {
        if (!mFrameIndexRange.contains(currentFrame)) {
            return;
        }
        // save and restore bracket the frame so the canvas state is the same after the call.
        canvas.save();

        // 得到相对位置
        int relativeFrame = mFrameIndexRange.toRelative(currentFrame);

        // 延迟
        if (relativeFrame >= startFrame) {
            // 时间
            relativeFrame -= startFrame;

            // Opacity is constant, so the card appears at once rather than fading; the alpha set
            // on the shared paint is not undone by canvas.restore, which does not touch Paint
            // objects.
            final int alpha = (int) 255.0f;
            paint.setAlpha(alpha);

            // 画背景
            float yPos = drawBackground(canvas, paint);
            // yPos is the background's bottom in virtual units and becomes the top of the text
            // block; textEndY in turn places the line.
            float textEndY = drawTextLines(canvas, alpha, yPos);
            // 画线
            drawLineImage(canvas, paint, textEndY);
        }

        canvas.restore();
    }

    /**
     * @return 返回背景结束位置
     */
    private float drawBackground(Canvas canvas, Paint paint) {
        final float yScale = canvas.getHeight() / 600f;
        final float xScale = canvas.getWidth() / 600f;

        Rect srcRect = new Rect(0, 0, background.getWidth(), background.getHeight());

        // Base card size is 408x274 virtual units; landscape scales it by canvas height and
        // portrait by width, which keeps the aspect ratio, so a 1080-wide portrait canvas gets
        // 734.4x493.2 pixels.
        float bgHeight = 274;
        float bgWidth = 408;

        // Top edge in virtual units: 160 in portrait, 110 in landscape.
        float bgTop = 160;
        if (AreaUtils.isLandscapeMode(canvas)) {
            bgWidth = canvas.getHeight() * bgWidth / 600f;
            bgHeight = canvas.getHeight() * bgHeight / 600f;
            bgTop = 110;
        } else {
            bgWidth = canvas.getWidth() * bgWidth / 600f;
            bgHeight = canvas.getWidth() * bgHeight / 600f;
        }

        // Centered on x = 300 virtual units.
        float left = xScale * 300 - 0.5f * bgWidth;
        float right = xScale * 300 + 0.5f * bgWidth;
        float top = yScale * (bgTop);
        float bottom = top + bgHeight;

        RectF dstRect = new RectF(left, top, right, bottom);

        canvas.drawBitmap(background, srcRect, dstRect, paint);

        // Converts the pixel bottom back to virtual units for drawTextLines.
        return bottom / yScale;
    }

    /**
     * Stretches the line image to 518x1 virtual units, centered on x = 300 and 12 units below the
     * given virtual y, so it spans 518/600 of the canvas width.
     */
    private void drawLineImage(Canvas canvas, Paint paint, float y) {
        final float yScale = canvas.getHeight() / 600f;
        final float xScale = canvas.getWidth() / 600f;

        final float imageWidth = 518;
        final float imageHeight = 1;

        Rect srcRect = new Rect(0, 0, lineImage.getWidth(), lineImage.getHeight());
        float marginTop = 12;

        float top = y + marginTop;
        float left = 300 - imageWidth * 0.5f;
        float right = 300 + imageWidth * 0.5f;
        float bottom = top + imageHeight;

        RectF dstRect = new RectF(left * xScale, top * yScale, right * xScale, bottom * yScale);
        canvas.drawBitmap(lineImage, srcRect, dstRect, paint);
    }
}
