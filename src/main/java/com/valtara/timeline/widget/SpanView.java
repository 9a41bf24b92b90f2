/*
 * Draws one span on the lower timeline as a bar with a type icon, a label, a time text and left
 * and right slider handles, and turns touches into callbacks. A press that lands on a slider
 * starts a drag: each move reports the horizontal offset from the press point, and lifting the
 * finger reports the final offset, all through a MoveListener that SpanContainerView sets to
 * forward them. A long press on the label vibrates and then streams a proposed left margin for the
 * enclosing SpanContainerView through a LongOnclickListener, without moving anything itself.
 * Clicking the type icon asks the click listener to switch to the inactive view, and setSpanInfo
 * restyles the bar from a type code.
 */
package com.valtara.timeline.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtara.timeline.R;
import com.valtara.timeline.bean.SpanInfo;

/**
 * 下方时间轴span view
 */
public class SpanView extends RelativeLayout {

    private SpanContainerView.SpanClickListener mSpanClickListener;
    public interface MoveListener {
        void onLeftMove(float offset);

        void onLeftMoveFinish(float offset);

        void onRightMove(float offset);

        void onRightMoveFinish(float offset);

        void onBeginMove();

        void onEndMove();
    }

    public interface LongOnclickListener {
        void onUp();

        void onLongClick();

        void onMove(int dis, int speed);
    }

    private RelativeLayout layout_active;
    private ImageView mTypeImg;
    private View view1;
    private View view2;
    private RelativeLayout mSlideBar;
    private View mLeftSlider;
    private View mRightSlider;
    private View mContentView;
    private TextView mLabelText;
    private TextView mTimeText;
    /**
     * Raw screen x of the press that began the current touch. Slider offsets are measured from
     * this point, not from the previous move.
     */
    private float downX;
    /**
     * Set on a press that hits a slider and cleared on release or cancel. Because the press check
     * uses else-if, at most one of the two is true.
     */
    private boolean isLeftMoving;
    private boolean isRightMoving;
    private MoveListener mMoveListener;

    //滑动相关的
    private LongOnclickListener longOnclickListener;
    /**
     * True from the long-click callback until the label is released or the gesture is cancelled.
     * While it is true, the label's touch listener consumes events and reports moves.
     */
    private boolean isLongPress;
    /**
     * Raw x of the previous label touch event, so each move reports only the change since the last
     * one.
     */
    private int lastX;

    public SpanView(Context context) {
        super(context);
        initView(context);
    }

