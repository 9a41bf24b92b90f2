/*
 * Draws one styled text glyph onto a Canvas in up to four passes: a solid background rectangle, an
 * optional shadow or blur, an outline drawn with either a bitmap texture or a solid color, and a
 * fill that may carry a bitmap texture. drawOneWord drops glyphs with no size or text and forwards
 * to drawOneCharWord using the canvas width, and drawOneCharWord resets the caller's TextPaint and
 * rebuilds size, spacing and typeface before drawing. Decoded texture images are wrapped in
 * BitmapShader objects and cached in a map, which the second constructor lets several instances
 * share. The setters change later draws: a fixed size bypasses width-based scaling, maxShowWidth
 * sets how full-text textures are scaled, and the vertical flag drops letter spacing and rotates
 * those textures.
 */
package com.valtara.time3d.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import com.brareto.magic_common.anima.model.ColorBlender;
import com.brareto.magic_common.anima.model.FontUtils;
import com.brareto.magic_common.anima.model.FontUtils.Glyph;
import com.brareto.magic_common.anima.model.ShotImageTextStyle;
import com.brareto.magic_common.anima.model.TextEffectParams;
import com.brareto.magic_common.common.utils.util.FileUtils2;
import com.brareto.magic_common.common.utils.util.ImageUtils;

import java.util.HashMap;

/**
 * 文字动画绘制处理
 */
public class TxtDrawWord_3d {

    /**
     * Text size in pixels used instead of the width-scaled style size when positive; the initial
     * -1 leaves sizing to getFormatTxtSize.
     */
    private float fixtTxtSize = -1;
    /**
     * Width in pixels that full-text fill textures are scaled against; changing it does not
     * rescale shaders already in the cache.
     */
    private int maxShowWidth;
    /**
     * When true, letter spacing is skipped and full-text fill textures are rotated 90 degrees
     * before scaling.
     */
    private boolean isVertivalTxt;
    /**
     * Keys are either a bare image path or the single-glyph prefix plus text size plus path;
     * entries are never removed here, so their bitmaps live as long as the map.
     */
    protected HashMap<String, BitmapShader> shaderHashMap;

    public TxtDrawWord_3d(int maxShowWidth) {
        this.maxShowWidth = maxShowWidth;
        shaderHashMap = new HashMap<>();
    }

    /**
     * Keeps textures scaled to one glyph apart from those keyed by bare path; for example, text
     * size 48.0 and path "a.png" give the key "s_48.0a.png".
     */
    public static final String SHADER_PRE_TXT_SINGLE = "s_"; // 单字纹理缓存键前缀

    /**
     * 绘制单字
     */
    public void drawOneWord(Canvas canvas, TextPaint paint, Glyph oneChar, ShotImageTextStyle oneWordStyle) {
        // The five-argument overload does not read the type argument.
        drawOneWord(canvas, paint, oneChar, oneWordStyle, "");
    }

    /**
     * 绘制单字，宽高无效或无文字时不绘制
     */
    public void drawOneWord(Canvas canvas, TextPaint paint, Glyph oneChar, ShotImageTextStyle oneWordStyle, String type) {
        // In glyphs laid out by TxtImgUtil, ascent holds the full glyph height, so this skips
        // glyphs with no width, no height or no text; the canvas width becomes the render width
        // for size scaling.
        if (oneChar.width <= 0 || oneChar.ascent <= 0 || TextUtils.isEmpty(oneChar.text)) {
            return;
        }
        drawOneCharWord(canvas, canvas.getWidth(), paint, oneChar, oneWordStyle, null);
    }

