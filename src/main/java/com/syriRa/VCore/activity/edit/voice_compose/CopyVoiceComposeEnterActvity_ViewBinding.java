/*
 * Connects a CopyVoiceComposeEnterActvity to the views of its inflated layout, and later
 * disconnects it. The constructor looks up each listed id under source and writes the typed views
 * into the activity's fields. It also attaches debounced click listeners that forward either to
 * target.onViewClicked or, for the five pause tags, to target.onPauseTagClicked. Every view that
 * gets a listener is also kept in a field of this object, because unbind needs those references to
 * remove the listeners after it has nulled the activity's fields. unbind may run only once per
 * binding.
 */
package com.syriRa.VCore.activity.edit.voice_compose;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.textScene.TextStickerView;
import com.syrira.common.view.ProgressBarButton;

/**
 * Each instance serves one activity. target is set in the constructor and cleared by unbind, and a
 * null target is how unbind recognises a binding that is already cleared.
 */
public class CopyVoiceComposeEnterActvity_ViewBinding implements Unbinder {
    private CopyVoiceComposeEnterActvity target;

    /**
     * These twenty-seven references are read only by unbind. For the three views that are both a
     * field and a click source, they point to the same objects as the activity's fields. For the
     * click-only views, such as iv_back, they are the only references this code keeps.
     */
    private View viewBtProgressBar;
    private View viewIvMusicControl;
    private View viewTvPreview;
    private View viewIvBack;
    private View viewTvCreateAudio;
    private View viewIvHideKeyboard;
    private View viewTvHalfS;
    private View viewTvOneS;
    private View viewTvTwoS;
    private View viewTvPrePlay;
    private View viewTvImportAudio;
    private View viewLayoutRole;
    private View viewTvSpeed;
    private View viewTvTimbre;
    private View viewTvSpace;
    private View viewFlChooseCv;
    private View viewFlChangeCvSpeed;
    private View viewFlEditVoice;
    private View viewFlBgMusic;
    private View viewTvFromAudio;
    private View viewTvClearText;
    private View viewIvCreateAudio;
    private View viewPause0_3;
    private View viewPause0_5;
    private View viewPause1;
    private View viewPause1_5;
    private View viewPause2;

