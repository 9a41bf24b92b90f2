/*
 * A horizontal seek control: a ProgressLine draws the filled fraction and an ImageView slider is
 * dragged along it. Progress is a fraction held in mProgress, and the slider's left edge is placed
 * at the line's left plus progress times the slide distance, both in onLayout and in setProgress.
 * A drag is measured from the raw X at ACTION_DOWN, clamped to the line's bounds, turned into a
 * progress delta and pushed to the line. MOVE reports through onGragging, while UP or CANCEL
 * reports through onProgressDrag. While a drag is active, setProgress is ignored so outside
 * updates do not fight the finger.
 */
package com.android.anima.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.anima.R;

public class ProgressBar extends FrameLayout {

	private ProgressDragListener mProgressDragListener;

	private ProgressLine mLine;
	private ImageView mSlider;

	private float mProgress;

	private boolean mIsGraging;
	private boolean isCanDrag = true;

	public ProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.progress_bar_layout, this);
		init();
	}
	
	private int getBarWidth(){
		return mLine.getWidth();
	}
	
	private int getSlidDistance(){
		return getBarWidth() - mSlider.getWidth();
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Re-applies the progress position after FrameLayout has laid out its children, which
		// would otherwise put the slider back where its layout params place it.
		int left = (int) (mLine.getLeft() + mProgress * getSlidDistance());
		mSlider.layout(left, mSlider.getTop(), left + mSlider.getWidth(), mSlider.getBottom());
	}
	
	private void init(){
		mLine = (ProgressLine) findViewById(R.id.line);
		mSlider = (ImageView) findViewById(R.id.slider);
		mSlider.setOnTouchListener(new View.OnTouchListener() {
					// Drag start state captured at ACTION_DOWN; every later event is applied as an
					// offset from these values.
					float downX;
					float orgProgress;
					int orgSliderLeft;
					int orgSliderTop;
					int orgSliderRight;
					int orgSliderBottom;
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Returning false while dragging is disabled means the event is not
						// consumed or tracked.
						if(!isCanDrag) {
							return false;
						}
						switch(event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							mIsGraging = true;
							downX = event.getRawX();
							orgProgress = mProgress;
							orgSliderLeft = mSlider.getLeft();
							orgSliderTop = mSlider.getTop();
							orgSliderRight = mSlider.getRight();
							orgSliderBottom = mSlider.getBottom();
							break;
						case MotionEvent.ACTION_MOVE:
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							// Raw X is in screen coordinates, so it is not shifted by the slider
							// moving under the finger.
							float dd = event.getRawX() - downX;
							int left = (int) (orgSliderLeft + dd);
							int right = (int) (orgSliderRight + dd);
							// keep the slider inside the line's bounds
							if(left < mLine.getLeft()){
								left = mLine.getLeft();
								// dd is recomputed so the progress matches the clamped position;
								// e.g. orgSliderLeft 50, line left 10 and a finger move of -60
								// give left 10 and dd -40.
								dd = left - orgSliderLeft;
								right = left + mSlider.getWidth();
							}
							if(right > mLine.getRight()){
								right = mLine.getRight();
								left = right - mSlider.getWidth();
								dd = left - orgSliderLeft;
							}
							// For example, dd 70 over a slide distance of 280 adds 0.25 to the
							// progress captured at ACTION_DOWN.
							float progress = dd / getSlidDistance();
							uploadLine(orgProgress + progress);
							mSlider.layout(left, orgSliderTop, right, orgSliderBottom);
							if(event.getAction() == MotionEvent.ACTION_MOVE) {
								mProgress = orgProgress + progress;
								onProgressDragging();
							}
							else if (event.getAction() == MotionEvent.ACTION_UP 
									|| event.getAction() == MotionEvent.ACTION_CANCEL) {
								mProgress = orgProgress + progress;
								mIsGraging = false;
								onProgressDraged();
							}
							break;
						}
						
						return true;
					}
				});
		this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}
	
	private void onProgressDraged(){
		if(mProgressDragListener != null) {
			mProgressDragListener.onProgressDrag(mProgress);
		}
	}
	
	private void onProgressDragging(){
		if(mProgressDragListener != null) {
			mProgressDragListener.onGragging(mProgress);
		}
	}
	
	private void uploadLine(float progress){
		mLine.setProgress(progress);
	}
	
	public float getProgress(){
		return mProgress;
	}
	
	public boolean isGraging(){
		return mIsGraging;
	}
	
	public void setCanDrag(boolean isCanDrag) {
		this.isCanDrag = isCanDrag;
	}
	
	public void setProgress(float progress){
		// Ignored during a drag so the finger keeps control of the slider.
		if(mIsGraging) return;
		uploadLine(progress);
		// For example, progress 0.5 with line left 0 and slide distance 280 places the slider's
		// left edge at 140.
		int left = (int) (mLine.getLeft() + progress * getSlidDistance());
		int right = left + mSlider.getWidth();
		int top = mSlider.getTop();
		int bottom = mSlider.getBottom();
		mSlider.layout(left, top, right, bottom);
		mProgress = progress;
	}
	
	public void setProgressDragListener(ProgressDragListener listener){
		this.mProgressDragListener = listener;
	}
	
	public static interface ProgressDragListener{
		void onProgressDrag(float progress);
		void onGragging(float progress);
	}

}
