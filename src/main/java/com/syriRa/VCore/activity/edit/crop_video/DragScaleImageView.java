/*
 * An image view that the user can move and resize by touch, through its MarginLayoutParams. After
 * setSelected(true), onDraw adds a border and a resize handle in the bottom-right corner. A touch
 * that starts inside the handle resizes the view; any other touch moves it by changing its
 * margins. Resizing changes the width by the finger's horizontal travel and derives the height
 * from the ratio captured on the first touch. The parent must supply MarginLayoutParams with
 * explicit pixel width and height.
 */
package com.syriRa.VCore.activity.edit.crop_video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.syriRa.VCore.R;
import com.syrira.common.utils.util.DensityUtils;

public class DragScaleImageView extends AppCompatImageView {
    private Paint bitmapPaint; //缩放图标
    private Paint borderPaint; //边框
    private Bitmap resizeBitmap; //按钮图片
    /**
     * setSelected stores the flag only here and does not call super, so View's own selected state
     * is left unchanged.
     */
    private boolean selected = false; //被选中

    /*resize*/
    private Rect handleRect;
    /**
     * Side of the square handle: 22dp converted to pixels.
     */
    private int handleSize;

    /*drag*/
    private int lastTouchX;
    private int lastTouchY;
    /**
     * 1 moves the view, 2 resizes it; the value is chosen again on every ACTION_DOWN.
     */
    private int dragMode;

    /*scale*/
    private float aspectRatio = 0;//高宽比

    public DragScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        handleSize = DensityUtils.dp2px(22f);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(getResources().getColor(R.color.color_f50d86));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
        resizeBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_change_size);
        handleRect = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selected) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), borderPaint);
            // The handle is inset 10px from the right and bottom edges. For example, a 200x100
            // view with handleSize 66 gives rect (124,24,190,90). Touch hit-testing reuses the
            // rect from the last selected draw.
            handleRect.set(getWidth() - handleSize - 10, getHeight() - handleSize - 10, getWidth() - 10, getHeight() - 10);
            canvas.drawBitmap(resizeBitmap, null, handleRect, bitmapPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        // The cast throws ClassCastException if the parent does not supply MarginLayoutParams.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = (int) event.getX();
                lastTouchY = (int) event.getY();

                // handleRect stays empty until the view is first drawn as selected, so before that
                // every touch moves the view.
                if (handleRect.contains(lastTouchX, lastTouchY)) {
                    dragMode = 2; // 由圆点拖动
                } else {
                    dragMode = 1; // 拖动窗口
                }

                if (aspectRatio == 0) {
                    // Example: lp 300x150 gives a ratio of 0.5. This needs a nonzero pixel width.
                    aspectRatio = (lp.height * 1f / lp.width);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Offsets are measured from the down point. getX is relative to the view, which
                // follows the finger while it is being moved, so the reference point needs no
                // update in move mode.
                int offsetX = (int) (event.getX() - lastTouchX);
                int offsetY = (int) (event.getY() - lastTouchY);
                //拖动
                if (dragMode == 1) {
                    lp.leftMargin += offsetX;
                    lp.topMargin += offsetY;
                } else if (dragMode == 2) { //缩放
                    // Width never drops below handleSize. For example, width 70, handleSize 66 and
                    // offsetX -10 give 60, clamped to 66, and height 33 at ratio 0.5. Further
                    // shrinking moves then return early.
                    if (offsetX < 0 && (lp.width <= handleSize)) {
                        return true;
                    }
                    lp.width += offsetX;
                    if (offsetX < 0 && lp.width < handleSize) {
                        lp.width = handleSize;
                    }
                    lp.height = (int) (lp.width * aspectRatio);
                    // While resizing, the view's origin stays still but its size changes, so the
                    // reference point must follow the finger.
                    lastTouchX = (int) event.getX();
                    lastTouchY = (int) event.getY();
                }
                setLayoutParams(lp);
                break;
            default:
                // Other actions, such as UP and CANCEL, fall through to the default handling.
                return super.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        invalidate();
    }

}