    public SpanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SpanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_span, null, false);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        layout_active = view.findViewById(R.id.layout_active);
        mTypeImg = view.findViewById(R.id.type_img);
        mTypeImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSpanClickListener != null) {
                    // False means the span should be shown inactive. SpanContainerView then hides
                    // this view and shows the inactive one.
                    mSpanClickListener.onSpanClick(false);
                }
            }
        });
        view1 = view.findViewById(R.id.view1);
        view2 = view.findViewById(R.id.view2);
        mSlideBar = view.findViewById(R.id.slid_bar);
        mLeftSlider = view.findViewById(R.id.left_slider);
        mRightSlider = view.findViewById(R.id.right_slider);
        mContentView = view.findViewById(R.id.content);
        mLabelText = view.findViewById(R.id.label_text);
        mTimeText = view.findViewById(R.id.time_text);
        
        //长按效果
        mLabelText.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                isLongPress = true;

                // 获取系统震动服务
                Vibrator vib = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                //震动70毫秒
                vib.vibrate(70);
                if (longOnclickListener != null) {
                    longOnclickListener.onLongClick();
                }
                return true;
            }
        });

        // Returns isLongPress, so before the long press fires, the label does not consume events
        // and the system's long-click detection keeps running. After it fires, moves are consumed
        // here.
        mLabelText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        lastX = (int) event.getRawX();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        //如果当前是长按状态，则控件需要随着手指移动
                        if (isLongPress) {
                            SpanContainerView spanContainerView = null;
                            // The enclosing SpanContainerView is looked up exactly six parents
                            // above the label. If anything else is at that level, no move is
                            // reported.
                            if (v.getParent().getParent().getParent().getParent().getParent().getParent() instanceof SpanContainerView) {
                                spanContainerView = (SpanContainerView) v.getParent().getParent().getParent().getParent().getParent().getParent();
                            }
                            if (null != spanContainerView) {
                                // dis is the change since the previous event. left is the
                                // container's current margin plus dis, clamped at 0; for example,
                                // a margin of 50 and dis of -80 give -30, which is reported as 0.
                                // The container's margin is not changed here, so each move starts
                                // from whatever margin the listener has applied.
                                int dis = (int) event.getRawX() - lastX;
                                int left = ((RelativeLayout.LayoutParams) spanContainerView.getLayoutParams()).leftMargin + dis;
                                if (left < 0) {
                                    left = 0;
                                }
                                lastX = (int) event.getRawX();
                                if (longOnclickListener != null) {
                                    longOnclickListener.onMove(left, dis);
                                }

                            }
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        // Cleared before returning, so the release is not consumed. onUp fires on
                        // every release or cancel, even when no long press happened.
                        isLongPress = false;
                        if (longOnclickListener != null) {
                            longOnclickListener.onUp();
                        }
                        break;
                    }

                }
                return isLongPress;
            }
        });

    }

    /**
     * 判断是否touch到左边拉条
     * @param x 手指距离span左边尺寸
     * @param y 手指距离span上面尺寸
     */
    private boolean isLeftSliderTouched(float x, float y) {
        // Strict comparisons mean a touch exactly on an edge misses. The vertical limits are
        // shifted by the slide bar's top, while the horizontal limits use the slider's own left
        // and right unchanged.
        return x > mLeftSlider.getLeft()
                && x < mLeftSlider.getRight()
                && y < mLeftSlider.getBottom() + mSlideBar.getTop()
                && y > mLeftSlider.getTop() + mSlideBar.getTop();
    }

    /**
     * 判断是否touch到右边拉条
     * @param x 手指距离span左边尺寸
     * @param y 手指距离span上面尺寸
     */
    private boolean isRightSliderTouched(float x, float y) {
        // Same test as for the left handle. If both tests would match, onTouchEvent checks the
        // left one first, so the left handle wins.
        return x > mRightSlider.getLeft()
                && x < mRightSlider.getRight()
                && y < mRightSlider.getBottom() + mSlideBar.getTop()
                && y > mRightSlider.getTop() + mSlideBar.getTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        boolean consume = false;
        float rawX = event.getRawX();
        event.getRawY();

        // The parent handling runs first for every event, and its result is returned whenever no
        // slider drag claims the event.
        boolean dealWithTouch = super.onTouchEvent(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = rawX;
                if (isLeftSliderTouched(event.getX(), event.getY())) {
                    isLeftMoving = true;
                    // Returning true on a slider hit makes this view receive the rest of the
                    // gesture's moves and release.
                    consume = true;
                    if (mMoveListener != null) {
                        mMoveListener.onBeginMove();
                    }
                } else if (isRightSliderTouched(event.getX(), event.getY())) {
                    isRightMoving = true;
                    consume = true;
                    if (mMoveListener != null) {
                        mMoveListener.onBeginMove();
                    }
                }

                return consume || dealWithTouch;
            case MotionEvent.ACTION_MOVE:
                if (isLeftMoving) {
                    // Offsets are cumulative. A press at raw x 300 followed by moves to 340 and
                    // 360 reports 40 and then 60, not 20.
                    float moveX = rawX - downX;
                    if (mMoveListener != null) {
                        mMoveListener.onLeftMove(moveX);
                    }
                    return true;
                } else if (isRightMoving) {
                    float moveX = rawX - downX;
                    if (mMoveListener != null) {
                        mMoveListener.onRightMove(moveX);
                        return true;
                    }
                    // Returns true even when no listener is set, so the drag stays consumed by
                    // this view.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 只有抬起时才回调移动结束的偏移量，取消时不回调
                if (action == MotionEvent.ACTION_UP && isLeftMoving) {
                    float moveX = rawX - downX;
                    if (mMoveListener != null) {
                        mMoveListener.onLeftMoveFinish(moveX);
                    }
                    consume = true;
                } else if (action == MotionEvent.ACTION_UP && isRightMoving) {
                    float moveX = rawX - downX;
                    if (mMoveListener != null) {
                        mMoveListener.onRightMoveFinish(moveX);
                    }
                    consume = true;
                }
                // onEndMove fires on both release and cancel once a drag has begun. A cancelled
                // drag therefore gets onBeginMove and onEndMove but no finish offset.
                if (isRightMoving || isLeftMoving) {
                    if (mMoveListener != null) {
                        mMoveListener.onEndMove();
                    }
                }
                // Both flags are reset on every release or cancel, so the next press starts with
                // no drag in progress.
                isRightMoving = false;
                isLeftMoving = false;
                return consume || dealWithTouch;
        }
        return dealWithTouch;
    }

    public void setLongOnclickListener(LongOnclickListener longOnclickListener) {
        this.longOnclickListener = longOnclickListener;
    }

    public void setMoveListener(MoveListener moveListener) {
        mMoveListener = moveListener;
    }

    public void setSpanClickListener(SpanContainerView.SpanClickListener spanClickListener) {
        this.mSpanClickListener = spanClickListener;
    }

    public void setSpanInfo(SpanInfo spanInfo) {
        // Each known type code sets its own icon, bar color and visible time text. Any other code
        // leaves those unchanged, and only the label line below is updated.
        switch (spanInfo.getType()) {
            case 0:
                mTypeImg.setImageResource(R.drawable.text_pos_icon);
                mContentView.setBackgroundColor(Color.parseColor("#FFA115"));
                mTimeText.setVisibility(View.VISIBLE);
                mTimeText.setText(spanInfo.getTime());
                break;
            case 4:
                mTypeImg.setImageResource(R.drawable.label_pos_icon);
                mContentView.setBackgroundColor(Color.parseColor("#1ED2D4"));
                mTimeText.setVisibility(View.VISIBLE);
                mTimeText.setText(spanInfo.getTime());

                break;
            case 3:
                mTypeImg.setImageResource(R.drawable.sound_pos_icon);
                mContentView.setBackgroundColor(Color.parseColor("#2EA4F7"));
                mTimeText.setVisibility(View.VISIBLE);
                mTimeText.setText(spanInfo.getTime());
                break;

            case 1:
                mTypeImg.setImageResource(R.drawable.music_pos_icon);
                mContentView.setBackgroundColor(Color.parseColor("#8B11F9"));
                mTimeText.setVisibility(View.VISIBLE);
                mTimeText.setText(spanInfo.getTime());
                break;
            case 2:
                mTypeImg.setImageResource(R.drawable.beauty_pos_icon);
                mContentView.setBackgroundColor(Color.parseColor("#F61289"));
                mTimeText.setVisibility(View.VISIBLE);
                mTimeText.setText(spanInfo.getTime());
                break;
            case 5:
                // Type 5 takes its icon from mipmap resources rather than drawables.
                mTypeImg.setImageResource(R.mipmap.pip_spanview);
                mContentView.setBackgroundColor(Color.parseColor("#8E0CF9"));
                mTimeText.setVisibility(View.VISIBLE);
                mTimeText.setText(spanInfo.getTime());
            default:
                break;
        }
        mLabelText.setText(spanInfo.getLabel());
    }
}
