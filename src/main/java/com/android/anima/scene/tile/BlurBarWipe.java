/*
 * Starting two frames before the step's appear frame, draws a backdrop, gives a PathEraser top and
 * bottom regions that shrink toward the edges, and then slides black side bars into place.
 * beforeDraw paints a slowly panning slice of a bundled bitmap into the top half, white into the
 * bottom half and two black corner bars. It then saves the canvas, scales it to 0.7 around the
 * center and, while the wipe runs, begins the erase. afterDraw adds the two paths, ends the erase,
 * restores the canvas and draws the bars unscaled. Both hooks skip the same early frames, so each
 * save meets one restore.
 */
package com.android.anima.scene.tile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.R;
import com.android.anima.api.SceneManager;
import com.android.anima.base.PathEraser;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.utils.AreaUtils;

/**
 * 从中间向上下展开的擦除
 */
public class BlurBarWipe extends AniDecorateAdapter {
	private float scaleFactor = 0.7F;
	private Paint blackPaint;
	private Paint whitePaint;
	private Bitmap blurBitmap;
	private RectF fromRect;
	private RectF toRect;
	private RectF bitmapDstRect;
	// 黑色蒙板的宽高
	private float barWidth;
	private float barHeight;
	private PathEraser pathHelper;
	// 擦除及蒙板聚合动画的插值器
	private DecelerateInterpolator decelerateInterpolator;
	// 主动画持续帧数
	private int wipeDuration;
	// 结束时蒙板缩进的动画持续帧数
	private int barDuration;
	// 主动画开始的总帧数
	private int startFrame;
	private LinearInterpolator linearInterpolator;

	@Override
	public boolean isDrawProxyAdapter(int frameNum) {
		if (frameNum < startFrame) {
			return false;
		}
		return super.isDrawProxyAdapter(frameNum);
	}

	public BlurBarWipe(AnimationStep animationStep) {
		super(animationStep);
		blackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		blackPaint.setStyle(Paint.Style.FILL);
		blackPaint.setColor(Color.BLACK);
		whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		whitePaint.setStyle(Paint.Style.FILL);
		whitePaint.setColor(Color.WHITE);
		blurBitmap = BitmapFactory.decodeResource(
				SceneManager.GlobalAppContext.getResources(),
				R.drawable.walk_black_blurimage);
		pathHelper = new PathEraser();
		decelerateInterpolator = new DecelerateInterpolator();
		linearInterpolator = new LinearInterpolator();
		// 19 frames; the erase paths reach zero height on frame startFrame+18.
		wipeDuration = 25 - 6;// 擦除动画的持续帧数
		// 14 frames after the wipe for the side bars to reach half the canvas height.
		barDuration = 20 - 6;// 蒙板缩进的动画持续帧数
		startFrame = animationStep.getAppearFrameCount() - 2;

	}

	@Override
	public void afterDraw(Canvas canvas, Paint paint, int frameNum) {
		if (frameNum < startFrame) {
			return;
		}
		if (frameNum < startFrame + wipeDuration) {
			float rate = decelerateInterpolator.getInterpolation(((float) (frameNum
					- startFrame + 1)) / wipeDuration);
			// The open band grows with a decelerating curve: at rate 1 wipeHeight equals
			// canvasHeight and both paths below have zero height.
			float wipeHeight = rate * canvasHeight;
			// The top path runs from the top edge down to the band and the bottom path from the
			// band to the bottom edge, in the space scaled by beforeDraw.
			Path topPath = new Path();
			topPath.moveTo(0, 0);
			topPath.lineTo(canvasWidth, 0);
			topPath.lineTo(canvasWidth, canvasHeight / 2f - wipeHeight / 2);
			topPath.lineTo(0, canvasHeight / 2f - wipeHeight / 2);
			topPath.close();
			Path bottomPath = new Path();
			bottomPath.moveTo(0, canvasHeight / 2f + wipeHeight / 2);
			bottomPath.lineTo(canvasWidth, canvasHeight / 2f + wipeHeight / 2);
			bottomPath.lineTo(canvasWidth, canvasHeight);
			bottomPath.lineTo(0, canvasHeight);
			bottomPath.close();
			pathHelper.addErasePath(topPath);
			pathHelper.addErasePath(bottomPath);
			pathHelper.endErase(canvas);
		}
		// Matches the save in beforeDraw, so the bars below are drawn at full canvas scale.
		canvas.restore();

		// 黑色蒙板从上下到中间的进入聚合动画
		if (frameNum >= startFrame + wipeDuration
				&& frameNum < startFrame + wipeDuration + barDuration) {
			// 1-based frame in the bar phase, so the last bar frame gives rate 1 and half the
			// canvas height.
			int tempFrameNum = frameNum - (startFrame + wipeDuration) + 1;
			float rate2 = decelerateInterpolator
					.getInterpolation((float) tempFrameNum / barDuration);
			float topHeight = rate2 * (canvasHeight / 2f);
			// The left bar rises from the bottom edge and the right bar drops from the top edge,
			// both stopping at the vertical center.
			canvas.drawRect(new RectF(0, canvasHeight - topHeight, barWidth,
					canvasHeight), blackPaint);
			canvas.drawRect(new RectF(canvasWidth - barWidth, 0, canvasWidth,
					topHeight), blackPaint);
		} else if (frameNum >= startFrame + wipeDuration + barDuration) {
			// After the bar phase both bars stay fixed at half the canvas height.
			canvas.drawRect(new RectF(0, canvasHeight / 2f, barWidth,
					canvasHeight), blackPaint);
			canvas.drawRect(
					new RectF(canvasWidth - barWidth, 0, canvasWidth,
							canvasHeight / 2f), blackPaint);
		}
	}

