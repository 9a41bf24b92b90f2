/*
 * Draws the card that FreshScene shows for item index 0. It fills the canvas white and fits two
 * decorative bitmaps to the canvas width, one directly above and one directly below the text box.
 * It outlines that box with a rounded frame. The caption appears only after a frame threshold and
 * is revealed from left to right. onLayout must run before onDrawOverlay, because it builds the
 * rectangles, radius and stroke width that drawing reads. The bitmaps are decoded once in the
 * constructor and released in onDestroy.
 */
package com.android.anima.scene.fresh;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.R;
import com.android.anima.api.SceneManager;
import com.android.anima.base.AniTextDecorate;
import com.android.anima.base.PathEraser;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.utils.AnimationMath;

public class FreshFrameDecorator extends AniTextDecorate
{
	/**
	 * Read only in the constructor, so changing it affects only decorators created afterwards.
	 */
	public static String frameColor = "#a5cca4";
	private Paint framePaint;
	private RectF innerRect;
	private float cornerRadius;
	private Bitmap topBitmap;
	private Bitmap bottomBitmap;
	RectF topRect;
	RectF bottomRect;
	private int transitionStart, transitionLength;
	private Interpolator interpolator;
	private PathEraser clipper;

	public FreshFrameDecorator(AnimationStep adapter, ShotImage shotImage, ShotImageTextStyle textStyle)
	{
		super(adapter, shotImage.getPhotoDesc(), textStyle);
        // Both timings scale with the shot's time ratio and are truncated to whole frames; with a
        // ratio of 1 the text starts at frame 51 and the reveal lasts 37 frames.
        transitionStart = (int) (51.600002f * shotImage.getTimeRadio()); 
        transitionLength = (int) (37.2f * shotImage.getTimeRadio()); 
		framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		framePaint.setStyle(Style.STROKE);
		framePaint.setColor(Color.parseColor(frameColor));
		interpolator = new LinearInterpolator();
		clipper = new PathEraser(null);
		setVerticalCenter(true);
		setAlignment(2);
		setHorizontalExtra(10);
		setVerticalExtra(10);
		setHorizontalPadding(15);
		// Decoded once here and kept until onDestroy; onLayout reads their sizes and onDrawOverlay
		// their pixels.
		topBitmap = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), R.drawable.ks_fresh_start_top);
		bottomBitmap = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(),
	                R.drawable.ks_fresh_start_bottom);
	}

	@Override
	public void onDrawOverlay(Canvas canvas, Paint paint, int frame)
	{
		super.onDrawOverlay(canvas, paint, frame);
		// Paints white over the current clip after the superclass overlay pass, then layers the
		// two bitmaps and the outline on top in that order.
		canvas.drawColor(Color.WHITE);
		// topRect and bottomRect are built in onLayout; the whole source bitmap is stretched into
		// each.
		canvas.drawBitmap(topBitmap, new Rect(0, 0, topBitmap.getWidth(), topBitmap.getHeight()),topRect , paint);
		canvas.drawBitmap(bottomBitmap, new Rect(0, 0, bottomBitmap.getWidth(), bottomBitmap.getHeight()),bottomRect , paint);
		canvas.drawRoundRect(innerRect, cornerRadius, cornerRadius, framePaint);
	}

	@Override
	protected void drawText(Canvas canvas, Paint paint, int frame)
	{
		// Three cases: before transitionStart no text is drawn, inside the window the text is
		// partly revealed, and from transitionStart + transitionLength on it is drawn in full.
		if (frame >= transitionStart && frame < transitionStart + transitionLength)
		{
			// The +1 makes the first transition frame already show some text and the last one
			// reach exactly 1: with start 51 and length 37, frame 51 gives 1/37 and frame 87 gives
			// 37/37.
			float ration = interpolator.getInterpolation((frame + 1 - transitionStart) / (float) transitionLength);

			// Only the first line's width is used, centred on the canvas, so the reveal edge endX
			// moves from startX to startX + lineWidth.
			float lineWidth = getLayout().getLineWidth(0);
			float startX = (canvasWidth - lineWidth) / 2;
			float endX = startX + lineWidth * ration;
			clipper.beginErase(canvas);
			super.drawText(canvas, paint, frame);
			// Rectangle from endX to the right end of the first line, spanning topY to bottomY; it
			// narrows to zero width as ration reaches 1.
			Path clipPath = new Path();
			clipPath.moveTo(startX + lineWidth, topY);
			clipPath.lineTo(startX + lineWidth, bottomY);
			clipPath.lineTo(endX, bottomY);
			clipPath.lineTo(endX, topY);
			clipPath.close();
			clipper.replacePath(clipPath);
			clipper.endErase(canvas);
			return;
		}
		
		if (frame >= transitionStart + transitionLength)
		{
			super.drawText(canvas, paint, frame);
		}
		
	}

	@Override
	protected void onLayout(Canvas canvas)
	{
		super.onLayout(canvas);
		framePaint.setStrokeWidth(AnimationMath.scaleHeight(4f, canvasWidth));
		innerRect = new RectF(leftX, topY, rightX, bottomY);
		cornerRadius = getRealHeight(12f);
		
		// Each height keeps its bitmap's aspect ratio at full canvas width, e.g. a 540x100 bitmap
		// on a 1080-wide canvas gets height 200.
		float topHeight = canvasWidth * topBitmap.getHeight() / topBitmap.getWidth();
		float bottomHeight = canvasWidth * bottomBitmap.getHeight() / bottomBitmap.getWidth();
		// Anchored to the text box edges, so the images follow wherever the superclass layout
		// places the box.
		topRect = new RectF(0, topY - topHeight, canvasWidth, topY);
		bottomRect = new RectF(0, bottomY, canvasWidth, bottomY + bottomHeight);
	}

	@Override
	protected void initOnce(Canvas canvas)
	{
		super.initOnce(canvas);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The null and isRecycled checks let onDestroy run more than once without touching a
		// recycled bitmap.
		if(topBitmap!=null && !topBitmap.isRecycled()){
			topBitmap.recycle();
			topBitmap = null;
		}
		if(bottomBitmap!=null && !bottomBitmap.isRecycled()){
			bottomBitmap.recycle();
			bottomBitmap = null;
		}
	}
}
