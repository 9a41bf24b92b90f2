/*
 * Wires SetVideoCover2Activity's layout to its fields and handlers. Both radio buttons send
 * checked changes to changeCoverStartEnd, and the close and preview views send clicks to close and
 * preview. The constructor looks up required views, so it must run after the content view is set.
 * unbind undoes every field assignment and listener, and can succeed only once.
 */
package com.syriRa.VCore.activity.edit;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SetVideoCover2Activity_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind; a null value marks the binding as already released.
     */
    private SetVideoCover2Activity target;

    /**
     * The views that received listeners are kept so unbind can detach those listeners again.
     */
    private View rbStartView;
    private View rbEndView;
    private View closeView;
    private View previewView;

    public SetVideoCover2Activity_ViewBinding(final SetVideoCover2Activity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the given description if the layout has no view with this
        // id.
        view = Utils.findRequiredView(source, R.id.rb_start, "field 'rbStart' and method 'changeCoverStartEnd'");
        target.rbStart = Utils.castView(view, R.id.rb_start, "field 'rbStart'", RadioButton.class);
        rbStartView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.changeCoverStartEnd(p0, p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_end, "field 'rbEnd' and method 'changeCoverStartEnd'");
        target.rbEnd = Utils.castView(view, R.id.rb_end, "field 'rbEnd'", RadioButton.class);
        rbEndView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.changeCoverStartEnd(p0, p1);
            }
        });
        target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'close'");
        closeView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap on preview
        // starts only one compile.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.close(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_preview, "method 'preview'");
        previewView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.preview(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SetVideoCover2Activity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rbStart = null;
        target.rbEnd = null;
        target.flContainer = null;

        ((CompoundButton) rbStartView).setOnCheckedChangeListener(null);
        rbStartView = null;
        ((CompoundButton) rbEndView).setOnCheckedChangeListener(null);
        rbEndView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        previewView.setOnClickListener(null);
        previewView = null;
    }
}
