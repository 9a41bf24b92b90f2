/*
 * Draws a mm:ss time string onto a Canvas in a configurable text style. init builds the paint,
 * typeface, font size and formatter from a ShotImageCustStyle, and must run before draw, which
 * renders one frame per call. draw fixes the text position on its first call, then paints an
 * optional background box, at most one outline or shadow pass, and finally the fill, which may be
 * a bitmap texture. Decoded and resized bitmaps are kept in a map handed in by the caller, so
 * repeated frames reuse them instead of decoding files again.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.android.anima.model.ColorUtil;
import com.android.anima.model.ShotImageCustStyle;
import com.android.anima.model.TxtSpiltHelper;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.FileUtils2;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

class TimeTextRenderer {

    /**
     * init replaces this default with the caller's map. Keys are the file path for full-size or
     * 1080-square images, and "bs_"/"ts_" plus file name plus integer font size for bitmaps
     * resized to one glyph.
     */
    private ArrayMap<String, Bitmap> bitmapCache = new ArrayMap<>();
    /**
     * Set only in init, when a cache is given, shaderPath is non-empty and shaderType is "1".
     */
    private boolean useBitmapFill = false;
    private ShotImageCustStyle style;

    private Typeface typeface;
    private Paint paint;
    private SimpleDateFormat timeFormat;
    private float scale = 1.0f;
    private int textWidth;
    private float fontSize;
    private float drawX;
    private float drawY;
    /**
     * Once true, drawX and drawY stay fixed for all later frames even if the text width changes.
     */
    private boolean positioned = false;

    /**
     * Margins are fractions of the canvas size: marginLeft sets x from the left edge, and
     * marginBottom sets the baseline's distance from the bottom. Text narrower than 40dp times
     * scale is centred inside that width. For example, canvas width 1000 and marginLeft 0.1 give
     * drawX 100; if the 40dp box is 120 px and the text is 80 px, drawX becomes 120.
     */
    private void updatePosition(Canvas canvas, int textWidth) {
        drawX = style.getMarginLeft() * canvas.getWidth();
        drawY = (1 - style.getMarginBottom()) * canvas.getHeight();
        if (textWidth < DensityUtils.dp2px(40) * scale) {
            drawX = drawX + (DensityUtils.dp2px(40) * scale - textWidth) / 2;
        }
    }

    public void draw(Canvas canvas, float remainingTime, boolean countDown) {
        Rect txtRect;
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
        paint.setLetterSpacing(style.getLetterSpace());
        // The paint is reused across frames and the previous fill may have left a shader on it.
        // Without this reset the background box would be painted with that texture.
        paint.setShader(null);

        double renderTime = 0;
        // Time arrives in seconds and is turned into milliseconds. Counting down adds a second and
        // rounds up, counting up rounds down. For example, 4.2 gives 5200 ms, shown as "00:05",
        // when counting down, and 4200 ms, shown as "00:04", when counting up.
        if (countDown) {
            renderTime = Math.ceil((remainingTime + 1) *1000);
        } else {
            renderTime = Math.floor(remainingTime * 1000);
        }
        String timeStr = timeFormat.format(renderTime);

        // Measured every frame. It feeds the background box width each time, but the position only
        // on the first frame.
        textWidth = (int) paint.measureText(timeStr);
        if (!positioned) {
            updatePosition(canvas, textWidth);
            positioned = true;
        }

        // The box spans the measured width, from one pixel above the ascent line down to the
        // descent line. Ascent is negative, so the top sits above the baseline.
        if ( !TextUtils.isEmpty(style.getTxtBgColor())) {
            txtRect = new Rect();
            txtRect.left = (int) (drawX + 0);
            txtRect.top = (int) (drawY + paint.ascent() - (1));
            txtRect.right = (int) (drawX + textWidth);
            txtRect.bottom = (int) (drawY + paint.descent());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor(style.getTxtBgColor()));
            canvas.drawRect(txtRect, paint);
        }

        boolean needShadow = !TextUtils.isEmpty(style.getShadowType())
                && !"0".equals(style.getShadowType()) && !TextUtils.isEmpty(style.getShadowColor());

        paint.setAntiAlias(true);
        paint.setUnderlineText(style.isTxtStyleUnderline());
        paint.setStrikeThruText(style.isTxtStyleDeleteLine());

        boolean hasDraw = false;

        // Only one of these three first passes runs, tested in this order. Whichever runs sets
        // hasDraw, so the later fill is drawn without a shadow.
        if (style.isHasBorderShader()) {
            if (needShadow) {
                paint.setShadowLayer(style.getShadowRadius(), style.getShadowDx(), style.getShadowDy(),
                        ColorUtil.getNewColorByStartEndColor(style.getShadowAlpha(), 0, Color.parseColor(style.getShadowColor())));
            }

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(style.getBorderWidth());

            // Border type "1" strokes the text with the full-size image tiled in mirror mode,
            // cached under its path. If the image can't be decoded, the stroke falls back to the
            // plain paint color.
            if ("1".equals(style.getBorderType())) {
                Bitmap bitmap = bitmapCache.get(style.getBorderShaderImg());
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeFile(style.getBorderShaderImg());
                    bitmapCache.put(style.getBorderShaderImg(), bitmap);
                }
                paint.setShader(bitmap != null ? new BitmapShader(bitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR) : null);
                canvas.drawText(timeStr, drawX, drawY, paint);

            } else if ("2".equals(style.getBorderType())) {
                // Border type "2" stretches the image to cover one glyph's box: the width of a
                // sample character and the height from ascent to descent. It takes the larger of
                // the two ratios. For example, a 60x80 glyph box and a 30x20 image give ratios 2
                // and 4, so the image becomes 120x80. The result is cached per font size.
                Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
                Bitmap bitmap = bitmapCache.get("bs_" + FileUtils2.getFileNameNoExtension(style.getBorderShaderImg()) + (int)fontSize);
                if (bitmap == null) {
                    Bitmap borderBitmap = BitmapFactory.decodeFile(style.getBorderShaderImg());
                    float scaleW = paint.measureText( "\u7F8E") / borderBitmap.getWidth();
                    float scaleH = ((float) (metricsInt.descent - metricsInt.ascent)) / borderBitmap.getHeight();
                    float newScale = Math.max(scaleW, scaleH);
                    int w = (int) (borderBitmap.getWidth() * newScale);
                    int h = (int) (borderBitmap.getHeight() * newScale);
                    // RGB_565 keeps no alpha channel, so transparent areas of the source become
                    // opaque in the tile.
                    bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
                    Canvas canvas2 = new Canvas(bitmap);
                    canvas2.drawBitmap(borderBitmap, null, new Rect(0, 0, canvas2.getWidth(), canvas2.getHeight()), null);
                    borderBitmap.recycle();
                    bitmapCache.put("bs_" + FileUtils2.getFileNameNoExtension(style.getBorderShaderImg()) + (int)fontSize, bitmap);
                }
                paint.setShader(new BitmapShader(bitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR));
                canvas.save();
                // The canvas is moved to the top of the text line so the shader tiles start at the
                // glyph tops rather than at the canvas origin. Drawing at y = -ascent puts the
                // baseline back at drawY.
                canvas.translate(drawX, drawY + metricsInt.ascent);
                canvas.drawText(timeStr, 0, - metricsInt.ascent, paint);
                canvas.restore();
            }
            // Cleared so the border texture does not carry over into the fill, which sets its own
            // shader only when a texture path exists.
            paint.setShader(null);
            hasDraw = true;

        } else if (style.isHasBorderColor()) {
            if (needShadow) {
                paint.setShadowLayer(style.getShadowRadius(), style.getShadowDx(), style.getShadowDy(),
                        ColorUtil.getNewColorByStartEndColor(style.getShadowAlpha(), 0, Color.parseColor(style.getShadowColor())));
            }

            // A fill color with any alpha makes the border pass also fill the glyphs in the border
            // color. A fully transparent fill leaves only the outline.
            if (Color.alpha(Color.parseColor(style.getColor())) != 0) {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
            } else {
                paint.setStyle(Paint.Style.STROKE);
            }

            paint.setStrokeWidth(style.getBorderWidth());
            paint.setColor(Color.parseColor(style.getBorderColor()));
            canvas.drawText(timeStr, drawX, drawY, paint);
            paint.clearShadowLayer();
            hasDraw = true;

        } else if (!TextUtils.isEmpty(style.getShaderPath()) && needShadow) {
            paint.setShadowLayer(style.getShadowRadius(), style.getShadowDx(), style.getShadowDy(),
                    ColorUtil.getNewColorByStartEndColor(style.getShadowAlpha(), 0, Color.parseColor(style.getShadowColor())));
            paint.setColor(Color.parseColor(style.getColor()));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(timeStr, drawX, drawY, paint);
            paint.clearShadowLayer();
            hasDraw = true;
        }

        // The shadow goes on the fill only when no earlier pass already carried it.
        if (!hasDraw && needShadow) {
            paint.setShadowLayer(style.getShadowRadius(), style.getShadowDx(), style.getShadowDy(),
                    ColorUtil.getNewColorByStartEndColor(style.getShadowAlpha(), 0, Color.parseColor(style.getShadowColor())));
        } else {
            paint.clearShadowLayer();
        }

        // The texture is stretched to 1080x1080 without filtering and cached by path. The CLAMP
        // shader is anchored to the canvas origin, not to the text.
        if (!TextUtils.isEmpty(style.getShaderPath())) {
            Bitmap bitmap = bitmapCache.get(style.getShaderPath());
            if (bitmap == null) {
                Bitmap t = BitmapFactory.decodeFile(style.getShaderPath());
                bitmap = Bitmap.createScaledBitmap(t, 1080, 1080, false);
                // createScaledBitmap can return the same object when no resize is needed, so the
                // source is recycled only when a new bitmap was made.
                if (t != bitmap) {
                    t.recycle();
                }
                bitmapCache.put(style.getShaderPath(), bitmap);
            }
            if (bitmap != null) {
                final Shader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                paint.setShader(shader);
            }
        }

        // With a shader set, the shader supplies the pixel colors. The color set here still
        // applies to plain fills.
        paint.setColor(Color.parseColor(style.getColor()));
        paint.setStyle(Paint.Style.FILL);

        // This overrides the clamped 1080 shader with a glyph-sized mirrored tile, built the same
        // way as border type "2" but keyed "ts_".
        if (useBitmapFill) {
            Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
            Bitmap bitmap = bitmapCache.get("ts_" + FileUtils2.getFileNameNoExtension(style.getShaderPath()) + (int)fontSize);
            if (bitmap == null) {
                Bitmap textureBitmap = BitmapFactory.decodeFile(style.getShaderPath());
                float scaleW = paint.measureText("\u7F8E") / textureBitmap.getWidth();
                float scaleH = ((float) (metricsInt.descent - metricsInt.ascent)) / textureBitmap.getHeight();
                float newScale = Math.max(scaleW, scaleH);
                int w = (int) (textureBitmap.getWidth() * newScale);
                int h = (int) (textureBitmap.getHeight() * newScale);

                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
                Canvas canvas2 = new Canvas(bitmap);
                canvas2.drawBitmap(textureBitmap, null, new Rect(0, 0, canvas2.getWidth(), canvas2.getHeight()), null);
                textureBitmap.recycle();
                bitmapCache.put("ts_" + FileUtils2.getFileNameNoExtension(style.getShaderPath()) + (int)fontSize, bitmap);
            }

            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR));
            canvas.save();
            canvas.translate(drawX, drawY + metricsInt.ascent);
            canvas.drawText(timeStr, 0, - metricsInt.ascent, paint);
            canvas.restore();
        } else {
            canvas.drawText(timeStr, drawX, drawY, paint);
        }
    }

    /**
     * assetsScale scales the style's sp size into the font size, while scale only widens the 40dp
     * centring box. The cache passed here replaces the field even when null.
     */
    public void init(Context context, ShotImageCustStyle style, ArrayMap<String, Bitmap> bitmapCache,
                     float assetsScale, float scale) {
        this.style = style;
        this.bitmapCache = bitmapCache;
        this.scale = scale;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // A custom font file gets bold or italic through Typeface.create. Without one, the default
        // typeface with that style is used. With no font file and neither flag, typeface stays
        // null and draw keeps the paint's default.
        if (!TextUtils.isEmpty(style.getTypeFaceFilePath())) {
            typeface = TxtSpiltHelper.getFontType(style.getTypeFaceFilePath());
            if (style.isTxtStyleBold() && style.isTxtStyleItalics()) {
                typeface = Typeface.create(typeface, Typeface.BOLD_ITALIC);
            } else if (style.isTxtStyleBold()) {
                typeface = Typeface.create(typeface, Typeface.BOLD);
            } else if (style.isTxtStyleItalics()) {
                typeface = Typeface.create(typeface, Typeface.ITALIC);
            }
        } else if (style.isTxtStyleBold() && style.isTxtStyleItalics()) {
            typeface = Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
        } else if (style.isTxtStyleBold()) {
            typeface = Typeface.defaultFromStyle(Typeface.BOLD);
        } else if (style.isTxtStyleItalics()) {
            typeface = Typeface.defaultFromStyle(Typeface.ITALIC);
        }

        paint.setLetterSpacing(style.getLetterSpace());
        fontSize = DensityUtils.sp2px(style.getSize() * assetsScale);
        paint.setTextSize(fontSize);

        // Formatting in GMT makes the millisecond value read as a duration. With no hour field,
        // values of an hour or more wrap, for example 61 minutes shows as "01:00".
        timeFormat = new SimpleDateFormat("mm:ss");
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));

        if (bitmapCache != null && !TextUtils.isEmpty(style.getShaderPath()) && "1".equals(style.getShaderType())) {
            useBitmapFill = true;
        }
    }
}
