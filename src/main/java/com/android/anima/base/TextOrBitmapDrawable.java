/*
 * Draws a small badge in the bottom-right corner of every frame: either a bitmap fitted into a
 * square, or white text sized to a target height. On the first draw it scales the margins and
 * sizes to the canvas, renders the bitmap or text once into an offscreen bitmap, and computes the
 * destination rectangle. Every later draw only copies that bitmap into the rectangle.
 */
package com.android.anima.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.text.TextPaint;

import com.android.anima.R;
import com.android.anima.api.SceneManager;
import com.android.anima.utils.AnimationMath;
import com.android.anima.utils.DensityUtils;
import com.android.anima.utils.TextUtils;

public class TextOrBitmapDrawable extends BitmapAniDrawable{
	
	/**
	 * Values in unscaled units; the first draw overwrites the margins and targetTextHeight with
	 * their scaled values.
	 */
	private int rightMargin=16,bottomMargin=16,maxSize=100,textSize=14,targetTextHeight=28;
	private Rect sourceRect,drawRect;
	private String text;
	private Bitmap bitmap2;
	private TextPaint textPaint;

	public TextOrBitmapDrawable(String text,int delayCount,int appearCount,int keepCount,int disappearCount) {
		super(null,delayCount,appearCount,keepCount,disappearCount);
		this.text = text;
	}
	
	public TextOrBitmapDrawable(Bitmap bitmap, int delayCount, int appearCount,
			int keepCount, int disappearCount) {
		super(bitmap, delayCount, appearCount, keepCount, disappearCount);
	}

	@Override
	public void draw(Canvas canvas, Paint paint, int curFrame) {
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		// scale against the shorter canvas side
		int scaleBase = width;
		if(height<width){
			scaleBase = height;
		}
		// This block runs only once, guarded by released, because it overwrites the margin fields
		// with scaled values that must not be scaled again.
		if(!released){
			
			released=true;
			rightMargin = AnimationMath.scaleX(rightMargin, scaleBase);
			bottomMargin = AnimationMath.scaleX(bottomMargin, scaleBase);
			targetTextHeight = AnimationMath.scaleX(targetTextHeight, scaleBase);
			int scaledSize = AnimationMath.scaleX(maxSize, scaleBase);
			
			int widthToDraw = scaledSize;
			int heightToDraw = scaledSize;
			
			if(this.bitmap!=null){
				sourceRect = new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());
				// Fits the bitmap into the scaledSize square while keeping its aspect ratio. With
				// a square of 100, a 400x200 bitmap gives 100x50 and a 200x400 bitmap gives
				// 50x100.
				if(bitmap.getWidth()>bitmap.getHeight()){
					heightToDraw = widthToDraw*bitmap.getHeight()/bitmap.getWidth();
				}else{
					widthToDraw = heightToDraw*bitmap.getWidth()/bitmap.getHeight();
				}
			}else{
				float f2 = DensityUtils.dpToPx(SceneManager.GlobalAppContext, textSize);
				// The starting font size is scaled against the canvas height, not scaleBase.
				f2 = AnimationMath.scaleFontSize(f2, height);
				textPaint = new TextPaint();
				textPaint.setTextSize(f2);
				Rect bound = new Rect();
				textPaint.getTextBounds(text, 0, text.length(), bound);
				// Grows the size 1 px at a time until the text bounds reach the target height,
				// then shrinks it until they no longer exceed it, so the final height is at most
				// targetTextHeight.
				while(bound.height()<targetTextHeight){
					f2 = f2 + 1;
					textPaint.setTextSize(f2);
					textPaint.getTextBounds(text, 0, text.length(), bound);
				}
				while(bound.height()>targetTextHeight){
					f2 = f2 - 1;
					textPaint.setTextSize(f2);
					textPaint.getTextBounds(text, 0, text.length(), bound);
				}
				textPaint.setColor(SceneManager.GlobalAppContext.getResources().getColor(R.color.white));
				widthToDraw = bound.width();
				heightToDraw = bound.height();
			}
			
			bitmap2 = Bitmap.createBitmap(widthToDraw, heightToDraw, Bitmap.Config.ARGB_8888);
			Canvas canvas2 = new Canvas(bitmap2);
			// Turns on anti-aliasing and bitmap filtering for everything drawn into the offscreen
			// bitmap.
			canvas2.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG| Paint.FILTER_BITMAP_FLAG));
			
			if(this.bitmap!=null){
				canvas2.drawBitmap(this.bitmap, sourceRect,new Rect(0,0,canvas2.getWidth(),canvas2.getHeight()), new Paint());
			}else{
				TextUtils.drawTextCenter(canvas2, textPaint, text, canvas2.getWidth()/2, canvas2.getHeight()/2);
			}
			// Places the badge in the bottom-right corner, inset by the scaled margins.
			drawRect = new Rect(width-rightMargin-widthToDraw,height-bottomMargin-heightToDraw,
					width-rightMargin,height-bottomMargin);
		}
		// A null source rect draws the whole prepared bitmap.
		canvas.drawBitmap(this.bitmap2, null, drawRect, paint);
	}
}
