/*
 * Replaces one character, or a surrogate pair, with text drawn from a ShotImageTextStyle. The
 * constructor resolves the typeface once. getSize, updateDrawState and updateMeasureState set the
 * same typeface, letter spacing and scaled size, so measurement and drawing agree, and getSize
 * also records the width. draw paints an optional background first, then an optional border or
 * shadow pass. Next comes the main fill, which may use an image shader and emboss, and finally an
 * optional inner-light composite. Decoded texture bitmaps are kept in the cache map supplied by
 * the caller, keyed by path or by a prefixed file name plus text size.
 */
package com.syriRa.VCore.activity.edit.widget.richText;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.util.ArrayMap;

import com.android.anima.model.ColorUtil;
import com.android.anima.model.EmbossParam;
import com.android.anima.model.InnerLight;
import com.android.anima.model.ShotImageTextStyle;
import com.syriRa.VCore.activity.edit.PhotoTextActivity;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.FileUtils2;

public class StyledTextSpan extends ReplacementSpan {

    private final ShotImageTextStyle style;       //样式
    /**
     * Set by getSize and read by draw for the background rectangle, so it holds the width from the
     * last measurement.
     */
    private int width;
    /**
     * When true, drawStyledText scales and tiles the texture itself and applyShader does nothing.
     */
    boolean useShader;
    Typeface typeface;
    private ArrayMap<String, Bitmap> bitmapCache = new ArrayMap<>();

    public StyledTextSpan(ShotImageTextStyle style, ArrayMap<String, Bitmap> bitmapCache) {
        this.style = style;
        // The argument replaces the map created in the field initializer, so spans from one list
        // share a cache.
        this.bitmapCache = bitmapCache;

        // A font file takes priority; bold and italic are then layered onto it. Without a file, a
        // default typeface matching the flags is used. With neither flag and no file, typeface
        // stays null and the paint keeps its own.
        if(!TextUtils.isEmpty(style.getTypeFaceFilePath())){
            typeface = PhotoTextActivity.loadTypeface(style.getTypeFaceFilePath());
            if(style.isTxtStyleBold() && style.isTxtStyleItalics()){
                typeface = Typeface.create(typeface,Typeface.BOLD_ITALIC);
            }
            else if(style.isTxtStyleBold()){
                typeface = Typeface.create(typeface,Typeface.BOLD);
            }
            else if(style.isTxtStyleItalics()){
                typeface = Typeface.create(typeface, Typeface.ITALIC);
            }
        }
        else{
            if(style.isTxtStyleBold() && style.isTxtStyleItalics()){
                typeface = Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
            }
            else if(style.isTxtStyleBold()){
                typeface = Typeface.defaultFromStyle(Typeface.BOLD);
            }
            else if(style.isTxtStyleItalics()){
                typeface = Typeface.defaultFromStyle(Typeface.ITALIC);
            }
        }

        // The scaled, tiled texture path needs a cache, a shader path and shader type "1".
        if(bitmapCache != null&&!TextUtils.isEmpty(style.getShaderPath())
                && "1".equals(style.getShaderType())){
            useShader = true;
        }
    }


