/*
 * Puts the cut-photo activity's image and gesture layout into its fields and sends taps on its
 * cancel, screen and confirm views to the single onViewClicked method through debouncing
 * listeners. That method tells them apart by view id. unbind clears the fields and listeners and
 * may run only once.
 */
package com.syriRa.VCore.activity.phantom3d;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.syriRa.VCore.R;

public class PhantomCutPhotoActivity_ViewBinding implements Unbinder {
    private PhantomCutPhotoActivity target;
    private View viewIvCancel;
    private View viewIvScreen;
    /**
     * Kept only so unbind can detach the listeners, because the activity holds no fields for these
     * three views.
     */
    private View viewIvConfirm;

    public PhantomCutPhotoActivity_ViewBinding(final PhantomCutPhotoActivity target, View source) {
        this.target = target;

        View view;
        // Both fields are required, so a layout missing either id throws here rather than later in
        // initView.
        target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
        target.gestureFrameLayout = Utils.findRequiredViewAsType(source, R.id.layout_getsture, "field 'gestureFrameLayout'", GestureFrameLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_cancel, "method 'onViewClicked'");
        viewIvCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All three listeners call the same method, which switches on v.getId().
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_screen, "method 'onViewClicked'");
        viewIvScreen = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_confirm, "method 'onViewClicked'");
        viewIvConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        PhantomCutPhotoActivity target = this.target;
        // Calling unbind twice throws instead of dereferencing the cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivImg = null;
        target.gestureFrameLayout = null;

        // Each listener captures target, so removing it lets the views stop referencing the
        // activity.
        viewIvCancel.setOnClickListener(null);
        viewIvCancel = null;
        viewIvScreen.setOnClickListener(null);
        viewIvScreen = null;
        viewIvConfirm.setOnClickListener(null);
        viewIvConfirm = null;
    }
}
