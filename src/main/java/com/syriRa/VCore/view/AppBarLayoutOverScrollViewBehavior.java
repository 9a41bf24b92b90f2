/*
 * Coordinator behavior that turns a downward pull on a fully expanded app bar into a zoom of one
 * child view, found by the resource id view_over_scroll. onLayoutChild finds that view once and
 * records its starting size. onNestedPreScroll builds up the damped pull in totalDy and resizes
 * the view from it. onStopNestedScroll animates the view back to its recorded size and clears
 * totalDy. If no such view exists, every scroll falls through to the normal AppBarLayout handling.
 */
package com.syriRa.VCore.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.syriRa.VCore.R;

public class AppBarLayoutOverScrollViewBehavior extends AppBarLayout.Behavior {

    /**
     * The lookup in onLayoutChild uses the resource id R.id.view_over_scroll, not this string.
     */
    public static final String viewId = "view_over_scroll";

    //向下总滑动量
    private int totalDy;
    //AppBarLayout 的底部初始值
    private int mAblInitialBottom;
    //目标视图的高度
    private int mTargetViewHeight;
    //目标视图的宽度
    private int mTargetViewWidth;
    //要缩放的视图
    private View mTargetView;


    public AppBarLayoutOverScrollViewBehavior() {
        super();
    }

    public AppBarLayoutOverScrollViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * layoutChild 的时候，寻找目标View，初始化一些属性
     */
    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout child, int layoutDirection) {
        // The default layout runs first, so the heights and widths read in initial are laid-out
        // sizes rather than 0.
        boolean handled = super.onLayoutChild(parent, child, layoutDirection);
        // The search repeats on each layout until the view is found, and after that the starting
        // size is captured only once.
        if (mTargetView == null) {
            mTargetView = parent.findViewById(R.id.view_over_scroll);
            if (mTargetView != null) {
                initial(child);
            }
        }
        return handled;
    }

    /**
     * 对目标View的属性进行初始化
     */
    private void initial(AppBarLayout appBarLayout) {
        //设置此可以允许View超出原边界，view 默认为 false
        appBarLayout.setClipChildren(false);
        //取出 AppBarLayout 初始的 height
        mAblInitialBottom = appBarLayout.getHeight();
        //Target View 初始的 height
        mTargetViewHeight = mTargetView.getHeight();
        //Target View 初始的 width
        mTargetViewWidth = mTargetView.getWidth();
    }


    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        // Without a target view, plain AppBarLayout scrolling applies.
        if (mTargetView == null) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
            return;
        }

        //向下滑动且移动距离在关联视图范围内
        if ((totalDy < 0 || totalDy == 0 && dy < 0) && child.getBottom() >= mAblInitialBottom && type != 1) {
            //向下拉时减缓滑动量
            int finalDy = 0;
            if (dy < 0) {
                // Downward pulls count at 60%: from totalDy 0, a dy of -10 gives (int)(0 + -6.0) =
                // -6.
                finalDy = (int) (totalDy + dy * 0.6);
            } else {
                finalDy = totalDy + dy;
            }
            totalDy = finalDy;

            // Once an upward scroll cancels the stretch, the default handling gets this dy and
            // totalDy becomes -1, not 0, so the next event still enters this branch.
            if (totalDy >= 0) {
                super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
                totalDy = -1;
            } else {
                //放大目标视图
                ViewGroup.LayoutParams lp = mTargetView.getLayoutParams();
                // With a starting size of 600x300 and totalDy -6, the height becomes 306 and the
                // width becomes (int)(600 * 306 / 300) = 612, keeping the aspect ratio.
                lp.height = mTargetViewHeight - totalDy;
                lp.width = (int) (mTargetViewWidth * (float) lp.height / mTargetViewHeight);
                mTargetView.setLayoutParams(lp);
            }
            // Returning here skips the default app bar offset for this event.
            return;
        }

        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }


    /**
     * 停止滚动的时候
     */
    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, abl, target, type);

        //原始比例
        if (totalDy < 0) {
            // A view currently 360 tall with a starting height of 300 gives 1.2, animated down to
            // 1 over 200 ms, with the width scaled by the same factor.
            float fraction = (float) mTargetView.getHeight() / mTargetViewHeight;
            ValueAnimator va = ValueAnimator.ofFloat(fraction, 1f).setDuration(200);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    ViewGroup.LayoutParams lp = mTargetView.getLayoutParams();
                    lp.height = (int) (mTargetViewHeight * value);
                    lp.width = (int) (mTargetViewWidth * value);
                    mTargetView.setLayoutParams(lp);
                }
            });
            va.start();
            totalDy = 0;
        }
    }
}
