/*
 * Fills seven view fields of ImageMattingActivity from its layout and attaches debounced click
 * listeners to eight views. The fields are the NvsLiveWindow, two FrameLayouts, the start button,
 * two time labels and the player ProgressBar. Seven listeners forward the clicked view to
 * onViewClicked so the activity can switch on its id, while btn_preview calls preview() with no
 * argument. The fields are assigned directly, so they must not be private in the activity. unbind
 * reverses all of this once: it nulls the fields and listeners and throws if called again.
 */
package com.syriRa.VCore.activity.edit.image_matting;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.anima.player.ProgressBar;
import com.syriRa.VCore.R;
import com.meicam.sdk.NvsLiveWindow;

public class ImageMattingActivity_ViewBinding implements Unbinder {
    private ImageMattingActivity target;

    /**
     * Views that carry listeners, kept only so unbind can detach them.
     */
    private View viewImageMattingStart;
    private View viewPreview;
    private View viewMusicSelect;
    private View viewImageMattingTheme;
    private View viewImageMattingBackground;
    private View viewImageMattingMaterial;
    private View viewImageMattingAdjust;
    private View viewClose;

    public ImageMattingActivity_ViewBinding(ImageMattingActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view is not of the given
        // class; the description string goes into that error message.
        target.nvsLiveWindow = Utils.findRequiredViewAsType(source, R.id.nvs_live_image_matting, "field 'nvsLiveWindow'", NvsLiveWindow.class);
        target.flPreview = Utils.findRequiredViewAsType(source, R.id.fl_preview, "field 'flPreview'", FrameLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.iv_image_matting_start, "field 'ivImageMattingStart' and method 'onViewClicked'");
        // The start button is both a field and a click target: the view is found once, cast to
        // ImageButton for the field, and the same view gets the listener.
        target.ivImageMattingStart = Utils.castView(view, R.id.iv_image_matting_start, "field 'ivImageMattingStart'", ImageButton.class);
        viewImageMattingStart = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvCurTime = Utils.findRequiredViewAsType(source, R.id.tv_cur_time, "field 'tvCurTime'", TextView.class);
        // This ProgressBar is the com.android.anima.player class, not the android.widget one.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.tvAllTime = Utils.findRequiredViewAsType(source, R.id.tv_all_time, "field 'tvAllTime'", TextView.class);
        target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
        // Only this view calls preview(), and the clicked view is not passed on to the activity.
        view = Utils.findRequiredView(source, R.id.btn_preview, "method 'preview'");
        viewPreview = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.preview();
            }
        });
        // The remaining six views all share onViewClicked, just as the start button does.
        view = Utils.findRequiredView(source, R.id.tv_music_select, "method 'onViewClicked'");
        viewMusicSelect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_image_matting_theme, "method 'onViewClicked'");
        viewImageMattingTheme = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_image_matting_background, "method 'onViewClicked'");
        viewImageMattingBackground = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_image_matting_material, "method 'onViewClicked'");
        viewImageMattingMaterial = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_image_matting_adjust, "method 'onViewClicked'");
        viewImageMattingAdjust = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
        viewClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Reads target into a local before clearing the field, then uses the local to null the
        // activity's fields.
        ImageMattingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these drops the activity's hold on the views once it no longer needs them.
        target.nvsLiveWindow = null;
        target.flPreview = null;
        target.ivImageMattingStart = null;
        target.tvCurTime = null;
        target.progressBar = null;
        target.tvAllTime = null;
        target.flContainer = null;

        // Each listener captures the activity, so it is removed from every bound view.
        viewImageMattingStart.setOnClickListener(null);
        viewImageMattingStart = null;

        viewPreview.setOnClickListener(null);
        viewPreview = null;

        viewMusicSelect.setOnClickListener(null);
        viewMusicSelect = null;

        viewImageMattingTheme.setOnClickListener(null);
        viewImageMattingTheme = null;

        viewImageMattingBackground.setOnClickListener(null);
        viewImageMattingBackground = null;

        viewImageMattingMaterial.setOnClickListener(null);
        viewImageMattingMaterial = null;

        viewImageMattingAdjust.setOnClickListener(null);
        viewImageMattingAdjust = null;

        viewClose.setOnClickListener(null);
        viewClose = null;

    }
}