    /**
     * 绘制单个字符：背景、阴影、描边、纹理填充与文字颜色
     */
    public void drawOneCharWord(Canvas canvas, final int maxRenderWidth, TextPaint paint, Glyph oneChar, ShotImageTextStyle oneWordStyle
            , TextEffectParams textEffectParams) {
        int nAlpha;

        // The caller's alpha is saved before reset, reapplied to each colored pass and restored at
        // the end, so the paint leaves with the alpha it came in with.
        nAlpha = paint.getAlpha(); // 保存画笔原始透明度
        // The same paint is reused across glyphs, so reset drops any shader, mask filter, shadow
        // layer and style left from the previous glyph.
        paint.reset();// 重置paint，绘制背景使用。
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        if (!isVertivalTxt) { // 竖排文字不设置字间距
            paint.setLetterSpacing(oneWordStyle.getLetterSpace());
        }

        // Example: style size 60 at render width 540 gives 60 * 540 / 1080 = 30 px.
        float newTxtSsize = fixtTxtSize > 0 ? fixtTxtSize :
                TxtImgUtil.getFormatTxtSize(oneWordStyle.getSize(), maxRenderWidth);
        paint.setTextSize(newTxtSsize);  // 文字大小

        Typeface typeface = FontUtils.loadTypeface(oneWordStyle.getTypeFaceFilePath());
        // An enabled stroke effect forces bold; bold combined with italics selects BOLD_ITALIC on
        // the loaded typeface.
        boolean bold = oneWordStyle.isTxtStyleBold() ||
                (textEffectParams != null && textEffectParams.strokeEnabled);
        if (bold && oneWordStyle.isTxtStyleItalics()) {
            paint.setTypeface(Typeface.create(typeface, Typeface.BOLD_ITALIC));
        } else if (bold) {
            paint.setTypeface(Typeface.create(typeface, Typeface.BOLD));
        } else if (oneWordStyle.isTxtStyleItalics()) {
            paint.setTypeface(Typeface.create(typeface, Typeface.ITALIC));
        } else {
            paint.setTypeface(typeface);
        }

        int ratio;
        String colorStr;
        // A non-empty effect text replaces the style color string; the background, shadow and
        // outline passes and the texture fill all run only when ratio is 0.
        if (textEffectParams != null) {
            colorStr = !TextUtils.isEmpty(textEffectParams.text) ? textEffectParams.text : oneWordStyle.getColor();
            ratio = textEffectParams.ratio;
        } else {
            colorStr = oneWordStyle.getColor();
            ratio = 0;
        }

        // 无特效类型时绘制背景、阴影与描边
        if (ratio == 0) {

            // region paint 获取背景色
            if (!TextUtils.isEmpty(oneWordStyle.getTxtBgColor())) {// 存在文字背景色
                // The shader is cleared so the rectangle is solid; since top sits at the descent
                // line and ascent holds the full height, the rectangle runs from the font's ascent
                // line to one pixel below the descent line, and one pixel wider than the glyph.
                paint.setShader(null);
                paint.setColor(Color.parseColor(oneWordStyle.getTxtBgColor()));
                paint.setAlpha(nAlpha);
                canvas.drawRect(new RectF(oneChar.left, oneChar.top - oneChar.ascent,
                        oneChar.width + oneChar.left + 1, oneChar.top + 1), paint);
            }
            // endregion

            if (textEffectParams != null && textEffectParams.shadowEnabled) {
                // 设置模糊属性
                BlurMaskFilter blurMaskFilter = new BlurMaskFilter(textEffectParams.shadowRadius, textEffectParams.blurStyle);
                // The blur mask stays on the paint for every later draw of this glyph and is
                // removed at the end of the method.
                paint.setMaskFilter(blurMaskFilter);
            }

            // region paint 获取withShader
            // 仅处理isTxtStyleShadow()!="" && !isTxtStyleShadow().equals("0") && !TextUtils.isEmpty(oneWordStyle.getShadowColor())
            // 的情况，若存在，则对绘制阴影的option进行设置
            boolean superCanvas = !TextUtils.isEmpty(oneWordStyle.getShadowType()) && !"0".equals(oneWordStyle.getShadowType()) && !TextUtils.isEmpty(oneWordStyle.getShadowColor());
            if (textEffectParams != null) {
                if (textEffectParams.italic) {
                    textEffectParams.isValid();
                    throw null;
                }
                // With effect params the style's shadow settings are not used, so no shadow layer
                // is set for the rest of this glyph.
                superCanvas = false;
            }
            boolean paintDrawText = false; //代表textpaint已绘制
            if (superCanvas) {
                // Setting the shadow before any outline pass makes the first text drawn carry it.
                setShaderLayer(paint, oneWordStyle, textEffectParams, nAlpha);
            }

            // The "1" and "2" strings only feed the two flags; underline and strike-through then
            // apply to every drawText below, outline passes included.
            String deleteTxtType = oneWordStyle.isTxtStyleUnderline() ? "1" : "";
            String strType = oneWordStyle.isTxtStyleDeleteLine() ? "2" : "";
            boolean isUnderline = "1".equals(deleteTxtType); // 是否存在下划线
            boolean isDeleteLine = "2".equals(strType); // 是否存在中线
            paint.setUnderlineText(isUnderline);
            paint.setStrikeThruText(isDeleteLine);

            String borderColor = oneWordStyle.getBorderColor();
            float width = oneWordStyle.getBorderWidth();

            // A non-empty effect fontPath takes the place of the border color string and the
            // effect strokeWidth the border width, and it also turns off the texture outline
            // branch.
            boolean nativeEffect = false;
            if (textEffectParams != null && !TextUtils.isEmpty(textEffectParams.fontPath)) {
                nativeEffect = true;
                borderColor = textEffectParams.fontPath;
                width = textEffectParams.strokeWidth;
            }
            // region paint 获取BorderShader
            // 先绘制一遍描边
            if (!nativeEffect && oneWordStyle.isHasBorderShader()) { // 存在描边
                // STROKE style limits the texture to the outline; the width comes from the style.
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(oneWordStyle.getBorderWidth());

                if (superCanvas) {
                    setShaderLayer(paint, oneWordStyle, textEffectParams, nAlpha);
                }

                // Type "1" tiles the whole image, mirrored, from the canvas origin, keyed by bare
                // path; if decoding fails the shader is null and the outline takes the paint's
                // current color.
                if ("1".equals(oneWordStyle.getBorderType())) { // 图片描边
                    BitmapShader mBitmapBorderTextureShader;
                    String shaderKey = oneWordStyle.getBorderShaderImg();
                    mBitmapBorderTextureShader = shaderHashMap.get(shaderKey);

                    if (mBitmapBorderTextureShader == null) {// 缓存不存在时创建
                        Bitmap borderBitmap = BitmapFactory.decodeFile(oneWordStyle.getBorderShaderImg());
                        if (borderBitmap != null) {
                            mBitmapBorderTextureShader = new BitmapShader(borderBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                            shaderHashMap.put(shaderKey, mBitmapBorderTextureShader);
                        }
                    }

                    paint.setShader(mBitmapBorderTextureShader);
                    paint.setAlpha(nAlpha);
                    // 绘制单字文字,
                    canvas.drawText(oneChar.text, oneChar.left, oneChar.baseline, paint);
                } else if ("2".equals(oneWordStyle.getBorderType())) { //打散描边
                    Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
                    // Type "2" scales the texture to one glyph, so the text size is part of the
                    // key and each size gets its own scaled copy.
                    String shaderKey = SHADER_PRE_TXT_SINGLE + newTxtSsize + oneWordStyle.getBorderShaderImg();
                    BitmapShader mBitmapBorderTextureShader = shaderHashMap.get(shaderKey);
                    if (mBitmapBorderTextureShader == null && FileUtils2.isFileExists(oneWordStyle.getBorderShaderImg())) {
                        Bitmap shaderBitmap = BitmapFactory.decodeFile(oneWordStyle.getBorderShaderImg());
                        // 按单字宽高缩放纹理图
                        float w = paint.measureText("美");
                        float h = fontMetricsInt.descent - fontMetricsInt.ascent;

                        float scale = Math.max(w / shaderBitmap.getWidth(), h / shaderBitmap.getHeight());
                        Bitmap deskBitmap = Bitmap.createBitmap((int) (shaderBitmap.getWidth() * scale), (int) (shaderBitmap.getHeight() * scale), Bitmap.Config.RGB_565);
                        Canvas canvasItem = new Canvas(deskBitmap);
                        Rect rect = new Rect(0, 0, canvasItem.getWidth(), canvasItem.getHeight());
                        canvasItem.drawBitmap(shaderBitmap, null, rect, null);
                        // The source is recycled once copied; the shader holds only the scaled
                        // copy.
                        shaderBitmap.recycle();

                        mBitmapBorderTextureShader = new BitmapShader(deskBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                        shaderHashMap.put(shaderKey, mBitmapBorderTextureShader);
                    }
                    paint.setShader(mBitmapBorderTextureShader);
                    paint.setAlpha(nAlpha);

                    canvas.save();
                    // Moving the origin to the glyph's ascent line puts the texture origin at the
                    // glyph's top-left corner, so every glyph shows the same part of the texture;
                    // drawing at -ascent puts the baseline back in place.
                    canvas.translate(oneChar.left, oneChar.baseline + fontMetricsInt.ascent);
                    canvas.drawText(oneChar.text, 0f, -fontMetricsInt.ascent, paint);
                    canvas.restore();
                }
                // 若存在描边图片片，清除。
                paint.setShader(null);
                // Marks that text was drawn, so the shadow is not set again for the final fill.
                paintDrawText = true;
            } else if (!TextUtils.isEmpty(borderColor) && borderColor.length() <= 7
                    && (nativeEffect || oneWordStyle.isHasBorderColor())) { // 存在不带透明通道的描边色
                // This branch takes only color strings of at most 7 characters; zero or negative
                // width falls back to 6 px.
                if (width <= 0) {
                    width = 6;
                }
                if (superCanvas) {
                    setShaderLayer(paint, oneWordStyle, textEffectParams, nAlpha);
                }
                paint.setShader(null); // 描边绘制应该不需要该效果

                paint.setColor(Color.parseColor(borderColor));
                paint.setAlpha(nAlpha);
                // With a non-transparent fill color the outline pass also fills, and the later
                // fill covers the inside; a fully transparent fill color leaves a pure outline.
                if (Color.alpha(parseColor(colorStr)) != 0) {//color存在透明不进入
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                } else {
                    paint.setStyle(Paint.Style.STROKE);
                }
                paint.setStrokeWidth(width);
                canvas.drawText(oneChar.text, oneChar.left, oneChar.baseline, paint);
                paintDrawText = true;
                // The shadow is cleared after the outline so the later fill does not cast a second
                // one.
                paint.clearShadowLayer();
                paint.setStyle(Paint.Style.FILL);
            } else if (!TextUtils.isEmpty(oneWordStyle.getShaderPath()) && superCanvas) {
                // 纹理填充时先用文字颜色绘制带阴影的文字
                paint.setColor(parseColor(colorStr));
                // For a textured fill with a shadow, the shadowed text is drawn first in the plain
                // text color, because the textured pass below runs without a shadow.
                paint.setAlpha(nAlpha);
                canvas.drawText(oneChar.text, oneChar.left, oneChar.baseline, paint);
                paintDrawText = true;
                paint.clearShadowLayer();
            }

            // paint清除掉阴影
            if (!paintDrawText && superCanvas) {
                // The shadow is kept only when nothing has been drawn yet, so the final fill casts
                // it; otherwise any shadow on the paint is cleared.
                setShaderLayer(paint, oneWordStyle, textEffectParams, nAlpha);
            } else {
                paint.clearShadowLayer(); // 清空阴影
            }
            // endregion
        }

        // region paint 渐变
        String colorShaderPath = null;
        // With effect params the texture path comes from shadowColorHex and only when bold is set;
        // without them it is the style's shader path.
        if (textEffectParams != null && textEffectParams.bold && !TextUtils.isEmpty(textEffectParams.shadowColorHex)) {
            colorShaderPath = textEffectParams.shadowColorHex;
        } else if (textEffectParams == null && !TextUtils.isEmpty(oneWordStyle.getShaderPath())) {
            colorShaderPath = oneWordStyle.getShaderPath();
        }
        boolean isOffst = false;
        if (ratio == 0 && !TextUtils.isEmpty(colorShaderPath) && getShaderHashMap() != null) {
            BitmapShader shader;
            // Shader type "1" scales the texture to one glyph as in the type "2" outline, and
            // isOffst makes the final fill translate to the glyph's corner.
            if (textEffectParams == null && "1".equals(oneWordStyle.getShaderType())) {//单字渐变填充
                String shaderKey = SHADER_PRE_TXT_SINGLE + newTxtSsize + oneWordStyle.getShaderPath();
                shader = shaderHashMap.get(shaderKey);
                if (shader == null) {
                    Bitmap shaderBitmap = BitmapFactory.decodeFile(colorShaderPath);
                    // 按单字宽高缩放纹理图
                    float w = paint.measureText("美");
                    float h = paint.getFontMetrics().descent - paint.getFontMetrics().ascent;

                    float scale = Math.max(w / shaderBitmap.getWidth(), h / shaderBitmap.getHeight());
                    Bitmap deskBitmap = Bitmap.createBitmap((int) (shaderBitmap.getWidth() * scale), (int) (shaderBitmap.getHeight() * scale), Bitmap.Config.RGB_565);
                    Canvas canvasItem = new Canvas(deskBitmap);
                    Rect rect = new Rect(0, 0, canvasItem.getWidth(), canvasItem.getHeight());
                    canvasItem.drawBitmap(shaderBitmap, null, rect, null);

                    shader = new BitmapShader(deskBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                    shaderHashMap.put(shaderKey, shader);

                    shaderBitmap.recycle();
                }
                isOffst = true;
            } else {
                // Other textures are keyed by bare path and anchored to the canvas, so one scaled
                // copy serves every glyph using that path.
                shader = shaderHashMap.get(colorShaderPath);
                if (shader == null) {
                    if (!isVertivalTxt) {
                        Bitmap shaderBitmap = BitmapFactory.decodeFile(colorShaderPath);

                        // The shorter side is scaled to maxShowWidth: a 2000x1000 image with
                        // maxShowWidth 500 gives scaleRadio 2 and a 1000x500 copy.
                        float scaleRadio = Math.min(shaderBitmap.getWidth(), shaderBitmap.getHeight()) * 1.0f / maxShowWidth;// 按wh中较小的进行缩放
                        Bitmap colorBitmapShader = Bitmap.createScaledBitmap(shaderBitmap, (int) (shaderBitmap.getWidth() / scaleRadio), (int) (shaderBitmap.getHeight() / scaleRadio), false);
                        // createScaledBitmap can return its input when the size is unchanged, so
                        // the identity check keeps the bitmap the shader will use from being
                        // recycled.
                        if (shaderBitmap != colorBitmapShader && !shaderBitmap.isRecycled()) {
                            shaderBitmap.recycle();
                        }

                        // Mirrored across and repeated down the text.
                        shader = new BitmapShader(colorBitmapShader, Shader.TileMode.MIRROR, Shader.TileMode.REPEAT);
                        shaderHashMap.put(colorShaderPath, shader);
                    } else {
                        Bitmap shaderBitmap = BitmapFactory.decodeFile(colorShaderPath);

                        // 竖排时纹理图旋转90度
                        Bitmap colorBitmapShader = ImageUtils.rotate(shaderBitmap,
                                90, shaderBitmap.getWidth() / 2, shaderBitmap.getHeight() / 2);
                        if (shaderBitmap != colorBitmapShader && !shaderBitmap.isRecycled()) {
                            shaderBitmap.recycle();
                        }

                        // The rotated height is scaled to maxShowWidth and the width by the same
                        // factor: 1000x2000 with maxShowWidth 500 gives 0.25 and a 250x500 copy.
                        float scaleRadio = getMaxShowWidth() * 1.0f / colorBitmapShader.getHeight();// 按高度缩放
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(colorBitmapShader, (int) (colorBitmapShader.getWidth() * scaleRadio),
                                (int) (colorBitmapShader.getHeight() * scaleRadio), false);
                        if (scaledBitmap != colorBitmapShader && !colorBitmapShader.isRecycled()) {
                            colorBitmapShader.recycle();
                        }
                        // Tile modes are swapped relative to the horizontal case to follow the
                        // rotation.
                        shader = new BitmapShader(scaledBitmap, Shader.TileMode.REPEAT, Shader.TileMode.MIRROR);
                        shaderHashMap.put(colorShaderPath, shader);
                    }
                }
            }

            if (shader != null) {
                // The shader stays on the paint for the final fill below.
                paint.setShader(shader);
            }
        }
        // endregion

        // 单字颜色设置
        if (!TextUtils.isEmpty(colorStr)) {
            // With a BitmapShader set, Android uses only the alpha of this color for the fill.
            paint.setColor(parseColor(colorStr));
            // Example: "#FF0000" takes the caller's alpha, while "#80FF0000" keeps its own alpha
            // of 0x80.
            if (colorStr.length() <= 7) { // 不带透明通道的颜色才应用画笔透明度
                paint.setAlpha(nAlpha);
            }
        }

        paint.setStyle(Paint.Style.FILL);

        if (!isOffst) {
            canvas.drawText(oneChar.text, oneChar.left, oneChar.baseline, paint);
        } else {

            // Same translation as the type "2" outline, so a single-glyph texture starts at this
            // glyph's top-left corner.
            canvas.save();
            canvas.translate(oneChar.left, oneChar.baseline + paint.getFontMetrics().ascent);
            canvas.drawText(oneChar.text, 0f, -paint.getFontMetrics().ascent, paint);
            canvas.restore();
        }

        // Only alpha is restored; shader, style and typeface stay on the paint until the next call
        // resets it.
        paint.setAlpha(nAlpha);// 恢复画笔透明度
        // 清除模糊效果
        if (textEffectParams != null && textEffectParams.shadowEnabled) {
            // The blur mask is removed only when it was set for this glyph.
            paint.setMaskFilter(null);
        }
    }

    /**
     * 设置单字阴影
     */
    private static int parseColor(String colorStr) {
        // Strings starting with '#' go through Color.parseColor and any other string is read as a
        // decimal int, so "-65536" gives opaque red; an empty string throws on charAt.
        return colorStr.charAt(0) == '#' ? Color.parseColor(colorStr) : Integer.parseInt(colorStr);
    }

    /**
     * Builds the paint's shadow from the style's shadow color, alpha, radius and offsets; the
     * caller's alpha scaled to 0..1 times shadowAlpha is passed to ColorBlender.blendColor, so
     * alpha 255 with shadowAlpha 0.5 passes 0.5.
     */
    private void setShaderLayer(TextPaint paint, ShotImageTextStyle oneWordStyle, TextEffectParams textEffectParams, int nAlpha) {
        String shadowColor;
        float shadowAlpha;
        float shadowRadius;
        float shadowDx;
        float shadowDy;
        shadowColor = oneWordStyle.getShadowColor();
        shadowAlpha = oneWordStyle.getShadowAlpha();
        shadowRadius = oneWordStyle.getShadowRadius();
        shadowDx = oneWordStyle.getShadowDx();
        shadowDy = oneWordStyle.getShadowDy();
        if (textEffectParams != null) {
            textEffectParams.isValid();
            throw null;
        }
        // 将alpha应用到shadowColor透明上
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, ColorBlender.blendColor(nAlpha / 255f * shadowAlpha, 0, Color.parseColor(shadowColor)));
    }

    public int getMaxShowWidth() {

        return maxShowWidth;
    }

    /**
     * 图片着色器
     *
     * @return
     */
    public HashMap<String, BitmapShader> getShaderHashMap() {
        // The returned map is the live cache, so entries added or removed by callers affect later
        // draws.
        return shaderHashMap;
    }

    public void setFixTextSize(float fixTextSize) {
        // A positive value fixes the size in pixels for later glyphs; zero or negative restores
        // width-based scaling.
        fixtTxtSize = fixTextSize;
    }

    public void setMaxShowWidth(int maxShowWidth) {
        // Only textures not yet cached are scaled with the new width.
        this.maxShowWidth = maxShowWidth;
    }

    public void setVertivalTxt(boolean vertivalTxt) {
        // Letter spacing follows the flag on the next draw, but rotation applies only to texture
        // paths not yet cached.
        isVertivalTxt = vertivalTxt;
    }

    /**
     * 可共享外部传入的纹理缓存
     *
     * @param shaderHashMap
     */
    public TxtDrawWord_3d(int maxShowWidth, HashMap<String, BitmapShader> shaderHashMap) {
        // Cache keys hold neither maxShowWidth nor orientation, so with a shared map a texture
        // keeps the scale of the instance that built it; null gets a fresh map.
        this.maxShowWidth = maxShowWidth;
        if (shaderHashMap != null) {
            this.shaderHashMap = shaderHashMap;
        } else {
            this.shaderHashMap = new HashMap<>();
        }
    }
}
