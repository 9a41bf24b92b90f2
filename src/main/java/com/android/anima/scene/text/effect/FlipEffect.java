/*
 * Gives each word a one-shot spin. drawWord only records a time window for each word index: it
 * starts at the frame when the word is first seen and lasts twice the height argument. onWordDrawn
 * then draws the word, turning it once around the vertical axis through its center while the width
 * argument lies strictly inside that window. The first onWordDrawn call adjusts every recorded
 * window once, so each word must already have gone through drawWord by then.
 */
package com.android.anima.scene.text.effect;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.AccelerateInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;

public class FlipEffect extends TextEffect {

    /**
     * 用来跟踪所有文字的翻转状态，包含每个字的翻转开始和结束时间。
     */
    SparseArray<FlipState> states;
    /**
     * Set by the first onWordDrawn call so that window adjustment runs once; windows recorded
     * after that call are never adjusted.
     */
    private boolean initialized = false;

    public FlipEffect(TxtSceneDrawer scene, TxtSpiltHelper.TxtInfo txtInfo) {
        super(scene, txtInfo);
        new AccelerateInterpolator();
        this.states = new SparseArray<>();
    }

    /**
     * 构建翻转动画矩阵
     *
     * @param rotationX 绕X轴旋转角度（度）
     * @param rotationY 绕Y轴旋转角度（度）
     * @param rotationZ 绕Z轴旋转角度（度）
     * @param pivotX    旋转中心X坐标
     * @param pivotY    旋转中心Y坐标
     * @return 包含翻转效果的变换矩阵
     */
    private Matrix buildFlipMatrix(float rotationX, float rotationY, float rotationZ, float pivotX, float pivotY) {
        // The camera is created on first use and reused, with save and restore around each use so
        // rotations do not pile up between calls.
        Matrix matrix = new Matrix();

        // 初始化相机对象
        if (camera == null) {
            camera = new Camera();
        }

        // 保存相机状态
        camera.save();
        // 设置观察点（眼睛位置）
        camera.setLocation(0, 0, -1.5f);

        // 应用3D变换
        if (rotationX != 0) {
            camera.rotateX(rotationX);
        }

        if (rotationY != 0) {
            camera.rotateY(rotationY);
        }

        if (rotationZ != 0) {
            camera.rotateZ(rotationZ);
        }

        // 获取变换矩阵
        camera.getMatrix(matrix);

        // 围绕指定中心点进行变换
        matrix.preTranslate(-pivotX, -pivotY);
        // The translation before the camera matrix moves the pivot to the origin and this one
        // moves it back, so the 3D turn happens about (pivotX, pivotY) rather than the canvas
        // origin.
        matrix.postTranslate(pivotX, pivotY);

        // 恢复相机状态
        camera.restore();

        return matrix;
    }

    @Override
    public void onWordDrawn(Canvas canvas, TxtSpiltHelper.OneWord mWord, TextPaint paint, int frame, float inflate, int width, float height) {
        if (!initialized) {
            // 结束时间不晚于最后一个字，且至少比开始时间晚一帧
            initialized = true;
            // SparseArray keeps its keys sorted, so valueAt(size - 1) is the window of the highest
            // word index, and its end time caps every other window.
            FlipState lastState = states.valueAt(states.size() - 1);
            for (int i = 0; i < states.size(); i++) {
                FlipState flipState = states.valueAt(i);
                if (flipState.endTime > lastState.endTime) {
                    flipState.endTime = lastState.endTime;
                }
                if (flipState.startTime >= flipState.endTime) {
                    flipState.endTime = 1 + flipState.startTime;
                }
            }
        }
        FlipState flipState = states.get(mWord.wordIndex);
        // Both ends are exclusive: at exactly the start or end value the word is drawn flat by the
        // else branch.
        if (width > flipState.startTime && width < flipState.endTime) {
            //正常时间才翻转
            canvas.save();
            {
                // Linear progress from 0 to 1; for example start 10, end 30 and width 15 give
                // 0.25, which is a 90 degree turn about Y.
                float percent = (width - flipState.startTime) / (flipState.endTime - flipState.startTime);
                Matrix matrix = buildFlipMatrix(0, 360 * percent, 0, mWord.getWordShowRectF().centerX(), mWord.getWordShowRectF().centerY());
                // postConcat places the flip before the canvas's current transform, so the flip
                // acts in the word's own coordinates.
                matrix.postConcat(canvas.getMatrix());
                canvas.setMatrix(matrix);
                scene.drawWordPlain(canvas, paint, mWord, scene.style4);
            }
            canvas.restore();
        } else {
            scene.drawWordPlain(canvas, paint, mWord, scene.style4);
        }
    }

    @Override
    public void drawWord(Canvas canvas, TxtSpiltHelper.OneWord mWord, TextPaint paint, int frame, float inflate, int width, float height) {
        // Created only once per word index; for example frame 40 and height 15 give the window 40
        // to 70. Nothing is drawn here.
        FlipState flipState = states.get(mWord.wordIndex);
        if (flipState == null) {
            flipState = new FlipState();
            flipState.startTime = frame;
            flipState.endTime = frame + height * 2;
            states.put(mWord.wordIndex, flipState);
        }
    }

    @Override
    public boolean loadStyles() {
        return true;
    }

    class FlipState {
        /**
         * 翻转开始时间。
         */
        float startTime;

        /**
         * 翻转结束时间。
         */
        float endTime;

    }
}
