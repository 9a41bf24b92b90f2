/*
 * Animates each word in overlapping stages keyed to frame numbers, with the frame passed as
 * maxAlpha as the pivot. Before that frame the word flies in from an up-right offset while scaling
 * up and fading in, and a heart bitmap behind it rotates and fades in starting 72 frames earlier.
 * From maxAlpha, onDrawWord pulses the word with an outlined copy, then shrinks and fades it while
 * white sparkle shapes drift away. prepare builds one WordState per word, keyed by word index, and
 * the first drawAnimated call for each word completes it through start, which needs maxAlpha and
 * the style duration.
 */
package com.android.anima.scene.textfx;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.CycleInterpolator;

import com.android.anima.R;
import com.android.anima.model.FixDrawTxtParam;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.SubtitleScene;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 爱心字效果：字从右上方缩放飘入；
 * 之后爱心旋转淡入，并散出飘动的小图形。
 */
public class HeartWordEffect extends WordEffect {
    /**
     * Per-word timing and motion, keyed by wordIndex and filled in prepare, so drawAnimated looks
     * up an entry for every word it draws.
     */
    SparseArray<WordState> wordStates = new SparseArray<>();
    Paint heartPaint;
    // 爱心后面发散的星星效果画笔
    Paint sparklePaint;
    Bitmap heartBitmap;
    Path sparklePath;
    // 爱心大小
    float heartSize;
    float starWidth;
    float halfWidth;
    float halfHeight;
    // 效果开始的帧数
    float delayFrames;
    // 星星消失帧数
    float sparkleFade;
    // 文字飘入的时长
    float fadeDelay;
    // 描边和阴影参数
    FixDrawTxtParam txtParam;
    Random random;
    AccelerateInterpolator accelerate;
    CycleInterpolator pulse;

    public HeartWordEffect(VerticalTxtDraw host, TxtSpiltHelper.TxtInfo txtInfo) {
        super(host, txtInfo);
        // Loaded through the style's shared bitmap cache under a fixed key, so all instances reuse
        // one bitmap.
        heartBitmap = SubtitleScene.loadBitmapCached(host.style6.bmpCacheHm, "TxtKadian_36_heart", R.drawable.txt_ani_love_2, "");

        // Common first frame of the fly-in for all words: the style's delay frame minus its
        // advance-show frames.
        delayFrames = host.style6.getTimeDelayFrame() - host.style6.timeAdvanceShow;
        random = new Random();
        // Used as the sparkle fade-in and fade-out ramp length, as the length of the word's final
        // shrink-and-fade, and to extend the heart's span past the style duration.
        sparkleFade = 21f;
        fadeDelay = 18f;
        pulse = new CycleInterpolator(1);

        heartPaint = new Paint();
        heartPaint.setStyle(Paint.Style.FILL);

        sparklePaint = new Paint();
        sparklePaint.setStyle(Paint.Style.FILL);
        sparklePaint.setColor(Color.WHITE);

        accelerate = new AccelerateInterpolator();
    }

