/*
 * Draws every word of the text several times around a ring that turns about the vertical axis,
 * like a carousel. init sizes the ring from index and the text box width: it fills cards with
 * unitLen empty slots, and sets radius and the time of one full turn (period). drawWords reads
 * cards.size(), radius and period on each frame, so init must run before it. Each copy of each
 * word gets its own 3D camera matrix, built from the ring angle and the word's distance from the
 * text centre.
 */
package com.android.anima.scene.textanim;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.android.anima.model.TxtSpiltHelper.Line;
import com.android.anima.model.TxtSpiltHelper.OneWord;
import com.android.anima.model.TxtSpiltHelper.TxtInfo;
import com.android.anima.model.TxtTitleParams;

public class CarouselScene extends TxtAnimBase {

    float cardHeight;
    float period;

    public CarouselScene(TxtTitleParams params, TxtInfo info, int index, float duration) {
        super(params, info, index, duration);
        AccelerateDecelerateInterpolator ease = new AccelerateDecelerateInterpolator();
    }

    @Override
    public void init(Canvas canvas) {
        super.init(canvas);
        // unitLen is how many text-box widths fit into index·π, cut to an int, and it drops by one
        // above 5. Example: index 1080 and width 500 give 6.78, so 6, then 5 slots, a radius of
        // 540 and a period of 5·repeatTime.
        int unitLen = (int) (index * Math.PI / info.getTxtShowRectF().width());
        if (unitLen > 5) unitLen = unitLen - 1;
        float len = unitLen * info.getTxtShowRectF().width();
        radius = index / 2;
        cards = new SparseArray<>();
        for (int i = 0; i < unitLen; i++) {
            CarouselSlot slot = new CarouselSlot();
            len = i * info.getTxtShowRectF().width();
            cards.put(i, slot);
        }
        float height = info.getTxtShowRectF().height();
        float itemCnt = info.mLineList.size();
        cardHeight = index * 0.12f;
        // 文字高度不超过该值时，改用文字高度的 1.1 倍
        if (info.getTxtShowRectF().height() <= cardHeight)
            cardHeight = info.getTxtShowRectF().height() * 1.1f;
        period = unitLen * repeatTime;
    }

    private float radius;
    private SparseArray<CarouselSlot> cards;

    @Override
    protected void drawWords(Canvas canvas, TextPaint textPaint, float elapsedTime) {
        float time = elapsedTime - startTime;
        // The time wraps within one turn, so degrees runs from 0 to 360 once per period.
        float elapsedPeriodTime = time % period;
        // 当前旋转角度
        float degrees = elapsedPeriodTime / period * 360f;
        float middleX = info.getTxtShowRectF().centerX();
        float middleY = info.getTxtShowRectF().centerY();

        Matrix matrix = new Matrix();
        if (camera == null) camera = new Camera();
        float rotY = 0;
        float zTrans = canvas.getWidth() * 0.08f;
        // Copies are spaced evenly around the ring; with 5 slots they sit 72 degrees apart.
        float stepY = 360f / cards.size();

        for (int i = 0; i < cards.size(); i++) {

            for (Line line : info.mLineList){
                for(OneWord oneWord : line.words){
                // The word's horizontal offset from the text centre becomes an arc angle on the
                // ring (offset / radius, in radians), so the words of one copy follow each other
                // around the circle. Example: a word 270 right of centre with radius 540 sits
                // about 28.6 degrees behind the centre word.
                rotY = (float) (i * stepY + degrees - Math.toDegrees((oneWord.getWordShowRectF().centerX() - middleX) / radius));
                double cosValue = Math.cos(Math.toRadians(rotY));
                double sinValue = Math.sin(Math.toRadians(rotY));

                float x = (float) (radius * sinValue);
                // 获取矩阵
                camera.save();
                // At rotY 0 the depth is 0; at 180 it is 2·radius, so words at the back are pushed
                // away. save and restore keep one word's camera moves from piling onto the next.
                camera.translate(-x, -zTrans - info.getTxtShowRectF().height(), (float) (1 - cosValue) * radius);
                camera.rotateY(-rotY);
                camera.getMatrix(matrix);
                camera.restore();
                // 调整中心位置
                matrix.preTranslate(-middleX, -middleY);
                matrix.postTranslate(middleX, middleY);
                canvas.save();
                canvas.translate(0, -zTrans - info.getTxtShowRectF().height());
                canvas.concat(matrix);
                // This shift acts before the matrix and puts the word on the text centre, so its
                // place on the ring comes only from rotY.
                canvas.translate(middleX - oneWord.getWordShowRectF().centerX(), 0);
                drawWord(oneWord, canvas, textPaint, elapsedTime);
                canvas.restore();
            }}

        }
    }

    class CarouselSlot {

    }
}
