/*
 * Makes each word rise into place while spinning and growing, hold still, then drop away while
 * spinning and shrinking, each word with its own random timing. prepare must run first: it fills
 * wordStates keyed by word.wordIndex, and a word missing from it makes startWord and endWord fail
 * on the null entry. In either moving phase startWord saves the canvas and applies translate,
 * rotate and scale. endWord recomputes the same phase from the same time and restores, so the two
 * calls must be given equal times.
 */
package com.android.anima.scene.text.effect3;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;

import java.util.List;
import java.util.Random;

public class WordBounceEffect extends TxtTransition {


    /**
     * Despite the name, this serves as the time base: each rise and each fall lasts 0.5 to 1.0
     * times 18, that is 9 to 18 time units.
     */
    private float bounceHeight = 18;

    private float wordHeight;

    /**
     * Maximum random offset: the rise starts 0 to 16 units after time 0, and the fall ends 0 to 16
     * units before duration.
     */
    private float spread = 16;

    private DecelerateInterpolator decelerateInterpolator;

    private AccelerateInterpolator accelerateInterpolator;


    SparseArray<WordBounceParams> wordStates = new SparseArray<>();

    public WordBounceEffect(TxtSceneDrawer scene, TxtSpiltHelper.TxtInfo txtInfo, int duration) {
        super(scene, txtInfo, duration);
        // 初始化减速插值器
        decelerateInterpolator = new DecelerateInterpolator();
        accelerateInterpolator = new AccelerateInterpolator();

        // 初始化随机数生成器
        Random random = new Random();
    }

    @Override
    public void prepare(Canvas canvas) {
        // Base distance for the rise and the drop, taken from the scene's scaling of 120.
        wordHeight = scene.getRealWidth(120);
        // 初始化随机数生成器
        Random random = new Random();

        // 简单初始化参数 - 每个单词独立计算
        List<TxtSpiltHelper.Line> mLineList = txtInfo.mLineList;
        if (mLineList != null) {
            // 为每个单词生成随机参数
            for (int lineIndex = mLineList.size() - 1; lineIndex >= 0; lineIndex--) {
                TxtSpiltHelper.Line line = txtInfo.mLineList.get(lineIndex);
                for (int wordIndex = line.words.size() - 1; wordIndex >= 0; wordIndex--) {
                    WordBounceParams shakeParams = new WordBounceParams();
                    shakeParams.startTime = spread * random.nextFloat();

                    //上弹
                    shakeParams.bounceDuration = bounceHeight * (0.5f + 0.5f * random.nextFloat()); // 动画持续时间
                    // Rise distance is 70% to 100% of wordHeight.
                    shakeParams.bounceHeight = wordHeight * (0.7f + 0.3f * random.nextFloat());

                    //下落
                    shakeParams.fallDuration = bounceHeight * (0.5f + 0.5f * random.nextFloat()); // 动画持续时间
                    // Example: duration 100, fallDuration 12 and a random offset of 8 give
                    // fallStartTime 80, so the fall ends at 92.
                    shakeParams.fallStartTime = duration - shakeParams.fallDuration - spread * random.nextFloat();
                    shakeParams.fallDistance = wordHeight * (0.7f + 0.3f * random.nextFloat());

                    // A short duration would give a start before the bounce, so it is clamped to
                    // startTime. If the fall then overlaps the bounce, startWord checks the bounce
                    // phase first and that phase wins.
                    if (shakeParams.fallStartTime < shakeParams.startTime) {
                        shakeParams.fallStartTime = shakeParams.startTime;
                    }

                    // Keyed by the word's global wordIndex, the same key startWord and endWord
                    // look up.
                    wordStates.put(line.words.get(wordIndex).wordIndex, shakeParams);
                }
            }
        }


    }


