/*
 * Flies each word in along a Bezier path while it grows from a tiny size to full size. init stores
 * a WordPath for each wordIndex: its time window, a start point at the word's top-left corner, an
 * end point at its centre, and two control points. During the entry, drawWords evaluates the curve
 * at each word's progress and draws the word there; after the entry the base drawing takes over.
 */
package com.android.anima.scene.textanim;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.CycleInterpolator;

import com.android.anima.model.TxtSpiltHelper.Line;
import com.android.anima.model.TxtSpiltHelper.OneWord;
import com.android.anima.model.TxtSpiltHelper.TxtInfo;
import com.android.anima.model.TxtTitleParams;
import com.android.anima.utils.BezierPointEvaluator;

import java.util.Random;

/**
 * 沿着封装的一个贝塞尔路径，进行移位动画
 */
public class PathScene extends TxtAnimBase {
    BezierPointEvaluator pointEvaluator;
    AccelerateInterpolator accelerator;
    SparseArray<WordPath> wordPaths;

    public PathScene(TxtTitleParams params, TxtInfo info, int index, float duration) {
        super(params, info, index, duration);
        Random random = new Random();
        wordPaths = new SparseArray<>();
        CycleInterpolator cycleInterpolator = new CycleInterpolator(1);
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        accelerator = new AccelerateInterpolator();
        pointEvaluator = new BezierPointEvaluator();

    }

    @Override
    public void init(Canvas canvas) {
        super.init(canvas);

        fadeInDuration = 0;
        // Each window takes 60% of enterDuration, and the other 40% is split by totalWordCount
        // into the delay between starts. Example: enterDuration 2 and 4 words give windows of 1.2
        // and a delay of 0.2, so the last word runs from 0.6 to 1.8, before the entry ends.
        float totalDuration = enterDuration * 0.6f;
        float remainFlyInD = enterDuration - totalDuration;
        float delay = (remainFlyInD / info.totalWordCount);
        for (int i = info.mLineList.size() - 1; i >= 0; i--) {
            Line line = info.mLineList.get(i);
            for (int k = line.words.size() - 1; k >= 0; k--) {
                OneWord oneWord = line.words.get(k);
                WordPath path = new WordPath();
                path.start = oneWord.wordIndex * delay;
                path.end = path.start + totalDuration;

                path.origin = new PointF();
                path.origin.x = oneWord.getWordShowRectF().left;
                path.origin.y = oneWord.getWordShowRectF().top;

                path.center = new PointF();
                path.center.x = oneWord.getWordShowRectF().centerX();
                path.center.y = oneWord.getWordShowRectF().centerY();
                // 生成贝塞尔曲线的两个控制点
                path.startPoint = new PointF();
                // The first control point lies 1.8 word widths to the left and 1.8 word heights
                // above. The second lies to the right and above, and moves out by 0.2 word sizes
                // more for each higher wordIndex, so later words take wider paths.
                path.startPoint.x = oneWord.getWordShowRectF().left - oneWord.getWordShowRectF().width() * 1.8f;
                path.startPoint.y = oneWord.getWordShowRectF().top - oneWord.getWordShowRectF().height() * 1.8f;

                path.endPoint = new PointF();
                path.endPoint.x = oneWord.getWordShowRectF().right + oneWord.getWordShowRectF().width() * (2 + 0.2f * oneWord.wordIndex);
                path.endPoint.y = oneWord.getWordShowRectF().top - oneWord.getWordShowRectF().height() * (0.6f + 0.2f * oneWord.wordIndex);
                wordPaths.put(oneWord.wordIndex, path);
            }
        }
    }

    @Override
    protected void drawWords(Canvas canvas, TextPaint textPaint, float elapsedTime) {
        if (enterDuration > 0 && elapsedTime < startTime + enterDuration) {
            float time = elapsedTime - startTime;
            for (Line line : info.mLineList) {
                for (OneWord oneWord : line.words) {
                    WordPath timing = wordPaths.get(oneWord.wordIndex);
                    if (time < timing.start) {
                        // 未到开始时间，不绘制
                    } else if (time >= timing.start && time < timing.end) {
                        float ivalue = (time - timing.start) / (timing.end - timing.start);
                        canvas.save();
                        // The evaluator keeps the control points as state, so they must be set
                        // again for each word right before evaluate.
                        pointEvaluator.setControlPoints(timing.startPoint, timing.endPoint);
                        PointF pointF = pointEvaluator.evaluate(ivalue, timing.origin, timing.center);
                        // This moves the word centre onto the curve point. The point runs from the
                        // top-left corner to the centre, so at the end of the window the word sits
                        // exactly in its resting place.
                        canvas.translate(pointF.x - oneWord.getWordShowRectF().centerX(), pointF.y - oneWord.getWordShowRectF().centerY());
                        // The scale climbs from 0.02 to 1 along ivalue squared, about the word
                        // centre. At ivalue 0.5 it is 0.25·0.98 + 0.02 = 0.265.
                        float scale =accelerator.getInterpolation(ivalue)*(1-0.02f)+0.02f;
                        canvas.scale(scale,scale,oneWord.getWordShowRectF().centerX(),oneWord.getWordShowRectF().centerY());
                        drawWord(oneWord, canvas, textPaint, elapsedTime);
                        canvas.restore();
                    } else {
                        drawWord(oneWord, canvas, textPaint, elapsedTime);
                    }
                }
            }
        } else {
            super.drawWords(canvas, textPaint, elapsedTime);
        }
    }

    class WordPath {
        float start;
        float end;
        PointF origin;
        PointF startPoint;
        PointF endPoint;
        PointF center;
    }
}
