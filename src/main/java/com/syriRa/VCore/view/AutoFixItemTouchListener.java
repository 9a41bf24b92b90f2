/*
 * Touch listener that watches a RecyclerView gesture and, on finger-up, snaps the list so a partly
 * scrolled first child is either completed or undone. It never intercepts events; it only posts a
 * smooth scroll and reports the resulting first position to an optional listener.
 */
package com.syriRa.VCore.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class AutoFixItemTouchListener implements RecyclerView.OnItemTouchListener{

    private float downY;
    /**
     * Swipe threshold in raw screen pixels; moves longer than this count as a deliberate page
     * change.
     */
    private static final int AUTO_SLIP = 200;
    private OnPositionChangedListener listener;

    public AutoFixItemTouchListener(){

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if(e.getAction() == MotionEvent.ACTION_DOWN){
            downY = e.getRawY();

        }else if(e.getAction() == MotionEvent.ACTION_UP){
            float upY = e.getRawY();
            float slipY = upY -downY;

            boolean upFlag = (Math.abs(slipY) > AUTO_SLIP);

            if(rv.getChildCount() == 0){
                return false;
            }

            View firstView = rv.getChildAt(0);
            // A negative top means the first child is partly scrolled above the list's top edge.
            int firstContentHeight = firstView.getTop();
            int firstViewHeight = firstView.getBottom();
            int offset = 0;
            // The bottom of the second child's visible part is the distance used when snapping
            // back on a long downward swipe.
            if(rv.getChildAt(1) != null){
                View secondView = rv.getChildAt(1);
                Rect rect = new Rect();
                secondView.getLocalVisibleRect(rect);
                offset = rect.bottom;
            }

            int scrollDy = 0;

            // Snapping happens only when the first child is partly hidden. Otherwise scrollDy
            // stays 0, so nothing scrolls and the listener is not called.
            if(firstContentHeight < 0 && firstViewHeight > 1){
                if(slipY < 0){
                    // If the first child spans -300 to 500, a 250 px upward swipe scrolls 500 to
                    // bring the next child to the top. A 100 px upward swipe scrolls -300 to show
                    // the first child fully again.
                    if(upFlag){
                        scrollDy = firstViewHeight;
                    }else {
                        scrollDy = firstContentHeight;
                    }
                }else{
                    if(upFlag){
                        scrollDy = -offset;
                    }else {
                        scrollDy = firstViewHeight;
                    }
                }
            }

            int finalScrollDy = scrollDy;
            // The scroll is posted so it runs after the current touch event has been handled.
            rv.post(()->scrollAndNotifyPosition(rv,finalScrollDy,firstView));

        }
        // Returning false means the list's own touch handling is never taken over.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    private void scrollAndNotifyPosition(RecyclerView rv,int scrollDy,View firstView){
        rv.smoothScrollBy(0,scrollDy);

        if(listener != null && scrollDy != 0){
            int firstPosition = rv.getChildAdapterPosition(firstView);

            // A forward scroll reports the position after the first child, and a backward scroll
            // reports the first child's own position.
            if(scrollDy > 0){
                firstPosition += 1;
            }
            listener.onPositionChange(firstPosition);
        }
    }

    public void setOnPositionChangeListener(OnPositionChangedListener listener){
        this.listener = listener;
    }
    public interface OnPositionChangedListener{
        void onPositionChange(int position);
    }
}
