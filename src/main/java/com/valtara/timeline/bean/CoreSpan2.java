/*
 * Draws a span of text with a configurable style by replacing the normal text rendering: it sets
 * the typeface, letter spacing and scaled text size, then paints an optional background box,
 * shadow, underline or strikethrough, a border pass and a final fill pass. getSize measures the
 * span and stores the width in mSize, which draw later uses for the background width, so layout
 * must measure before drawing. Shader images are decoded from file paths and cached in the
 * ArrayMap passed in, so spans sharing one map reuse the decoded bitmaps. The fill can be plain
 * color, one large shader image over the whole canvas, or a small image tiled per glyph.
 */
package com.valtara.timeline.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;

import com.android.anima.model.ColorUtil;
import com.android.anima.model.TxtSpiltHelper;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.valtara.timeline.common.ShotImageTextStyle2;

import androidx.collection.ArrayMap;

public class CoreSpan2 extends ReplacementSpan {
    private final ShotImageTextStyle2 style;
    /**
     * Width in pixels from the most recent getSize call; stays 0 until the span has been measured.
     */
    private int mSize;
    /**
     * Cache-key prefixes for per-glyph scaled images; a key is prefix + file name without
     * extension + pixel text size, so one image at two sizes gets two entries.
     */
    public static final String SHADER_PRE_TXT_SINGLE = "ts_";
    public static final String SHADER_PRE_BORDER_SINGLE = "bs_";
    /**
     * The initializer is replaced by the constructor argument, which may be null; bitmaps put here
     * stay in the caller's map.
     */
    private ArrayMap<String, Bitmap> shaderBmpArray = new ArrayMap<>();
    /**
     * True only when a cache map exists, a shader path is set and the shader type is "1"; it
     * switches the fill from one clamped full-canvas image to a tiled per-glyph image.
     */
    boolean isSingleWordShader;
    /**
     * Stays null when there is no font file and neither bold nor italic is set; the paint's
     * typeface is then left as it is.
     */
    Typeface tempTypeface;

    public CoreSpan2(ShotImageTextStyle2 style, ArrayMap<String, Bitmap> shaderBmpArray) {
        this.style = style;
        this.shaderBmpArray = shaderBmpArray;
        // A font file is loaded first and bold or italic is applied to it; without one, the
        // default family is used in the requested style.
        if (!TextUtils.isEmpty(style.getTypeFaceFilePath())) {
            tempTypeface = getFontType(style.getTypeFaceFilePath());
            if (style.isTxtStyleBold() && style.isTxtStyleItalics()) {
                tempTypeface = Typeface.create(tempTypeface, Typeface.BOLD_ITALIC);
            } else if (style.isTxtStyleBold()) {
                tempTypeface = Typeface.create(tempTypeface, Typeface.BOLD);
            } else if (style.isTxtStyleItalics()) {
                tempTypeface = Typeface.create(tempTypeface, Typeface.ITALIC);
            }
        } else {
            if (style.isTxtStyleBold() && style.isTxtStyleItalics()) {
                tempTypeface = Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
            } else if (style.isTxtStyleBold()) {
                tempTypeface = Typeface.defaultFromStyle(Typeface.BOLD);
            } else if (style.isTxtStyleItalics()) {
                tempTypeface = Typeface.defaultFromStyle(Typeface.ITALIC);
            }
        }
        // Per-glyph shading is only enabled when there is a map to cache the scaled image in.
        if (null != shaderBmpArray && !TextUtils.isEmpty(style.getShaderPath()) && "1".equals(style.getShaderType())) {
            isSingleWordShader = true;
        }
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The same paint setup as getSize, so the drawn text matches the measured width.
        if (tempTypeface != null)
            paint.setTypeface(tempTypeface);
        paint.setLetterSpacing(style.getLetterSpace());
        // The style size is scaled by 0.6 before the sp-to-pixel conversion, so a size of 20
        // becomes 12sp.
        paint.setTextSize(DensityUtils.sp2px(style.getSize() * 0.6f));
        CharSequence substring = text.subSequence(start, end);
        String s = substring.toString();
        //绘制背景
        if (!TextUtils.isEmpty(style.getTxtBgColor())) {
            // The box runs from one pixel above the ascent to the descent around baseline y, and
            // is mSize wide.
            Rect rect = new Rect((int) (x + 0), (int) (y + paint.ascent() - 1), (int) (x + mSize), (int) (y + paint.descent()));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor(style.getTxtBgColor()));
            canvas.drawRect(rect, paint);
        }
        //绘制投影
        boolean hasShadowEffect = !TextUtils.isEmpty(style.getShadowType()) && !"0".equals(style.getShadowType()) && !TextUtils.isEmpty(style.getShadowColor());
        if (hasShadowEffect) {
            paint.setShadowLayer(style.getShadowRadius(), style.getShadowDx(), style.getShadowDy(),
                    ColorUtil.getNewColorByStartEndColor(style.getShadowAlpha(), 0, Color.parseColor(style.getShadowColor())));
        }
        paint.setAntiAlias(true);
        //下划线、删除线
        paint.setUnderlineText(style.isTxtStyleUnderline());
        paint.setStrikeThruText(style.isTxtStyleDeleteLine());