    /**
     * Every lookup below is a required one, so each listed id must exist under source. A missing
     * id throws IllegalStateException, and the message includes the description string, which
     * names the field or method that needed the view.
     */
    public CopyVoiceComposeEnterActvity_ViewBinding(final CopyVoiceComposeEnterActvity target, View source) {
        this.target = target;

        // One local is reused for every click view; each value is copied into its own field before
        // the next lookup overwrites it.
        View view;
        // findRequiredViewAsType combines the lookup with a checked cast. If rl_parent_content is
        // not a RelativeLayout, binding fails here with a message naming rlParentContent, rather
        // than with a ClassCastException later in activity code.
        target.rlParentContent = Utils.findRequiredViewAsType(source, R.id.rl_parent_content, "field 'rlParentContent'", RelativeLayout.class);
        // A view that is both a field and a click source is found once as a plain View and then
        // cast. It is stored for unbind and given a listener, so the activity's field and the
        // click source are the same object.
        view = Utils.findRequiredView(source, R.id.bt_progress_bar, "field 'progressBarButton' and method 'onViewClicked'");
        target.progressBarButton = Utils.castView(view, R.id.bt_progress_bar, "field 'progressBarButton'", ProgressBarButton.class);
        viewBtProgressBar = view;
        // The anonymous listener captures the final target parameter, so it keeps the activity
        // reachable until unbind removes it. DebouncingOnClickListener ignores rapid repeat
        // clicks, so a quick double tap calls onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Field-only views get no listener and so need no reference in this class; unbind only
        // nulls the activity's field for them.
        target.tvCharactersCount = Utils.findRequiredViewAsType(source, R.id.tv_characters_count, "field 'tvCharactersCount'", TextView.class);
        target.etVoiceContent = Utils.findRequiredViewAsType(source, R.id.et_voice_content, "field 'etVoiceContent'", EditText.class);
        target.tvVoiceType = Utils.findRequiredViewAsType(source, R.id.tv_voice_type, "field 'tvVoiceType'", TextView.class);
        target.tvPlaySpeed = Utils.findRequiredViewAsType(source, R.id.tv_play_speed, "field 'tvPlaySpeed'", TextView.class);
        target.tvVolume = Utils.findRequiredViewAsType(source, R.id.tv_volume, "field 'tvVolume'", TextView.class);
        target.tvMusicName = Utils.findRequiredViewAsType(source, R.id.tv_music_name, "field 'tvMusicName'", TextView.class);
        // ivMusicControl follows the same three steps as progressBarButton: cast for the field,
        // keep for unbind, attach a listener that calls onViewClicked.
        view = Utils.findRequiredView(source, R.id.iv_music_control, "field 'ivMusicControl' and method 'onViewClicked'");
        target.ivMusicControl = Utils.castView(view, R.id.iv_music_control, "field 'ivMusicControl'", ImageView.class);
        viewIvMusicControl = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.sbProgress = Utils.findRequiredViewAsType(source, R.id.sb_progress, "field 'sbProgress'", SeekBar.class);
        target.tvRole = Utils.findRequiredViewAsType(source, R.id.tv_role, "field 'tvRole'", TextView.class);
        target.tvTimeEnd = Utils.findRequiredViewAsType(source, R.id.tv_time_end, "field 'tvTimeEnd'", TextView.class);
        target.tvRoleName = Utils.findRequiredViewAsType(source, R.id.tv_role_name, "field 'tvRoleName'", TextView.class);
        // The activity's field for this id is named in snake_case, tv_total_num, unlike the
        // camelCase fields around it; the name appears verbatim in the description used for error
        // messages.
        target.tv_total_num = Utils.findRequiredViewAsType(source, R.id.tv_total_num, "field 'tv_total_num'", TextView.class);
        target.layoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'layoutBottom'", FrameLayout.class);
        target.rlView = Utils.findRequiredViewAsType(source, R.id.rl_view, "field 'rlView'", RelativeLayout.class);
        target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
        // The cast is to the project's TextStickerView, so the layout must declare that class, or
        // a subclass of it, for this id.
        target.textStickerView = Utils.findRequiredViewAsType(source, R.id.textStickerView, "field 'textStickerView'", TextStickerView.class);
        // tvPreview is the third and last view that is both a field and an onViewClicked source.
        view = Utils.findRequiredView(source, R.id.tv_preview, "field 'tvPreview' and method 'onViewClicked'");
        target.tvPreview = Utils.castView(view, R.id.tv_preview, "field 'tvPreview'", TextView.class);
        viewTvPreview = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // pauseLayout is looked up without a type, so any View satisfies it; the activity's field
        // must therefore accept a plain View.
        target.pauseLayout = Utils.findRequiredView(source, R.id.pauseLayout, "field 'pauseLayout'");
        target.flContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'flContent'", FrameLayout.class);
        // Nineteen click-only views follow. Together with the three field-backed click views
        // above, onViewClicked receives taps from twenty-two ids, and in each case it is passed
        // the tapped View itself.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        viewIvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // To add another click view, a maintainer needs four matching edits: a field above, the
        // lookup here, its listener, and a setOnClickListener(null) call plus a null assignment in
        // unbind. Leaving out the unbind part would leave the listener, and through it the
        // activity, attached to the view.
        view = Utils.findRequiredView(source, R.id.tv_create_audio, "method 'onViewClicked'");
        viewTvCreateAudio = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_hide_keyboard, "method 'onViewClicked'");
        viewIvHideKeyboard = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // tv_half_s, tv_one_s and tv_two_s are routed to onViewClicked, not to onPauseTagClicked,
        // so they are handled apart from the pause tags further down.
        view = Utils.findRequiredView(source, R.id.tv_half_s, "method 'onViewClicked'");
        viewTvHalfS = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_one_s, "method 'onViewClicked'");
        viewTvOneS = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_two_s, "method 'onViewClicked'");
        viewTvTwoS = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_pre_play, "method 'onViewClicked'");
        viewTvPrePlay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_import_audio, "method 'onViewClicked'");
        viewTvImportAudio = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // layout_role is registered in the same way as the text and image views; the type of the
        // view under this id does not matter here, because only setOnClickListener is called on
        // it.
        view = Utils.findRequiredView(source, R.id.layout_role, "method 'onViewClicked'");
        viewLayoutRole = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_speed, "method 'onViewClicked'");
        viewTvSpeed = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_timbre, "method 'onViewClicked'");
        viewTvTimbre = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_space, "method 'onViewClicked'");
        viewTvSpace = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_choose_cv, "method 'onViewClicked'");
        viewFlChooseCv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_change_cv_speed, "method 'onViewClicked'");
        viewFlChangeCvSpeed = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_edit_voice, "method 'onViewClicked'");
        viewFlEditVoice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_bg_music, "method 'onViewClicked'");
        viewFlBgMusic = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_from_audio, "method 'onViewClicked'");
        viewTvFromAudio = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_clear_text, "method 'onViewClicked'");
        viewTvClearText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Both tv_create_audio and iv_create_audio are required, so the layout must contain each
        // of them, and both send their clicks to the same handler.
        view = Utils.findRequiredView(source, R.id.iv_create_audio, "method 'onViewClicked'");
        viewIvCreateAudio = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The five pause tags go to a second handler, onPauseTagClicked. It also receives the
        // tapped View, so one method serves pause0_3, pause0_5, pause1, pause1_5 and pause2.
        view = Utils.findRequiredView(source, R.id.pause0_3, "method 'onPauseTagClicked'");
        viewPause0_3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPauseTagClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.pause0_5, "method 'onPauseTagClicked'");
        viewPause0_5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPauseTagClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.pause1, "method 'onPauseTagClicked'");
        viewPause1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPauseTagClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.pause1_5, "method 'onPauseTagClicked'");
        viewPause1_5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPauseTagClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.pause2, "method 'onPauseTagClicked'");
        viewPause2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPauseTagClicked(v);
            }
        });
    }

    /**
     * Releases everything the constructor set up. A second call finds target null and throws
     * IllegalStateException instead of touching the views again.
     */
    @Override
    public void unbind() {
        // Copying target into a local before nulling the field lets the rest of this method still
        // reach the activity, while the binding itself already reads as cleared.
        CopyVoiceComposeEnterActvity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these fields drops the activity's references to the view tree; any activity code
        // that reads them after unbind sees null.
        target.rlParentContent = null;
        target.progressBarButton = null;
        target.tvCharactersCount = null;
        target.etVoiceContent = null;
        target.tvVoiceType = null;
        target.tvPlaySpeed = null;
        target.tvVolume = null;
        target.tvMusicName = null;
        target.ivMusicControl = null;
        target.sbProgress = null;
        target.tvRole = null;
        target.tvTimeEnd = null;
        target.tvRoleName = null;
        target.tv_total_num = null;
        target.layoutBottom = null;
        target.rlView = null;
        target.ivBg = null;
        target.textStickerView = null;
        target.tvPreview = null;
        target.pauseLayout = null;
        target.flContent = null;

        // Each listener is removed before its reference is dropped. Every listener captured the
        // activity, so a listener left on a view would keep the activity reachable for as long as
        // the view is.
        viewBtProgressBar.setOnClickListener(null);
        viewBtProgressBar = null;
        viewIvMusicControl.setOnClickListener(null);
        viewIvMusicControl = null;
        viewTvPreview.setOnClickListener(null);
        viewTvPreview = null;
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewTvCreateAudio.setOnClickListener(null);
        viewTvCreateAudio = null;
        viewIvHideKeyboard.setOnClickListener(null);
        viewIvHideKeyboard = null;
        viewTvHalfS.setOnClickListener(null);
        viewTvHalfS = null;
        viewTvOneS.setOnClickListener(null);
        viewTvOneS = null;
        viewTvTwoS.setOnClickListener(null);
        viewTvTwoS = null;
        viewTvPrePlay.setOnClickListener(null);
        viewTvPrePlay = null;
        viewTvImportAudio.setOnClickListener(null);
        viewTvImportAudio = null;
        viewLayoutRole.setOnClickListener(null);
        viewLayoutRole = null;
        viewTvSpeed.setOnClickListener(null);
        viewTvSpeed = null;
        viewTvTimbre.setOnClickListener(null);
        viewTvTimbre = null;
        viewTvSpace.setOnClickListener(null);
        viewTvSpace = null;
        viewFlChooseCv.setOnClickListener(null);
        viewFlChooseCv = null;
        viewFlChangeCvSpeed.setOnClickListener(null);
        viewFlChangeCvSpeed = null;
        viewFlEditVoice.setOnClickListener(null);
        viewFlEditVoice = null;
        viewFlBgMusic.setOnClickListener(null);
        viewFlBgMusic = null;
        viewTvFromAudio.setOnClickListener(null);
        viewTvFromAudio = null;
        viewTvClearText.setOnClickListener(null);
        viewTvClearText = null;
        viewIvCreateAudio.setOnClickListener(null);
        viewIvCreateAudio = null;
        // The pause tags are cleaned up the same way as the other click views; which handler a
        // listener called makes no difference to the cleanup.
        viewPause0_3.setOnClickListener(null);
        viewPause0_3 = null;
        viewPause0_5.setOnClickListener(null);
        viewPause0_5 = null;
        viewPause1.setOnClickListener(null);
        viewPause1 = null;
        viewPause1_5.setOnClickListener(null);
        viewPause1_5 = null;
        viewPause2.setOnClickListener(null);
        viewPause2 = null;
    }
}
