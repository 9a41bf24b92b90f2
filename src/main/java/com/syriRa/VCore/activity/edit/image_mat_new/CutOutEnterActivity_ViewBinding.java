/*
 * Looks up the views of the cut-out entry screen in an inflated layout, stores them in the
 * activity's fields and attaches their click listeners, then undoes all of that in unbind. The
 * constructor must finish before the activity uses any of these fields, and unbind may run only
 * once, after which those fields are null again. Eight of the nine clickable views call the
 * activity's shared onViewClicked with the clicked view, so that method must tell them apart by
 * view id. The cut-picture switch instead calls clickCutPicSwitch, which takes no argument.
 */
package com.syriRa.VCore.activity.edit.image_mat_new;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.view.SuperPhotoView.AEItemPhotoView;
import com.syriRa.VCore.view.textScene.TextStickerView;

public class CutOutEnterActivity_ViewBinding implements Unbinder {
    /**
     * The activity being filled. unbind sets it to null, which is how a second unbind call is
     * detected.
     */
    private CutOutEnterActivity target;

    /**
     * Each clickable view is kept here so that unbind can remove its listener. This includes views
     * that have no matching field in the activity, namely close, music select, preview and
     * animation set.
     */
    private View viewAdd;
    private View viewPreview;
    private View viewClose;
    private View viewCutPicSwitch;
    private View viewMusicSelect;
    private View viewAniSet;
    private View viewAddParticular;
    private View viewImageMattingBackground;
    private View viewImageMattingTheme;

    public CutOutEnterActivity_ViewBinding(final CutOutEnterActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException naming the quoted field if the id is
        // missing or the view has another type, so a layout change fails at bind time rather than
        // later.
        target.flPreview = Utils.findRequiredViewAsType(source, R.id.fl_preview, "field 'flPreview'", FrameLayout.class);
        View view;
        // Finding the view once and then casting it lets the same View both fill the field and
        // receive the listener. castView fails with the field description if the view is not a
        // TextView.
        view = Utils.findRequiredView(source, R.id.tv_image_matting_theme, "field 'tvImageMattingTheme' and method 'onViewClicked'");
        target.tvImageMattingTheme = Utils.castView(view, R.id.tv_image_matting_theme, "field 'tvImageMattingTheme'", TextView.class);
        viewImageMattingTheme = view;
        // ButterKnife's debouncing listener ignores a click that arrives before the main thread
        // has run the re-enable posted after the previous click, so a fast double tap reaches
        // onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_image_matting_background, "field 'tvImageMattingBackground' and method 'onViewClicked'");
        target.tvImageMattingBackground = Utils.castView(view, R.id.tv_image_matting_background, "field 'tvImageMattingBackground'", TextView.class);
        viewImageMattingBackground = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_add_particular, "field 'tvAddParticular' and method 'onViewClicked'");
        target.tvAddParticular = Utils.castView(view, R.id.tv_add_particular, "field 'tvAddParticular'", TextView.class);
        viewAddParticular = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        // Unlike the other views, this one is routed to clickCutPicSwitch, which receives no view
        // argument.
        view = Utils.findRequiredView(source,R. id.tv_cut_pic_switch, "field 'tv_cut_pic_switch' and method 'clickCutPicSwitch'");
        target.tv_cut_pic_switch = Utils.castView(view, R.id.tv_cut_pic_switch, "field 'tv_cut_pic_switch'", TextView.class);
        viewCutPicSwitch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickCutPicSwitch();
            }
        });





        target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", PhotoView.class);

        target.textStickerView = Utils.findRequiredViewAsType(source, R.id.text_sticker_start_panel, "field 'textStickerView'", TextStickerView.class);
        target.layoutAeContent = Utils.findRequiredViewAsType(source, R.id.layout_ae_content, "field 'layoutAeContent'", AEItemPhotoView.class);

        view = Utils.findRequiredView(source, R.id.btn_add, "field 'btn_add' and method 'onViewClicked'");
        target.btn_add = Utils.castView(view, R.id.btn_add, "field 'btn_add'", Button.class);
        viewAdd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.iv_cover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'iv_cover'", ImageView.class);
        // Close has no activity field, so only the listener is bound, but the view is still kept
        // for unbind.
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
        viewClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_music_select, "method 'onViewClicked'");
        viewMusicSelect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_preview, "method 'onViewClicked'");
        viewPreview = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_ani_set, "method 'onViewClicked'");
        viewAniSet = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied to a local before the field is nulled, so the activity's fields can
        // still be cleared after the binding marks itself unbound. A second call throws.
        CutOutEnterActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's view fields lets the view tree be collected even if the activity
        // outlives it. The activity must not read these fields afterwards.
        target.flPreview = null;
        target.tvImageMattingTheme = null;
        target.tvImageMattingBackground = null;
        target.tvAddParticular = null;
     	target.tv_cut_pic_switch = null;
        target.ivBg = null;
        target.textStickerView = null;

        target.layoutAeContent = null;
        target.btn_add = null;
        target.iv_cover = null;

        // Removing each listener drops the reference to the activity that the anonymous listener
        // holds through the view.
        viewImageMattingTheme.setOnClickListener(null);
        viewImageMattingTheme = null;
        viewImageMattingBackground.setOnClickListener(null);
        viewImageMattingBackground = null;
        viewAddParticular.setOnClickListener(null);
        viewAddParticular = null;
        viewCutPicSwitch.setOnClickListener(null);
        viewCutPicSwitch = null;
        viewAdd.setOnClickListener(null);
        viewAdd = null;
        viewClose.setOnClickListener(null);
        viewClose = null;
        viewMusicSelect.setOnClickListener(null);
        viewMusicSelect = null;
        viewPreview.setOnClickListener(null);
        viewPreview = null;
        viewAniSet.setOnClickListener(null);
        viewAniSet = null;
    }
}
