/*
 * Shows two fixed-width handle images that the user drags sideways to pick a range, with two white
 * lines drawn between them along the handles' top and bottom edges. init builds both handles and
 * their touch listeners. moveChild then places the handles, stores the drag limits minLeft and
 * maxRight, and records the start positions that each release measures from. On each move a handle
 * rewrites its own left margin, clamps it against the other handle and its stored limit, and
 * reports both positions to the listener. The listener must be set before a drag reaches a move or
 * release, because every callback is invoked on it directly.
 */
package com.valtara.timeline.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valtara.timeline.R;

import com.syrira.common.utils.util.ScreenUtils;

public class ScrollBarView extends FrameLayout {

    /**
     * Width of each handle in pixels (14dp through dip2px), also used to keep the left handle's
     * right edge from passing the right handle's left edge.
     */
    int IAMGEWIDTH = 0;
    int containerWidth;
    int containerHeight;
    Paint linePaint;
    ImageView imageLeft;
    Canvas canvas;
    Context mContext;
    ImageView imageRght;
    /**
     * Margins from the last moveChild call; releases subtract these, so a handle placed at 500 and
     * dragged to 460 reports -40 no matter how many move steps it took.
     */
    int lastImageLeft = 0;
    int lastImageRight = 0;
    int left;
    int right;
    /**
     * Drag limits stored by moveChild; both are 0 until it has been called.
     */
    int minLeft ;
    int maxRight;

    public void setOnScrollBarMoveListner(OnScrollBarMoveListner onScrollBarMoveListner) {
        this.onScrollBarMoveListner = onScrollBarMoveListner;
    }

    private OnScrollBarMoveListner onScrollBarMoveListner;

    public ScrollBarView(Context context) {
        super(context);
        mContext = context;
        init();

    }

    /**
     * Both lines run from the left handle's right edge to the right handle's left edge, at the
     * left handle's top and bottom, which matches the right handle because both are 50dp high.
     */
    private void drawLine(Canvas canvas) {

        canvas.drawLine(imageLeft.getRight(), imageLeft.getTop(), imageRght.getLeft(),
                imageLeft.getTop(), linePaint);
        canvas.drawLine(imageLeft.getRight(), imageLeft.getBottom(), imageRght.getLeft(),
                imageLeft.getBottom(), linePaint);
    }

