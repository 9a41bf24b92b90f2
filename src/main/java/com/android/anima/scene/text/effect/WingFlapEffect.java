/*
 * Reveals each word from left to right behind a growing clip while an animated wing bitmap
 * sequence flies across it, then plays a fading tail flight after the last word. The constructor
 * loads the wing frames from the style's path list or from built-in drawables and shares them
 * through style.bmpCacheHm. prepare sizes the wing and links each word's WordState to the next
 * word's state and records its line. drawWord uses those links to decide where the wing's flight
 * ends.
 */
package com.android.anima.scene.text.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.R;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;
import com.syrira.common.utils.util.ImageUtils;

public class WingFlapEffect extends TextEffect {

    Paint wingPaint;
    Bitmap[] wingFrames;
    RectF wingRect;
    float wingOffsetY;
    /**
     * Fraction of the wing width added to a word's left edge to set where the wing starts and
     * where it ends.
     */
    float wingOffsetRatio = 0.7f;

    float frameDuration; // 翅膀图片循环一轮的帧数
    LinearInterpolator interpolator;

    /**
     * Per-word record keyed by wordIndex; lineIndex and nextState are filled in prepare, and the
     * start values on the first draw.
     */
    class WordState {
        TxtSpiltHelper.OneWord word;
        float startFrame;
        float appearFrame;
        float duration;
        boolean started = false;
        int lineIndex;        // 所在行号
        WordState nextState;  // 下一个字的状态引用
    }

    float appearDelay; // 翅膀起飞动画时间；
    float tailFrames; // 尾巴翅膀动画时间
    float tailFadeSpan; // 尾巴翅膀动画淡出时间

    SparseArray<WordState> wordStates;


