/*
 * Draws one split word onto a Canvas in layered passes with a TextPaint set up from a
 * ShotImageTextStyle, optionally overridden by a FixDrawTxtParam. The order of passes is:
 * background rectangle, blur and shadow setup, an optional border pass (texture or solid colour),
 * a final fill (texture shader or colour, with optional emboss), and an optional inner-light
 * composite built in offscreen bitmaps. Texture shaders are decoded once and kept in
 * shaderHashMap, keyed by file path or by a size-prefixed key. That map can be shared between
 * instances. maxShowWidth, the fixed text size and the vertical flag are instance state read on
 * every draw. The paint's alpha on entry is the opacity of the whole word and is restored on exit.
 */
package com.android.anima.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ImageUtils;

import java.util.HashMap;

public class TxtDrawWord {

    /**
     * Scales path-keyed textures in setShaderBmp. For horizontal text, a 400x600 image with
     * maxShowWidth 200 has ratio 400/200 = 2 and becomes 200x300, so its shorter side matches this
     * width.
     */
    private int maxShowWidth = -1; //单位数字，用于计算图片缩放的比例

    private boolean isVertivalTxt;

    /**
     * Prefix for per-size texture keys. With txtHeight 48.0 and path p, the key is "s_48.0"
     * followed by p, so each font size caches its own tile.
     */
    public static final String SHADER_PRE_TXT_SINGLE = "s_";

    /**
     * Holds decoded texture shaders, keyed by plain path for stretched textures or by the prefixed
     * key for per-size tiles. Entries are never removed here.
     */
    protected HashMap<String,BitmapShader> shaderHashMap = null; //缓存shader

    /**
     * When positive, this size replaces the size computed from the style and canvas width, and it
     * also becomes part of the per-size cache keys.
     */
    private float fixtTxtSize = -1; //txtSize大于0，就是指定的字体大小

    public TxtDrawWord(int maxShowWidth){
        this.maxShowWidth = maxShowWidth;
        shaderHashMap = new HashMap<>();
    }

    /**
     * Passing an existing map lets several instances reuse already decoded shaders. A null map is
     * replaced by a new empty one.
     */
    public TxtDrawWord(int maxShowWidth,HashMap<String,BitmapShader> shaderHashMap){
        this.maxShowWidth = maxShowWidth;

        if (shaderHashMap != null){
            this.shaderHashMap = shaderHashMap;
        }else {
            this.shaderHashMap = new HashMap<>();
        }
    }

    /**
     * The emboss filter is applied only when the canvas is not hardware accelerated, and it stays
     * on the paint after the draw. For textured text the canvas is moved to the glyph top so the
     * shader tile starts there. With drawY 100 and ascent -40, the translation is to y 60 and the
     * text is drawn at y 40, which keeps the baseline at 100.
     */
    private static void drawFinalTxt(Canvas canvas,TextPaint textPaint,TxtSpiltHelper.OneWord word,float drawX,float drawY,boolean isBmp,EmbossParam embossParam){
        if (embossParam != null && !canvas.isHardwareAccelerated()){
            //浮雕参数
            EmbossMaskFilter embossMaskFilter = new EmbossMaskFilter(embossParam.direction,embossParam.light,embossParam.specular,embossParam.blur);
            textPaint.setMaskFilter(embossMaskFilter);
        }

        if (!isBmp){
            canvas.drawText(word.txt,drawX,drawY,textPaint);
        }else {
            //纹理字：平移到字顶部再画，使纹理从字顶部开始
            canvas.save();
            canvas.translate(drawX,drawY+textPaint.getFontMetrics().ascent);
            canvas.drawText(word.txt, 0, -textPaint.getFontMetrics().ascent, textPaint);
            canvas.restore();
        }
    }

