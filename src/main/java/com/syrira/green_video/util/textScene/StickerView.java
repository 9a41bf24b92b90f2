/*
 * A custom view that draws BitmapSticker objects kept in an insertion-ordered map and lets touches
 * select, drag, scale and rotate, or delete them. Callers add stickers through the map returned by
 * getBank; the view only removes them. A down event hit-tests every sticker and sets the mode and
 * the selected sticker; move events apply the change since the previous point to the selected
 * sticker; up or cancel return the view to idle.
 */
package com.syrira.green_video.util.textScene;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syrira.green_video.util.textScene.geometry.GeometryUtils;

import java.util.LinkedHashMap;

public class StickerView extends View {

	private static int MODE_IDLE = 0;
	private static int MODE_DRAG = 1;
	private static int MODE_DELETE = 2;
	private static int MODE_SCALE = 3;

	// 保存我们的bank
	private LinkedHashMap<Integer, BitmapSticker> stickers = new LinkedHashMap<Integer, BitmapSticker>();
	// 保存当前选中的sticker
	private BitmapSticker selectedSticker = null;

	/**
	 * Holds one of the MODE_ values: set on down, read on move, reset to idle on up or cancel.
	 */
	private int mode;

	/**
	 * The previous touch point, so each move applies only its own change; for example, last x 100
	 * and new x 104 gives dx 4.
	 */
	private float lastX;
	private float lastY;

	private Paint paint = new Paint();

	public StickerView(Context context) {
		super(context);
		init(context);
	}

	public StickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	public StickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Reused by every hit test so no Point is allocated per touch; its int fields truncate the
	 * coordinates, for example 12.8 becomes 12.
	 */
	private Point touchPoint = new Point(0, 0);

	// 将触点反向旋转到sticker的坐标系后再判断是否在边框内
	private boolean containsPoint(BitmapSticker cur, float x, float y) {
		touchPoint.set((int) x, (int) y);
		GeometryUtils.rotatePoint(touchPoint, cur.borderRect.centerX(),
				cur.borderRect.centerY(), -cur.rotation);

		return cur.borderRect.contains(touchPoint.x, touchPoint.y);
	}

	private void init(Context context) {
		mode = MODE_IDLE;
		paint.setColor(0xffff0000);
		paint.setAlpha(100);
	}

	public LinkedHashMap<Integer, BitmapSticker> getBank() {
		return stickers;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		// Insertion order decides the stacking: stickers added later are drawn over earlier ones.
		for (Integer key : stickers.keySet()) {
			BitmapSticker sticker = stickers.get(key);
			sticker.draw(canvas);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = super.onTouchEvent(event);

		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		int actionCode = action & MotionEvent.ACTION_MASK;

		switch (actionCode) {
		case MotionEvent.ACTION_DOWN:

			int deleteId = -1;

			// The loop does not stop at a hit, so where stickers overlap, the last match in
			// insertion order (the one drawn on top) decides the mode and the selection.
			for (Integer key : stickers.keySet()) {
				BitmapSticker cur = stickers.get(key);

				// 如果要删除就删除
				if (cur.deleteHitRect.contains(x, y)) {
					// The delete rectangle is tested with the raw touch point, unlike the body
					// test, which first unrotates it.
					deleteId = key;
					mode = MODE_DELETE;
				}

				// 如果手在旋转sticker上
				else if (cur.rotateHitRect.contains(x, y)) {
					if (selectedSticker != null) {
						selectedSticker.showBorder = false;
					}
					selectedSticker = cur;
					selectedSticker.showBorder = true;

					mode = MODE_SCALE;
					lastX = x;
					lastY = y;

					handled = true;
				}

				// 手在sticker内部
				else if (containsPoint(cur, x, y)) {
					if (selectedSticker != null) {
						selectedSticker.showBorder = false;
					}
					selectedSticker = cur;
					selectedSticker.showBorder = true;

					mode = MODE_DRAG;
					lastX = x;
					lastY = y;

					handled = true;
				}
			}

			// 手在sticker外面
			if (!handled && selectedSticker != null && mode == MODE_IDLE) {
				// Selection is cleared only when no sticker claimed the touch.
				selectedSticker.showBorder = false;
				selectedSticker = null;
				invalidate();
			}

			// 如果要删除就删除
			if (deleteId > 0 && mode == MODE_DELETE) {
				stickers.remove(deleteId);
				mode = MODE_IDLE;
				invalidate();
			}

			break;

		case MotionEvent.ACTION_MOVE:

			if (mode == MODE_DRAG) {
				float dx = x - lastX;
				float dy = y - lastY;

				if (selectedSticker != null) {
					selectedSticker.translateBy(dx, dy);
					invalidate();
				}

				lastX = x;
				lastY = y;
			} else if (mode == MODE_SCALE) {
				float dx = x - lastX;
				float dy = y - lastY;

				if (selectedSticker != null) {
					selectedSticker.scaleAndRotate(dx, dy);
					invalidate();
				}

				lastX = x;
				lastY = y;
			}

			// Every move is reported as handled, whatever the mode, so the view keeps receiving
			// the gesture.
			handled = true;

			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mode = MODE_IDLE;
			handled = false;
			break;
		}

		return handled;
	}
}
