/*
 * Connects CutPhotoActivity to its layout. The constructor looks up the image view and the gesture
 * frame by id and assigns them to the activity's fields. It also wires the cancel, screen and
 * confirm views to onViewClicked through DebouncingOnClickListener. unbind reverses all of this
 * and may run only once.
 */
package com.syriRa.VCore.activity.make_ae;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.syriRa.VCore.R;

public class CutPhotoActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null afterwards marks the binding as cleared.
     */
    private CutPhotoActivity target;

    private View viewCancel;
    private View viewScreen;
    private View viewConfirm;

    public CutPhotoActivity_ViewBinding(final CutPhotoActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails if the id is missing or the view has another type; the text
        // names the field or method in that error.
        target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
        target.gestureFrameLayout = Utils.findRequiredViewAsType(source, R.id.layout_getsture, "field 'gestureFrameLayout'", GestureFrameLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_cancel, "method 'onViewClicked'");
        viewCancel = view;
        // All three click views share one activity handler, which switches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_screen, "method 'onViewClicked'");
        viewScreen = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_confirm, "method 'onViewClicked'");
        viewConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        CutPhotoActivity target = this.target;
        // A second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivImg = null;
        target.gestureFrameLayout = null;

        // Listeners are removed before the references are dropped, so these views no longer call
        // into the activity.
        viewCancel.setOnClickListener(null);
        viewCancel = null;
        viewScreen.setOnClickListener(null);
        viewScreen = null;
        viewConfirm.setOnClickListener(null);
        viewConfirm = null;
    }
}
