/*
 * Image view that shows its drawable through its own Matrix and supports pinch zoom, drag panning,
 * double-tap zoom steps and a single-tap click. On the first global layout with a drawable and a
 * nonzero size, it computes the min, mid, fit and max scales and places the image. Each gesture
 * then edits the matrix with postScale or postTranslate, recentres or clamps it, and applies it
 * with setImageMatrix. Double tap and zoomToFit animate through ZoomAnimator, and isAnimating
 * blocks overlapping animations. Setting a new image resets the matrix so the next layout
 * recomputes the scales.
 */
package com.syriRa.VCore.activity.edit.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;

public class ZoomImageView extends AppCompatImageView implements ViewTreeObserver.OnGlobalLayoutListener, View.OnTouchListener,
		ScaleGestureDetector.OnScaleGestureListener {
	private final Matrix matrix;                    // 图片变化的matrix
	private final ScaleGestureDetector scaleDetector; // 捕捉缩放的手势
	private final GestureDetector gestureDetector;
	/**
	 * Minimum focus movement in pixels before a move counts as a drag.
	 */
	private final int touchSlop;

	/**
	 * When this differs from the current pointer count, onTouch restarts the drag baseline, so the
	 * focus jump when a finger lands or lifts is not taken as movement.
	 */
	private int lastPointerCount;                   // 上一次手指的数量
	private boolean isDragging;                    // 判断是否在拖动

	private float lastFocusX;                        // 上次手指移动的焦点位置x
	private float lastFocusY;                        // 上次手指移动的焦点位置y

	private float minScale;                          // 最小缩放倍数
	private float midScale;                          // 中等缩放倍数
	private float maxScale;                          // 最大缩放倍数
	/**
	 * Target scale for zoomToFit, set in onGlobalLayout.
	 */
	private float fitScale;

	/**
	 * True while a ZoomAnimator runs; double tap and zoomToFit start nothing while it is set.
	 */
	private boolean isAnimating;

	/**
	 * Set on each drag in onTouch; constrainTranslation only clamps along an axis where the image
	 * overflows the view.
	 */
	private boolean canScrollVertical;
	private boolean canScrollHorizontal;

	private View.OnClickListener clickListener;

	public ZoomImageView(Context context) {
		this(context, null);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ZoomImageView(Context context, AttributeSet attrs, int defAttr) {
		super(context, attrs, defAttr);
		// 设置ScaleType为Matrix
		setScaleType(ImageView.ScaleType.MATRIX);
		matrix = new Matrix();

		scaleDetector = new ScaleGestureDetector(context, this);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Below midScale a double tap animates to midScale; from midScale up to maxScale
				// it animates back to minScale; at maxScale or above nothing happens.
				if (!isAnimating && getScale() < maxScale) {
					isAnimating = true;
					float x = e.getX();
					float y = e.getY();
					if (getScale() < midScale) {
						postDelayed(new ZoomAnimator(midScale, x, y), 16);
					} else {
						postDelayed(new ZoomAnimator(minScale, x, y), 16);
					}
				}

				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (clickListener != null) {
					clickListener.onClick(ZoomImageView.this);
					return true;
				} else {
					return false;
				}
			}
		});

		setOnTouchListener(this);

		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

		new ArrayList<>();
	}

	/**
	 * Drawable bounds in view coordinates after the matrix; with no drawable this is an empty rect
	 * at the origin.
	 */
	private RectF getMatrixRectF() {
		RectF rectF = new RectF();
		// 获得图片matrix后的rectF
		Drawable d = getDrawable();
		if (d != null) {
			rectF.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			matrix.mapRect(rectF);
		}
		return rectF;
	}

	/**
	 * Reads the x scale only; every postScale here uses the same factor on both axes, so it stands
	 * for the zoom.
	 */
	private float getScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/**
	 * On an axis where the image is smaller than the view, it is centred. A wider or taller image
	 * has any gap at its edges pulled closed.
	 */
	private void centerImage() {
		RectF rectF = getMatrixRectF();
		float deltaX = 0f, deltaY = 0f;
		int width = getWidth();
		int height = getHeight();
		// 图片大小大于控件尺寸 大图
		if (rectF.width() >= width) {
			// On an overflowing axis, a gap on the left is closed first; a gap on the right is
			// closed only if the left edge is at or past 0.
			if (rectF.left > 0) {
				deltaX = -rectF.left;
			} else if (rectF.right < width) {
				deltaX = width - rectF.right;
			}
		}
		// 图片高度大于控件尺寸（大图）
		if (rectF.height() >= height) {
			if (rectF.top > 0) {
				deltaY = -rectF.top;
			} else if (rectF.bottom < height) {
				deltaY = height - rectF.bottom;
			}
		}
		// 图片宽或高小于控件尺寸（小图）
		// 使图片居中
		if (rectF.width() < width) {
			// Example: view 1000 wide, image spanning 100 to 700 (width 600): 500 - 700 + 300 =
			// 100, moving it to 200..800, which is centred.
			deltaX = width / 2f - rectF.right + rectF.width() / 2;
		}
		if (rectF.height() < height) {
			deltaY = height / 2f - rectF.bottom + rectF.height() / 2;
		}

		matrix.postTranslate(deltaX, deltaY);
		setImageMatrix(matrix);
	}

	/**
	 * Runs after a drag has moved the matrix; on each axis flagged as scrollable, a gap at either
	 * edge is pulled closed.
	 */
	private void constrainTranslation() {
		RectF rectF = getMatrixRectF();
		int width = getWidth();
		int height = getHeight();
		float deltaX = 0f, deltaY = 0f;
		// 手指移动处理
		if (rectF.top > 0 && canScrollVertical) {
			deltaY = -rectF.top;
		}
		if (rectF.bottom < height && canScrollVertical) {
			deltaY = height - rectF.bottom;
		}
		if (rectF.left > 0 && canScrollHorizontal) {
			deltaX = -rectF.left;
		}
		if (rectF.right < width && canScrollHorizontal) {
			deltaX = width - rectF.right;
		}
		matrix.postTranslate(deltaX, deltaY);
		setImageMatrix(matrix);
	}

	/**
	 * @param dx x 方向移动的距离
	 * @param dy y 方向移动的距离
	 * @return 是否大于touchSlop值
	 */
	private boolean isBeyondTouchSlop(float dx, float dy) {
		// Distance of the focus move, compared with touchSlop; for example dx 3 and dy 4 give 5.
		double distance = Math.sqrt(dx * dx + dy * dy);
		return distance > touchSlop;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 注册onGlobalLayoutListener监听
		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// 移除onGlobalLayoutListener监听
		getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}

	/**
	 * Makes onGlobalLayout compute the scales and initial placement once per image; reset clears
	 * it.
	 */
	private boolean laidOut;

	@Override
	public void onGlobalLayout() {
		// onGlobalLayout方法可能会被多次调用
		if (getDrawable() == null || getWidth() == 0 || getHeight() == 0 || laidOut) {
			return;
		}

		int width = getWidth();
		int height = getHeight();

		// Height-to-width ratios, compared exactly as floats, so only identical ratios take the
		// else branch.
		float _viewProportion = 1f * height / width;
		float _drawableProportion = 1f * getDrawable().getIntrinsicHeight() / getDrawable().getIntrinsicWidth();
		if (_viewProportion != _drawableProportion) {

			/**
			 * 图片与控件宽高比不同，将图片按比例缩放至显示完全
			 */
			if (_viewProportion > _drawableProportion) {
				// The view is taller in proportion than the image, so minScale fits the width and
				// fitScale fills the height. Example: view 1000x2000 and image 500x500 give
				// minScale 2, fitScale 4, midScale 4 and maxScale 8.
				minScale = 1f * width / getDrawable().getIntrinsicWidth();
				fitScale = 1f * height / getDrawable().getIntrinsicHeight();
			} else {
				minScale = 1f * height / getDrawable().getIntrinsicHeight();
				fitScale = 1f * width / getDrawable().getIntrinsicWidth();
			}

			// Portrait images get a midScale that fills the view's width; others get one that
			// fills its height.
			if (getDrawable().getIntrinsicWidth() < getDrawable().getIntrinsicHeight()) {
				midScale = 1f * width / getDrawable().getIntrinsicWidth();
			} else {
				midScale = 1f * height / getDrawable().getIntrinsicHeight();
			}
			maxScale = minScale * 4;

			// 将图片设置到控件中央
			int dx = getWidth() / 2 - getDrawable().getIntrinsicWidth() / 2;
			int dy = getHeight() / 2 - getDrawable().getIntrinsicHeight() / 2;
			// The translate first puts the drawable's centre on the view's centre; scaling about
			// that centre then keeps it there.
			matrix.postTranslate(dx, dy);
			matrix.postScale(minScale, minScale, width / 2, height / 2);
		} else {
			/**
			 * 宽高比相同，以铺满宽度的尺寸为最大尺寸，其一半为中等尺寸，四分之一为最小尺寸
			 */
			float scale = 1f * width / getDrawable().getIntrinsicWidth();
			// With equal ratios, the scale that fills the view becomes maxScale. For example,
			// width 1000 over 500 gives max 2, mid 1 and min 0.5.
			maxScale = scale;
			midScale = scale / 2;
			minScale = scale / 4;

			matrix.postScale(scale, scale, 0, 0);
			fitScale = midScale;
		}
		setImageMatrix(matrix);

		laidOut = true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float scaleFactor = detector.getScaleFactor();
		float scale = getScale();
		if (getDrawable() == null) return true;

		// Acts only when zooming in below maxScale or out above minScale. The factor is then cut
		// so the result lands exactly on the limit: scale 3.8 with factor 1.1 and maxScale 4 uses
		// 4/3.8.
		if ((scale < maxScale && scaleFactor > 1.0f) || (scale > minScale && scaleFactor < 1.0f)) {
			if (scaleFactor * scale < minScale) {// 如果接下来缩小后比小于最小，则将当前缩放倍数扩大为最小倍数
				scaleFactor = minScale / scale;
			}
			if (scaleFactor * scale > maxScale) {
				scaleFactor = maxScale / scale;
			}
			// 缩放
			matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
			// Recentres after each step, so a small axis stays centred and edge gaps close on a
			// large one.
			centerImage();
			setImageMatrix(matrix);
		}
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Taps and double taps are consumed by the gesture detector before any scale or drag
		// handling.
		if (gestureDetector.onTouchEvent(event)) {        // 双击事件优先级高
			return true;
		}
		// The scale detector is only fed events while two or more fingers are down.
		if (event.getPointerCount() > 1) {
			scaleDetector.onTouchEvent(event);
		}

		int pointerCount = event.getPointerCount();
		float focusX = 0;
		float focusY = 0;

		// The focus is the mean of all pointer positions, so a two-finger drag pans by their
		// midpoint.
		for (int i = 0; i < pointerCount; i++) {
			focusX += event.getX(i);
			focusY += event.getY(i);
		}

		focusX /= pointerCount;
		focusY /= pointerCount;

		if (lastPointerCount != pointerCount) {
			isDragging = false;
			lastFocusX = focusX;
			lastFocusY = focusY;
		}
		lastPointerCount = pointerCount;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				RectF rectF = getMatrixRectF();
				// When the image overflows the view, with a 0.01 px tolerance, and neither the
				// right edge sits at the view's right nor the left edge at 0, the parent is asked
				// not to intercept, so this view keeps the gesture.
				if (rectF.width() > getWidth() + 0.01F || rectF.height() > getHeight() + 0.01F) {
					if (rectF.right != getWidth() && rectF.left != 0) {
						try {
							getParent().requestDisallowInterceptTouchEvent(true);
						} catch (Exception e) {
							logWarning(e.toString());
						}
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = focusX - lastFocusX;
				float dy = focusY - lastFocusY;
				if (!isDragging) {
					isDragging = isBeyondTouchSlop(dx, dy);
				}
				if (isDragging) {
					RectF rect = getMatrixRectF();
					if (getDrawable() != null) {
						canScrollVertical = true;
						canScrollHorizontal = true;
						// On an axis where the image fits inside the view, the movement is
						// dropped, so a small image cannot be dragged off centre.
						if (rect.width() <= getWidth()) {
							dx = 0;
							canScrollHorizontal = false;
						}
						if (rect.height() <= getHeight()) {
							dy = 0;
							canScrollVertical = false;
						}
						matrix.postTranslate(dx, dy);
						constrainTranslation();
						setImageMatrix(matrix);
					}
				}
				// The baseline advances on every move, so the slop test compares a single event's
				// delta, not the distance since touch down.
				lastFocusX = focusX;
				lastFocusY = focusY;

				RectF rectF1 = getMatrixRectF();
				if (rectF1.width() > getWidth() + 0.01F || rectF1.height() > getHeight() + 0.01F) {
					if (rectF1.right != getWidth() && rectF1.left != 0) {
						try {
							getParent().requestDisallowInterceptTouchEvent(true);
						} catch (Exception e) {
							logWarning(e.toString());
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Makes the next ACTION_DOWN, with a pointer count of 1, reset the drag baseline.
				lastPointerCount = 0;
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * Moves the scale toward targetScale by 7% per 16 ms frame about a fixed focus point, then
	 * snaps exactly to the target on the last frame.
	 */
	private class ZoomAnimator implements Runnable {
		private final float targetScale;
		private final float focusX;
		private final float focusY;
		private final float step;

		public ZoomAnimator(float targetScale, float focusX, float focusY) {
			this.targetScale = targetScale;
			this.focusX = focusX;
			this.focusY = focusY;
			// Example: from 1 to 2, 1.07^n first reaches 2 at n = 11 (about 2.105); that frame
			// then scales by 2/2.105, ending exactly at 2.
			if (getScale() < targetScale) {
				step = 1.07F;
			} else {
				step = 0.93F;
			}
		}

		@Override
		public void run() {
			matrix.postScale(step, step, focusX, focusY);
			centerImage();
			setImageMatrix(matrix);

			float currentScale = getScale();
			if ((step > 1.0f && currentScale < targetScale) || (step < 1.0f && currentScale > targetScale)) {
				postDelayed(this, 16);
			} else {
				float deltaScale = targetScale / currentScale;
				matrix.postScale(deltaScale, deltaScale, focusX, focusY);
				centerImage();
				setImageMatrix(matrix);
				// Clearing the flag lets the next double tap or zoomToFit start an animation.
				isAnimating = false;
			}
		}
	}

	public boolean zoomToFit() {
		if (!isAnimating) {
			// Exact float comparison: when the scale already equals fitScale, this returns without
			// animating.
			if (getScale() == fitScale) return true;

			isAnimating = true;
			int[] location = new int[2];
			getLocationInWindow(location);
			getLocationOnScreen(location);

			// Zooms about the view's centre.
			postDelayed(new ZoomAnimator(fitScale, getWidth() / 2, getHeight() / 2), 16);
		}
		return true;
	}

	public void reset() {
		// Clearing laidOut makes the next onGlobalLayout recompute all scales for the new
		// drawable, and the emptied matrix makes placement start from the identity.
		laidOut = false;
		setTag(null);
		matrix.reset();
	}

	public static void logWarning(String msg) {
		Log.w("ZoomImageView", msg);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// Reset runs before the new image is set, so the next onGlobalLayout places the image from
		// scratch.
		reset();
		super.setImageBitmap(bitmap);
	}

	@Override
	public void setImageResource(int resId) {
		reset();
		super.setImageResource(resId);
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		// Stored rather than passed to View, because onTouch consumes every event;
		// onSingleTapConfirmed calls this listener instead.
		clickListener = l;
	}
}
