/*
 * Binding helper for DecorateTagOnlineActivity. It looks up the tab layout and view pager in the
 * given view and routes back-button clicks to onViewClick through a debouncing listener. unbind
 * clears these references and the listener; a second call throws.
 */
package com.syriRa.VCore.activity.edit.video_story.decorate_tag;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;

public class DecorateTagOnlineActivity_ViewBinding implements Unbinder {
    private DecorateTagOnlineActivity target;

    public DecorateTagOnlineActivity_ViewBinding(DecorateTagOnlineActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or has another type, so the layout
        // must contain both views.
        target.xTabLayout = Utils.findRequiredViewAsType(source, R.id.xTabLayout, "field 'xTabLayout'", XTabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        View view;
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClick'");
        // The back view is kept so unbind can remove its listener.
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        DecorateTagOnlineActivity target = this.target;
        // Binding can be cleared only once; a repeated unbind fails instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.xTabLayout = null;
        target.viewPager = null;

        backView.setOnClickListener(null);
        backView = null;
    }

    /**
     * Holds the back view between binding and unbind; null after unbind.
     */
    private View backView;
}