    public WingFlapEffect(TxtSceneDrawer scene, TxtSpiltHelper.TxtInfo txtInfo) {
        super(scene, txtInfo);
        new CycleInterpolator(1f);
        wordStates = new SparseArray<>();
        // A non-empty custom path list takes precedence over the built-in frames.
        if (style.wingPathList != null && style.wingPathList.size() > 0) {
            wingFrames = new Bitmap[style.wingPathList.size()];
            // Uploaded frames are cached through effectContext under keys car_subtitle_path_ plus
            // each path. A hit on one key is taken to mean every frame is cached.
            if (style.bmpCacheHm.containsKey("car_subtitle_path_" + style.wingPathList.get(0))) {
                for (int i = 0; i < wingFrames.length; i++) {
                    wingFrames[i] = style.bmpCacheHm.get("car_subtitle_path_" + style.wingPathList.get(i));
                }
            } else { // 图片未缓存时直接获取上传的图片列表
                for (int i = 0; i < wingFrames.length; i++) {
                    wingFrames[i] = ImageUtils.getBitmap(style.wingPathList.get(i));
                    style.bmpCacheHm.put("car_subtitle_path_" + style.wingPathList.get(i), wingFrames[i]);
                }
            }

        } else {
            // The built-in sequence uses 14 frames, cached under car_subtitle_ plus the frame
            // index; finding the key for index 1 is taken to mean the whole set is cached.
            wingFrames = new Bitmap[14];
            if (style.bmpCacheHm.containsKey("car_subtitle_" + 1)) {
                for (int i = 0; i < wingFrames.length; i++) {
                    wingFrames[i] = style.bmpCacheHm.get("car_subtitle_" + i);
                }
            } else { // 图片未缓存时加载内置的翅膀图片
                int drawables[] = {R.drawable.car_01, R.drawable.car_02, R.drawable.car_03, R.drawable.car_04, R.drawable.car_05, R.drawable.car_06,
                        R.drawable.car_07, R.drawable.car_08, R.drawable.car_09 , R.drawable.car_10, R.drawable.car_11, R.drawable.car_12, R.drawable.car_13,
                        R.drawable.car_14, R.drawable.car_15, R.drawable.car_16, R.drawable.car_17, R.drawable.car_18, R.drawable.car_19, R.drawable.car_20,
                        R.drawable.car_21, R.drawable.car_22, R.drawable.car_23, R.drawable.car_24, R.drawable.car_25, R.drawable.car_26, R.drawable.car_27,
                        R.drawable.car_28, R.drawable.car_29, R.drawable.car_30, R.drawable.car_31, R.drawable.car_32, R.drawable.car_33,  R.drawable.car_34,
                        R.drawable.car_35,  R.drawable.car_36, R.drawable.car_37, R.drawable.car_38,
                };
                // Only the first wingFrames.length entries of the drawable list are loaded.
                for (int i = 0; i < wingFrames.length; i++) {
                    wingFrames[i] = ImageUtils.getBitmap(drawables[i]);
                    style.bmpCacheHm.put("car_subtitle_" + i, wingFrames[i]);
                }
            }
        }
        wingPaint = new Paint();
        interpolator = new LinearInterpolator();
        // All durations are counted in frames.
        appearDelay = 39; // 翅膀起飞动画时间；
        tailFrames = 36; // 尾巴翅膀动画时间；
        frameDuration = 45; // 切换所有图层的帧数
        tailFadeSpan = 21; // 尾巴翅膀淡出时间；
    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        float spreadWidth = scene.getRealWidth(60);
        wingOffsetY = scene.getRealWidth(25);
        Bitmap wingBitmap = wingFrames[0];
        float txtHeight = style.isSupportKaDian(txtInfo) ?  scene.getRealWidth(100) : scene.getRealWidth(100);
        // Width keeps the first frame's aspect ratio, e.g. a 200x100 bitmap at a height of 300 px
        // gives 600 px; the rect sits at the origin and is translated at draw time.
        float txtWidth = wingBitmap.getWidth() * txtHeight / wingBitmap.getHeight();
        wingRect = new RectF(0, 0, txtWidth, txtHeight);

        // 记录每个字的行号和下一个字的状态
        int lineCount = txtInfo.mLineList.size();
        // Walks the words in line order; linking by wordIndex - 1 also joins the last word of a
        // line to the first word of the next line, and lineIndex lets drawWord tell these cases
        // apart.
        for (int i = 0; i < lineCount; i++) {
            TxtSpiltHelper.Line line = txtInfo.mLineList.get(i);
            int wordCount = line.words.size();
            for (int j = 0; j < wordCount; j++) {
                TxtSpiltHelper.OneWord word = line.words.get(j);
                WordState state = wordStates.get(word.wordIndex);
                if (state == null) {
                    state = new WordState();
                    wordStates.put(word.wordIndex, state);
                    state.word = word;
                }
                state.lineIndex = i;

                // 设置上一个字的nextState引用
                WordState prevState = wordStates.get(word.wordIndex - 1);
                // A word whose index minus one has no entry gets no link from a previous word.
                if (prevState != null) {
                    prevState.nextState = state;
                }
            }
        }
    }

