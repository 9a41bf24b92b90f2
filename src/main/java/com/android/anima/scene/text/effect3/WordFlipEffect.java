/*
 * Makes each word appear face down, fade in and flip face up in a stagger ordered by word index,
 * hold, and then fly off to the side and up or down near the end of the clip. prepare must run
 * before drawing: it sets the scaled distances and then builds WordFlipParams for every word,
 * keyed by wordIndex. startWord saves the canvas in each of its three timed phases, and endWord
 * restores under the same time tests. Both calls therefore need the same time.
 */
package com.android.anima.scene.text.effect3;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.AnticipateInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;

import java.util.Random;

/**
 * 单字翻转
 */
public class WordFlipEffect extends TxtTransition {


    /**
     * Delay between consecutive word starts. Example: word 10 starts at 24.
     */
    private float wordSpacing = 2.3999999f;

    private float startDelay = 15;

    private float fadeDuration = 24;

    /**
     * Default length of the closing move, used when the scene's timeLastShow is not positive or is
     * 36 or more.
     */
    private float lineDuration = 36;

    /**
     * Step by which a word's closing move starts earlier for each later word remaining. Higher
     * indices therefore leave later.
     */
    private float lineStagger = 2.3999999f;

    /**
     * Set in prepare before any init call reads them for the move distances.
     */
    float realHeight;
    float realWidth;

    private SparseArray<WordFlipParams> wordStates = new SparseArray<>();


    private Random random = new Random();

    AnticipateInterpolator anticipateInterpolator;


    public WordFlipEffect(TxtSceneDrawer scene, TxtSpiltHelper.TxtInfo txtInfo, int duration) {
        super(scene, txtInfo, duration);
        anticipateInterpolator = new AnticipateInterpolator();
    }

    @Override
    public void prepare(Canvas canvas) {

        realHeight = scene.getRealHeight(50);
        realWidth = scene.getRealWidth(80);

        // 计算每行的动画参数
        int lineNum = txtInfo.mLineList.size();

        // 遍历每个单字，计算其动画状态
        for (int lineIndex = lineNum - 1; lineIndex >= 0; lineIndex--) {
            TxtSpiltHelper.Line line = txtInfo.mLineList.get(lineIndex);

            int wordCount = line.words.size();
            for (int wordIndex = 0; wordIndex < wordCount; wordIndex++) {
                TxtSpiltHelper.OneWord word = line.words.get(wordIndex);

                WordFlipParams shakeParams = new WordFlipParams();
                shakeParams.init(word.wordIndex, txtInfo.totalWordCount);
                wordStates.put(word.wordIndex, shakeParams);
            }
        }
    }

