/*
 * Wires the editor fragment to its layout. The constructor looks up each required view by id,
 * casts it into the matching fragment field, and gives the close and material views debounced
 * click listeners that both call onViewClicked. unbind reverses this once: it nulls the fields,
 * detaches the listeners and drops its own references.
 */
package com.syriRa.VCore.activity.edit.image_matting;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.view.SuperPhotoView.SuperPhotoView;

public class ImageMattingEditFragment_ViewBinding implements Unbinder {
    private ImageMattingEditFragment target;

    private View ivCloseView;
    private View materialView;

    /**
     * ButterKnife's findRequiredView and castView throw if a view is missing or of the wrong type,
     * naming the field in the message.
     */
    public ImageMattingEditFragment_ViewBinding(final ImageMattingEditFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
        target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
        ivCloseView = view;
        // A DebouncingOnClickListener ignores a second click that arrives before the first has
        // been handled, so the close button cannot run twice at once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.flPreview = Utils.findRequiredViewAsType(source, R.id.fl_preview, "field 'flPreview'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_image_matting_material, "field 'tvImageMattingMaterial' and method 'onViewClicked'");
        target.tvImageMattingMaterial = Utils.castView(view, R.id.tv_image_matting_material, "field 'tvImageMattingMaterial'", TextView.class);
        materialView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.pvImageMatting = Utils.findRequiredViewAsType(source, R.id.pv_image_matting, "field 'pvImageMatting'", PhotoView.class);
        target.superPV1 = Utils.findRequiredViewAsType(source, R.id.superPhotoView_matting_1, "field 'superPV1'", SuperPhotoView.class);
        target.superPV2 = Utils.findRequiredViewAsType(source, R.id.superPhotoView_matting_2, "field 'superPV2'", SuperPhotoView.class);
    }

    @Override
    public void unbind() {
        ImageMattingEditFragment target = this.target;
        // target is cleared first, so a second call to unbind throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivClose = null;
        target.flPreview = null;
        target.tvImageMattingMaterial = null;
        target.pvImageMatting = null;
        target.superPV1 = null;
        target.superPV2 = null;

        // The listeners are detached so that the views no longer hold the fragment through
        // onViewClicked after unbinding.
        ivCloseView.setOnClickListener(null);
        ivCloseView = null;
        materialView.setOnClickListener(null);
        materialView = null;
    }
}