    /**
     * Without a texture it draws the text in fillColor. With one, it builds a texture covering at
     * least one glyph cell: scale is the larger of the width of a sample CJK glyph over the bitmap
     * width and the line height over the bitmap height. For example, a 40 px glyph, a 50 px line
     * and a 200×100 image give max(0.2, 0.5) = 0.5, which makes a 100×50 texture. The texture is
     * cached per file name and integer text size.
     */
    private void drawStyledText(Canvas canvas, Paint paint, float x, float y, float textSize, String txt,
                                     int fillColor, EmbossParam embossParam) {

        paint.setColor(fillColor);

        paint.setStyle(Paint.Style.FILL);
        if (!useShader) {
            // Emboss is applied only on software canvases; hardware-accelerated ones draw without
            // it.
            if (embossParam != null && !canvas.isHardwareAccelerated()) {
                EmbossMaskFilter maskFilter = new EmbossMaskFilter(embossParam.direction, embossParam.light, embossParam.specular, embossParam.blur);
                paint.setMaskFilter(maskFilter);
            }
            canvas.drawText(txt, x, y, paint);
        } else {
            Paint.FontMetricsInt fmi = paint.getFontMetricsInt();

            if (FileUtils2.isFileExists(style.getShaderPath())) {
                Bitmap bitmapShader = bitmapCache.get("ts_" + FileUtils2.getFileNameNoExtension(style.getShaderPath()) + Integer.valueOf((int) textSize));
                if (bitmapShader == null) {
                    Bitmap srcBitmap = BitmapFactory.decodeFile(style.getShaderPath());
                    float scale = Math.max(paint.measureText("美") / srcBitmap.getWidth(), (float) (fmi.descent - fmi.ascent) / srcBitmap.getHeight());
                    bitmapShader = Bitmap.createBitmap((int) (srcBitmap.getWidth() * scale), (int) (srcBitmap.getHeight() * scale), Bitmap.Config.RGB_565);

                    Canvas cs = new Canvas(bitmapShader);
                    cs.drawBitmap(srcBitmap, null, new Rect(0, 0, cs.getWidth(), cs.getHeight()), null);
                    srcBitmap.recycle();

                    bitmapCache.put("ts_" + FileUtils2.getFileNameNoExtension(style.getShaderPath()) + ((int) textSize), bitmapShader);
                }
                Shader shader = new BitmapShader(bitmapShader, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                paint.setShader(shader);
            }
            if (embossParam != null && !canvas.isHardwareAccelerated()) {
                EmbossMaskFilter maskFilter = new EmbossMaskFilter(embossParam.direction, embossParam.light, embossParam.specular, embossParam.blur);
                paint.setMaskFilter(maskFilter);
            }


            // Shaders tile in canvas coordinates. Moving the origin to the glyph's ascent line
            // makes the texture start at the top of this character, and drawing at -ascent keeps
            // the same baseline.
            canvas.save();
            canvas.translate(x, y + fmi.ascent);
            canvas.drawText(txt, 0, -fmi.ascent, paint);
            canvas.restore();
        }

        // The mask filter is cleared so emboss or blur does not carry into the next draw with this
        // shared paint; any shader set here stays on the paint.
        paint.setMaskFilter(null);
    }

    /**
     * For the non-"1" case, it applies any existing shader file as a 1080×1080 bitmap clamped at
     * its edges, cached under the raw path. If decoding fails, null is cached and the next call
     * decodes again.
     */
    private void applyShader(Paint paint) {
        if(useShader) {
            return;
        }

        if (FileUtils2.isFileExists(style.getShaderPath())) {
            Bitmap bitmapShader = bitmapCache.get(style.getShaderPath());
            if (bitmapShader == null) {
                Bitmap bitmapOld = BitmapFactory.decodeFile(style.getShaderPath());
                if (bitmapOld != null) {
                    bitmapShader = Bitmap.createScaledBitmap(bitmapOld, 1080, 1080, false);
                    if (bitmapOld != bitmapShader) {
                        bitmapOld.recycle();
                    }
                }
                bitmapCache.put(style.getShaderPath(), bitmapShader);
            }
            if (bitmapShader != null) {
                Shader shader = new BitmapShader(bitmapShader, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                paint.setShader(shader);
            }
        }
    }


    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        InnerLight innerLight = style.getInnerLight();
        if (typeface != null) {
            paint.setTypeface(typeface);
        }

        paint.setLetterSpacing(style.getLetterSpace());

        // The style size is scaled by 0.6 and then converted by DensityUtils.sp2px; getSize uses
        // the same formula.
        float textSize = DensityUtils.sp2px(style.getSize() * 0.6f);
        paint.setTextSize(textSize);

        String txt = text.subSequence(start, end).toString();

        if (!TextUtils.isEmpty(style.getTxtBgColor())) {
            // This is the same paint object, so the fill style and colour set here stay until
            // later steps overwrite them.
            Paint bgPaint = paint;
            // The box runs from one pixel above the ascent to the descent, across the width stored
            // by getSize.
            Rect rect = new Rect((int) (x + 0), (int) (y + paint.ascent() - 1), (int) (x + width), (int) (y + paint.descent()));
            bgPaint.setStyle(Paint.Style.FILL);

            bgPaint.setColor(Color.parseColor(style.getTxtBgColor()));
            canvas.drawRect(rect, bgPaint);
        }

        // A shadow needs a shadow type other than empty or "0" and a non-empty shadow colour.
        boolean isShadowLayer = (!TextUtils.isEmpty(style.getShadowType()) && !"0".equals(style.getShadowType())) && !TextUtils.isEmpty(style.getShadowColor());

        paint.setAntiAlias(true);
        paint.setUnderlineText(style.isTxtStyleUnderline());
        paint.setStrikeThruText(style.isTxtStyleDeleteLine());

        boolean isFilledBorder = false;

        // The textured border pass strokes the outline with an image. Type "1" tiles the image at
        // its decoded size, cached by path. Type "2" scales it per text size, as drawStyledText
        // does, under a "bs_" key. Any other type draws no outline but still counts as a border
        // pass.
        if (style.isHasBorderShader()) {
            if (isShadowLayer) {
                paint.setShadowLayer(style.getShadowRadius(), style.getShadowDx(), style.getShadowDy(),
                        ColorUtil.getNewColorByStartEndColor(style.getShadowAlpha(), 0,
                                Color.parseColor(style.getShadowColor())));
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(style.getBorderWidth());
            if ("1".equals(style.getBorderType())) {
                if (FileUtils2.isFileExists(style.getBorderShaderImg())) {
                    Bitmap bitmapShader = bitmapCache.get(style.getBorderShaderImg());
                    if (bitmapShader == null) {
                        bitmapShader = BitmapFactory.decodeFile(style.getBorderShaderImg());
                        bitmapCache.put(style.getBorderShaderImg(), bitmapShader);
                    }
                    Shader shader = bitmapShader != null ? new BitmapShader(bitmapShader, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR) : null;
                    paint.setShader(shader);
                }
                canvas.drawText(txt, x, y, paint);
            } else if ("2".equals(style.getBorderType())) {
                Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
                if (FileUtils2.isFileExists(style.getBorderShaderImg())) {
                    Bitmap bitmapShader = bitmapCache.get("bs_" + FileUtils2.getFileNameNoExtension(style.getBorderShaderImg()) + Integer.valueOf((int) textSize));
                    if (bitmapShader == null) {
                        Bitmap srcBitmap = BitmapFactory.decodeFile(style.getBorderShaderImg());
                        float scale = Math.max(paint.measureText("美") / srcBitmap.getWidth(), (float) (fmi.descent - fmi.ascent) / srcBitmap.getHeight());
                        bitmapShader = Bitmap.createBitmap((int) (srcBitmap.getWidth() * scale), (int) (srcBitmap.getHeight() * scale), Bitmap.Config.RGB_565);

                        Canvas cs = new Canvas(bitmapShader);
                        cs.drawBitmap(srcBitmap, null, new Rect(0, 0, cs.getWidth(), cs.getHeight()), null);
                        srcBitmap.recycle();

                        bitmapCache.put("bs_" + FileUtils2.getFileNameNoExtension(style.getBorderShaderImg()) + ((int) textSize), bitmapShader);
                    }
                    Shader shader = new BitmapShader(bitmapShader, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                    paint.setShader(shader);
                }

                canvas.save();
                canvas.translate(x, y + fmi.ascent);
                canvas.drawText(txt, 0, -fmi.ascent, paint);
                canvas.restore();
            }
            paint.setShader(null);
            // The shadow was given to the border pass, so the fill pass below is drawn without it.
            isFilledBorder = true;
        } else if (style.isHasBorderColor()) {
            //描边和阴影
            if (isShadowLayer) {
                paint.setShadowLayer(style.getShadowRadius(), style.getShadowDx(), style.getShadowDy(),
                        ColorUtil.getNewColorByStartEndColor(style.getShadowAlpha(), 0,
                                Color.parseColor(style.getShadowColor())));
            }

            // Transparent text is stroked only, which leaves a bare outline; otherwise fill and
            // stroke together make the outline grow outward.
            if (Color.alpha(Color.parseColor(style.getColor())) != 0) {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
            } else {
                paint.setStyle(Paint.Style.STROKE);
            }
            paint.setStrokeWidth(style.getBorderWidth());
            paint.setColor(Color.parseColor(style.getBorderColor()));
            canvas.drawText(txt, x, y, paint);
            paint.clearShadowLayer();
            isFilledBorder = true;
        } else {
            // With a texture and a shadow, a solid-colour copy carrying the shadow is drawn first,
            // under the textured fill.
            if (!TextUtils.isEmpty(style.getShaderPath()) && isShadowLayer) {
                paint.setColor(Color.parseColor(style.getColor()));
                paint.setStyle(Paint.Style.FILL);
                canvas.drawText(txt, x, y, paint);
                paint.clearShadowLayer();
            }
        }

        // The fill pass casts the shadow only when no border pass has drawn it.
        if (!isFilledBorder && isShadowLayer) {
            paint.setShadowLayer(style.getShadowRadius(), style.getShadowDx(), style.getShadowDy(),
                    ColorUtil.getNewColorByStartEndColor(style.getShadowAlpha(), 0,
                            Color.parseColor(style.getShadowColor())));
        } else {
            paint.clearShadowLayer();
        }
        EmbossParam embossParam = style.getEmbossParam();
        //普通字体色
        int color = -1;

        // With inner light, the base fill uses the inner-light colour with no shader or mask, and
        // the lit pattern is drawn on top below. Otherwise the texture from applyShader and the
        // style colour are used.
        if(innerLight != null){
            color = innerLight.color;
            paint.setShader(null);
            paint.setMaskFilter(null);
        }
        else{
            applyShader(paint);
            color = Color.parseColor(style.getColor());
        }

        float offsetX = x;
        float offsetY = y;

        drawStyledText(canvas, paint, offsetX, offsetY, textSize, txt, color, embossParam);

        // The text is drawn blurred in the style colour into one bitmap, and a black copy into a
        // mask bitmap of the same size. The blurred copy is placed at offsets that are fractions
        // of the bitmap size; for example, a width of 40 and an xOffset of 0.1 shift it 4 px.
        // DST_IN then keeps it only where the mask has glyph pixels.
        if (innerLight != null) {
            Paint.FontMetrics fm = paint.getFontMetrics();
            float ascent = fm.ascent;
            float descent = fm.descent;

            float textHeight = descent - ascent;
            float textWidth = paint.measureText(txt);
            int bmwidth = (int) Math.ceil(textWidth);
            int bmpHeight = (int) Math.ceil(textHeight);
            float offsetValue = 0;
            // The baseline sits at height minus descent, so the descent fits at the bottom. For
            // example, ascent -28 and descent 8 give a height of 36 and a baseline at 28.
            offsetValue = bmpHeight - descent;

            Bitmap innerShrowBitmap = null;

            paint.setShader(null);
            paint.clearShadowLayer();
            paint.setMaskFilter(null);
            innerShrowBitmap = Bitmap.createBitmap(bmwidth, bmpHeight, Bitmap.Config.ARGB_8888);
            Canvas newCanvas = new Canvas(innerShrowBitmap);
            newCanvas.save();
            applyShader(paint);
            MaskFilter maskFilter = new BlurMaskFilter(innerLight.blurRadius, BlurMaskFilter.Blur.NORMAL);
            paint.setMaskFilter(maskFilter);
            drawStyledText(newCanvas, paint, 0, offsetValue, textSize, txt, Color.parseColor(style.getColor()), null);
            newCanvas.restore();


            paint.setShader(null);
            paint.clearShadowLayer();
            paint.setMaskFilter(null);
            Bitmap strokeBitmap = Bitmap.createBitmap(bmwidth, bmpHeight, Bitmap.Config.ARGB_8888);
            Canvas sc = new Canvas(strokeBitmap);
            paint.setColor(Color.BLACK);
            sc.drawText(txt, 0, offsetValue, paint);

            float layerBottom = offsetY + descent;
            float layerTop = layerBottom - bmpHeight;
            // An offscreen layer, inset 2 px top and bottom, keeps the DST_IN masking from erasing
            // the rest of the canvas. restoreToCount merges it back.
            int sc1 = canvas.saveLayer(offsetX, layerTop + 2, offsetX + bmwidth, layerBottom - 2, null, Canvas.ALL_SAVE_FLAG);
            canvas.drawBitmap(innerShrowBitmap, offsetX + bmwidth * innerLight.xOffset, bmpHeight * innerLight.yOffset + layerTop, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(strokeBitmap, offsetX, layerTop, paint);
            //恢复Xfermode
            canvas.restoreToCount(sc1);
            paint.setXfermode(null);
            // Both bitmaps are created on every draw and freed here, so none outlive the call.
            innerShrowBitmap.recycle();
            strokeBitmap.recycle();
        }

    }


    /**
     * Applies the same paint setup as draw, so the measured width matches what is drawn. The line
     * box comes from this span's scaled font: top is set to ascent, and bottom to descent.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fmi) {
        if (typeface != null) {
            paint.setTypeface(typeface);
        }

        paint.setLetterSpacing(style.getLetterSpace());
        float textSize = DensityUtils.sp2px(style.getSize() * 0.6f);
        paint.setTextSize(textSize);
        width = (int) paint.measureText(text, start, end);

        if(fmi!=null){
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            fmi.ascent = fmi.top = fontMetricsInt.ascent;
            fmi.descent = fontMetricsInt.descent;
            fmi.bottom = fontMetricsInt.descent;
        }
        return width;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (typeface != null) {
            ds.setTypeface(typeface);
        }

        ds.setLetterSpacing(style.getLetterSpace());
        float textSize = DensityUtils.sp2px(style.getSize() * 0.6f);
        ds.setTextSize(textSize);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        if (typeface != null) {
            paint.setTypeface(typeface);
        }

        paint.setLetterSpacing(style.getLetterSpace());
        float textSize = DensityUtils.sp2px(style.getSize() * 0.6f);
        paint.setTextSize(textSize);
    }
}
