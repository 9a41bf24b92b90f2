/*
 * Animates each word with a bubble and a heart. The word first spins in while fading from
 * transparent, then a cycling bubble frame sequence and a heart slide onto it from opposite
 * corners, it stays shown inside them, and after its display window it moves with them along a
 * random drift vector. drawWord only creates and caches a per-word WordState of random offsets.
 * onWordDrawn reads that state every frame and picks the phase from curFrame relative to
 * wordStartFrame, so drawWord must already have run for the same wordIndex. During the first 30
 * frames after delayOffset, the text paint and the bitmap paint are faded in together.
 */
package com.android.anima.scene.text.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.CycleInterpolator;

import com.android.anima.R;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.SubtitleScene;
import com.android.anima.scene.text.TxtSceneDrawer;
import com.syrira.common.utils.util.ImageUtils;

import java.util.Random;

/**
 * 气泡泡效果
 */

public class TextBubbleEffect extends TextEffect {

    /**
     * With 0.5 cycles this gives sin(pi * t): it rises from 0 to 1 at t = 0.5 and falls back to 0
     * at t = 1, so rotation and drift swell and return.
     */
    CycleInterpolator interpolator;
    Paint paint;
    /**
     * Keyed by OneWord.wordIndex. Nothing here removes entries, so each word's random values are
     * drawn once and reused on every frame.
     */
    SparseArray<WordState> wordStates = new SparseArray<>();

    //气泡序列帧的循环时长
    float cycleLength;
    //创建动画时长
    float fadeDuration;
    //随机数
    Random random;
    //气泡序列帧
    Bitmap[] frames = new Bitmap[31];
    Bitmap heartBitmap;
    /**
     * Degrees the word starts turned by before spinning in, and the angle held while it is still
     * hidden.
     */
    float rotateAngle = 180;

    public TextBubbleEffect(TxtSceneDrawer sceneDrawer, TxtSpiltHelper.TxtInfo txtInfo) {
        super(sceneDrawer, txtInfo);
        loadBitmap(sceneDrawer);
        // Created after loadBitmap because only WordState.initState reads it, later, from
        // drawWord.
        random = new Random();
        fadeDuration = 30;
        // Bubble frames loop every 60 frames, while each entry phase lasts 30.
        cycleLength = 2 * fadeDuration;
        interpolator = new CycleInterpolator(0.5f);
        paint = new Paint();
    }