    @Override
    public boolean startWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int time) {
        super.startWord(canvas, word, paint, time);

        WordBounceParams WordBounceParams = wordStates.get(word.wordIndex);

        // 检查是否在动画时间内
        if (time >= WordBounceParams.startTime && time < WordBounceParams.startTime + WordBounceParams.bounceDuration) { //上弹阶段

            // 计算时间比例（0-1）
            float elapsedTime = time - WordBounceParams.startTime;
            // The +1 makes the first frame already show some progress. Example: bounceDuration 12
            // at time = startTime gives 1 / 12 ≈ 0.083, which the decelerate curve 1 - (1 - t)²
            // turns into about 0.16.
            float progress = (elapsedTime + 1) / WordBounceParams.bounceDuration;

            progress = decelerateInterpolator.getInterpolation(progress);

            // Returning false here skips the canvas save; endWord has the identical check, so it
            // skips the restore too.
            if (progress <= 0) { //处于透明状态
                return false;
            }


            // 计算A点到B点的偏移量
            float dx = 0; // 假设水平方向不变
            // Positive y is downward, so the word starts up to bounceHeight below its place and
            // reaches it when progress hits 1.
            float dy = WordBounceParams.bounceHeight * (1.0f - progress); // 垂直方向移动

            //属性变化
            float alphaProgress = 1.0f - progress; // 归一化到0-1范围
            // The spin unwinds from 720 degrees to 0 while the scale grows toward 1.
            float rotate = alphaProgress * 2 * 360; //让字符在视角范围内至少显示两圈


            // 保存画布状态
            canvas.save();

            // 应用变换
            canvas.translate(dx, dy);
            canvas.rotate(rotate, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
            canvas.scale(progress, progress, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());

            // The canvas stays saved until endWord restores it.
            return true;
        } else if (time >= WordBounceParams.fallStartTime && time < WordBounceParams.fallStartTime + WordBounceParams.fallDuration) { //下落阶段
            // 计算时间比例（0-1）
            float elapsedTime = time - WordBounceParams.fallStartTime;
            // Example: fallDuration 12 and elapsed 5 give 6 / 12 = 0.5, which the accelerate curve
            // t² turns into 0.25.
            float progress = (elapsedTime + 1) / WordBounceParams.fallDuration;

            progress = accelerateInterpolator.getInterpolation(progress);
            // On the last fall frame progress reaches 1; the word is not drawn and no save
            // happens, matching endWord's check.
            if (progress >= 1) { //处于透明状态
                return false;
            }


            // 计算A点到B点的偏移量
            float dx = 0; // 假设水平方向不变
            float dy = WordBounceParams.fallDistance * progress;// 垂直方向移动

            //属性变化
            float rotate = progress * 2 * 360; //让字符在视角范围内至少显示两圈
            float alphaProgress = 1.0f - progress; // 归一化到0-1范围


            // 保存画布状态
            canvas.save();

            // 应用变换
            canvas.translate(dx, dy);
            canvas.rotate(rotate, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
            // The scale shrinks from 1 to 0 as the drop and spin grow.
            canvas.scale(alphaProgress, alphaProgress, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());

            return true;
        }

        // 上弹结束到下落开始之间保持显示
        return time >= WordBounceParams.startTime + WordBounceParams.bounceDuration && time < WordBounceParams.fallStartTime;
    }

    @Override
    public void endWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int time) {
        super.endWord(canvas, word, paint, time);
        WordBounceParams WordBounceParams = wordStates.get(word.wordIndex);

        // 检查是否在动画时间内
        if (time >= WordBounceParams.startTime && time < WordBounceParams.startTime + WordBounceParams.bounceDuration) { //上弹阶段

            // 计算时间比例（0-1）
            float elapsedTime = time - WordBounceParams.startTime;
            float progress = (elapsedTime + 1) / WordBounceParams.bounceDuration;

            progress = decelerateInterpolator.getInterpolation(progress);

            if (progress <= 0) { //处于透明状态
                return;
            }

            canvas.restore();


            // Resets the TextPaint alpha after a transformed frame.
            paint.setAlpha(255);

        } else if (time >= WordBounceParams.fallStartTime && time < WordBounceParams.fallStartTime + WordBounceParams.fallDuration) { //下落阶段
            // 计算时间比例（0-1）
            float elapsedTime = time - WordBounceParams.fallStartTime;
            float progress = (elapsedTime + 1) / WordBounceParams.fallDuration;

            progress = accelerateInterpolator.getInterpolation(progress);
            if (progress >= 1) { //处于透明状态
                return;
            }

            // 应用变换
            canvas.restore();


            paint.setAlpha(255);
        }
    }

    /*----------------------------参数-----------------------------------*/
    /**
     * 单个单词的弹跳参数
     */
    class WordBounceParams {
        /**
         * Time the rise begins, 0 to spread.
         */
        public float startTime;            // 开始时间

        //上弹
        public float bounceDuration;          // 动画持续时间
        public float bounceHeight;          // 上弹高度

        //下落
        public float fallDuration;          // 动画持续时间
        public float fallStartTime;         // 动画开始时间
        /**
         * How far the word drops by the end of the fall, 70% to 100% of wordHeight.
         */
        public float fallDistance;
    }

    /*----------------------------参数-----------------------------------*/
}
