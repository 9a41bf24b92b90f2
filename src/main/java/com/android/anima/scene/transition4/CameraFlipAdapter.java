/*
 * Draws the adapter step with a 3D flip about one canvas edge, ending a flip in appear mode and
 * starting one for the next scene otherwise. The constructor fixes the flip axis and the flip
 * length from the appear frame count or from the config's next-scene values. For each frame in
 * range, beforeDraw saves the canvas and installs a Camera-built matrix. afterDraw then draws the
 * adapter step with a matching alpha, clears the matrix and restores, so both calls must test the
 * same frame range. isDrawProxyAdapter reports false before the flip in appear mode and after it
 * otherwise.
 */
package com.android.anima.scene.transition4;

import android.content.res.Resources;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.api.SceneManager;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.model.ParisFashionConfig;
import com.android.anima.utils.StringSuffixParser;

/**
 * 翻转效果
 *
 */
public class CameraFlipAdapter extends AniDecorateAdapter {

	/**
	 * 翻转的方向，0代表水平  1 代表垂直
	 */
	private int direction = 1;
	private boolean appearMode;
	private ParisFashionConfig config;
	private AnimationStep adapter;
	private Camera camera;
	/**
	 * Flip length: half the appear frames in appear mode, half of config.nextAppearFrame
	 * otherwise; the int cast truncates, so 21 frames give 10.
	 */
	private int halfFrames;
	private AccelerateDecelerateInterpolator accelInterpolator;
	public CameraFlipAdapter(AnimationStep adApdater,ParisFashionConfig config, boolean appearMode,AnimationStep adapter){
		super(adApdater);
		this.config = config;
		this.appearMode = appearMode;
		this.adapter = adapter;
		camera = new Camera();
		accelInterpolator = new AccelerateDecelerateInterpolator();
		if (appearMode) {
			halfFrames = (int) (adApdater.getAppearFrameCount() * 0.5f);
			// The axis is the trailing integer of the transition factor type; a value other than 0
			// or 1 leaves the camera unrotated and the pivot untranslated in buildFlipMatrix.
			direction = StringSuffixParser.parseTrailingInt(config.getTransiteFactorType());
		} else {
			halfFrames = (int) (config.nextAppearFrame * 0.5f);
			direction = config.nextDir;
		}
	}

	/**
	 * Rotates by degree about Y for direction 0 or X for direction 1, with the pivot on one canvas
	 * edge; the camera save and restore keep rotations from piling up across frames.
	 */
	private Matrix buildFlipMatrix(Canvas canvas,float degree) {
		Matrix matrix = new Matrix();
		camera.save();
		switch (direction) {
			case 0:
				camera.rotateY(degree);
				break;
			case 1:
				camera.rotateX(degree);
				break;
		}
		camera.getMatrix(matrix);

		// 按屏幕密度修正透视分量
		Resources res = SceneManager.GlobalAppContext.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		float densityDpi = dm.density;

		float[] values = new float[9];  // Matrix has 9 values
		matrix.getValues(values);

		// Dividing the perspective terms by the density scale weakens foreshortening on dense
		// screens; density 2 halves them.
		values[Matrix.MPERSP_0] = values[Matrix.MPERSP_0]/densityDpi;
		values[Matrix.MPERSP_1] = values[Matrix.MPERSP_1]/densityDpi;

		matrix.setValues(values);
		// The translations move the pivot: appear mode uses the right edge for Y rotation and the
		// top edge for X rotation, otherwise the left and bottom edges.
		switch (direction) {
			case 0:
				if (appearMode) {
					matrix.preTranslate(-canvasWidth, -canvasHeight / 2f);
					matrix.postTranslate(canvasWidth, canvasHeight / 2f);
				} else {
					matrix.preTranslate(0, -canvasHeight / 2f);
					matrix.postTranslate(0, canvasHeight / 2f);
				}
				break;
			case 1:
				if (appearMode) {
					matrix.preTranslate(-canvasWidth / 2f, 0);
					matrix.postTranslate(canvasWidth / 2f, 0);
				} else {
					matrix.preTranslate(-canvasWidth / 2f, -canvasHeight);
					matrix.postTranslate(canvasWidth / 2f, canvasHeight);
				}
				break;
		}

		camera.restore();

		return matrix;
	}
	@Override
	public void beforeDraw(Canvas canvas, Paint paint, int frameIndex) {
		boolean appearMode = this.appearMode;
		if (appearMode){
			// Appear mode flips only from halfFrames to the last appear frame, easing the angle
			// toward 0; with 20 frames, frame 10 gives 11/20 eased to about 0.58, so about 38
			// degrees, and frame 19 gives 0.
			if (frameIndex<aniDrawable.getAppearFrameCount() && frameIndex>= halfFrames){
				float degreeRange = 90;
				float flipProgress = accelInterpolator.getInterpolation((float) (frameIndex+1) / aniDrawable.getAppearFrameCount());
				float currentDegree = degreeRange * (1-flipProgress);
				// This save is balanced by the restore in afterDraw, which tests the same frame
				// range.
				canvas.save();
                //根据旋转角度生成camera变换matrix
                Matrix m = buildFlipMatrix(canvas,currentDegree);

				canvas.setMatrix(m);
			}
		} else {
			int beginIndex = config.nextBeginFrame;
			int endIndex = halfFrames+beginIndex;
			// Only half of nextAppearFrame runs, but progress is measured against all of it, so
			// easing stops at 0.5 and the angle reaches only -45 degrees; with 20 frames, offset 9
			// gives 10/20.
			if (frameIndex>=beginIndex && frameIndex<endIndex){
				float degreeRange = -90;
				float flipProgress = accelInterpolator.getInterpolation((float) (frameIndex-beginIndex+1) / config.nextAppearFrame);
				float currentDegree = degreeRange * flipProgress;
				canvas.save();
				//根据旋转角度生成camera变换matrix
				Matrix m = buildFlipMatrix(canvas,currentDegree);
				canvas.setMatrix(m);
			}
		}
	}

