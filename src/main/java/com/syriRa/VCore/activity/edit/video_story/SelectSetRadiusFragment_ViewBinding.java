/*
 * Binds SelectSetRadiusFragment's seek bar field and routes clicks on the close view to
 * onViewClicked; unbind clears both and may run only once.
 */
package com.syriRa.VCore.activity.edit.video_story;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syrira.common.view.indicatorseekbar.IndicatorSeekBar;

public class SelectSetRadiusFragment_ViewBinding implements Unbinder {
    private SelectSetRadiusFragment target;

    private View closeView;

    @UiThread
    public SelectSetRadiusFragment_ViewBinding(SelectSetRadiusFragment target, View source) {
        this.target = target;

        // A required lookup throws if the id is missing or the view is not an IndicatorSeekBar.
        target.indicatorSeekBar = Utils.findRequiredViewAsType(source, R.id.indicatorSeekBar, "field 'indicatorSeekBar'", IndicatorSeekBar.class);

        closeView = Utils.findRequiredView(source, R.id.close, "method 'onViewClicked'");

        // The debouncing listener ignores a second tap that arrives before its reset is posted.
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        SelectSetRadiusFragment target = this.target;
        // Clearing the target first makes a repeated unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.indicatorSeekBar = null;

        // Removing the listener drops the view's reference back to the fragment.
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
