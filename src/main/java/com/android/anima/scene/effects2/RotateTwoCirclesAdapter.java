/*
 * Draws five translucent colored sectors around the canvas center in three phases, with frame
 * counts scaled by the time ratio. First, a sweep reveals the sectors, and after rotateDelay they
 * turn 6 degrees per frame. Then the rotation continues. Finally, a hold phase wipes the sectors
 * away by angle. In the hold phase, beforeDraw opens the PathEraser layer that afterDraw closes.
 * With keepBlack, the hold phase is longer, a black fill is painted from its start, and the fill
 * stays after the end.
 */
package com.android.anima.scene.effects2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.base.PathEraser;
import com.android.anima.base.PathMaskLayer;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.model.ShotImage;
import com.android.anima.utils.BitmapEffects;

public class RotateTwoCirclesAdapter extends AniDecorateAdapter {
	/**
	 * TransitionScene also reads this as a frame count: 72 equals 12 + 24 + 36, the total frames
	 * of the keepBlack variant at time ratio 1.
	 */
	public static int SECTOR_ANGLE = 72;
	private Paint fillPaint;
	private int[] sectorColors;
	private boolean keepBlackBackground = false;
	private LinearInterpolator interpolator;
	private PathEraser maskLayer;
	private int appearFrames;
	private int rotateDelay;
	private int sweepFrames;
	private int holdFrames;
	private float rotateStep = 6;
	private RectF arcBounds;
	