    /**
     * Chooses between two texture modes. The stretched mode is used when a param is given and
     * isKadianShader is false, or when the style's shader type is not "1"; its shader is cached by
     * path and the method returns false. Otherwise a tile sized to one character is cached per
     * font size and the method returns true, so the final draw aligns the tile to the glyph top.
     */
    private boolean setShaderBmp(TextPaint textPaint,FixDrawTxtParam fixDrawTxtParam,ShotImageTextStyle txtStyle,float txtHeight,String shaderPath){
        BitmapShader bitmapShader = null;
        boolean isBmp = false;
        if ((fixDrawTxtParam != null && !fixDrawTxtParam.isKadianShader) || !"1".equals(txtStyle.getShaderType())) {
            bitmapShader = shaderHashMap.get(shaderPath);
            if (bitmapShader == null) {
                if (!isVertivalTxt) {
                    Bitmap shaderBmp = BitmapFactory.decodeFile(shaderPath);
                    if (shaderBmp != null) {
                        float bitmapShaderWidth = Math.min(shaderBmp.getWidth(), shaderBmp.getHeight()) * 1.0f / maxShowWidth;
                        Bitmap scaleTo = Bitmap.createScaledBitmap(shaderBmp, (int) (shaderBmp.getWidth() / bitmapShaderWidth),
                                (int) (shaderBmp.getHeight() / bitmapShaderWidth), false);
                        // createScaledBitmap can return its source when the size is unchanged, so
                        // the source is recycled only when a distinct bitmap came back.
                        if (shaderBmp != scaleTo && !shaderBmp.isRecycled()) {
                            shaderBmp.recycle();
                        }
                        // Horizontal text mirrors the texture across x and repeats it down y. The
                        // vertical branch below swaps these modes to match the rotated image.
                        bitmapShader = new BitmapShader(scaleTo, Shader.TileMode.MIRROR, Shader.TileMode.REPEAT);
                        shaderHashMap.put(shaderPath, bitmapShader);
                    }
                } else {
                    //竖向旋转90度
                    Bitmap shaderBmp = BitmapFactory.decodeFile(shaderPath);

                    if (shaderBmp != null) {
                        Bitmap rotate90 = ImageUtils.rotate(shaderBmp, 90, shaderBmp.getWidth() / 2, shaderBmp.getHeight() / 2);

                        if (shaderBmp != rotate90 && !shaderBmp.isRecycled()) {
                            shaderBmp.recycle();
                        }

                        // For vertical text the rotated image's height is scaled to maxShowWidth.
                        // A rotated 600x400 image with maxShowWidth 200 gives a factor of 0.5 and
                        // a 300x200 result.
                        float bitmapShaderWidth = getMaxShowWidth() * 1.0f / rotate90.getHeight();
                        shaderBmp = Bitmap.createScaledBitmap(rotate90, (int) (rotate90.getWidth() * bitmapShaderWidth),
                                (int) (rotate90.getHeight() * bitmapShaderWidth), false);

                        if (shaderBmp != rotate90 && !rotate90.isRecycled()) {
                            rotate90.recycle();
                        }

                        bitmapShader = new BitmapShader(shaderBmp, Shader.TileMode.REPEAT, Shader.TileMode.MIRROR);

                        shaderHashMap.put(shaderPath, bitmapShader);
                    }

                }
            }
        } else {

            // txtHeight is part of the key, so a new font size decodes and scales the image again
            // instead of reusing a tile of the wrong size.
            String key = SHADER_PRE_TXT_SINGLE + txtHeight + shaderPath; //剪纸 以一个字符大小缓存一次，跟随字号变化
            bitmapShader = shaderHashMap.get(key);

            if (bitmapShader == null) {
                Bitmap shaderBmp = BitmapFactory.decodeFile(shaderPath);
                if (shaderBmp != null) {
                    // The measured width of one wide CJK glyph stands for the width of one
                    // character cell.
                    float bitmapShaderWidth = textPaint.measureText("美"); //bitmapShaderWidth 按照宽度 的放大倍数
                    float bitmapShaderHeight = textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent; //fontHeight 的放大倍数

                    // The larger ratio makes the tile cover a full character cell in both
                    // directions. For a 50x60 cell and a 100x100 image, the ratios are 0.5 and
                    // 0.6, so 0.6 is used and the tile is 60x60.
                    float textRadio = Math.max(bitmapShaderWidth / shaderBmp.getWidth(), bitmapShaderHeight / shaderBmp.getHeight()); //从宽度和高度方式两个 选最大的 为基准放大
                    //将bitmap缩放到文字的尺寸
                    Bitmap bitmapForText = Bitmap.createBitmap((int) (shaderBmp.getWidth() * textRadio), (int) (shaderBmp.getHeight() * textRadio), Bitmap.Config.RGB_565);
                    Canvas textCanvas = new Canvas(bitmapForText);
                    textCanvas.drawBitmap(shaderBmp, null, new Rect(0, 0, textCanvas.getWidth(), textCanvas.getHeight()), null);

                    bitmapShader = new BitmapShader(bitmapForText, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                    shaderHashMap.put(key, bitmapShader);
                    // The pixels have already been copied into bitmapForText, which is RGB_565 and
                    // so has no alpha, so the decoded source can be recycled.
                    shaderBmp.recycle();
                }
            }
            isBmp = true;
        }

        // If decoding failed, no shader is set and the paint draws with its plain colour.
        if (bitmapShader != null){
            textPaint.setShader(bitmapShader);
        }
        return isBmp;
    }

    /**
     * Shadow values come from the style unless the param has set a shadow. In that case all five
     * values come from the param, and an empty param colour falls back to the style's text colour.
     * The colour helper receives paint alpha times shadow alpha as a fraction: alpha 128 with
     * shadowAlpha 1 gives about 0.5.
     */
    private void setShadowLayer(TextPaint textPaint, ShotImageTextStyle txtStyle, FixDrawTxtParam fixDrawTxtParam,int alpha){
        String font_shadow_color = txtStyle.getShadowColor();
        float font_shadow_alpha = txtStyle.getShadowAlpha();
        float font_shadow_radius = txtStyle.getShadowRadius();
        float font_shadow_dx = txtStyle.getShadowDx();
        float font_shadow_dy = txtStyle.getShadowDy();
        //修正设置的阴影参数
        if (fixDrawTxtParam!=null && fixDrawTxtParam.hasSetShadow()){
            font_shadow_color = TextUtils.isEmpty(fixDrawTxtParam.shadowColor)?txtStyle.getColor():fixDrawTxtParam.shadowColor;
            font_shadow_alpha = fixDrawTxtParam.shadowAlpha;
            font_shadow_radius = fixDrawTxtParam.shadowRadius;
            font_shadow_dx = fixDrawTxtParam.shadowDx;
            font_shadow_dy = fixDrawTxtParam.shadowDy;
        }
        textPaint.setShadowLayer(font_shadow_radius,font_shadow_dx,font_shadow_dy,ColorUtil.getNewColorByStartEndColor(alpha/255.0f*font_shadow_alpha,0,Color.parseColor(font_shadow_color)));
    }

    private void setTextColor(Paint textPaint, String color){
        textPaint.setColor(parseTxtColor(color));
    }

    /**
     * Strings starting with '#' are parsed as hex colours. Other strings are parsed as decimal
     * ARGB ints, for example "-16777216" is opaque black. The string must not be empty, because
     * charAt(0) throws on an empty string.
     */
    private static int parseTxtColor(String color){
        return color.charAt(0)=='#' ? Color.parseColor(color) : Integer.parseInt(color);
    }

    public void drawOneCharWord(Canvas canvas, int canvasWidth, TextPaint textPaint, TxtSpiltHelper.OneWord word, ShotImageTextStyle txtStyle,FixDrawTxtParam fixDrawTxtParam){
        // Alpha is read before reset(), because reset() clears alpha, shader, mask filter, shadow
        // and typeface. The saved alpha is reapplied to each pass and restored at the end.
        int alpha = textPaint.getAlpha();
        textPaint.reset();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        // Letter spacing is applied only to horizontal text.
        if (!isVertivalTxt){
            textPaint.setLetterSpacing(txtStyle.getLetterSpace());
        }

        //字号
        float txtHeight = fixtTxtSize > 0 ? fixtTxtSize : TxtSpiltHelper.getRelateTxtSize(txtStyle.getSize(), canvasWidth);
        // The text size is the fixed size when it is positive; otherwise it is computed from the
        // style size relative to canvasWidth.
        textPaint.setTextSize(txtHeight);

        //字体
        Typeface typeface = TxtSpiltHelper.getFontType(txtStyle.getTypeFaceFilePath());
        // Bold can come from the style or be forced by the param, but italics come only from the
        // style.
        boolean isBoldFixed = txtStyle.isTxtStyleBold();
        if (fixDrawTxtParam != null && fixDrawTxtParam.fixedStyleBold){//指定了粗体
            isBoldFixed = true;
        }

        if (isBoldFixed && txtStyle.isTxtStyleItalics()){
            textPaint.setTypeface(Typeface.create(typeface, Typeface.BOLD_ITALIC));
        }else if (isBoldFixed){
            textPaint.setTypeface(Typeface.create(typeface,Typeface.BOLD));
        }else if (txtStyle.isTxtStyleItalics()){
            textPaint.setTypeface(Typeface.create(typeface,Typeface.ITALIC));
        }else{
            textPaint.setTypeface(typeface);
        }

        // Draw type 0, which is also used when there is no param, enables the background, blur,
        // shadow, border and texture steps. Any other type skips all of them, and type 1 also
        // drops the inner light.
        int mTxtStyleDrawType = fixDrawTxtParam!=null?fixDrawTxtParam.drawType:0;
        InnerLight innerLight = txtStyle.getInnerLight();
        if (mTxtStyleDrawType==1){
            //线描下 不支持内发光
            innerLight=null;
        }
        // A non-empty fixed colour from the param wins; otherwise the style colour is used.
        String finalTxtColor = fixDrawTxtParam!=null?(!TextUtils.isEmpty(fixDrawTxtParam.fixedTxtColor)?fixDrawTxtParam.fixedTxtColor:txtStyle.getColor()):txtStyle.getColor();

        if (mTxtStyleDrawType == 0){
            if (!TextUtils.isEmpty(txtStyle.getTxtBgColor())) {
                textPaint.setShader(null);
                textPaint.setColor(Color.parseColor(txtStyle.getTxtBgColor()));
                textPaint.setAlpha(alpha);
                // The background rectangle covers the word cell from bottomY - txtHeight to
                // bottomY, and adds one pixel on the right and bottom.
                canvas.drawRect(new RectF(word.drawX,word.bottomY-word.txtHeight,word.drawX+word.txtWidth+1,word.bottomY+1),textPaint);
            }
        }

        //边框填充颜色
        boolean drawTxtBorderFill = false;
        //边框颜色
        String mTxtBorderColor = txtStyle.getBorderColor();
        float mTxtBorderWidth = txtStyle.getBorderWidth();
        // Set when the param supplies a border colour. That border then replaces the style border,
        // and the textured-border branch is skipped.
        boolean isFixedInput = false;

        //阴影效果
        boolean hasUseShadowEffect = false;
        if (mTxtStyleDrawType==0) {
            //模糊效果支持
            if (fixDrawTxtParam!=null && fixDrawTxtParam.hasBlurMaskFilter){
                BlurMaskFilter blurMaskFilter = new BlurMaskFilter(fixDrawTxtParam.blurRadius,fixDrawTxtParam.blurType);
                textPaint.setMaskFilter(blurMaskFilter);
            }
            // The style's own shadow counts only when its shadow type is non-empty and not "0" and
            // a shadow colour is set.
            if (!TextUtils.isEmpty(txtStyle.getShadowType()) && !"0".equals(txtStyle.getShadowType()) && !TextUtils.isEmpty(txtStyle.getShadowColor())) {
                hasUseShadowEffect = true;
            }

            if (fixDrawTxtParam!=null){
                // A param that supports shadows and has set one turns the shadow on. A param that
                // does not support shadows turns it off. A supporting param with no shadow set
                // keeps the style's choice.
                if (fixDrawTxtParam.isSupportUseShadow && fixDrawTxtParam.hasSetShadow()){//可以设置且调用了设置
                    hasUseShadowEffect = true;
                }else if (!fixDrawTxtParam.isSupportUseShadow){
                    //不支持设置
                    hasUseShadowEffect =false;
                }
            }
            if (hasUseShadowEffect) {
                setShadowLayer(textPaint,txtStyle,fixDrawTxtParam,alpha);
            }

            textPaint.setUnderlineText(txtStyle.isTxtStyleUnderline());
            textPaint.setStrikeThruText(txtStyle.isTxtStyleDeleteLine());

            //优先看有没边框配置
            if (fixDrawTxtParam != null && !TextUtils.isEmpty(fixDrawTxtParam.fixedBorderColor)){  //替换值
                // The fixed border width is taken as given here; if it is zero or below, the
                // solid-colour branch later replaces it with 6.
                mTxtBorderColor = fixDrawTxtParam.fixedBorderColor;
                mTxtBorderWidth = fixDrawTxtParam.fixedBorderWidth;
                isFixedInput = true;
            }

            // The textured border stroke uses the style's border width, and the same shadow as the
            // fill.
            if (!isFixedInput && txtStyle.isHasBorderShader()){ //纹理边框
                drawTxtBorderFill = true;
                textPaint.setStyle(Paint.Style.STROKE);
                textPaint.setStrokeWidth(txtStyle.getBorderWidth());

                if (hasUseShadowEffect) {
                    setShadowLayer(textPaint,txtStyle,fixDrawTxtParam,alpha);
                }

                // Border type "1" uses the whole image as a mirrored shader cached by path. Type
                // "2" below builds a per-size tile aligned to the glyph top, in the same way as
                // setShaderBmp. If decoding fails, a null shader is set and the stroke uses the
                // current colour.
                if ("1".equals(txtStyle.getBorderType())) { //描边，用纹理填充，可能是固定的纹理图片
                    String key = txtStyle.getBorderShaderImg();
                    BitmapShader bitmapShader = shaderHashMap.get(key);
                    if (bitmapShader == null) {
                        Bitmap shader = BitmapFactory.decodeFile(txtStyle.getBorderShaderImg());
                        if (shader != null) {
                            bitmapShader = new BitmapShader(shader, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                            shaderHashMap.put(key, bitmapShader);
                        }
                    }
                    textPaint.setShader(bitmapShader);
                    textPaint.setAlpha(alpha);
                    canvas.drawText(word.txt, word.drawX, word.drawY, textPaint);
                } else if ("2".equals(txtStyle.getBorderType())) { //具体的一个位图描边
                    Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
                    String key = SHADER_PRE_TXT_SINGLE + txtHeight + txtStyle.getBorderShaderImg(); //剪纸 以一个字符大小缓存一次，跟随字号变化
                    BitmapShader bitmapShader = shaderHashMap.get(key);
                    if (bitmapShader == null && FileUtils2.isFileExists(txtStyle.getBorderShaderImg())) {
                        Bitmap bitmap = BitmapFactory.decodeFile(txtStyle.getBorderShaderImg());
                        float scaleByWidth = textPaint.measureText("美")/bitmap.getWidth();
                        float scaleByHeight = (float) (fontMetricsInt.descent - fontMetricsInt.ascent)/bitmap.getHeight();
                        //以一个最适合的缩放，缩放
                        float scale = Math.max(scaleByWidth,scaleByHeight);
                        Bitmap scaledBitmap = Bitmap.createBitmap((int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), Bitmap.Config.RGB_565);
                        Canvas textCanvas = new Canvas(scaledBitmap);
                        textCanvas.drawBitmap(bitmap, null, new Rect(0, 0, textCanvas.getWidth(), textCanvas.getHeight()), null);
                        bitmap.recycle();
                        bitmapShader = new BitmapShader(scaledBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                        shaderHashMap.put(key, bitmapShader);
                    }
                    textPaint.setShader(bitmapShader);
                    textPaint.setAlpha(alpha);
                    //纹理字：平移到字顶部再画，使纹理从字顶部开始
                    canvas.save();
                    // The FontMetricsInt ascent is negative, so moving to drawY + ascent and
                    // drawing at -ascent keeps the baseline at drawY while the tile starts at the
                    // glyph top.
                    canvas.translate(word.drawX,word.drawY+fontMetricsInt.ascent);
                    canvas.drawText(word.txt, 0, -fontMetricsInt.ascent, textPaint);
                    canvas.restore();
                }
                // The border texture is removed so the next passes do not inherit it.
                textPaint.setShader(null);
            }else if (!TextUtils.isEmpty(mTxtBorderColor) && mTxtBorderColor.length() <= 7 && (isFixedInput || txtStyle.isHasBorderColor())) { //单色/剪纸字 描边
                drawTxtBorderFill = true;
                if (mTxtBorderWidth <= 0){
                    mTxtBorderWidth = 6;
                }

                if (hasUseShadowEffect) {
                    setShadowLayer(textPaint,txtStyle,fixDrawTxtParam,alpha);
                }

                //可能是属于剪纸字，剪纸字shader设置很多，因此要覆盖掉
                textPaint.setShader(null);
                textPaint.setColor(Color.parseColor(mTxtBorderColor));
                //判断是否是空心
                textPaint.setAlpha(alpha);
                // Text whose fill colour is fully transparent is drawn as a stroke only, which
                // makes it hollow. Otherwise FILL_AND_STROKE thickens the glyph under the fill
                // drawn later.
                if (Color.alpha(parseTxtColor(finalTxtColor)) == 0) {
                    textPaint.setStyle(Paint.Style.STROKE);
                } else{
                    textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                }
                textPaint.setStrokeWidth(mTxtBorderWidth);

                canvas.drawText(word.txt, word.drawX, word.drawY, textPaint);
                textPaint.clearShadowLayer();
                //恢复默认值
                textPaint.setStyle(Paint.Style.FILL);
            }else if (!TextUtils.isEmpty(txtStyle.getShaderPath()) && hasUseShadowEffect){ //选择了纹理 使用了阴影，必须先画一遍，防止阴影压盖 后面画的纹理
                setTextColor(textPaint,finalTxtColor);
                textPaint.setAlpha(alpha);
                canvas.drawText(word.txt, word.drawX, word.drawY, textPaint);
                drawTxtBorderFill = true;
                textPaint.clearShadowLayer();
            }
            // When a border pass or the texture's first pass already carried the shadow, the final
            // pass goes without one.
            if (!drawTxtBorderFill && hasUseShadowEffect){
                setShadowLayer(textPaint,txtStyle,fixDrawTxtParam,alpha);
            }else {
                textPaint.clearShadowLayer();
            }
        }

        //恢复模糊设置
        if (fixDrawTxtParam!=null && fixDrawTxtParam.hasBlurMaskFilter){
            // Blur target 1 limits the blur to the border passes, so it is removed before the
            // fill. Any other target keeps the blur for the fill and clears it at the end.
            if (fixDrawTxtParam.blurTarget == 1){ //设置的是描边
                textPaint.setMaskFilter(null);
            }
        }


        String fixShaderPath = null;

        // A param's texture is used only when the param supports texture paths and gives a
        // non-empty one. The style's texture is used only when no param is given at all.
        if (fixDrawTxtParam != null && fixDrawTxtParam.isSupportUseShaderPath && !TextUtils.isEmpty(fixDrawTxtParam.fixShaderPath)) {
            fixShaderPath = fixDrawTxtParam.fixShaderPath;
        } else if (fixDrawTxtParam == null && !TextUtils.isEmpty(txtStyle.getShaderPath())) {
            fixShaderPath = txtStyle.getShaderPath();
        }
        boolean isBmp = false;
        if (innerLight != null) {
            // With inner light, the visible fill is flat inner-light colour with no shader or
            // blur. The textured, blurred glyph is composited over it below.
            textPaint.setColor(innerLight.color);
            textPaint.setShader(null);
            textPaint.setMaskFilter(null);
            textPaint.setAlpha(alpha);
        } else {
            // Textures apply only to draw type 0, and are set up before the colour. The shader
            // then draws the text, while the colour's alpha still applies.
            if (mTxtStyleDrawType == 0 && !TextUtils.isEmpty(fixShaderPath) && shaderHashMap != null) {
                isBmp = setShaderBmp(textPaint, fixDrawTxtParam, txtStyle, txtHeight, fixShaderPath);
            }

            if (!TextUtils.isEmpty(finalTxtColor)) {
                setTextColor(textPaint,finalTxtColor);
            }
            // Paint alpha is reapplied only for colours of up to seven characters. Longer strings
            // such as "#AARRGGBB" keep the alpha that setColor took from the colour.
            if (finalTxtColor.length() <= 7) {
                textPaint.setAlpha(alpha);
            }
        }
        //最终画字
        textPaint.setStyle(Paint.Style.FILL);

        // The emboss comes only from the style and is ignored on hardware-accelerated canvases.
        drawFinalTxt(canvas,textPaint,word,word.drawX,word.drawY,isBmp,txtStyle.getEmbossParam());

        // Inner light is built in several steps. A blurred, textured copy of the glyph is drawn
        // offscreen. A mask bitmap holds the plain glyph shape. In a layer over the word box, the
        // blurred copy is drawn shifted, then DST_IN keeps only the parts inside the mask. Both
        // bitmaps are sized to the word's show rectangle.
        if (innerLight != null) {
            float baseLine = textPaint.getFontMetrics().descent;
            int offscreenHeight = (int) Math.ceil(word.getWordShowRectF().height());
            int offscreenWidth = (int) Math.ceil(word.getWordShowRectF().width());
            float offscreenX = word.drawX;
            float offscreenY = word.drawY;
            textPaint.setShader(null);
            textPaint.clearShadowLayer();
            textPaint.setMaskFilter(null);
            Bitmap bitmap = Bitmap.createBitmap(offscreenWidth, offscreenHeight, Bitmap.Config.ARGB_8888);
            Canvas offscreenCanvas = new Canvas(bitmap);
            offscreenCanvas.save();
            // This translation moves the word's baseline to offscreenHeight - descent. With drawY
            // 100, height 60 and descent 12, the translation is -100 + 60 - 12 = -52, so the
            // baseline lands at 48.
            offscreenCanvas.translate(-offscreenX, -offscreenY + offscreenHeight - baseLine);
            boolean isBmpForInner = setShaderBmp(textPaint,fixDrawTxtParam,txtStyle,txtHeight,fixShaderPath);
            textPaint.setMaskFilter(new BlurMaskFilter(innerLight.blurRadius, BlurMaskFilter.Blur.NORMAL));
            setTextColor(textPaint,txtStyle.getColor());
            textPaint.setAlpha(alpha);
            drawFinalTxt(offscreenCanvas,textPaint,word,offscreenX,offscreenY,isBmpForInner,null);
            offscreenCanvas.restore();

            textPaint.setShader(null);
            textPaint.clearShadowLayer();
            textPaint.setMaskFilter(null);
            Bitmap maskBitmap = Bitmap.createBitmap(offscreenWidth, offscreenHeight, Bitmap.Config.ARGB_8888);
            Canvas maskCanvas = new Canvas(maskBitmap);
            textPaint.setColor(innerLight.color);
            maskCanvas.drawText(word.txt, 0, offscreenHeight - baseLine, textPaint);

            // The layer's box puts the bottom of the bitmap at the descent line below drawY, so it
            // matches the offscreen layout.
            float bottom = offscreenY + baseLine;
            float top = bottom - offscreenHeight;
            // The layer keeps DST_IN limited to the blurred bitmap; without it, the mask would
            // also cut what is already on the canvas.
            int saved = canvas.saveLayer(offscreenX, top, offscreenX + offscreenWidth, bottom, null, Canvas.ALL_SAVE_FLAG);
            // The offsets are fractions of the box size. With xOffset 0.1 and a width of 50, the
            // glow moves 5 pixels to the right.
            canvas.drawBitmap(bitmap, offscreenX + offscreenWidth * innerLight.xOffset, top + offscreenHeight * innerLight.yOffset, textPaint);
            textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(maskBitmap, offscreenX, top, textPaint);
            canvas.restoreToCount(saved);
            textPaint.setXfermode(null);
            // Both temporary bitmaps are recycled after every draw; inner-light results are not
            // cached.
            bitmap.recycle();
            maskBitmap.recycle();
        }
        //恢复
        if (fixDrawTxtParam!=null && fixDrawTxtParam.hasBlurMaskFilter){
            // This removes any blur still set on the paint, so it does not carry over to the
            // caller's next use of the paint.
            textPaint.setMaskFilter(null);
        }
        // The caller gets back the paint alpha it passed in, even though the paint's other
        // settings were changed by reset().
        textPaint.setAlpha(alpha);
    }

    public void drawOneWord(Canvas canvas, TextPaint textPaint, TxtSpiltHelper.OneWord word, ShotImageTextStyle txtStyle,String fixShaderPath){
        // Words with zero width or height, or with empty text, draw nothing. The canvas width is
        // used as the reference width, and with no param the texture comes from the style.
        if (word.txtWidth<=0 || word.txtHeight<=0 || TextUtils.isEmpty(word.txt)){
            return;
        }

        drawOneCharWord(canvas,canvas.getWidth(),textPaint,word,txtStyle,null);

    }


    public void drawOneWord(Canvas canvas, TextPaint textPaint, TxtSpiltHelper.OneWord word, ShotImageTextStyle txtStyle){
        // An empty texture path is passed in, so the texture, if any, comes from the style.
        drawOneWord(canvas,textPaint,word,txtStyle,"");
    }


    public int getMaxShowWidth() {
        return maxShowWidth;
    }

    public HashMap<String, BitmapShader> getShaderHashMap() {
        return shaderHashMap;
    }

    /**
     * 给一个固定字体大小
     */

    public void setFixTextSize(float fixtTxtSize) {
        // A size of zero or below goes back to the size computed from the style.
        this.fixtTxtSize = fixtTxtSize;
    }

    public void setMaxShowWidth(int maxShowWidth) {
        // Only shaders not yet cached use the new width; shaders already in the map keep their old
        // scale.
        this.maxShowWidth = maxShowWidth;
    }

    public void setVertivalTxt(boolean vertivalTxt) {
        // Vertical text skips letter spacing, and its path-keyed textures are rotated 90 degrees
        // when first cached.
        isVertivalTxt = vertivalTxt;
    }
}
