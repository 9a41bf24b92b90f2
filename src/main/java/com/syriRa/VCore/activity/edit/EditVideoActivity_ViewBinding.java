/*
 * Binds an EditVideoActivity to its layout. The constructor fills eleven view fields on the target
 * and attaches a debouncing click listener to ten views. Every listener forwards to the same
 * onViewClick, so that method must tell taps apart by view id. Three of the clicked views are also
 * target fields, cast to their widget types; the other seven are held only here. unbind, allowed
 * once, nulls every target field and detaches all ten listeners.
 */
package com.syriRa.VCore.activity.edit;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.player.videoanimation.VideoAnimationEditPlayer;

public class EditVideoActivity_ViewBinding implements Unbinder {
    private EditVideoActivity target;
    private View viewSubtitlesKeyWords;
    private View viewVideoSubtitle;
    private View viewContinueSubtitle;
    private View viewClose;
    private View viewNext;
    private View viewMusicSubtitle;
    private View viewSelectSubtitleCancel;
    private View viewMusicVolume;
    private View viewSubtitlesEffect;
    private View viewSubtitlesStyle;

    /**
     * Must run after the target's content view is set, since every id is resolved from source. A
     * missing id throws partway, leaving the fields bound before it already set.
     */
    public EditVideoActivity_ViewBinding(final EditVideoActivity target, View source) {
        this.target = target;
        target.menuTop = Utils.findRequiredViewAsType(source, R.id.rl_menu_top, "field 'menuTop'", RelativeLayout.class);
        // One lookup serves both the field and the click. castView checks that the found view is a
        // LinearLayout, and the description names both uses for the error message.
        View view = Utils.findRequiredView(source, R.id.ll_subtitles_key_words, "field 'llSubtitlesKeyWords' and method 'onViewClick'");
        target.llSubtitlesKeyWords = Utils.castView(view, R.id.ll_subtitles_key_words, "field 'llSubtitlesKeyWords'", LinearLayout.class);
        this.viewSubtitlesKeyWords = view;
        // Like every listener here, the debouncing wrapper keeps rapid repeat taps from each
        // reaching onViewClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // Plain view fields are looked up with their expected type; a wrong type or a missing id
        // stops binding with an error naming the field.
        target.flPlayerParent = Utils.findRequiredViewAsType(source, R.id.fl_player_parent, "field 'flPlayerParent'", FrameLayout.class);
        // The layout must declare the custom VideoAnimationEditPlayer class under preview_player,
        // or the typed lookup fails.
        target.mPreviewPlayer = Utils.findRequiredViewAsType(source, R.id.preview_player, "field 'mPreviewPlayer'", VideoAnimationEditPlayer.class);
        target.menuBottom = Utils.findRequiredViewAsType(source, R.id.rl_menu_bottom, "field 'menuBottom'", RelativeLayout.class);
        target.tvTranslate = Utils.findRequiredViewAsType(source, R.id.tv_translate, "field 'tvTranslate'", TextView.class);
        target.llBottomSelectSubtitle = Utils.findRequiredViewAsType(source, R.id.ll_bottom_select_subtitle, "field 'llBottomSelectSubtitle'", FrameLayout.class);
        View view2 = Utils.findRequiredView(source, R.id.btn_video_subtitle, "field 'btnVideoSubtitle' and method 'onViewClick'");
        // Same lookup-then-cast pattern as the key-words view, here cast to Button.
        target.btnVideoSubtitle = Utils.castView(view2, R.id.btn_video_subtitle, "field 'btnVideoSubtitle'", Button.class);
        this.viewVideoSubtitle = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // Bound the same way as the video-subtitle button; both are Buttons the activity can
        // address directly as well as receive taps from.
        View view3 = Utils.findRequiredView(source, R.id.btn_continue_subtitle, "field 'btnContinueSubtitle' and method 'onViewClick'");
        target.btnContinueSubtitle = Utils.castView(view3, R.id.btn_continue_subtitle, "field 'btnContinueSubtitle'", Button.class);
        this.viewContinueSubtitle = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // line1 and line2 are bound as plain View, so no type check applies to them.
        target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
        target.line2 = Utils.findRequiredView(source, R.id.line2, "field 'line2'");
        // From here on the clicked views are not target fields; they are held only so unbind can
        // detach them.
        View view4 = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClick'");
        this.viewClose = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        View view5 = Utils.findRequiredView(source, R.id.btn_next, "method 'onViewClick'");
        this.viewNext = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // The remaining clicked views follow the same lookup-and-forward pattern with no target
        // field.
        View view6 = Utils.findRequiredView(source, R.id.btn_music_subtitle, "method 'onViewClick'");
        this.viewMusicSubtitle = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        View view7 = Utils.findRequiredView(source, R.id.btn_select_subtitle_cancel, "method 'onViewClick'");
        this.viewSelectSubtitleCancel = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        View view8 = Utils.findRequiredView(source, R.id.ll_music_volume, "method 'onViewClick'");
        this.viewMusicVolume = view8;
        view8.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        View view9 = Utils.findRequiredView(source, R.id.ll_subtitles_effect, "method 'onViewClick'");
        this.viewSubtitlesEffect = view9;
        view9.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        View view10 = Utils.findRequiredView(source, R.id.ll_subtitles_style, "method 'onViewClick'");
        this.viewSubtitlesStyle = view10;
        view10.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        EditVideoActivity editVideoActivity = this.target;
        // A second unbind throws, because target is already null.
        if (editVideoActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Target fields are nulled before listeners are removed; after this the activity must not
        // read any bound view.
        editVideoActivity.menuTop = null;
        editVideoActivity.llSubtitlesKeyWords = null;
        editVideoActivity.flPlayerParent = null;
        editVideoActivity.mPreviewPlayer = null;
        editVideoActivity.menuBottom = null;
        editVideoActivity.tvTranslate = null;
        editVideoActivity.llBottomSelectSubtitle = null;
        editVideoActivity.btnVideoSubtitle = null;
        editVideoActivity.btnContinueSubtitle = null;
        editVideoActivity.line1 = null;
        editVideoActivity.line2 = null;
        // Each listener is removed before its reference is dropped, so these views no longer call
        // into the released activity.
        this.viewSubtitlesKeyWords.setOnClickListener(null);
        this.viewSubtitlesKeyWords = null;
        this.viewVideoSubtitle.setOnClickListener(null);
        this.viewVideoSubtitle = null;
        this.viewContinueSubtitle.setOnClickListener(null);
        this.viewContinueSubtitle = null;
        this.viewClose.setOnClickListener(null);
        this.viewClose = null;
        this.viewNext.setOnClickListener(null);
        this.viewNext = null;
        this.viewMusicSubtitle.setOnClickListener(null);
        this.viewMusicSubtitle = null;
        this.viewSelectSubtitleCancel.setOnClickListener(null);
        this.viewSelectSubtitleCancel = null;
        this.viewMusicVolume.setOnClickListener(null);
        this.viewMusicVolume = null;
        this.viewSubtitlesEffect.setOnClickListener(null);
        this.viewSubtitlesEffect = null;
        this.viewSubtitlesStyle.setOnClickListener(null);
        this.viewSubtitlesStyle = null;
    }
}
