/*
 * Text helpers for the scenes, mostly working in the 600-unit relative coordinate system. They
 * measure text, wrap it to a pixel width, draw single or multiple lines centered on a point, and
 * find how many characters fit on a line. They also size a subtitle box and configure a TextPaint
 * from a subtitle style. The draw methods set the paint's text alignment and leave it changed for
 * the caller.
 */
package com.android.anima.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.android.anima.api.SceneManager;
import com.android.anima.api.TxtVideoAni;
import com.android.anima.model.ShotImageTextStyle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TextUtils {

    public static Rect drawTextCenter(Canvas canvas, Paint paint, String text, int startX, int startY) {
        paint.setTextAlign(Paint.Align.CENTER);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();

        // The baseline offset centers the font's top-to-bottom span on startY, so with top -30 and
        // bottom 8 the baseline lands 11 pixels below startY. The returned bounds give the text's
        // measured size, not its drawn position.
        int baseline = startY - (fontMetricsInt.bottom + fontMetricsInt.top) / 2;
        canvas.drawText(text,  startX , baseline, paint);
        return bounds;
    }

    public static void drawTextCenter(Canvas canvas, Paint paint, String text, float maxWidth, float realTextSize, float startX, float startY) {
        // maxWidth, startX and startY are in relative units. The wrap width becomes pixels via
        // width / 600, while the measured pixel line height is turned back into relative units via
        // height / 600 before delegating.
        float widthScale = (float) canvas.getWidth() / 600;
        ArrayList<String> texts = fragmentString(paint, text, (int) ((maxWidth) * widthScale));
        float realLineHeight = getRealLineHeight(paint) / ((float) canvas.getHeight() / 600);
        drawTextCenter(canvas, paint, texts, realLineHeight, realTextSize, startX, startY);

    }

    public static Rect drawTextLeft(Canvas canvas, Paint paint, String text, int startX, int startY) {
        paint.setTextAlign(Paint.Align.LEFT);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();

        int baseline = startY - (fontMetricsInt.bottom + fontMetricsInt.top) / 2;
        canvas.drawText(text,  startX , baseline, paint);
        return bounds;
    }

    /**
     * 多行文本整体居中绘制
     */
    public static void drawTextCenter(Canvas canvas, Paint paint, ArrayList<String> texts, float realLineHeight, float realTextSize, float startX, float startY) {
        float widthScale = (float) canvas.getWidth() / 600;
        float heightScale = (float) canvas.getHeight() / 600;
        // realTextSize serves as the gap between lines, so two lines of height 20 with gap 10
        // total 50.
        float totalHeight = realLineHeight * texts.size() + (texts.size() - 1) * realTextSize;

        int realStartX = (int) (startX * widthScale);

        for (int i = 0; i < texts.size(); i++) {
            String text = texts.get(i);
            // Each line's center is computed in relative units and then scaled to pixels by height
            // / 600; for those two lines at startY 300 the centers are 285 and 315. An empty list
            // draws nothing.
            int realStartY = (int) (( -totalHeight / 2  + (realLineHeight + realTextSize) * i + realLineHeight/2 + startY) * heightScale);
            drawTextCenter(canvas, paint, text,realStartX,realStartY);
        }

    }

    public static ArrayList<String> fragmentString(Paint paint, String text, int length) {
        ArrayList<String> texts = new ArrayList<>();
        // String.split drops trailing empty strings, so trailing newlines add no lines.
        String[] split = text.split("\n");
        for (String rowText : split) {

            Rect bounds = new Rect();

            paint.getTextBounds(rowText, 0, rowText.length(), bounds);
            if (bounds.width() > length) {

                //相邻词判断
                int lineStartIndex = 0;
                // Greedy character wrap: when the prefix from lineStartIndex through i exceeds
                // length, the text before i becomes a line and i starts the next one; the
                // remainder is added after the loop.
                for (int i = 0; i < rowText.length(); i++) {
                    String sub = rowText.substring(lineStartIndex, i + 1);
                    paint.getTextBounds(sub, 0, sub.length(), bounds);
                    if (bounds.width() > length) {
                        String subString = rowText.substring(lineStartIndex, i);

                        texts.add(subString);
                        lineStartIndex = i;
                    }
                }
                if (lineStartIndex < rowText.length()) {
                    texts.add(rowText.substring(lineStartIndex));
                }

            } else {
                texts.add(rowText);
            }


        }
        return texts;
    }

    public static Rect getBounds(Paint paint, String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds;
    }

    public static boolean isEmpty(CharSequence str) {
        return (str == null || str.length() == 0);
    }


    public static float getRealLineWidth(Paint paint, String text) {
        List<String> lines = new ArrayList<>();
        String[] split = text.split("\n");
        lines = Arrays.asList(split);
        return getRealLineWidth(paint, lines);
    }

    /**
     * 文本换行处理之后的字符串，所占矩形区域，宽
     *
     * @param paint
     * @param texts
     * @return
     */
    public static float getRealLineWidth(Paint paint, List<String> texts) {
        float maxWidth = 0;
        Rect bounds = new Rect();
        for (String text : texts) {
            paint.getTextBounds(text, 0, text.length(), bounds);
            if (bounds.width() > maxWidth) {
                maxWidth = bounds.width();
            }
        }
        return maxWidth;
    }

    /**
     * 文本换行处理之后的字符串，所占矩形区域，高度
     * @param paint
     * @return
     */
    public static float getRealLineHeight(Paint paint) {
        Rect bounds = new Rect();
        // Height of a fixed sample mixing CJK and Latin characters, so the result depends only on
        // the paint and not on any actual text.
        paint.getTextBounds("我的test", 0, 6, bounds);
        return (float) (bounds.height() * 1.0);
    }

    /**
     * 计算从startPosition开始一行能容纳的字符的结束位置
     *
     * @param text
     * @param startPosition 算上之前的字符数
     * @param prevLineCharCount 上一行有多少个
     * @param prevLineHeight 单行高度
     * @param paint
     * @param Lwidth 布局宽度
     * @return
     */
    public static int getRealLineStrEndIndex(String text, int startPosition, int prevLineCharCount, float prevLineHeight, TextPaint paint, float Lwidth) {
        int newLineCount = prevLineCharCount;
        int textLength = text.length();
        // If the remaining text is no longer than prevLineCharCount characters, the whole text
        // length is returned.
        if (text.length() > startPosition + newLineCount) {

            // Grows the candidate count while a StaticLayout of it stays within one line (height
            // under prevLineHeight + 2), then steps back one: if 13 characters first wrap, start 0
            // returns 12. If all remaining characters fit, the loop overshoots by one and the
            // result is the text length.
            while (text.length() >= startPosition + newLineCount) {
                StaticLayout myStaticLayout = new StaticLayout(text.substring(startPosition, startPosition + newLineCount), paint, (int)(Lwidth), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
                float height = myStaticLayout.getHeight();

                if (height < prevLineHeight + 2) {
                    newLineCount++;
                } else {
                    break;
                }

            }
        } else {
            return textLength;
        }
        newLineCount--;
        return startPosition + newLineCount;
    }

    public static ValueHolder getTextArea(Canvas canvas, ShotImageTextStyle curSubtitleStyle, String subtitle, int textSpace, int topSpace, float canvasWidth) {
        float iWidth = canvas.getWidth();
        float iHeight = canvas.getHeight();

        TextPaint paint = new TextPaint();
        float scale = 1.0f * iWidth / 600;
        float scale2 = 1.0f * iHeight / 600;

        // The font is sized against the canvas width, with 40 as the relative fallback when no
        // style is given.
        setTextPaint(canvas.getWidth(),
                paint, curSubtitleStyle, 40);
        // The widest line is converted to relative units plus 0.5, so the later int cast rounds
        // it: 300 pixels on a 1200-wide canvas gives 150.5, which becomes 150. It is then capped
        // at canvasWidth, also in relative units.
        float subRealWidth = TextUtils.getRealLineWidth(paint, subtitle) / scale + 0.5f;
        if (subRealWidth > canvasWidth) {
            subRealWidth = canvasWidth;
        }
        Rect bounds = new Rect();
        paint.getTextBounds(subtitle, 0, subtitle.length(), bounds);
        float subRealHeight = bounds.height() * 1f / scale2;
        ArrayList<String> texts = fragmentString(paint, subtitle, (int) ((subRealWidth) * scale));
        // Total height is the line count times the single-line height, plus textSpace between
        // lines and topSpace above and below; the ValueHolder gets two zeros followed by this
        // width and height.
        float allActualHeight = subRealHeight * texts.size() + textSpace * (texts.size() - 1) + topSpace * 2;
        ValueHolder layoutValue = new ValueHolder(0,0,(int)subRealWidth, (int) allActualHeight);

        return layoutValue;
    }

    public static void setTextPaint(int videoHeightOrWidth, TextPaint paint, ShotImageTextStyle curSubtitleStyle, int relativeFontSize) {
        float textSize;
        if (curSubtitleStyle != null) {
            // With a style, the size comes from its dp value converted to pixels and scaled by
            // AnimationMath. The color is parsed only when non-empty, and Color.parseColor throws
            // IllegalArgumentException on an unknown color string.
            textSize = AnimationMath.scaleFontSize(DensityUtils.dpToPx(SceneManager.GlobalAppContext, curSubtitleStyle.getSize()), videoHeightOrWidth);
            if (!android.text.TextUtils.isEmpty(curSubtitleStyle.getColor()))
                paint.setColor(Color.parseColor(curSubtitleStyle.getColor()));

            paint.setTextSize(textSize);
            paint.setTypeface(TxtVideoAni.getFontType(curSubtitleStyle.getTypeFaceFilePath()));
        } else {
            // Without a style, the relative size is scaled and the color set to black.
            paint.setTextSize(AnimationMath.scaleFontSize(relativeFontSize,videoHeightOrWidth));
            paint.setColor(Color.BLACK);
        }

    }
}