    /**
     * Example: if the screen width is 1080, this gives 1080 / 14,000,000 ≈ 0.0000771 px per µs, so one
     * second (1,000,000 µs) is about 77 px.
     */
    private double getPixelPerMicrosecond() {
        // A full screen width stands for 14,000,000 µs, that is 14 seconds of timeline.
        return (double) ScreenUtils.getScreenWidth() / 14000000L;
    }

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel, e.g. 14dp at density 2.625 gives
     * 36.75 + 0.5 = 37.25, so 37.
     */
    public int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children draw first, so the lines drawn below appear on top of them.
        super.dispatchDraw(canvas);
        if (imageLeft == null || imageRght == null) {
            return;
        }
        linePaint = new Paint();
        linePaint.setStrokeWidth(8f);
        linePaint.setColor(Color.parseColor("#FFFFFF"));
        this.canvas = canvas;
        drawLine(canvas);
    }

    public void init() {
        // The width must be computed before the layout params below use it.
        IAMGEWIDTH = dip2px(getContext(), 14.0f);
        imageLeft = new ImageView(getContext());
        imageRght = new ImageView(getContext());
        imageLeft.setImageResource(R.mipmap.left_view);
        imageRght.setImageResource(R.mipmap.right_view);
        addView(imageLeft);
        LayoutParams layoutParams = new LayoutParams(IAMGEWIDTH,
                LayoutParams.MATCH_PARENT);
        // Start positions (half the screen, and half the screen plus 1000 px) that moveChild later
        // overwrites.
        layoutParams.setMarginStart(ScreenUtils.getScreenWidth() / 2);
        // Replaces the MATCH_PARENT height passed to the constructor with a fixed 50dp.
        layoutParams.height = (dip2px(getContext(), 50));
        imageLeft.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageLeft.setLayoutParams(layoutParams);

        addView(imageRght);
        LayoutParams layoutParamsRight = new LayoutParams(IAMGEWIDTH,
                LayoutParams.MATCH_PARENT);

        layoutParamsRight.setMarginStart(ScreenUtils.getScreenWidth() / 2 + 1000);
        layoutParamsRight.height = (dip2px(getContext(), 50));
        imageRght.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageRght.setLayoutParams(layoutParamsRight);

        imageLeft.setOnTouchListener(new OnTouchListener() {

            // Raw screen X of the previous event. Raw coordinates are used because coordinates
            // relative to the handle would shift as the handle itself moves.
            float lastX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int maction = event.getAction();
                switch (maction) {
                    case MotionEvent.ACTION_DOWN:

                        lastX = event.getRawX();
                        //使viewg可以请求父布局不拦截该事件， 只要处理move事件根据坐标去处理具体处理
                        requestDisallowInterceptTouchEvent(true);
                        break;
                    //点击位置改变
                    case MotionEvent.ACTION_MOVE: {
                        float nowX = event.getRawX();
                        float offetX = nowX - lastX;//改变应用的偏移量
                        ViewGroup.MarginLayoutParams layoutParamsImageleft = (MarginLayoutParams) imageLeft
                                .getLayoutParams();
                        // The new position is the current left edge plus the finger delta. It is
                        // capped first by the right handle, e.g. right handle at 800 with width 42
                        // gives at most 758. The minLeft check runs second, so minLeft wins if the
                        // two bounds conflict, and onTip fires on every move event that reaches
                        // it.
                        int left = (int) (offetX + imageLeft.getLeft());
                        if (left > imageRght.getLeft() - IAMGEWIDTH) {
                            left = imageRght.getLeft() - IAMGEWIDTH;
                        }
                        if (left <= minLeft) {
                            onScrollBarMoveListner.onTip();
                            left = minLeft;
                        }
                        layoutParamsImageleft.leftMargin = left;
                        imageLeft.setLayoutParams(layoutParamsImageleft);
                        //移动后 记录重新的鼠标点击位置
                        lastX = nowX;
                        // Reports the new left margin and the right handle's current left edge.
                        onScrollBarMoveListner.moveBarPosition(left, imageRght.getLeft());

                    }
                    break;
                    case MotionEvent.ACTION_UP:
                        requestDisallowInterceptTouchEvent(false);
                        // Reports the displacement since the last moveChild, not since the
                        // previous move step.
                        onScrollBarMoveListner.startCutVideoLeft(imageLeft.getLeft() -lastImageLeft );
                        break;
                }
                return true;
            }
        });
        imageRght.setOnTouchListener(new OnTouchListener() {
            float lastX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int maction = event.getAction();
                switch (maction) {
                    case MotionEvent.ACTION_DOWN:

                        lastX = event.getRawX();
                        requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        //当前的横坐标减去上次的横坐标，得到横向的偏移量
                        float nowX = event.getRawX();
                        float offetX = nowX - lastX;//改变应用的偏移量

                        //得到应用的布局参数
                        ViewGroup.MarginLayoutParams layoutParamsImageRight = (MarginLayoutParams) imageRght
                                .getLayoutParams();
                        //得到当前距离左边的距离
                        int right = (int) (offetX + imageRght.getLeft());
                        // The right handle may touch the left handle's right edge but not cross
                        // it. maxRight is checked second, so it wins over that bound.
                        if (right < imageLeft.getRight()) {
                            right = imageLeft.getRight();
                        }
                        if (right >= maxRight) {
                            onScrollBarMoveListner.onTip();
                            right = maxRight;
                        }
                        layoutParamsImageRight.leftMargin = right;
                        imageRght.setLayoutParams(layoutParamsImageRight);
                        //移动后 记录重新的鼠标点击位置
                        lastX = nowX;
                        onScrollBarMoveListner.moveBarPosition(imageLeft.getLeft(), right);


                        break;
                    case MotionEvent.ACTION_UP:
                        requestDisallowInterceptTouchEvent(false);
                        // The displacement is measured from lastImageRight in the same way as for
                        // the left handle.
                        onScrollBarMoveListner.startCutVideoRight(imageRght.getLeft() - lastImageRight);
                        break;
                }
                return true;
            }
        });
    }


    /**
     * 移动子控件的位置
     */
    public void moveChild(int left ,int right, int minLeft, int maxRight) {
        this.left = left;
        this.right = right;
        this.minLeft = minLeft;
        this.maxRight = maxRight;
        ViewGroup.MarginLayoutParams layoutParamsImageleft = (MarginLayoutParams) imageLeft
                .getLayoutParams();
        layoutParamsImageleft.leftMargin = left;
        imageLeft.setLayoutParams(layoutParamsImageleft);
        ViewGroup.MarginLayoutParams layoutParamsImageRight = (MarginLayoutParams) imageRght
                .getLayoutParams();
        layoutParamsImageRight.leftMargin = right;
        imageRght.setLayoutParams(layoutParamsImageRight);
        // Resets the baselines that releases measure their change from.
        lastImageLeft = left;
        lastImageRight = right;
    }

    /**
     * 容器尺寸变化
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        containerHeight = h;
        containerWidth = w;
    }

    /**
     * moveBarPosition fires on every move step, the two cut callbacks fire once per release, and
     * onTip fires on every move event that hits a limit.
     */
    public interface OnScrollBarMoveListner {
        void moveBarPosition(int leftIamgeLeftMargin, int rightImageLastMaringLeft);

        void startCutVideoLeft(int change);

        void startCutVideoRight(int change);

        void onTip();
    }

    public ScrollBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ScrollBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


}
