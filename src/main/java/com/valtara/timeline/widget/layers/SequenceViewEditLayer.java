/*
 * Builds one thumbnail strip per clip inside this LinearLayout and lets the user reorder strips by
 * long-press dragging. addSequenceView sizes each strip from its speed-adjusted duration and wires
 * it to a shared GestureDetector and a shared drag listener. The touch listener records the
 * touched strip in mDrapView, and the gesture callbacks then act on that strip. A confirmed tap
 * forwards to the strip's own click listener and selects it, and a long press starts a platform
 * drag that carries the strip as local state. The drag listener fades the strip under the drag,
 * moves the dragged strip to the drop target's index, and reports the start and the result through
 * ISwap.
 */
package com.valtara.timeline.widget.layers;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.meicam.sdk.NvsMultiThumbnailSequenceView;
import com.valtara.timeline.bean.ClipInfo;
import com.valtara.timeline.widget.CustomThumbnailSequenceView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 时间轴主视频编辑层。
 */
public class SequenceViewEditLayer extends LinearLayout {
    /**
     * Optional receiver of swap events; each callback is skipped while it is null.
     */
    private ISwap iSwap;
    private GestureDetector mGestureDetector;
    /**
     * The strip most recently touched; it is set on every touch event so gesture callbacks know
     * which strip they refer to, and it stays set after the gesture ends.
     */
    private View mDrapView;
    /**
     * Cleared together with the children in removeAllViews.
     */
    private List<View> dividers;

    public SequenceViewEditLayer(Context context) {
        super(context);
        init();
    }

    public SequenceViewEditLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SequenceViewEditLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * 为片段添加一个缩略图序列视图，宽度按速度调整后的时长计算。
     *
     * @param clipInfo            片段信息
     * @param pixelPerMicrosecond 每微秒像素数
     * @param rightD              右边距
     * @param leftD               左边距
     * @return 新添加的缩略图序列视图
     */
    public CustomThumbnailSequenceView addSequenceView(ClipInfo clipInfo, double pixelPerMicrosecond, int rightD,int leftD) {
        // With speed 2, a trim of 1,000,000 to 5,000,000 gives 4,000,000 here and 2,000,000 after
        // the division. A speed of zero or less keeps the raw span, which also avoids dividing by
        // zero.
        long duration = clipInfo.getTrimOut() - clipInfo.getTrimIn();
        if (clipInfo.getSpeed() > 0) {
            duration = (long) (duration / clipInfo.getSpeed());
        }

        CustomThumbnailSequenceView frameGrabber = new CustomThumbnailSequenceView(getContext());
        // The strip is added before its layout params are read because LinearLayout supplies
        // LinearLayout.LayoutParams on addView, which makes the cast below valid.
        addView(frameGrabber);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) frameGrabber.getLayoutParams();

        ArrayList<NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc> thumbnailSequenceDescArray = new ArrayList<>();

        NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc d1 = new NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc();
        d1.mediaFilePath = clipInfo.getFilePath();
        d1.trimIn = clipInfo.getTrimIn();
        d1.trimOut = clipInfo.getTrimOut();
        // The strip shows only this clip, so its sequence runs from 0 for the speed-adjusted
        // duration, while trimIn and trimOut select the source range.
        d1.inPoint = 0;
        d1.outPoint = duration;
        d1.stillImageHint = false;

        thumbnailSequenceDescArray.add(d1);
        frameGrabber.setThumbnailSequenceDescArray(thumbnailSequenceDescArray);
        frameGrabber.setPixelPerMicrosecond(pixelPerMicrosecond);
        frameGrabber.setDuration(duration);

        // The params are edited in place on the object the view already holds, so no
        // setLayoutParams call follows.
        layoutParams.width = frameGrabber.getContentWidth();

        layoutParams.rightMargin = rightD;

        layoutParams.leftMargin=leftD;