	@Override
	public void beforeDraw(Canvas canvas, Paint paint, int frameNum) {
		if (frameNum < startFrame) {
			return;
		}
		// Linear over every remaining frame of the step: with 60 total frames and startFrame 10,
		// frame 10 gives 1/50 and frame 59 gives 1.
		float rate = linearInterpolator.getInterpolation(((float) (frameNum
				- startFrame + 1))
				/ (aniDrawable.getTotalFrame() - startFrame));
		// 动态缩放背景图效果
		float sL = fromRect.left + ((toRect.left - fromRect.left) * rate);
		float sR = fromRect.right + ((toRect.right - fromRect.right) * rate);
		float sT = fromRect.top + ((toRect.top - fromRect.top) * rate);
		float sB = fromRect.bottom + ((toRect.bottom - fromRect.bottom) * rate);
		Rect tempRect = new Rect((int) sL, (int) sT, (int) sR, (int) sB);
		// The slice fills only the top half; the white rectangle next fills the bottom half.
		canvas.drawBitmap(blurBitmap, tempRect, bitmapDstRect, paint);

		canvas.drawRect(new RectF(0, canvasHeight / 2f, canvasWidth,
				canvasHeight), whitePaint);
		canvas.drawRect(new RectF(canvasWidth / 2f, 0, canvasWidth, barHeight),
				blackPaint);
		canvas.drawRect(new RectF(0, canvasHeight - barHeight, canvasWidth / 2f,
				canvasHeight), blackPaint);
		float cx = canvasWidth / 2f;
		float cy = canvasHeight / 2f;
		canvas.save();
		// Later drawing on this canvas is scaled to 70% around the center until the restore in
		// afterDraw.
		canvas.scale(scaleFactor, scaleFactor, cx, cy);
		// Erasing begins only in the same frame window where afterDraw calls endErase.
		if (frameNum < startFrame + wipeDuration) {
			pathHelper.beginErase(canvas);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The bitmap is recycled once and the field cleared, so beforeDraw and initOnce cannot be
		// used after this.
		if (blurBitmap != null && !blurBitmap.isRecycled()) {
			blurBitmap.recycle();
		}
		blurBitmap = null;
	}

	@Override
	protected void initOnce(Canvas canvas) {
		super.initOnce(canvas);
		// The ratio passed is width over half the height, which is the shape of bitmapDstRect, the
		// top half of the canvas.
		RectF defaultRectF = AreaUtils.getInCenterF(blurBitmap, canvasWidth * 2
				/ canvasHeight);// 先定位矩形位置,方便之后初始化这些参数
		// Taking 24% off one side on each axis gives two windows of equal size: fromRect keeps the
		// top-right of defaultRectF and toRect the bottom-left, so the pan runs diagonally.
		float dropHeight = 0.24f * defaultRectF.height();
		float dropWidth = 0.24f * defaultRectF.width();
		fromRect = new RectF(defaultRectF.left + dropWidth, defaultRectF.top,
				defaultRectF.right, defaultRectF.bottom - dropHeight);
		toRect = new RectF(defaultRectF.left, defaultRectF.top + dropHeight,
				defaultRectF.right - dropWidth, defaultRectF.bottom);

		bitmapDstRect = new RectF(0, 0, canvasWidth, canvasHeight / 2f);
		barHeight = getMinSideWidth(50f);
		barWidth = getMinSideWidth(50f);
	}
}