    @Override
    public boolean loadStyles() {
        return true;
    }


    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        scene.getRealWidth(60f);
        scene.getRealWidth(60f);
    }

    /**
     * 加载气泡序列帧和爱心图片
     */
    private void loadBitmap(TxtSceneDrawer sceneDrawer) {
        // Presence of the key with suffix 1 is taken to mean all 31 frames are cached under
        // suffixes 0 to 30.
        if (style.bmpCacheHm.containsKey("txt_bubble3_"+1)) {
            for (int i = 0; i < frames.length; i++) {
                frames[i] = style.bmpCacheHm.get("txt_bubble3_"+i);
            }
        } else {
            // These 31 ids match the length of frames, so index i maps to drawable i.
            int[] bubbles = new int[] {
                    R.drawable.txt_bubble3_000,
                    R.drawable.txt_bubble3_001,
                    R.drawable.txt_bubble3_002,
                    R.drawable.txt_bubble3_003,
                    R.drawable.txt_bubble3_004,
                    R.drawable.txt_bubble3_005,
                    R.drawable.txt_bubble3_006,
                    R.drawable.txt_bubble3_007,
                    R.drawable.txt_bubble3_008,
                    R.drawable.txt_bubble3_009,
                    R.drawable.txt_bubble3_010,
                    R.drawable.txt_bubble3_011,
                    R.drawable.txt_bubble3_012,
                    R.drawable.txt_bubble3_013,
                    R.drawable.txt_bubble3_014,
                    R.drawable.txt_bubble3_015,
                    R.drawable.txt_bubble3_016,
                    R.drawable.txt_bubble3_017,
                    R.drawable.txt_bubble3_018,
                    R.drawable.txt_bubble3_019,
                    R.drawable.txt_bubble3_020,
                    R.drawable.txt_bubble3_021,
                    R.drawable.txt_bubble3_022,
                    R.drawable.txt_bubble3_023,
                    R.drawable.txt_bubble3_024,
                    R.drawable.txt_bubble3_025,
                    R.drawable.txt_bubble3_026,
                    R.drawable.txt_bubble3_027,
                    R.drawable.txt_bubble3_028,
                    R.drawable.txt_bubble3_029,
                    R.drawable.txt_bubble3_030,
            };
            // Decodes each frame and stores it in the style cache, so later instances take the
            // cached branch.
            for (int i = 0; i < frames.length; i++) {
                frames[i] = ImageUtils.getBitmap(bubbles[i]);
                style.bmpCacheHm.put("txt_bubble3_"+i , frames[i]);
            }
        }
        // The heart is cached in sceneDrawer.style4's map, not in the style map used for the
        // bubble frames.
        heartBitmap = SubtitleScene.loadBitmapCached(sceneDrawer.style4.bmpCacheHm, "TxtKadian_43_heart", R.drawable.txt_ani_love_3, "");
    }


    @Override
    public void drawWord(Canvas canvas, TxtSpiltHelper.OneWord oneWord, TextPaint textPain,
                         int wordStartFrame, float wordStartY, int curFrame, float wordDrawLen) {
        // Creates each word's state only on its first call, so the random offsets stay stable from
        // frame to frame.
        WordState wordState = wordStates.get(oneWord.wordIndex);
        if (wordState == null) {
            wordState = new WordState();
            wordState.word = oneWord;
            wordState.initState(wordStartFrame, wordDrawLen);
            wordStates.put(oneWord.wordIndex, wordState);
        }

    }

    @Override
    public void onWordDrawn(Canvas canvas, TxtSpiltHelper.OneWord oneWord, TextPaint textPain, int wordStartFrame, float wordStartY, int curFrame, float wordDrawLen) {
        int orginalAlpha = textPain.getAlpha();

        // Based on delayOffset rather than the word's own start. It drives both the spin and the
        // drift through the interpolator.
        float fadeStartPercent = (curFrame - delayOffset) / fadeDuration;

        // Example: at delayOffset + 15 the alpha is (int)(255 * 15 / 30) = 127, applied to the
        // text and the bitmaps alike.
        if (curFrame >= delayOffset && curFrame < delayOffset + fadeDuration) {
            int alpha = (int)(255 * (curFrame - delayOffset) / fadeDuration);
            textPain.setAlpha(alpha);
            paint.setAlpha(alpha);
        }
        WordState wordState = wordStates.get(oneWord.wordIndex);
        // The peak rotation is spinSpeed degrees, reached when fadeStartPercent is 0.5.
        float rotate = interpolator.getInterpolation(fadeStartPercent) * wordState.spinSpeed;
        float x = oneWord.getWordShowRectF().centerX();
        float y = oneWord.getWordShowRectF().centerY();
        // Example: at curFrame 100, 100 % 60 = 40, so movePercent is 0.667 and rotateIndex is
        // (int)(31 * 0.667) = 20.
        float movePercent = (curFrame % cycleLength) / cycleLength;
        // These three values are frame numbers despite their names. Spin-in starts 60 frames
        // before wordStartFrame, the bubble and heart arrive over the last 30, and drift starts
        // after wordStartFrame + wordDrawLen.
        float startMovePercent = wordStartFrame - fadeDuration * 2;
        float startAppearPercent = wordStartFrame - fadeDuration;
        int rotateIndex = (int)(frames.length * movePercent);
        Bitmap frameBitmap = frames[rotateIndex % frames.length];
        float fbWidth = (float)frameBitmap.getWidth();
        float fbHeight = (float)frameBitmap.getHeight();
        // Ratios of the word rectangle to the bubble frame. Example: a 40x40 word on a 100x100
        // frame gives 0.4, and 1.6 * 0.4 = 0.64 draws the bubble 64 px wide around the word
        // centre.
        float sxBitmap = oneWord.getWordShowRectF().width() / fbWidth;
        float syBitmap = oneWord.getWordShowRectF().height() / fbHeight;
        float fadeEndStartPercent = wordStartFrame + wordDrawLen;
        if (curFrame > fadeEndStartPercent) {
            //字显示结束后随气泡漂移
            float progressPercent = interpolator.getInterpolation(fadeStartPercent);
            float scale = 1.6f * Math.max(sxBitmap, syBitmap);
            canvas.save();
            canvas.translate(wordState.startX + wordState.driftX * progressPercent, wordState.startY + wordState.driftY * progressPercent);
            canvas.scale(scale, scale, x, y);
            canvas.drawBitmap(frameBitmap, x - fbWidth / 2,  y - fbHeight / 2, paint);
            canvas.drawBitmap(heartBitmap, x - heartBitmap.getWidth() / 2.0f, y - heartBitmap.getHeight() / 2.0f, paint);
            canvas.restore();

            canvas.save();
            canvas.translate(wordState.startX + wordState.driftX * progressPercent, wordState.startY + wordState.driftY * progressPercent);
            canvas.rotate(rotate, x, y);
            scene.drawWordPlain(canvas, textPain, oneWord, style);
            canvas.restore();
        } else if (curFrame >= wordStartFrame && curFrame <= fadeEndStartPercent) {
            //字正常显示
            float targetAlpha = 1 - wordStartY;
            float scale = 1.6f * Math.max(sxBitmap, syBitmap);
            canvas.save();
            canvas.translate(wordState.startX * wordStartY, wordState.startY * wordStartY);
            canvas.scale(scale, scale, x, y);
            canvas.drawBitmap(frameBitmap, x - fbWidth / 2,  y - fbHeight / 2, paint);
            canvas.drawBitmap(heartBitmap, x - heartBitmap.getWidth() / 2.0f, y - heartBitmap.getHeight() / 2.0f, paint);
            canvas.restore();

            scale = 1.0f + 0.4f * targetAlpha;
            canvas.save();
            canvas.translate(wordState.startX * wordStartY, wordState.startY * wordStartY);
            canvas.scale(scale, scale, x, y);
            canvas.rotate(rotate, x, y);
            scene.drawWordPlain(canvas, textPain, oneWord, style);
            canvas.restore();
        } else if (curFrame > startAppearPercent && curFrame < wordStartFrame) {
            //气泡和爱心从两侧聚拢到字上
            float moveDelta = (curFrame - startAppearPercent) / fadeDuration;
            float scale = moveDelta * 0.6f + 1;
            scale = Math.max(sxBitmap, syBitmap) * scale;
            canvas.save();
            // The bubble starts 2 widths left and 2 heights below the word and closes in linearly.
            // Example: at moveDelta 0.5 it is offset by (-w, h) and scaled 1.3 times the fit
            // ratio.
            canvas.translate(wordState.scatterX2 * (1 - moveDelta), wordState.scatterY2 * (1 - moveDelta));
            canvas.scale(scale, scale, x, y);
            canvas.drawBitmap(frameBitmap, x - fbWidth / 2,  y - fbHeight / 2, paint);
            canvas.restore();

            canvas.save();
            canvas.translate(wordState.scatterX1 * (1 - moveDelta), wordState.scatterY1 * (1 - moveDelta));
            canvas.scale(scale, scale, x, y);
            canvas.drawBitmap(heartBitmap, x - heartBitmap.getWidth() / 2.0f, y - heartBitmap.getHeight() / 2.0f, paint);
            canvas.restore();

            // Grows the word from 1.0 to 1.4, the scale the display phase uses when wordStartY is
            // 0.
            scale = 1.0f + 0.4f * moveDelta;
            canvas.save();
            canvas.scale(scale, scale, x, y);
            scene.drawWordPlain(canvas, textPain, oneWord, style);
            canvas.restore();
        } else if (curFrame > startMovePercent && curFrame < startAppearPercent) {
            //字旋转着淡入
            float moveOffset = curFrame - startMovePercent;
            float moveDelta = moveOffset / fadeDuration;
            textPain.setAlpha((int)(moveOffset * 255 / fadeDuration));
            canvas.save();
            canvas.rotate(rotateAngle * (moveDelta - 1), x, y);
            scene.drawWordPlain(canvas, textPain, oneWord, style);
            canvas.restore();
        } else {
            // Covers frames before the spin-in and the exact boundary frames the strict ranges
            // above leave out. The word is drawn fully transparent and turned -180 degrees.
            canvas.save();
            textPain.setAlpha(0);
            canvas.rotate(-rotateAngle, x, y);
            scene.drawWordPlain(canvas, textPain, oneWord, style);
            canvas.restore();
        }

        // Puts back the alpha only when the fade-in branch above changed it, and uses the text
        // paint's earlier alpha for both paints.
        if (curFrame >= delayOffset && curFrame < delayOffset + fadeDuration) {
            textPain.setAlpha(orginalAlpha);
            paint.setAlpha(orginalAlpha);
        }
    }

    /**
     * Random layout for one word, filled once by initState from the word's current show rectangle.
     */
    class WordState {
        TxtSpiltHelper.OneWord word;
        float startX;
        float startY;

        //随机生成的值
        float driftX;
        float driftY;
        //随机的旋转角度
        float spinSpeed;
        //爱心和气泡的初始位置
        float scatterX1;
        float scatterY1;
        float scatterX2;
        float scatterY2;

        public void initState(int startFrame, float drawLength) {
            RectF wordRect = word.getWordShowRectF();
            // The heart starts 2 widths right and 2 heights up (the y axis points down), and the
            // bubble starts at the mirror corner.
            scatterX1 = wordRect.width() * 2;
            scatterY1 = -2 * wordRect.height();
            scatterX2 = -2 * wordRect.width();
            scatterY2 = 2 * wordRect.height();
            // Falls in (-w/4, w/4] because nextFloat() returns a value in [0, 1).
            startX = wordRect.width() / 2 * (0.5f - random.nextFloat());
            // Odd-indexed words shift up by up to one height and even ones shift down, so
            // neighbouring words alternate.
            if (word.wordIndex % 2 == 1) {
                startY = -wordRect.height() * random.nextFloat();
            } else {
                startY = wordRect.height() * random.nextFloat();
            }

            // Ranges are (-10, 10] degrees of spin, (-5, 5] for driftX and (-8, 8] for driftY.
            spinSpeed = (0.5f - random.nextFloat()) * 20;
            driftX = (0.5f - random.nextFloat()) * 10;
            driftY = (0.5f - random.nextFloat()) * 16;
        }
    }

}