    @Override
    public boolean startWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int time) {
        super.startWord(canvas, word, paint, time);
        WordFlipParams wordInfo = wordStates.get(word.wordIndex);

        // 检查是否在动画时间内
        if (time < wordInfo.startTime || time >= wordInfo.endTime) {
            return false;
        }


        // 初始化透明度
        int stroAlpha = 255;
        // Example: with startTime 0, alphaEndTime is 0 + 15 + 24 = 39. At time 19.5 the alpha is
        // 19.5 * 200 / 39 + 50 = 150, rising from 50 toward 250.
        if (time >= wordInfo.startTime && time < wordInfo.alphaEndTime) {
            // 计算透明度：在出现阶段从50逐渐增加到250
            int alpha = (int) ((time - wordInfo.startTime) * 200 / (wordInfo.alphaEndTime - wordInfo.startTime)) + 50;
            paint.setAlpha(alpha);
            stroAlpha = alpha;
        }
        //翻转
        if (time < wordInfo.flipStartTime) {
            Matrix matrix = buildMatrix(0, 180, 0, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
            // The word matrix is combined with the canvas's current matrix before setMatrix
            // replaces it, so the existing canvas transform is kept.
            matrix.postConcat(canvas.getMatrix());

            canvas.save();
            canvas.setMatrix(matrix);

        } else if (time >= wordInfo.flipStartTime && time < wordInfo.flipEndTime) { //旋转中
            // Example: flipStartTime 15, flipEndTime 39 and time 27 give fold 0.5, so the angle
            // passed is 90.
            float fold = (time - wordInfo.flipStartTime) / (wordInfo.flipEndTime - wordInfo.flipStartTime);
            Matrix matrix = buildMatrix(0, 180 * (1 - fold), 0, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
            matrix.postConcat(canvas.getMatrix());

            canvas.save();
            canvas.setMatrix(matrix);

            return true;
        } else if (time >= wordInfo.moveStartTime && time < wordInfo.endTime) { //移动
            canvas.save();

            //移动
            float progress = (time - wordInfo.moveStartTime) / ((wordInfo.endTime - wordInfo.moveStartTime));

            if (progress >= 0.5f) {
                // Alpha holds at 255 until halfway, then falls linearly to 35 at the end of the
                // move.
                stroAlpha = 255 - (int) ((progress - 0.5f) * 220 * 2);
            }

            canvas.translate(wordInfo.moveDistance * anticipateInterpolator.getInterpolation(progress),
                    wordInfo.tiltAngle * anticipateInterpolator.getInterpolation(progress));


            paint.setAlpha(stroAlpha);
        }


        return true;
    }

    @Override
    public void endWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int time) {
        super.endWord(canvas, word, paint, time);
        WordFlipParams wordInfo = wordStates.get(word.wordIndex);


        //翻转
        if (time < wordInfo.flipStartTime) {

            canvas.restore();

        } else if (time >= wordInfo.flipStartTime && time < wordInfo.flipEndTime) { //旋转中

            canvas.restore();


        } else if (time >= wordInfo.moveStartTime && time < wordInfo.endTime) { //移动

            canvas.restore();

        }

        if (time >= wordInfo.startTime) {
            float alphaEndTime = wordInfo.alphaEndTime;
        }
    }

    /*----------------------------参数-----------------------------------*/
    /**
     * 单个单词的翻转参数
     */
    class WordFlipParams {
        public float startTime;            // 开始时间
        public float alphaEndTime;         // 透明度完成的时间
        public float flipStartTime;         // 翻转开始的时间
        public float flipEndTime;         // 翻转完成的时间
        public float moveStartTime;
        public float endTime;

        public float moveDistance;
        public float tiltAngle;

        public void init(int wordIndex, int totalWordCount) {
            startTime = wordSpacing * wordIndex;

            alphaEndTime = startTime + startDelay;
            flipStartTime = startTime + startDelay;
            // 透明度与翻转同时完成
            alphaEndTime = flipEndTime = flipStartTime + fadeDuration;

            // Move length: 36 if timeLastShow is at least 36, otherwise timeLastShow if positive,
            // otherwise 36.
            float decentDuration = scene.style4.timeLastShow >= lineDuration ? (lineDuration) : (scene.style4.timeLastShow > 0 ? scene.style4.timeLastShow : lineDuration) ;
            // Example: duration 200, 10 words, word 3 and a 36-unit move give 200 - 7 * 2.4 - 36 =
            // 147.2.
            moveStartTime = duration - (totalWordCount - wordIndex) * lineStagger - decentDuration;

            // Clamped so the move never begins before the flip is finished.
            if (moveStartTime < flipEndTime) {
                moveStartTime = flipEndTime;
            }
            endTime = moveStartTime + decentDuration;

            // A random sign sends the word either up or down.
            int flag = random.nextInt(2);
            if (flag == 0) {
                // Vertical offset magnitude is 40% to 100% of realHeight.
                tiltAngle = -0.4f * realHeight - 0.6f * realHeight * random.nextFloat();
            } else {
                tiltAngle = 0.4f * realHeight + 0.6f * realHeight * random.nextFloat();
            }
            float di = realWidth * 0.5f;
            // Horizontal offset is 50% to 100% of realWidth and always positive x.
            moveDistance = di + random.nextFloat() * di;

        }

    }

    /*----------------------------参数-----------------------------------*/
}
