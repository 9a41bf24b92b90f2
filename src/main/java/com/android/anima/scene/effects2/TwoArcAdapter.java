/*
 * Reveals the layer through a growing circular clip while two yellow rings expand from the center.
 * From secondRingStart on, beforeDraw adds a circle clip, and it begins the clip on every frame
 * before the end. afterDraw ends the clip and draws the rings on top. Both methods stop at the
 * same frame, so each beginClip gets its endClip. initOnce sets stroke widths and the radius from
 * the canvas.
 */
package com.android.anima.scene.effects2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.view.animation.AccelerateInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.base.PathClipLayer;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.model.ShotImage;

public class TwoArcAdapter extends AniDecorateAdapter {

	private PathClipLayer clipLayer;
	private Paint ringPaint;
	private int firstRingFrames;
	private int secondRingStart;
	private int ringFrames;
	private float firstStrokeWidth;
	private float secondStrokeWidth;
	private float maxRadius;
	private AccelerateInterpolator accelerator;

	public TwoArcAdapter(AnimationStep aniDrawable, ShotImage img) {
		super(aniDrawable);
		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setStyle(Style.STROKE);
		ringPaint.setColor(Color.YELLOW);
		accelerator = new  AccelerateInterpolator();
		clipLayer = new PathClipLayer();
		// At time ratio 1 these truncate to 9, 24 and 27. The first ring runs frames 0 to 23 and
		// the second ring and clip run frames 9 to 35, so they overlap.
		secondRingStart = (int) (9.599999f*img.getTimeRadio());
		firstRingFrames = (int) (24.0f*img.getTimeRadio());
		ringFrames = (int) (27.6f*img.getTimeRadio());
	}

	@Override
	public void afterDraw(Canvas canvas, Paint paint, int frame) {
		if (frame >= secondRingStart + ringFrames) {
			return;
		}
		clipLayer.endClip(canvas, paint);
		if (frame < firstRingFrames) {
			// AccelerateInterpolator with no factor returns the input squared, so growth starts
			// slowly: frame 0 gives (1/24)², about 0.0017, and frame 23 gives 1.
			float process = accelerator.getInterpolation((float) (frame + 1)
					/ firstRingFrames);
			ringPaint.setStrokeWidth(firstStrokeWidth*process);
			Path arcPath = new Path();
			arcPath.addCircle(canvasWidth/2.0f, canvasHeight/2.0f, maxRadius*process, Path.Direction.CW);
			canvas.drawPath(arcPath,ringPaint);
		}
		if (frame >= secondRingStart) {
			float process = accelerator.getInterpolation( (float) (frame - secondRingStart +1)/ringFrames);
			ringPaint.setStrokeWidth(secondStrokeWidth*process);
			Path arcPath = new Path();
			arcPath.addCircle(canvasWidth/2.0f, canvasHeight/2.0f, maxRadius*process, Path.Direction.CW);
			canvas.drawPath(arcPath,ringPaint);
		}
	}

	@Override
	public void beforeDraw(Canvas canvas, Paint paint, int frame) {
		if (frame >= secondRingStart + ringFrames) {
			return;
		}
		if (frame >= secondRingStart) {
			float process = accelerator.getInterpolation((float) (frame - secondRingStart + 1)/ ringFrames);
			Path clipPath = new Path();
			// The clip radius matches the second ring's radius, so that ring rides the edge of the
			// revealed area.
			clipPath.addCircle(canvasWidth / 2.0f, canvasHeight / 2.0f, process* maxRadius, Path.Direction.CW);
			clipLayer.addClipPath(clipPath);
		}
		clipLayer.beginClip(canvas, paint);
	}

	@Override
	protected void initOnce(Canvas canvas) {
		super.initOnce(canvas);
		firstStrokeWidth = getRealHeight(70);
		secondStrokeWidth = getRealHeight(50);
		maxRadius = getMaxSideWidth()*0.75f;
	}

	@Override
	public boolean isDrawProxyAdapter(int frame) {
		// Before the second ring starts this answers false; after that the base class decides.
		if(frame<secondRingStart){
			return false;
		}
		return super.isDrawProxyAdapter(frame);
	}
}
