/*
 * Wraps an active span view and an inactive span view, both from one inflated layout, and toggles
 * which one is visible. It swaps them when either reports a click and then tells an optional
 * change listener. Drag events from the active view pass through a fixed inner listener to
 * whatever move listener is currently set, so the outside listener can be replaced at any time.
 * The view also positions itself inside a RelativeLayout parent and keeps a visible area inset
 * 24dp from each side of its own bounds. It stores bound, section and maximum-width values for
 * callers without using them itself.
 */
package com.valtara.timeline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.valtara.timeline.R;
import com.valtara.timeline.bean.SpanInfo;

import com.syrira.common.utils.util.DensityUtils;

public class SpanContainerView extends RelativeLayout {


    private int mValidAreaLeft;  //屏幕可见区域距左侧尺寸
    private int mValidAreaWidth; //屏幕可见区域宽度
    /**
     * These bound values start at -1, as does maxWidth; along with section, they are only stored
     * and returned here.
     */
    private long leftBound = -1;     //左边界限制
    private long rightBond = -1;     //右边界限制
    private long[] section;
    private Context mContext;
    private int maxWidth = -1;

    private SpanView.MoveListener spanMoveListener;

    public interface SpanChangedListener {
        void onSpanChange(SpanContainerView spanContainerView, boolean isSpanshow);
    }

    public interface SpanClickListener {
        void onSpanClick(boolean isSpanshow);
    }

    private int mType = 0;
    private SpanView mSpanView;
    private InactiveSpanView mInactiveSpanView;
    private SpanChangedListener spanChangedListener;


    /**
     * Shared by both child views: the inactive view and the active view's type icon both call it.
     * It makes the active view visible exactly when isSpanshow is true and the inactive view the
     * opposite, then reports the new state.
     */
    private SpanClickListener mSpanClickListener = new SpanClickListener() {
        @Override
        public void onSpanClick(boolean isSpanshow) {
            mSpanView.setVisibility(isSpanshow ? VISIBLE : GONE);
            mInactiveSpanView.setVisibility(isSpanshow ? GONE : VISIBLE);
            if (spanChangedListener != null) {
                spanChangedListener.onSpanChange(SpanContainerView.this, isSpanshow);
            }
        }
    };

    public InactiveSpanView getInactiveSpanView() {
        return mInactiveSpanView;
    }

    public long getLeftBound() {
        return leftBound;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public long getRightBond() {
        return rightBond;
    }

    public long[] getSection() {
        return section;
    }

    public SpanView getSpanView() {
        return mSpanView;
    }

    public int getValidAreaLeft() {
        return mValidAreaLeft;
    }

    public int getValidAreaWidth() {
        return mValidAreaWidth;
    }

    /**
     * Decides the active state purely from visibility, so INVISIBLE counts as inactive just like
     * GONE.
     */
    public boolean isActivity() {
        int i = mSpanView.getVisibility();
        if (i == View.VISIBLE) {
            return true;
        }
        return false;
    }

    public SpanContainerView(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    public SpanContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    public SpanContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
    }

    /**
     * Called from every constructor. The layout must contain span_view and inactive_span_view,
     * because listeners are set on both right after the lookup.
     */
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_span_container, null, false);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSpanView = view.findViewById(R.id.span_view);
        mInactiveSpanView = view.findViewById(R.id.inactive_span_view);
        mSpanView.setSpanClickListener(mSpanClickListener);
        mInactiveSpanView.setSpanClickListener(mSpanClickListener);
        // Registered once with an adapter that forwards every drag event to the current
        // spanMoveListener and drops the event when none is set. This is why setSpanMoveListener
        // works whether it is called before or after construction.
        mSpanView.setMoveListener(new SpanView.MoveListener() {
            @Override
            public void onLeftMove(float offset) {
                if (spanMoveListener != null) {
                    spanMoveListener.onLeftMove(offset);
                }
            }

            @Override
            public void onLeftMoveFinish(float offset) {
                if (spanMoveListener != null) {
                    spanMoveListener.onLeftMoveFinish(offset);
                }
            }

            @Override
            public void onRightMove(float offset) {
                if (spanMoveListener != null) {
                    spanMoveListener.onRightMove(offset);
                }
            }

            @Override
            public void onRightMoveFinish(float offset) {
                if (spanMoveListener != null) {
                    spanMoveListener.onRightMoveFinish(offset);
                }
            }

            @Override
            public void onBeginMove() {
                if (spanMoveListener != null) {
                    spanMoveListener.onBeginMove();
                }
            }

            @Override
            public void onEndMove() {
                if (spanMoveListener != null) {
                    spanMoveListener.onEndMove();
                }
            }
        });
    }

    public void setLeftBound(long leftBound) {
        this.leftBound = leftBound;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setRightBond(long rightBond) {
        this.rightBond = rightBond;
    }

    public void setSection(long[] section) {
        this.section = section;
    }

    public void setSpanChangedListener(SpanChangedListener spanChangedListener) {
        this.spanChangedListener = spanChangedListener;
    }

    public void setSpanInfo(SpanInfo spanInfo) {
        mSpanView.setSpanInfo(spanInfo);
        mInactiveSpanView.setSpanInfo(spanInfo);
    }

    public void setSpanMoveListener(SpanView.MoveListener spanMoveListener) {
        this.spanMoveListener = spanMoveListener;
    }

    // 该方法改变status后会回调 spanChange监听
    public void setSpanShowAndNotifyOnChange() {
        mSpanView.setVisibility(VISIBLE);
        mInactiveSpanView.setVisibility(GONE);
        if (spanChangedListener != null) {
            spanChangedListener.onSpanChange(SpanContainerView.this, true);
        }

    }

    //true 选中
    public void setSpanStatus(boolean status) {
        // Unlike setSpanShowAndNotifyOnChange, this only switches visibility and never calls the
        // change listener.
        mSpanView.setVisibility(status ? VISIBLE : GONE);
        mInactiveSpanView.setVisibility(status ? GONE : VISIBLE);
    }

    public void setTotalAreaPos(int leftMargin, int width) {
        // Takes the whole view's margin and width and derives the visible area, inset 24dp on each
        // side. For example, if 24dp is 72px, a margin of 100 and width of 500 give a valid left
        // of 172 and a valid width of 356.
        mValidAreaLeft = leftMargin + DensityUtils.dp2px(24);
        mValidAreaWidth = width - DensityUtils.dp2px(24) * 2;
        // The cast requires the current layout params to be RelativeLayout params, so the view
        // must already sit in a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.leftMargin = leftMargin;
        layoutParams.width = width;
        setLayoutParams(layoutParams);
    }

    public void setValidAreaPos(int validAreaLeft, int validWidth) {
        mValidAreaLeft = validAreaLeft;
        mValidAreaWidth = validWidth;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        // This is the inverse of setTotalAreaPos: it widens the visible area outward by 24dp per
        // side. With 72px per 24dp, a valid left of 172 and width of 356 give back a margin of 100
        // and width of 500.
        int leftMargin = validAreaLeft - DensityUtils.dp2px(24);
        int width = validWidth + DensityUtils.dp2px(24) * 2;
        layoutParams.leftMargin = leftMargin;
        layoutParams.width = width;
        setLayoutParams(layoutParams);
    }
}