    @Override
    public void drawWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint defaultPaint, int currentFrame, float wordEffectTime, int localFrames, float wordEffectDuration) {
        WordState state = wordStates.get(word.wordIndex);
        // A state created here lacks the links from prepare, so its wing travels only its own
        // word's width.
        if (state == null) {
            state = new WordState();
            state.word = word;
            wordStates.put(word.wordIndex, state);
        }

        // Start data is recorded once, on the first frame the word is drawn.
        if (!state.started) {
            state.started = true;
            state.startFrame = currentFrame;
            state.duration = wordEffectDuration;
            state.appearFrame = appearDelay;
        }

        // 当前文字的翅膀动画
        if (localFrames >= currentFrame) {
            if (localFrames < currentFrame + wordEffectDuration) {
                float progress = interpolator.getInterpolation(wordEffectTime);
                canvas.save();
                // The clip grows from the left edge, e.g. width 80 at progress 0.25 shows 20 px
                // plus the 5 px margin.
                canvas.clipRect(word.getWordShowRectF().left - 5, word.getWordShowRectF().top-5,
                        word.getWordShowRectF().left + progress * word.getWordShowRectF().width(), word.getWordShowRectF().bottom + 5);
                scene.drawWordPlain(canvas, defaultPaint, word, scene.style4);
                canvas.restore();

                float wingFlapDuration = frameDuration;
                float startX = 0;
                float endX = 0;
                float startY = 0;
                float slice = (localFrames % wingFlapDuration) / wingFlapDuration; // 图片的切换

                // The 14 frames cycle every 45 frames: localFrames 100 gives slice 10/45 ≈ 0.22
                // and index (int)(14*0.22) = 3.
                int index = (int) (wingFrames.length * slice) % wingFrames.length;
                Bitmap frame = wingFrames[index];

                TxtSpiltHelper.OneWord charState = state.word;
                startY = charState.drawY + wingOffsetY;

                if (state.nextState != null) {
                    // When the next word is on the same line, the wing flies to the next word's
                    // matching point; otherwise it travels one word width.
                    if (state.nextState.lineIndex == state.lineIndex) {
                        startX = charState.getWordShowRectF().left + wingRect.width() * wingOffsetRatio;
                        endX = state.nextState.word.getWordShowRectF().left + wingRect.width() * wingOffsetRatio;
                    } else {
                        startX = charState.getWordShowRectF().left + wingRect.width() * wingOffsetRatio;
                        endX = startX + state.word.getWordShowRectF().width();
                    }
                } else {
                    startX = charState.getWordShowRectF().left + wingRect.width() * wingOffsetRatio;
                    endX = startX + state.word.getWordShowRectF().width();
                }
                canvas.save();
                // Subtracting the wing's width and bottom puts the bitmap's bottom-right corner at
                // the current point, e.g. x = 130 when progress is 0.5 from 100 to 160.
                canvas.translate(startX + (endX - startX) * progress - wingRect.width(), startY - wingRect.bottom);
                canvas.drawBitmap(frame, null, wingRect, wingPaint);
                canvas.restore();

            } else {
                scene.drawWordPlain(canvas, defaultPaint, word, scene.style4);
            }
        }

        // 最后一个字的翅膀动画

        if ((word.wordIndex == txtInfo.totalWordCount - 1)) {
            if (localFrames >= currentFrame+wordEffectDuration && localFrames < currentFrame+wordEffectDuration+tailFrames){
                float wingFlapDuration = frameDuration;

                float startX = 0;
                float endX = 0;
                float startY = 0;
                float slice = (localFrames % wingFlapDuration) / wingFlapDuration; // 图片的切换
                int index = (int) (wingFrames.length * slice) % wingFrames.length;
                Bitmap frame = wingFrames[index];

                // 透明度
                float leftProgress = localFrames - currentFrame - wordEffectDuration;
                float progress = leftProgress / tailFrames;
                float alpha = 1;
                if (leftProgress > tailFrames - tailFadeSpan){//透明度渐变
                    // The alpha stays 1 until 15 frames in, then falls over 21 frames: 25.5 frames
                    // gives 0.5, and 35 gives about 0.05.
                    alpha = 1- (tailFadeSpan - (tailFrames-leftProgress))/tailFadeSpan;
                }
                TxtSpiltHelper.OneWord charState = state.word;
                startY = charState.drawY + wingOffsetY;
                // The tail starts one word width to the right of the usual start point and moves
                // 0.755 of a wing width.
                startX = charState.getWordShowRectF().left + wingRect.width() * wingOffsetRatio + state.word.getWordShowRectF().width();
                endX = startX + wingRect.width() * 0.755f;

                // 设置透明度
                wingPaint.setAlpha((int) (alpha * 255));
                canvas.save();
                canvas.translate(startX + (endX - startX)*progress - wingRect.width() , startY - wingRect.bottom);
                canvas.drawBitmap(frame, null, wingRect, wingPaint);
                canvas.restore();
                // The shared paint's alpha is reset so later wing draws are fully opaque.
                wingPaint.setAlpha(255);
            }
        }
    }
}