        boolean hasDrawBorderOrOutLine = false;

        //绘制描边/外发光
        if (style.isHasBorderShader()) {//描边
            paint.setStyle(Paint.Style.STROKE); //文字只显示轮廓
            paint.setStrokeWidth(style.getBorderWidth());
            if ("1".equals(style.getBorderType())) {
                // Cached under the raw path. A failed decode stores null, so the next draw decodes
                // again and this stroke gets no shader.
                Bitmap tempShaderBmp = shaderBmpArray.get(style.getBorderShaderImg());
                if (null == tempShaderBmp) {
                    tempShaderBmp = BitmapFactory.decodeFile(style.getBorderShaderImg());
                    shaderBmpArray.put(style.getBorderShaderImg(), tempShaderBmp);
                }
                BitmapShader bitmapShader = tempShaderBmp != null ? new BitmapShader(tempShaderBmp, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR) : null;
                paint.setShader(bitmapShader);
                canvas.drawText(s, x, y, paint);
            } else if ("2".equals(style.getBorderType())) {
                Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
                // Type "2" scales the image to about one glyph at the current pixel size and
                // caches it under the "bs_" key.
                Bitmap originalInborderBmp = shaderBmpArray.get(SHADER_PRE_BORDER_SINGLE + FileUtils2.getFileNameNoExtension(style.getBorderShaderImg()) + DensityUtils.sp2px(style.getSize() * 0.6f));
                if (null == originalInborderBmp) {
                    Bitmap sourceBitmap = BitmapFactory.decodeFile(style.getBorderShaderImg());
                    //根据字号决定图片大小关系
                    float textSize = paint.measureText("美");
                    float textFullSize = fontMetricsInt.descent - fontMetricsInt.ascent;
                    // The larger ratio makes the image cover both one glyph's width and the full
                    // ascent-to-descent height; a 200x100 image with a 40px glyph and a 50px line
                    // gives scale max(0.2, 0.5) = 0.5, so 100x50.
                    float scale = Math.max(textSize / sourceBitmap.getWidth(), textFullSize / sourceBitmap.getHeight());
                    originalInborderBmp = Bitmap.createBitmap((int) (sourceBitmap.getWidth() * scale), (int) (sourceBitmap.getHeight() * scale),
                            Bitmap.Config.RGB_565);
                    Canvas canvas2 = new Canvas(originalInborderBmp);
                    canvas2.drawBitmap(sourceBitmap, null, new Rect(0, 0, canvas2.getWidth(), canvas2.getHeight()), null);
                    // The scaled copy has been drawn, so the decoded source is freed.
                    sourceBitmap.recycle();
                    shaderBmpArray.put(SHADER_PRE_BORDER_SINGLE + FileUtils2.getFileNameNoExtension(style.getBorderShaderImg()) + DensityUtils.sp2px(style.getSize() * 0.6f), originalInborderBmp);
                }
                BitmapShader bitmapShader = new BitmapShader(originalInborderBmp, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                paint.setShader(bitmapShader);
                canvas.save();
                // The origin moves to the top of the ascent so the mirrored tiles start at the
                // glyph top; drawing at -ascent puts the baseline back at y.
                canvas.translate(x, y + fontMetricsInt.ascent);
                canvas.drawText(s, 0, -fontMetricsInt.ascent, paint);
                canvas.restore();
            }
            // Clears the shader so the fill pass below does not inherit the border image.
            paint.setShader(null);
            hasDrawBorderOrOutLine = true;
        } else if (style.isHasBorderColor()) {//描边
            // Opaque or partly visible text is filled and stroked in the border color, and the
            // fill pass then covers the inside. Fully transparent text is stroked only, so no
            // border color shows through.
            if (Color.alpha(Color.parseColor(style.getColor())) != 0) {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
            } else {
                paint.setStyle(Paint.Style.STROKE); //文字只显示轮廓
            }
            paint.setStrokeWidth(style.getBorderWidth());
            paint.setColor(Color.parseColor(style.getBorderColor()));
            canvas.drawText(s, x, y, paint);
            // Only the border pass casts the shadow; the fill drawn on top stays unshadowed.
            paint.clearShadowLayer();
            hasDrawBorderOrOutLine = true;
        } else {
            // Shaded text with a shadow first gets a plain-color pass that carries the shadow,
            // because the shaded pass is drawn with the shadow cleared.
            if (!TextUtils.isEmpty(style.getShaderPath()) && hasShadowEffect) {//文字着色投影
                paint.setColor(Color.parseColor(style.getColor()));
                paint.setStyle(Paint.Style.FILL);
                canvas.drawText(s, x, y, paint);
                paint.clearShadowLayer();
            }
        }
        // The final fill keeps the shadow only when no border was drawn and a shadow is set.
        if (hasDrawBorderOrOutLine || !hasShadowEffect) {
            paint.clearShadowLayer();
        }
        BitmapShader bitmapShader = null;
        // Full-text shading: the image is decoded, scaled to 1080x1080 and clamped in canvas
        // coordinates. Glyphs therefore show the part of the image at their position on the
        // canvas.
        if (!isSingleWordShader && !TextUtils.isEmpty(style.getShaderPath())) {//色彩着色
            Bitmap tempShaderBmp = null != shaderBmpArray ? shaderBmpArray.get(style.getShaderPath()) : null;
            if (null == tempShaderBmp) {

                Bitmap decodeFile = BitmapFactory.decodeFile(style.getShaderPath());
                if (null != decodeFile) {
                    tempShaderBmp = Bitmap.createScaledBitmap(decodeFile, 1080, 1080, false);
                    // createScaledBitmap can return the same instance when the size already
                    // matches, and that instance must not be recycled.
                    if (decodeFile != tempShaderBmp) {
                        decodeFile.recycle();
                    }
                    if (null != shaderBmpArray) {
                        shaderBmpArray.put(style.getShaderPath(), tempShaderBmp);
                    }
                }
            }
            if (null != tempShaderBmp)
                bitmapShader = new BitmapShader(tempShaderBmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        }
        if (null != bitmapShader) {
            paint.setShader(bitmapShader);
        }
        // When a shader is set, the paint color only contributes its alpha.
        paint.setColor(Color.parseColor(style.getColor()));
        paint.setStyle(Paint.Style.FILL);
        if (!isSingleWordShader) {
            canvas.drawText(s, x, y, paint);
        } else {
            // Per-glyph shading works like border type "2", using the "ts_" key and the shader
            // path.
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            Bitmap originalInBmp = shaderBmpArray.get(SHADER_PRE_TXT_SINGLE + FileUtils2.getFileNameNoExtension(style.getShaderPath()) + DensityUtils.sp2px(style.getSize() * 0.6f));
            if (null == originalInBmp) {
                Bitmap sourceBitmap = BitmapFactory.decodeFile(style.getShaderPath());
                //根据字号决定图片大小关系
                float textSize = paint.measureText("美");
                float textFullSize = fontMetricsInt.descent - fontMetricsInt.ascent;
                float scale = Math.max(textSize / sourceBitmap.getWidth(), textFullSize / sourceBitmap.getHeight());
                originalInBmp = Bitmap.createBitmap((int) (sourceBitmap.getWidth() * scale), (int) (sourceBitmap.getHeight() * scale),
                        Bitmap.Config.RGB_565);

                Canvas canvas2 = new Canvas(originalInBmp);
                canvas2.drawBitmap(sourceBitmap, null, new Rect(0, 0, canvas2.getWidth(), canvas2.getHeight()), null);

                sourceBitmap.recycle();
                shaderBmpArray.put(SHADER_PRE_TXT_SINGLE + FileUtils2.getFileNameNoExtension(style.getShaderPath()) + DensityUtils.sp2px(style.getSize() * 0.6f), originalInBmp);
            }

            bitmapShader = new BitmapShader(originalInBmp, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
            paint.setShader(bitmapShader);
            canvas.save();
            canvas.translate(x, y +fontMetricsInt.ascent);
            canvas.drawText(s, 0, -fontMetricsInt.ascent, paint);
            canvas.restore();
        }
    }

    /**
     * Delegates font loading to TxtSpiltHelper; in this class only the constructor calls it.
     */
    public Typeface getFontType(String filePath) {
        return TxtSpiltHelper.getFontType(filePath);
    }

    /**
     * Applies the drawing setup, measures the range into mSize and copies the enlarged font's
     * metrics into fm so the line is tall enough; the float width is truncated to int.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (tempTypeface != null)
            paint.setTypeface(tempTypeface);
        paint.setLetterSpacing(style.getLetterSpace());
        paint.setTextSize(DensityUtils.sp2px(style.getSize() * 0.6f));
        mSize = (int) paint.measureText(text, start, end);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        if (fm != null) {
            fm.top = fontMetricsInt.top;
            fm.ascent = fontMetricsInt.ascent;
            fm.descent = fontMetricsInt.descent;
            fm.bottom = fontMetricsInt.bottom;
        }
        return mSize;
    }

    /**
     * Applies the same typeface, spacing and scaled size as draw to the given paint.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        if (tempTypeface != null)
            ds.setTypeface(tempTypeface);
        ds.setLetterSpacing(style.getLetterSpace());
        ds.setTextSize(DensityUtils.sp2px(style.getSize() * 0.6f));
    }

    /**
     * Measuring uses the same typeface, spacing and scaled size as drawing, so the widths agree.
     */
    @Override
    public void updateMeasureState(TextPaint ds) {
        if (tempTypeface != null)
            ds.setTypeface(tempTypeface);
        ds.setLetterSpacing(style.getLetterSpace());
        ds.setTextSize(DensityUtils.sp2px(style.getSize() * 0.6f));
    }
}
