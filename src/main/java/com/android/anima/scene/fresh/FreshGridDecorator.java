/*
 * Draws a caption box on top of a photo: a translucent white rectangle behind the text, bordered
 * by dashed green line segments. onLayout precomputes the dash endpoints in full-canvas
 * coordinates. onDrawOverlay then scales and translates the canvas so that layout lands inside the
 * photo rectangle of the shared FreshItem. onDrawOverlay calls save without restoring, and
 * onDrawContent calls restore.
 */
package com.android.anima.scene.fresh;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;

import com.android.anima.AnimationStep;
import com.android.anima.base.AniTextDecorate;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.hua_teng.FreshItem;
import com.android.anima.utils.AnimationMath;
import com.android.anima.utils.BitmapEffects;

import java.util.ArrayList;

public class FreshGridDecorator extends AniTextDecorate{
	/**
	 * Flat array in the form Canvas.drawLines expects: every four floats are one segment, x0, y0,
	 * x1, y1.
	 */
	private float[] linePoints;
	private Paint fillPaint;
	private Paint strokePaint;
	private int dashLength = 15;
	private int gapLength = 8;
	private int strokeWidthDp = 3;
	private FreshItem freshItem;

	public FreshGridDecorator(AnimationStep adapter, String desc, FreshItem freshItem,
			ShotImageTextStyle textStyle) {
		super(adapter, desc, textStyle);
		this.freshItem = freshItem;
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Style.FILL);
		// White at 80% alpha, so the photo shows faintly through the box.
		fillPaint.setColor(BitmapEffects.withAlpha(Color.WHITE, 255 * .8f));

		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setStyle(Style.STROKE);
		strokePaint.setColor(Color.GREEN);
		
		setHorizontalPadding(0);
		setBottomMargin(20);
		setVerticalExtra(20);
		setHorizontalExtra(26);
	}

	@Override
	public void onDrawContent(Canvas canvas, Paint paint, int frame) {
		super.onDrawContent(canvas, paint, frame);
		canvas.restore();
	}

	@Override
	public void onDrawOverlay(Canvas canvas, Paint paint, int frame) {
		super.onDrawOverlay(canvas, paint, frame);
		// Shrinks the full-canvas layout to the photo's width, e.g. a 540-wide photo on a
		// 1080-wide canvas gives 0.5.
		float scale = freshItem.getPhotoDstRect().width()/ canvasWidth;
		canvas.save();
		// Scaling about (0, canvasHeight) and then translating puts the canvas's bottom-left
		// corner on the photo's bottom-left corner: with photo left 100 and bottom 1500 on a
		// 1920-high canvas, (0, 1920) maps to (100, 1500).
		canvas.translate(freshItem.getPhotoDstRect().left, -(canvasHeight-freshItem.getPhotoDstRect().bottom));
		canvas.scale(scale, scale, 0, canvasHeight);
		canvas.drawRect(new RectF(leftX, topY, rightX, bottomY), fillPaint);
		canvas.drawLines(linePoints, strokePaint);
	}

	@Override
	protected void onLayout(Canvas canvas) {
		super.onLayout(canvas);
		strokePaint.setStrokeWidth(AnimationMath.scaleFontSize(strokeWidthDp, canvasWidth));
		
		// Dash and gap lengths are converted to canvas pixels before stepping along the edges.
		float dash = getRealWidth(dashLength);
		float gap = getRealWidth(gapLength);
		ArrayList<Float> tmpList = new ArrayList<Float>();
		// Top and bottom edges get matching dashes at the same x positions; with leftX 0, rightX
		// 50, dash 15 and gap 8 the segments are 0–15, 23–38 and 46–50.
		float cur = leftX;
		while (cur < rightX) {
			float next = cur + dash;
			if(next < rightX){
				tmpList.add(cur);
				tmpList.add(topY);
				tmpList.add(next);
				tmpList.add(topY);
				
				tmpList.add(cur);
				tmpList.add(bottomY);
				tmpList.add(next);
				tmpList.add(bottomY);
			}else{
				// The final dash is cut at rightX so it never runs past the corner.
				tmpList.add(cur);
				tmpList.add(topY);
				tmpList.add(rightX);
				tmpList.add(topY);
				
				tmpList.add(cur);
				tmpList.add(bottomY);
				tmpList.add(rightX);
				tmpList.add(bottomY);
			}
			cur = next + gap;
		}
		
		// Vertical dashes start one gap below topY and the last one is cut at bottomY, so the side
		// edges stay within the box.
		cur=topY+gap;
		while (cur < bottomY) {
			float next = cur + dash;
			if(next < bottomY){
				tmpList.add(leftX);
				tmpList.add(cur);
				tmpList.add(leftX);
				tmpList.add(next);
				
				tmpList.add(rightX);
				tmpList.add(cur);
				tmpList.add(rightX);
				tmpList.add(next);
			}else{
				tmpList.add(leftX);
				tmpList.add(cur);
				tmpList.add(leftX);
				tmpList.add(bottomY);

				tmpList.add(rightX);
				tmpList.add(cur);
				tmpList.add(rightX);
				tmpList.add(bottomY);
			}
			cur = next + gap;
		}
		
		// Unboxes the list into the primitive array drawLines needs.
		linePoints = new float[tmpList.size()];
		for(int i=0; i<linePoints.length; ++i){
			linePoints[i] = tmpList.get(i);
		}
	}

	@Override
	protected void initOnce(Canvas canvas) {
		super.initOnce(canvas);
	}
}
