/*
 * Connects an EditSuperVideoActivity to its layout. The constructor looks up the preview player
 * and the image view by id and stores them on the target. It then gives three tappable views a
 * debouncing listener that hands each tap to the target's onViewClick. Those three views are kept
 * in this object's fields only so that unbind can detach their listeners later. unbind must run
 * once after the constructor; it clears the target's view fields and listeners and drops the
 * target reference.
 */
package com.syriRa.VCore.activity.edit;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.player.VideoPreviewPlayerAutoFit;

public class EditSuperVideoActivity_ViewBinding implements Unbinder {
    private EditSuperVideoActivity target;
    private View viewSuperClose;
    private View viewSuperReplace;
    private View viewFuse;

    public EditSuperVideoActivity_ViewBinding(final EditSuperVideoActivity target, View source) {
        this.target = target;
        target.mPreviewPlayer = Utils.findRequiredViewAsType(source, R.id.preview_player, "field 'mPreviewPlayer'", VideoPreviewPlayerAutoFit.class);
        target.superImage = Utils.findRequiredViewAsType(source, R.id.iv_super_image, "field 'superImage'", ImageView.class);
        // The description names only the method because this view is not stored on the target.
        // Butterknife puts this text in the error it raises when the id is absent from the layout.
        View view = Utils.findRequiredView(source, R.id.iv_super_close, "method 'onViewClick'");
        this.viewSuperClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.iv_super_replace, "method 'onViewClick'");
        this.viewSuperReplace = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.iv_fuse, "method 'onViewClick'");
        this.viewFuse = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        EditSuperVideoActivity editSuperVideoActivity = this.target;
        // A second unbind finds target already null and throws, so callers must unbind exactly
        // once.
        if (editSuperVideoActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        editSuperVideoActivity.mPreviewPlayer = null;
        editSuperVideoActivity.superImage = null;
        this.viewSuperClose.setOnClickListener(null);
        this.viewSuperClose = null;
        this.viewSuperReplace.setOnClickListener(null);
        this.viewSuperReplace = null;
        this.viewFuse.setOnClickListener(null);
        this.viewFuse = null;
    }
}
