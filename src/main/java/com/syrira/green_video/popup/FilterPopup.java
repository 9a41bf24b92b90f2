package com.syrira.green_video.popup;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansosdk.videoeditor.TLAPICamera;
import com.syrira.green_video.R;
import com.syrira.green_video.adapter.FilterAdapter2;
import com.syrira.green_video.util.FilterManager;

/**
 * The filter strip at the bottom of the studio: the filters in a row with the current one marked.
 * It opens as soon as it is made; while it is open the studio's controls are hidden (the animator
 * runs forward) and they come back when it closes.
 */
public class FilterPopup extends ActivityPopupWindow {
    private final FilterAdapter2 adapter;
    private ValueAnimator animator;
    private TLAPICamera camera;

    public FilterPopup(View contentView, int width, int height, Activity activity, int filterIndex) {
        super(contentView, width, height, activity);
        adapter = new FilterAdapter2(activity, filterIndex);
        adapter.setFilters(FilterManager.getInstance(activity).getFilterBeans());
        RecyclerView list = contentView.findViewById(R.id.green_video_filter_rv);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        if (filterIndex > 0) {
            list.scrollToPosition(filterIndex);
        }
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (animator != null) {
                    animator.reverse();
                }
            }
        });
        final View anchor = activity.getWindow().getDecorView();
        anchor.post(new Runnable() {
            @Override
            public void run() {
                if (!isShowing() && !FilterPopup.this.activity.isFinishing()) {
                    showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
                    if (animator != null) {
                        animator.start();
                    }
                }
            }
        });
    }

    /** Hides the studio's controls while the strip is open. */
    public void setAnimator(ValueAnimator animator) {
        this.animator = animator;
    }

    /** The camera the chosen filter goes to. */
    public void setCamera(TLAPICamera camera) {
        this.camera = camera;
    }

    public TLAPICamera getCamera() {
        return camera;
    }

    public void setFilterSelectListener(FilterAdapter2.FilterSelectListener listener) {
        adapter.setListener(listener);
    }
}