    @Override
    public boolean usesCustomDraw() {
        return true;
    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        txtParam = new FixDrawTxtParam();
        txtParam.setFixedBorderWidth(3f);

        txtParam.setFixedBorderColor("#E3007B");
        txtParam.setShadowRadius(16);
        txtParam.setShadowColor("#80E3007B");

        // drawAnimated shifts each sparkle by (halfWidth, halfHeight) and rotates about that same
        // point, so that point of the shape lands on the spark's position and the shape spins
        // around it.
        starWidth = host.getRealWidth(18f);
        halfWidth = starWidth / 2.0f;
        halfHeight = starWidth * 0.28f;

        // SOLID blur keeps the shape opaque and adds a 2px glow around it.
        BlurMaskFilter mask = new BlurMaskFilter(2f, BlurMaskFilter.Blur.SOLID);
        sparklePaint.setMaskFilter(mask);
        // 定义翅膀形状
        sparklePath = createWingPath(host.getRealWidth(18f), host.getRealWidth(27f));

        // Only an initial value; drawAnimated recomputes heartSize from each word's height.
        heartSize = host.getRealWidth(30);
        float offsetXScale = host.getRealWidth(70);
        float offsetYScale = host.getRealWidth(200);
        float height = txtInfo.getTxtShowRectF().height();
        int lineSize = txtInfo.mLineList.size();
        for (int i = 0; i < lineSize; i++) {
            TxtSpiltHelper.Line line = txtInfo.mLineList.get(i);
            int wordSize = line.words.size();
            for (int j = 0; j < wordSize; j++) {
                TxtSpiltHelper.OneWord word = line.words.get(j);
                WordState state = new WordState();
                wordStates.put(word.wordIndex, state);
                state.word = word;
                state.startFrame = delayFrames;

                // One random value drives both startScale and offsetX, so a word that starts
                // smaller also starts farther right; offset1 = 0.5 gives startScale 0.65 and
                // offsetX 1.5 times the 70-unit width.
                float offset1 = random.nextFloat();
                state.startScale = 0.8f - 0.3f * offset1;

                // Later words in a line tend to start higher: j = 2 of 4 words with a random draw
                // of 0.5 gives 0.3 + 0.2 = 0.5 of the block height, plus the fixed 200-unit lift.
                float offset2 = 0.6f * j / wordSize + 0.4f * random.nextFloat();
                state.offsetY = -(height * offset2 + offsetYScale);
                state.offsetX = offsetXScale + offsetXScale * offset1;
                // The fly-in lasts 18 frames plus 3 per word position in its line, so words land
                // one after another; start later clamps the end to maxAlpha.
                state.fadeEndFrame = state.startFrame + fadeDelay + (j * 3f);
            }
        }
    }

    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint,
            int maxAlpha, float progress, int frame, float txtStyleDurationFrame) {
        WordState state = wordStates.get(word.wordIndex);
        // start runs once per word because it needs maxAlpha and the duration, which only arrive
        // with the draw call.
        if (!state.initialized) {
            state.start(maxAlpha, txtStyleDurationFrame);
        }

        // 淡入并旋转爱心
        if (frame >= state.fadeStartFrame && frame < state.sparkleEndFrame) {
            // The heart fades in linearly across the whole span, from maxAlpha - 72 to 21 frames
            // after the style ends.
            float heartProgress = (frame - state.fadeStartFrame) / (state.sparkleEndFrame - state.fadeStartFrame);
            heartPaint.setAlpha((int) (255 * heartProgress));

            // 爱心大小，大约为文字大小的2/3
            heartSize = 2f * word.getWordShowRectF().height() / 3f;
            RectF heartRect = new RectF(
                    word.getWordShowRectF().centerX() - heartSize / 2f,
                    word.getWordShowRectF().centerY() - heartSize / 2f,
                    word.getWordShowRectF().centerX() + heartSize / 2f,
                    word.getWordShowRectF().centerY() + heartSize / 2f);
            canvas.save();
            // Rotation starts at 180° and eases to 0 with an accelerating curve; at heartProgress
            // 0.5 it is (1 - 0.25) * 180 = 135°.
            canvas.rotate((1f - accelerate.getInterpolation(heartProgress)) * 180f, heartRect.centerX(), heartRect.centerY());
            canvas.drawBitmap(heartBitmap, null, heartRect, heartPaint);
            canvas.restore();
        }

        // 播放星星
        for (Spark spark : state.sparkles) {
            // Breaking here assumes sparkles are ordered by startFrame; start gives them all
            // maxAlpha, so either every spark has begun or none has.
            if (frame < spark.startFrame) {
                // 后面的星星还没有出来
                break;
            }

            if (frame >= spark.endFrame) {
                // 星星已经结束了
                continue;
            }

            // Treats 60 frames as one second, so speedX and speedY are distance per second and
            // spin is degrees per second.
            float timeSeconds = (frame - spark.startFrame) / 60f;
            float x = spark.startX + spark.speedX * timeSeconds;
            float y = spark.startY + spark.speedY * timeSeconds;
            // 设置透明度，让星星呈现淡入，正常显示，然后淡出的效果
            int alpha = 200;
            // The alpha ramps from 0 to 200 over the first 21 frames and back down over the last
            // 21; 7 frames after the start it is 200 * 7 / 21 = 66.
            if (frame < spark.startFrame + sparkleFade) {
                alpha = (int) (200 * (frame - spark.startFrame) / sparkleFade);
            } else if (frame > spark.endFrame - sparkleFade) {
                alpha = (int) (200 - 200 * (frame - spark.endFrame + sparkleFade) / sparkleFade);
            }
            sparklePaint.setAlpha(alpha);

            canvas.save();
            canvas.translate(x - halfWidth, y - halfHeight);
            canvas.rotate(spark.spin * timeSeconds, halfWidth, halfHeight);
            canvas.drawPath(sparklePath, sparklePaint);
            canvas.restore();
        }

        // Frames before maxAlpha belong to the fly-in; from maxAlpha on, the word is drawn by
        // onDrawWord instead.
        if (frame < maxAlpha) {
            // 字的主动画开始前，画飘入的字
            if (frame < state.fadeEndFrame) {
                int currentAlpha = paint.getAlpha();

                // Runs from 0 at startFrame to 1 at fadeEndFrame, while the translate offset
                // shrinks to zero and the scale grows from startScale to 1.
                float timeProgress = (frame - state.startFrame) / (state.fadeEndFrame - state.startFrame);
                float scale = state.startScale + (1f - state.startScale) * timeProgress;

                // The 1.3 factor reaches full opacity at about 77% of the fly-in, so the word is
                // solid before it settles.
                int fadeAlpha = (int) (255 * timeProgress * 1.3f);
                paint.setAlpha(fadeAlpha > 255 ? 255 : fadeAlpha);

                canvas.save();
                canvas.translate(state.offsetX * (1f - timeProgress), state.offsetY * (1f - timeProgress));
                canvas.scale(scale, scale, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
                host.drawWord(canvas, paint, word);
                canvas.restore();

                // The paint is shared with the caller, so its alpha is put back after the
                // temporary change.
                paint.setAlpha(currentAlpha);
            } else {
                // Between the end of the fly-in and maxAlpha, the word rests in place at full
                // size.
                host.drawWord(canvas, paint, word);
            }
        }
    }

    @Override
    public void onDrawWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint,
            int maxAlpha, float progress, int frame, float txtStyleDurationFrame) {
        // The pulse phase lasts the style duration; the fade phase that follows lasts sparkleFade
        // frames.
        if (frame >= maxAlpha && frame < maxAlpha + txtStyleDurationFrame) {
            int currentAlpha = paint.getAlpha();

            // 进行放大缩小过程
            float pulseScale = 1f + 0.6f * pulse.getInterpolation(progress / 2f);
            int fadeAlpha = (int) (255 * pulse.getInterpolation(progress / 2f));

            canvas.save();
            canvas.scale(pulseScale, pulseScale, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
            // The plain word is drawn at the paint's own alpha, and the outlined, shadowed copy is
            // drawn on top with the pulsing alpha.
            host.drawWord(canvas, paint, word);
            paint.setAlpha(fadeAlpha);
            host.drawWordWithParam(canvas, paint, word, txtParam);
            canvas.restore();

            paint.setAlpha(currentAlpha);
        } else if (frame >= (maxAlpha + txtStyleDurationFrame)
                && frame < (maxAlpha + txtStyleDurationFrame + sparkleFade)) {
            int currentAlpha = paint.getAlpha();

            // Shrinks to 0.7 and fades to transparent over 21 frames; 7 frames in, fadeProgress is
            // 1/3, the scale 0.9 and the alpha 170.
            float fadeProgress = (frame - maxAlpha - txtStyleDurationFrame) / sparkleFade;
            // 预期的fade动画是缩小同时淡出，最终全透明
            float scale = 1f - 0.3f * fadeProgress;

            paint.setAlpha((int) (255 * (1f - fadeProgress)));
            canvas.save();
            canvas.scale(scale, scale, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
            host.drawWord(canvas, paint, word);
            canvas.restore();

            paint.setAlpha(currentAlpha);
        }
    }

    // 每个字的状态数据
    class WordState {
        boolean initialized = false;
        TxtSpiltHelper.OneWord word;
        float startScale; // 漂浮中开始的放大倍数
        float offsetX; // 漂浮中开始的x坐标偏移
        float offsetY; // 漂浮中开始的y坐标偏移
        float startFrame;
        float fadeEndFrame;
        float fadeStartFrame;
        float sparkleEndFrame;
        List<Spark> sparkles = new ArrayList<>();

        public void start(int maxAlpha, float txtStyleDurationFrame) {
            initialized = true;
            // Clamping keeps the fly-in from running past maxAlpha, where drawAnimated stops
            // drawing the word.
            if (fadeEndFrame > maxAlpha) {
                fadeEndFrame = maxAlpha;
            }

            // The heart appears 72 frames before the word's main animation.
            fadeStartFrame = maxAlpha - 72;
            sparkleEndFrame = maxAlpha + txtStyleDurationFrame + sparkleFade;

            // 生成几个星星，描述数据，由wordState接管
            int sparkleSize = 4 + random.nextInt(3);
            for (int i = 0; i < sparkleSize; i++) {
                Spark spark = new Spark();
                sparkles.add(spark);

                // Spawn points lie in the top-left 30% of the word's box on each axis.
                spark.startX = word.getWordShowRectF().left + 0.3f * word.getWordShowRectF().width() * random.nextFloat();
                spark.startY = word.getWordShowRectF().top + 0.3f * word.getWordShowRectF().height() * random.nextFloat();
                // Spark i lives the style duration plus (1 + 0.04i) * 60 frames, so spark 2
                // outlasts the style by 64.8 frames and the sparks fade out in turn.
                spark.endFrame = maxAlpha + txtStyleDurationFrame + ((0.04f * i) + 1f) * 60f;
                spark.startFrame = maxAlpha;

                // The vertical factor lies in [-1.4, 0.6), so sparks drift upward more often than
                // down; the horizontal factor is symmetric in [-1, 1).
                spark.speedY = (-1.4f + 2f * random.nextFloat()) * host.getRealWidth(30);
                spark.speedX = (-1f + 2f * random.nextFloat()) * host.getRealWidth(40);
                spark.spin = 30f * (-1f + 2f * random.nextFloat());
            }
        }
    }

    class Spark {
        float startFrame;
        float endFrame;
        float startX;
        float startY;
        float speedX;
        float speedY;
        float spin;
    }
}