	/**
	 * @param keepBlack 在动画结束时是否保持黑色背景
	 */
	public RotateTwoCirclesAdapter(AnimationStep aniDrawable,boolean keepBlack,ShotImage img) {
		super(aniDrawable);
		keepBlackBackground = keepBlack;
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Style.FILL);
		sectorColors = new int[]{
			BitmapEffects.withAlpha( Color.RED, 127.5f ),
			BitmapEffects.withAlpha( Color.GREEN, 127.5f ),
	        BitmapEffects.withAlpha( Color.RED, 178.5f ),
	        BitmapEffects.withAlpha( Color.YELLOW, 127.5f ),
	        BitmapEffects.withAlpha( Color.argb( 0xFF, 127, 0, 127 ), 127.5f )         
		};
		interpolator = new LinearInterpolator();
		maskLayer = new PathEraser();
		new PathMaskLayer();
		// At time ratio 1, rotation starts at frame 12, the reveal covers frames 0 to 23, and the
		// hold phase runs from frame 36 to 59, or to 71 with keepBlack.
		appearFrames = (int) (24.0*img.getTimeRadio());
		rotateDelay = (int) (12.0*img.getTimeRadio());
		if(keepBlackBackground){
			sweepFrames = (int) (24.0*img.getTimeRadio());
			holdFrames = (int) (36.0*img.getTimeRadio());
		}else{
			sweepFrames = (int) (24.0*img.getTimeRadio());
			holdFrames = (int) (24.0*img.getTimeRadio());
		}
	}
	
	// Five colored 72-degree sectors around the canvas center
	private void drawSectors(Canvas canvas){
		for (int i = 0; i < 5; i++)
        {
            fillPaint.setColor(sectorColors[i]);
            Path fanPath = new Path();
            fanPath.moveTo(canvasWidth/2.0f, canvasHeight/2.0f);
            // arcTo without forceMoveTo joins the center to the arc start, so each path fills as a
            // pie slice. Start angles 0 to 288 cover the full circle.
            fanPath.arcTo(arcBounds, i*72, 72.0f);
            canvas.drawPath(fanPath, fillPaint);
        }
	}

	@Override
	public void afterDraw(Canvas canvas, Paint paint, int frame) {
		int totalFrames = rotateDelay + sweepFrames + holdFrames;
		if (frame >= totalFrames&&!keepBlackBackground) {
			return;
		}
		if(frame >= totalFrames){
			canvas.drawColor(Color.BLACK);
			return;
		}
		if (frame < rotateDelay + sweepFrames&&frame<appearFrames) {
			// The erased arc runs from 360 - endAngle to 360 and shrinks as process rises, so the
			// shown sectors grow from 0 degrees. Frame 0 of 24 leaves 15 degrees shown.
			float process = interpolator.getInterpolation((float) (frame + 1)/ appearFrames);
    		float endAngle = 360 * ( 1.0f - process );
			maskLayer.beginErase(canvas);
			if(frame >= rotateDelay){
				// All phases compute rotation from frame - rotateDelay + 1, so the turn is
				// continuous: frame 12 turns 6 degrees and frame 35 turns 144.
				float rotation = rotateStep * (frame - rotateDelay + 1);
				canvas.save();
				canvas.rotate(rotation, canvasWidth/2.0f, canvasHeight/2.0f);
				drawSectors(canvas);
				canvas.restore();
			}else{
				drawSectors(canvas);
			}
			Path erasePath = new Path();
			erasePath.moveTo(canvasWidth/2.0f, canvasHeight/2.0f);
			erasePath.arcTo(arcBounds, 360-endAngle, endAngle);
			maskLayer.addErasePath(erasePath);
			maskLayer.endErase(canvas);
		} else if (frame < rotateDelay + sweepFrames) {
			float rotation = rotateStep * (frame - rotateDelay + 1);
			canvas.save();
			canvas.rotate(rotation, canvasWidth/2.0f, canvasHeight/2.0f);
			drawSectors(canvas);
			canvas.restore();
		} else if (frame >= rotateDelay + sweepFrames && frame < totalFrames) {
			// endAngle grows to 360. The first erase covers endAngle to 360. A second layer then
			// redraws the rotated sectors with 0 to endAngle erased.
			float process = interpolator.getInterpolation((float) (frame - rotateDelay - sweepFrames + 1)/ holdFrames);
    		float endAngle = 360 * process;
			if(keepBlackBackground){
				canvas.drawColor(Color.BLACK);
			}
			Path erasePath = new Path();
			erasePath.moveTo(canvasWidth/2.0f, canvasHeight/2.0f);
			erasePath.arcTo(arcBounds, endAngle, 360-endAngle);
			maskLayer.addErasePath(erasePath);
			maskLayer.endErase(canvas);
			if(endAngle<360){
				float rotation = rotateStep * (frame - rotateDelay + 1);
				maskLayer.beginErase(canvas);
				canvas.save();
				canvas.rotate(rotation, canvasWidth/2.0f, canvasHeight/2.0f);
				drawSectors(canvas);
				canvas.restore();
				Path erasePath2 = new Path();
				erasePath2.moveTo(canvasWidth/2.0f, canvasHeight/2.0f);
				erasePath2.arcTo(arcBounds, 0, endAngle);
				maskLayer.addErasePath(erasePath2);
				maskLayer.endErase(canvas);
			}
		}
	}

	@Override
	public void beforeDraw(Canvas canvas, Paint paint, int frame) {
		int totalFrames = rotateDelay + sweepFrames + holdFrames;
		if (frame >= totalFrames&&!keepBlackBackground) {
			return;
		}
		if (frame >= rotateDelay + sweepFrames && frame < totalFrames) {
			maskLayer.beginErase(canvas);
		}
	}

	@Override
	protected void initOnce(Canvas canvas) {
		super.initOnce(canvas);
		float offset = canvasWidth>=canvasHeight?canvasWidth:canvasHeight;
		// The square's half side is the longer canvas side, which is longer than the distance from
		// the center to any corner, so every sector reaches past every edge.
		arcBounds = new RectF(canvasWidth / 2.0f - offset, canvasHeight / 2.0f - offset, canvasWidth / 2.0f + offset,canvasHeight / 2.0f + offset);
	}

	@Override
	public boolean isDrawProxyAdapter(int frame) {
		if(frame<rotateDelay+sweepFrames){
			return false;
		}
		return super.isDrawProxyAdapter(frame);
	}
}