        frameGrabber.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event, including the down, updates the current strip before the detector
                // sees it.
                mDrapView = v;
                // Because onDown returns true, this result claims the down, so the strip keeps
                // receiving the moves and ups that make up a tap or a long press.
                return mGestureDetector.onTouchEvent(event);
            }
        });
        frameGrabber.setOnDragListener(mOnDragListener);

        return frameGrabber;

    }

    public ISwap getiSwap() {
        return iSwap;
    }

    public void setiSwap(ISwap iSwap) {
        this.iSwap = iSwap;
    }

    void init() {
        // Called from every constructor, so the detector and the divider list exist before any
        // strip is added.
        mGestureDetector = new GestureDetector(getContext(), new DrapGestureListener());

        dividers=new ArrayList<>();
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();

        dividers.clear();
    }

    /**
     * onSwapping fires when a drag starts; onSwaped receives the dragged strip's child index
     * before and after a drop.
     */
    public interface ISwap {
        void onSwapping();

        void onSwaped(int fromIndex, int toIndex);
    }

    /**
     * 手势长按操作。
     */
    private class DrapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down is what lets the detector go on to report taps and long presses
            // for this gesture.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            Log.d("TAG", "OnTouchListener.onFling+ev.getX" + e2.getX());
            return super.onFling(e1, e2, velocityX, velocityY);
        }


        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Forwards the tap to the click listener kept on the strip, then marks that strip
            // selected; other strips are not deselected here.
            if (mDrapView instanceof CustomThumbnailSequenceView) {
                ((CustomThumbnailSequenceView) mDrapView).getmOnClickListener().onClick(mDrapView);
                mDrapView.setSelected(true);
            }
            return super.onSingleTapConfirmed(e);
        }


        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            if (null != mDrapView) {
                // The clip data is empty; the dragged strip itself travels as the local state that
                // ACTION_DROP reads back.
                ClipData data = ClipData.newPlainText("", "");
                MyDragShadowBuilder shadowBuilder = new MyDragShadowBuilder(mDrapView);
                mDrapView.startDrag(data, shadowBuilder, mDrapView, 0);
            }
        }
    }

    private class MyDragShadowBuilder extends View.DragShadowBuilder {
        /**
         * Held weakly so the builder does not keep the strip alive; if the strip is gone, no
         * shadow size is set.
         */
        private final WeakReference<View> mView;

        public MyDragShadowBuilder(View v) {
            super(v);
            mView = new WeakReference<View>(v);
        }

        @Override
        public void onDrawShadow(Canvas canvas) {
            // Uses the same 1.5 factor as the metrics, so the drawn strip fills the enlarged
            // shadow.
            canvas.scale(1.5f, 1.5f);
            super.onDrawShadow(canvas);
        }

        @Override
        public void onProvideShadowMetrics(Point shadowSize,
                                           Point shadowTouchPoint) {
            View v = mView.get();
            if (v != null) {
                // For example, a 200 by 80 strip gives a 300 by 120 shadow, held at its centre,
                // 150,60.
                shadowSize.set((int) (v.getWidth() * 1.5f),
                        (int) (v.getHeight() * 1.5f));
                shadowTouchPoint.set(shadowSize.x / 2, shadowSize.y / 2);
            }
        }
    }

    /**
     * Set on every strip, so v is the strip receiving the event, while the local state is the
     * strip being dragged.
     */
    private OnDragListener mOnDragListener = new OnDragListener() {

        @Override
        public boolean onDrag(View v, DragEvent event) {
            Log.d("TAG", "MotionEvent.onDrag");
            int action = event.getAction();
            switch (action) {

                case DragEvent.ACTION_DRAG_STARTED:
                    // ACTION_DRAG_STARTED reaches every strip that has this listener, so
                    // onSwapping fires once per strip for each drag.
                    if (iSwap != null) {
                        iSwap.onSwapping();
                    }
                    break;
                case DragEvent.ACTION_DRAG_LOCATION:

                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    // Half alpha marks the strip the drag is over; exit and end restore full
                    // alpha.
                    v.setAlpha(0.5f);
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    v.setAlpha(1f);
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    v.setAlpha(1f);
                    break;
                case DragEvent.ACTION_DROP:
                    View view = (View) event.getLocalState();
                    // The dragged strip is removed and reinserted at the target's index. With
                    // strips A B C, dropping A on C gives B C A with toIndex 2, and dropping C on
                    // A gives C A B with toIndex 0. If no child matches, the order stays as it was
                    // and both indexes are equal.
                    int fromIndex = indexOfChild(view);
                    int toInedx = fromIndex;
                    for (int i = 0, count = getChildCount(); i < count; i++) {
                        View child = getChildAt(i);
                        if (child == v) {
                            removeView(view);
                            addView(view, i);
                            toInedx = i;
                            break;
                        }
                    }
                    if (iSwap != null) {
                        iSwap.onSwaped(fromIndex, toInedx);
                    }
                    // Returning true reports the drop as accepted.
                    return true;
                default:
                    break;
            }
            // Returning true for the other events, above all ACTION_DRAG_STARTED, keeps this strip
            // receiving the rest of the drag.
            return true;
        }
    };


}
