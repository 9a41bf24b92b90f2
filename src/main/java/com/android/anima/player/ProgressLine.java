/*
 * Draws a horizontal bar split at the progress fraction: the left part is filled with a gradient
 * from blue to the passed colour, and the rest is filled with the unpassed colour. setProgress
 * clamps the value to the range 0 to 1 and invalidates the view so it redraws.
 */
package com.android.anima.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.android.anima.R;

public class ProgressLine extends View {
	
	private float mProgress = 0;

	private static final int COLOR_PASSED =  R.color.progress_line_pass_color;
	private static final int COLOR_UNPASSED = R.color.progress_line_unpass_color;

	private Context mContext;
	
	private Paint mPaint;
	public ProgressLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		// Nothing is drawn until the canvas has a size.
		if(width == 0 || height == 0) return;
		// passed part: gradient up to the current progress
		if(mProgress > 0) {
			// The gradient spans only the passed part, so the whole colour range shows at any
			// progress; e.g. width 200 and progress 0.25 give 0 to 50.
			LinearGradient gradient = new LinearGradient(0, 0, width * mProgress, height, Color.BLUE, mContext.getResources().getColor(COLOR_PASSED), Shader.TileMode.CLAMP);
			mPaint.setShader(gradient);
			canvas.drawRect(0, 0, width * mProgress, height, mPaint);
		}
		// The shader has to be cleared, or the gradient would also paint the unpassed part instead
		// of the plain colour.
		mPaint.setShader(null);
		mPaint.setColor(mContext.getResources().getColor(COLOR_UNPASSED));
		canvas.drawRect(width * mProgress, 0, width, height, mPaint);

	}
	
	public void setProgress(float progress){
		// Out-of-range values are clamped; e.g. 1.3 becomes 1 and -0.2 becomes 0.
		if(progress > 1) progress = 1;
		else if(progress < 0)progress = 0;
		mProgress = progress;
		this.invalidate();
	}

}
