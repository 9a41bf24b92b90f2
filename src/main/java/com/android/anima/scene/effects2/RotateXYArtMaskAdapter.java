/*
 * Reveals the layer over two halves of its appear frames. In the first half, beforeDraw clips to a
 * region that grows from the bottom-left corner up to a curved diagonal, and afterDraw ends the
 * clip. In the second half, beforeDraw opens a PathEraser layer and afterDraw erases a top-right
 * region that shrinks to nothing. Both methods stop at halfFrames * 2, and below two appear frames
 * they return at once for any non-negative frame.
 */
package com.android.anima.scene.effects2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.base.PathClipLayer;
import com.android.anima.base.PathEraser;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

public class RotateXYArtMaskAdapter extends AniDecorateAdapter {

	private float curveTension = 0.4f;
	private Paint strokePaint;
	private AccelerateInterpolator accelerator;
	private DecelerateInterpolator decelerator;
	private PathClipLayer leftLayer;
	private PathEraser rightLayer;
	private int halfFrames;

	public RotateXYArtMaskAdapter(AnimationStep aniDrawable) {
		super(aniDrawable);
		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setStyle(Style.STROKE);
		strokePaint.setColor(Color.YELLOW);
		strokePaint.setStrokeWidth(10);
		accelerator = new AccelerateInterpolator();
		decelerator = new DecelerateInterpolator();
		leftLayer = new PathClipLayer();
		rightLayer = new PathEraser();
		// Integer division, so 25 appear frames give 12 and the last frame is left alone.
		halfFrames = aniDrawable.getAppearFrameCount()/2;
	}

	@Override
	public void afterDraw(Canvas canvas, Paint paint, int frame) {
		if (frame >= halfFrames * 2) {
			return;
		}
		if (frame < halfFrames) {
			leftLayer.endClip(canvas, paint);
		} else {
			// process falls from near 1 to 0, so the curve's ends move from the top-left and
			// bottom-right corners to the top-right corner, where the erased region collapses.
			float process = decelerator.getInterpolation((float) (frame - halfFrames + 1) / halfFrames);
			process = 1.0f - process;
			float exboundx = canvasWidth*(1.0f - process);
			float exboundy = canvasHeight*process;
			float _curveRadio = curveTension;
			// Flatten the curve near the end of the movement
			if (process > 0.7f) {
				_curveRadio = (1.0f - (process - 0.7f) * (10.0f / 3.0f))* curveTension;
			}
			float _curveBounce = (exboundx + canvasWidth) / 2.0f;
			// The control point moves from the edge midpoint toward the top-right corner by the
			// curve factor, so the edge bows that way.
			float cpx = _curveBounce+ _curveRadio* (canvasWidth - _curveBounce);
			float _curveBounceY = (0.0f + exboundy) / 2.0f;
			float cpy = _curveBounceY - _curveRadio* _curveBounceY;
			Path erasePath = new Path();
			erasePath.moveTo(canvasWidth, 0.0f);
			erasePath.lineTo(exboundx, 0.0f);
			erasePath.quadTo(cpx, cpy, canvasWidth, exboundy);
			erasePath.close();
			rightLayer.addErasePath(erasePath);
			rightLayer.endErase(canvas);
		}
	}

	@Override
	public void beforeDraw(Canvas canvas, Paint paint, int frame) {
		if (frame >= halfFrames * 2) {
			return;
		}
		if (frame < halfFrames) {
			float process = accelerator.getInterpolation((float) (frame + 1) / halfFrames);
			float exboundx = canvasWidth*process;
			float exboundy = canvasHeight*(1.0f - process);
			float _curveRadio = curveTension;
			if (process > 0.7f) {
				// The curve factor drops linearly to 0 at process 1. For example, process 0.85
				// gives (1 - 0.15 * 10/3) * 0.4 = 0.2.
				_curveRadio = (1.0f - (process - 0.7f) * (10.0f / 3.0f))* curveTension;
			}
			float _curveBounce = (exboundx + 0.0f) / 2.0f;
			// The control point moves toward the bottom-left corner by the curve factor, so the
			// edge bows toward that corner.
			float cpx = _curveBounce - _curveBounce* _curveRadio;
			float _curveBounceY = (exboundy + canvasHeight) / 2.0f;
			float cpy = _curveBounceY + ((canvasHeight - _curveBounceY))* _curveRadio;
			Path clipPath = new Path();
			clipPath.moveTo(0.0f, canvasHeight);
			clipPath.lineTo(0.0f, exboundy);
			clipPath.quadTo(cpx, cpy, exboundx, canvasHeight);
			clipPath.close();
			leftLayer.addClipPath(clipPath);
			leftLayer.beginClip(canvas, paint);
		} else {
			rightLayer.beginErase(canvas);
		}
	}

	@Override
	protected void initOnce(Canvas canvas) {
		super.initOnce(canvas);
	}
}
