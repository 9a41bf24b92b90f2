/*
 * Binds the edit activity's layout views to the activity's fields and routes clicks on fourteen of
 * those views to the activity's handlers, then undoes all of it on request. The constructor runs
 * once against the inflated layout, looking up each id, checking its type and storing it on the
 * target. Views that forward clicks are also kept in the numbered view fields, so unbind can
 * detach their listeners later. Unbind can run only once per binding; a second call throws because
 * the target reference has already been cleared.
 */
package com.syriRa.VCore.activity.edit;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.view.DoubleSubtitleView;
import com.syriRa.VCore.view.DragTextViewVertical;
import com.syriRa.VCore.view.LinearLayoutCanMove;
import com.syriRa.VCore.view.ObservableHorizontalScrollView;
import com.syriRa.VCore.view.ShadowEffectView;
import com.syriRa.VCore.view.SubtitleMouthSettingView;
import com.syriRa.VCore.view.SuperPhotoView.SuperPhotoView;
import com.syriRa.VCore.view.VerticalTextViewArea;
import com.syriRa.VCore.view.textScene.TextStickerView;

/**
 * Implements Butter Knife's Unbinder, so the owner can keep this object as an Unbinder and call
 * unbind when the views go away.
 */
public class EditVideoMusicEffectActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind; a null value marks the binding as already cleared,
     * which is how unbind detects a second call.
     */
    private EditVideoMusicEffectActivity target;

    /**
     * Keeps the views that got click listeners, in the order they were bound, so unbind can set
     * each listener back to null.
     */
    private View view1, view2, view3, view4, view5, view6, view7, view8, view9, view10, view11, view12, view13, view14;

    /**
     * Every lookup is required: if the layout lacks an id, or castView finds a different view
     * type, Butter Knife throws at once with the quoted description, so a layout change that drops
     * or retypes one of these ids fails here rather than later at first use.
     */
    public EditVideoMusicEffectActivity_ViewBinding(final EditVideoMusicEffectActivity target, View source) {
        this.target = target;

        // These two fields come from ids whose names differ from the field names, so a search by
        // field name will not find the layout entries.
        target.freePhotoView = Utils.findRequiredViewAsType(source, R.id.freePhotoView_part, "field 'freePhotoView'", SuperPhotoView.class);
        target.superPhotoView = Utils.findRequiredViewAsType(source, R.id.freePhotoView_fade, "field 'superPhotoView'", SuperPhotoView.class);
        // The description names both the field and the handler, because this one view is stored on
        // the activity and also wired to a click handler.
        View iv_open_music3d = Utils.findRequiredView(source, R.id.iv_open_music3d, "field 'iv_open_music3d' and method 'onViewClicked'");
        target.iv_open_music3d = Utils.castView(iv_open_music3d, R.id.iv_open_music3d, "field 'iv_open_music3d'", ImageView.class);
        view1 = iv_open_music3d;
        // The debouncing listener lets Butter Knife drop a rapid repeat click, so one tap calls
        // the handler once; the view is passed through so the activity can tell which control was
        // pressed.
        iv_open_music3d.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        View tv_select_animation = Utils.findRequiredView(source, R.id.tv_select_animation, "field 'tv_select_animation' and method 'onViewClicked'");
        target.tv_select_animation = Utils.castView(tv_select_animation, R.id.tv_select_animation, "field 'tv_select_animation'", TextView.class);
        view2 = tv_select_animation;
        tv_select_animation.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        // From here to the next clickable view, lookups only assign fields and attach no
        // listeners, so unbind just nulls them.
        target.fl_preview = Utils.findRequiredViewAsType(source, R.id.fl_preview, "field 'fl_preview'", ConstraintLayout.class);
        target.fl_bg_cover = Utils.findRequiredViewAsType(source, R.id.fl_bg_cover, "field 'fl_bg_cover'", FrameLayout.class);
        target.iv_bg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'iv_bg'", PhotoView.class);
        target.iv_cover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'iv_cover'", ImageView.class);
        target.iv_border = Utils.findRequiredViewAsType(source, R.id.iv_border, "field 'iv_border'", ImageView.class);
        View tv_switch_theme = Utils.findRequiredView(source, R.id.tv_switch_theme, "field 'tv_switch_theme' and method 'onViewClicked'");
        target.tv_switch_theme = Utils.castView(tv_switch_theme, R.id.tv_switch_theme, "field 'tv_switch_theme'", TextView.class);
        view3 = tv_switch_theme;
        tv_switch_theme.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });


        target.rlMenuTop = Utils.findRequiredViewAsType(source, R.id.rl_menu_top, "field 'rlMenuTop'", ConstraintLayout.class);
        target.llMenuBottom = Utils.findRequiredViewAsType(source, R.id.ll_menu_bottom, "field 'llMenuBottom'", LinearLayout.class);

        // This is the only click target routed to onViewClickedTitle instead of onViewClicked, so
        // its handling lives in a separate method on the activity.
        View view = Utils.findRequiredView(source, R.id.ll_edit_subtitle, "field 'tvEditSubtitle' and method 'onViewClickedTitle'");
        target.tvEditSubtitle = Utils.castView(view, R.id.ll_edit_subtitle, "field 'tvEditSubtitle'", TextView.class);
        view4 = view;
        // The listener calls a method on the final target captured in the constructor, not the
        // field, so it stays wired to the activity until unbind removes it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClickedTitle(p0);
            }
        });

        // The local variable view is reused for each remaining click target; its current value is
        // copied into a numbered field before the next lookup overwrites it.
        view = Utils.findRequiredView(source, R.id.tv_menu_enter_ani, "field 'tvMenuEnterAni' and method 'onViewClicked'");
        target.tvMenuEnterAni = Utils.castView(view, R.id.tv_menu_enter_ani, "field 'tvMenuEnterAni'", TextView.class);
        view5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        // The countdown views and the subtitle and sticker panels are custom widgets, so their ids
        // must point to those exact classes in the layout or the type check throws.
        target.ll_time_count = Utils.findRequiredViewAsType(source, R.id.ll_time_count, "field 'll_time_count'", LinearLayoutCanMove.class);
        target.tv_time_count = Utils.findRequiredViewAsType(source, R.id.tv_time_count, "field 'tv_time_count'", DragTextViewVertical.class);
        target.ll_time_count_down = Utils.findRequiredViewAsType(source, R.id.ll_time_count_down, "field 'll_time_count_down'", LinearLayoutCanMove.class);
        target.tv_time_count_down = Utils.findRequiredViewAsType(source, R.id.tv_time_count_down, "field 'tv_time_count_down'", DragTextViewVertical.class);
        target.doubleSubtitleView = Utils.findRequiredViewAsType(source, R.id.doubleSubtitleView, "field 'doubleSubtitleView'", DoubleSubtitleView.class);
        target.mouthSettingView = Utils.findRequiredViewAsType(source, R.id.subtitle_mouth_setting, "field 'mouthSettingView'", SubtitleMouthSettingView.class);
        target.mTextStickerView = Utils.findRequiredViewAsType(source, R.id.text_sticker_start_panel, "field 'mTextStickerView'", TextStickerView.class);

        target.hswBottom = Utils.findRequiredViewAsType(source, R.id.hsw_bottom, "field 'hswBottom'", ObservableHorizontalScrollView.class);
        target.subTitles = Utils.findRequiredViewAsType(source, R.id.tv_subtitles, "field 'subTitles'", VerticalTextViewArea.class);
        target.ivNoteStyle = Utils.findRequiredViewAsType(source, R.id.iv_note_style, "field 'ivNoteStyle'", ShadowEffectView.class);
        target.verticalIconContainer = Utils.findRequiredViewAsType(source, R.id.ll_icon_container, "field 'verticalIconContainer'", LinearLayout.class);


        // From this point each view only forwards clicks: the description names just the method,
        // and no activity field is set, so the numbered field is the only reference kept for
        // cleanup.
        view = Utils.findRequiredView(source, R.id.ll_select_music, "method 'onViewClicked'");
        view6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
        view7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_menu_sel_bg, "method 'onViewClicked'");
        view8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_select_theme, "method 'onViewClicked'");
        view9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });


        // This click target goes to the same onViewClicked as the menu items, so that method has
        // to tell the controls apart by the view it receives.
        view = Utils.findRequiredView(source, R.id.btn_next, "method 'onViewClicked'");
        view10 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_menu_particular, "method 'onViewClicked'");
        view11 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_menu_colors_border, "method 'onViewClicked'");
        view12 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_menu_progress_bar, "method 'onViewClicked'");
        view13 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        // This is the last click target; it is stored in view14, the highest of the numbered
        // fields that unbind clears.
        view = Utils.findRequiredView(source, R.id.guide, "method 'onViewClicked'");
        view14 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

    }

    /**
     * Clears every activity field the constructor set and detaches every click listener it added,
     * so the activity stops pointing at views that are gone.
     */
    @Override
    public void unbind() {
        EditVideoMusicEffectActivity target = this.target;
        // A second unbind on the same binding reaches this check with a null target and throws
        // IllegalStateException instead of clearing things twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields are nulled, so the next call fails the check
        // above even though this one finishes its work through the local copy.
        this.target = null;

        // Every activity field assigned in the constructor is set back to null here, including the
        // ones that also had listeners.
        target.freePhotoView = null;
        target.superPhotoView = null;
        target.iv_open_music3d = null;
        target.tv_select_animation = null;
        target.fl_preview = null;
        target.fl_bg_cover = null;
        target.iv_bg = null;
        target.iv_cover = null;
        target.iv_border = null;
        target.tv_switch_theme = null;

        target.rlMenuTop = null;
        target.llMenuBottom = null;
        target.tvEditSubtitle = null;
        target.tvMenuEnterAni = null;
        target.ll_time_count = null;
        target.tv_time_count = null;
        target.ll_time_count_down = null;
        target.tv_time_count_down = null;
        target.doubleSubtitleView = null;
        target.mouthSettingView = null;
        target.mTextStickerView = null;

        target.hswBottom = null;
        target.subTitles = null;
        target.ivNoteStyle = null;
        target.verticalIconContainer = null;

        // Each stored view has its listener removed before its reference is dropped, so the view
        // no longer holds the activity through the anonymous listener; all fourteen are cleared in
        // binding order.
        view1.setOnClickListener(null);
        view1 = null;
        view2.setOnClickListener(null);
        view2 = null;
        view3.setOnClickListener(null);
        view3 = null;
        view4.setOnClickListener(null);
        view4 = null;
        view5.setOnClickListener(null);
        view5 = null;
        view6.setOnClickListener(null);
        view6 = null;
        view7.setOnClickListener(null);
        view7 = null;
        view8.setOnClickListener(null);
        view8 = null;
        view9.setOnClickListener(null);
        view9 = null;
        view10.setOnClickListener(null);
        view10 = null;
        view11.setOnClickListener(null);
        view11 = null;
        view12.setOnClickListener(null);
        view12 = null;
        view13.setOnClickListener(null);
        view13 = null;
        view14.setOnClickListener(null);
        view14 = null;
    }
}