	@Override
	public void afterDraw(Canvas canvas, Paint paint, int frameIndex) {
		boolean appearMode = this.appearMode;
		if (appearMode) {
			if (frameIndex < aniDrawable.getAppearFrameCount() && frameIndex>= halfFrames) {
				// This ratio counts only the flip frames, so alpha falls to 0 at the last appear
				// frame; with 20 frames, frame 10 gives 0.1, eased to about 0.02, so alpha 248.
				float progress = accelInterpolator.getInterpolation((float) (frameIndex - halfFrames + 1) / (aniDrawable.getAppearFrameCount() - halfFrames));
				paint.setAlpha((int) ((1-progress)*255));
				adapter.drawAdapter(canvas, paint, frameIndex);
				paint.setAlpha(255);
				// Clearing the matrix and restoring undoes what beforeDraw installed, and the
				// caller's paint is left at full opacity.
				canvas.setMatrix(null);
				canvas.restore();
			}
		} else {
			int beginIndex = config.nextBeginFrame;
			int endIndex = halfFrames+beginIndex;
			if (frameIndex>=beginIndex && frameIndex<endIndex) {
				float progress = accelInterpolator.getInterpolation((float) (frameIndex-beginIndex + 1) / config.nextAppearFrame);
				// Doubling makes alpha reach 255 at progress 0.5, the most this range produces;
				// the clamp bounds any overshoot.
				int alpha = (int) (255f*(((progress - 0f) * 2f)));
				if (alpha>255){
					alpha = 255;
				}
				paint.setAlpha(alpha);
				adapter.drawAdapter(canvas, paint, frameIndex);
				paint.setAlpha(255);
				canvas.setMatrix(null);
				canvas.restore();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The adapter step is destroyed once and nulled, so a second onDestroy skips it.
		if (this.adapter!=null) {
			adapter.onDestroy();
			adapter = null;
		}
	}

	@Override
	public boolean isDrawProxyAdapter(int frameIndex) {
		boolean appearMode = this.appearMode;
		if (appearMode){
			if (frameIndex<halfFrames){
				return false;
			} else {
				return super.isDrawProxyAdapter(frameIndex);
			}
		} else {
			int beginIndex = config.nextBeginFrame;
			int endIndex =halfFrames+beginIndex;
			if (frameIndex>=endIndex){
				return false;
			} else {
				return super.isDrawProxyAdapter(frameIndex);
			}
		}
	}
}
