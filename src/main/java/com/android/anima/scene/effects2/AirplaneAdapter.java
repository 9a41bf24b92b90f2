/*
 * Sweeps three filled chevron bands, tip up, from the bottom edge of the canvas to past its top
 * during the layer's appear frames, and erases the layer's content along matching shapes. Per
 * frame, beforeDraw opens the PathEraser layer and adds the area above the first band and the
 * strip between the second and third bands. afterDraw then draws the bands and closes the layer.
 * Before startFrame, a full-canvas path is added instead of drawing bands.
 */
package com.android.anima.scene.effects2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.base.PathEraser;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.model.ShotImage;

public class AirplaneAdapter extends AniDecorateAdapter {
	private float bandOneHeight;
	private float gapOne;
	private float bandTwoHeight;
	private float gapTwo;
	private float bandThreeHeight;
	private Paint paint;
	float travelDistance;
	private LinearInterpolator interpolator;
	private PathEraser layer;
	private float wedgeRatio = 0.6f;
	private int startFrame;

	public AirplaneAdapter(AnimationStep aniDrawable, ShotImage img) {
		super(aniDrawable);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Style.FILL);
		paint.setColor(Color.parseColor("#ffcb00"));
		interpolator = new LinearInterpolator();
		layer = new PathEraser();
		img.getTimeRadio();
		// startFrame is 6 frames scaled by the shot's time ratio, then truncated; a ratio of 1.5
		// gives 9.
		startFrame = (int) (6*img.getTimeRadio());
	}

	// Chevron-shaped band of the given thickness whose tip sits at baseline
	private Path buildBand(float baseline, float thickness) {
		// The wing corners sit wedgeRatio times half the width below the tip, so a 1000-wide
		// canvas puts them 300 below baseline. The outline runs along the upper edge and comes
		// back along a copy shifted down by thickness.
		float horizCenter = canvasWidth / 2.0f;
		float wingY = baseline + 0.0f;
		float bodyY = baseline + wedgeRatio * horizCenter;
		Path band = new Path();
		band.moveTo(horizCenter, wingY);
		band.lineTo(0.0f, bodyY);
		band.lineTo(0.0f, bodyY + thickness);
		band.lineTo(horizCenter, wingY + thickness);
		band.lineTo(canvasWidth, bodyY + thickness);
		band.lineTo(canvasWidth, bodyY);
		band.close();
		return band;
	}

	@Override
	public void afterDraw(Canvas canvas, Paint paint, int frame) {
		if (frame >= aniDrawable.getAppearFrameCount()) {
			return;
		}
		// process counts from startFrame to the last appear frame. With 30 appear frames and
		// startFrame 6, frame 6 gives 1/24 and frame 29 gives 1.
		float process = interpolator.getInterpolation((float) (frame - startFrame + 1) / (aniDrawable.getAppearFrameCount() - startFrame));
		// At process 1 the baseline is canvasHeight minus travelDistance, which puts the lowest
		// wing corner of the third band exactly at y 0.
		float baseline = canvasHeight - travelDistance * process;
		if (frame >= startFrame) {
			Path band1 = buildBand(baseline, bandOneHeight);
			Path band2 = buildBand(baseline + bandOneHeight + gapOne, bandTwoHeight);
			Path band3 = buildBand(baseline + bandOneHeight + gapOne + bandTwoHeight + gapTwo, bandThreeHeight);
			canvas.drawPath(band1, this.paint);
			canvas.drawPath(band2, this.paint);
			canvas.drawPath(band3, this.paint);
		} else {
			Path erasePath = new Path();
			erasePath.moveTo(0.0f, 0.0f);
			erasePath.lineTo(canvasWidth, 0.0f);
			erasePath.lineTo(canvasWidth, canvasHeight);
			erasePath.lineTo(0.0f, canvasHeight);
			erasePath.close();
			layer.addErasePath(erasePath);
		}
		// This runs on every appear frame and closes the beginErase that beforeDraw makes under
		// the same frame guard.
		layer.endErase(canvas);
	}

	@Override
	public void beforeDraw(Canvas canvas, Paint paint, int frame) {
		if (frame >= aniDrawable.getAppearFrameCount()) {
			return;
		}
		layer.beginErase(canvas);
		if (frame >= startFrame) {
			float process = interpolator.getInterpolation((float) (frame - startFrame + 1) / (aniDrawable.getAppearFrameCount() - startFrame));
			float baseline = canvasHeight - travelDistance* process;
			// This uses the same baseline as afterDraw, so the erased areas line up with the drawn
			// bands.
			Path eraseBtween = buildWedge(baseline);
			if (eraseBtween != null) {
				layer.addErasePath(eraseBtween);
			}
			Path eraseBand = buildBand(baseline + bandOneHeight + gapOne+ bandTwoHeight, gapTwo);
			layer.addErasePath(eraseBand);
		}
	}

	@Override
	protected void initOnce(Canvas canvas) {
		super.initOnce(canvas);
		bandOneHeight = getRealHeight(40);
		gapOne = getRealHeight(120);
		bandTwoHeight = getRealHeight(80);
		gapTwo = getRealHeight(80);
		bandThreeHeight = getRealHeight(80);

		// The canvas height plus the stack's full depth (three bands, two gaps and the wing drop)
		// makes the bands start at the bottom edge and end just above the top.
		travelDistance = canvasHeight + bandOneHeight + gapOne + bandTwoHeight
				+ gapTwo + bandThreeHeight + canvasWidth / 2.0f * wedgeRatio;
	}

	// Area above the first band; null once it has left the top of the canvas
	private Path buildWedge(float baseline) {
		float horizCenter = canvasWidth / 2.0f;
		float wingY = baseline + 0.0f;
		float bodyY = baseline + wedgeRatio * horizCenter;
		Path wedge = null;
		if (bodyY > 0.0f) {
			wedge = new Path();
			wedge.moveTo(horizCenter, wingY);
			wedge.lineTo(0.0f, bodyY);
			wedge.lineTo(0.0f, 0.0f);
			wedge.lineTo(this.canvasWidth, 0.0f);
			wedge.lineTo(canvasWidth, bodyY);
			wedge.close();
		}
		return wedge;
	}

}
