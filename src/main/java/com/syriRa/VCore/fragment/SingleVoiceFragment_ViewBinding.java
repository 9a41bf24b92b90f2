/*
 * Binds a fragment to its inflated layout: the constructor resolves nineteen fragment fields from
 * the source view by resource id and registers debounced click listeners on twenty-three views,
 * eighteen of them forwarding to onViewClicked and five to onPauseTagClicked. Every clicked view
 * is also stored in a field of the binding, and unbind uses those together with the target
 * reference to null the fragment's fields and remove every listener. The constructor must run
 * first; unbind then clears everything once, and a second unbind throws because the target
 * reference is already null.
 */
package com.syriRa.VCore.fragment;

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

public class SingleVoiceFragment_ViewBinding implements Unbinder {
    /**
     * Target fragment; unbind nulls it, and that null is what makes a repeated unbind throw.
     */
    private SingleVoiceFragment singleVoiceFragment;
    /**
     * Views that received a click listener, kept so unbind can detach each one; only
     * progressBarButton and ivMusicControl also appear as fragment fields, while the other
     * twenty-one exist here solely as click targets.
     */
    private View progressBarButtonView;
    private View ivMusicControlView;
    private View ivHideKeyboardView;
    private View tvHalfSView;
    private View tvOneSView;
    private View tvTwoSView;
    private View tvPrePlayView;
    private View tvImportAudioView;
    private View layoutRoleView;
    private View tvSpeedView;
    private View tvTimbreView;
    private View tvSpaceView;
    private View flChooseCvView;
    private View flChangeCvSpeedView;
    private View flEditVoiceView;
    private View flBgMusicView;
    private View tvFromAudioView;
    private View tvClearTextView;
    private View pause03View;
    private View pause05View;
    private View pause1View;
    private View pause15View;
    private View pause2View;

    /**
     * No lookup depends on an earlier one; each only needs source to contain its id. A missing id
     * or a wrong view class makes ButterKnife's Utils throw IllegalStateException naming the
     * quoted field or method, and any fields assigned before that failure stay assigned on the
     * fragment.
     */
    public SingleVoiceFragment_ViewBinding(final SingleVoiceFragment singleVoiceFragment, View source) {
        this.singleVoiceFragment = singleVoiceFragment;
        // Scratch reference reused for each click target; after each lookup its value is copied
        // into the matching binding field so unbind can still reach it once the local is
        // overwritten.
        View view;
        // Found once and used twice: castView narrows it to ProgressBarButton for the fragment
        // field, while the plain reference receives the listener.
        view = Utils.findRequiredView(source, R.id.bt_progress_bar, "field 'progressBarButton' and method 'onViewClicked'");
        singleVoiceFragment.progressBarButton = Utils.castView(view, R.id.bt_progress_bar, "field 'progressBarButton'", ProgressBarButton.class);
        progressBarButtonView = view;
        // The debounced listener ignores a click that comes before the previous one was processed,
        // so a fast double tap on this button calls onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                singleVoiceFragment.onViewClicked(v);
            }
        });
        // Display-only views: the fragment gets a field for each, but no listener is attached to
        // them in this binding.
        singleVoiceFragment.tvCharactersCount = Utils.findRequiredViewAsType(source, R.id.tv_characters_count, "field 'tvCharactersCount'", TextView.class);
        singleVoiceFragment.etVoiceContent = Utils.findRequiredViewAsType(source, R.id.et_voice_content, "field 'etVoiceContent'", EditText.class);
        singleVoiceFragment.tvVoiceType = Utils.findRequiredViewAsType(source, R.id.tv_voice_type, "field 'tvVoiceType'", TextView.class);
        singleVoiceFragment.tvPlaySpeed = Utils.findRequiredViewAsType(source, R.id.tv_play_speed, "field 'tvPlaySpeed'", TextView.class);
        singleVoiceFragment.tvVolume = Utils.findRequiredViewAsType(source, R.id.tv_volume, "field 'tvVolume'", TextView.class);
        singleVoiceFragment.tvMusicName = Utils.findRequiredViewAsType(source, R.id.tv_music_name, "field 'tvMusicName'", TextView.class);
        // Like the progress button, this image is both a field and a click target, so it follows
        // the same find, cast, store and listen sequence.
        view = Utils.findRequiredView(source, R.id.iv_music_control, "field 'ivMusicControl' and method 'onViewClicked'");
        singleVoiceFragment.ivMusicControl = Utils.castView(view, R.id.iv_music_control, "field 'ivMusicControl'", ImageView.class);
        ivMusicControlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                singleVoiceFragment.onViewClicked(v);
            }
        });
        singleVoiceFragment.sbProgress = Utils.findRequiredViewAsType(source, R.id.sb_progress, "field 'sbProgress'", SeekBar.class);
        singleVoiceFragment.tvRole = Utils.findRequiredViewAsType(source, R.id.tv_role, "field 'tvRole'", TextView.class);
        singleVoiceFragment.tvTimeEnd = Utils.findRequiredViewAsType(source, R.id.tv_time_end, "field 'tvTimeEnd'", TextView.class);
        singleVoiceFragment.tvRoleName = Utils.findRequiredViewAsType(source, R.id.tv_role_name, "field 'tvRoleName'", TextView.class);
        singleVoiceFragment.tv_total_num = Utils.findRequiredViewAsType(source, R.id.tv_total_num, "field 'tv_total_num'", TextView.class);
        singleVoiceFragment.layoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'layoutBottom'", FrameLayout.class);
        singleVoiceFragment.rlView = Utils.findRequiredViewAsType(source, R.id.rl_view, "field 'rlView'", RelativeLayout.class);
        singleVoiceFragment.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
        singleVoiceFragment.textStickerView = Utils.findRequiredViewAsType(source, R.id.textStickerView, "field 'textStickerView'", TextStickerView.class);
        singleVoiceFragment.tvPreview = Utils.findRequiredViewAsType(source, R.id.tv_preview, "field 'tvPreview'", TextView.class);
        // Fetched without a class, so pauseLayout is typed as a plain View instead of a specific
        // layout class.
        singleVoiceFragment.pauseLayout = Utils.findRequiredView(source, R.id.pauseLayout, "field 'pauseLayout'");
        // From here on the views are bound only for clicks: none gets a fragment field, and each
        // anonymous listener captures the final fragment parameter, which is why unbind must
        // detach them.
        view = Utils.findRequiredView(source, R.id.iv_hide_keyboard, "method 'onViewClicked'");
        ivHideKeyboardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                singleVoiceFragment.onViewClicked(v);
            }
        });
        // These three views share onViewClicked with the other buttons; since nothing else is
        // passed, the handler can tell them apart only through the View argument.
        view = Utils.findRequiredView(source, R.id.tv_half_s, "method 'onViewClicked'");
        tvHalfSView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                singleVoiceFragment.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_one_s, "method 'onViewClicked'");
        tvOneSView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                singleVoiceFragment.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_two_s, "method 'onViewClicked'");
        tvTwoSView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                singleVoiceFragment.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_pre_play, "method 'onViewClicked'");
        tvPrePlayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                singleVoiceFragment.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_import_audio, "method 'onViewClicked'");
        tvImportAudioView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                singleVoiceFragment.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_role, "method 'onViewClicked'");
        layoutRoleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                singleVoiceFragment.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_speed, "method 'onViewClicked'");
        tvSpeedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                singleVoiceFragment.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_timbre, "method 'onViewClicked'");
        tvTimbreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                singleVoiceFragment.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_space, "method 'onViewClicked'");
        tvSpaceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                singleVoiceFragment.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_choose_cv, "method 'onViewClicked'");
        flChooseCvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                singleVoiceFragment.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_change_cv_speed, "method 'onViewClicked'");
        flChangeCvSpeedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                singleVoiceFragment.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_edit_voice, "method 'onViewClicked'");
        flEditVoiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                singleVoiceFragment.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_bg_music, "method 'onViewClicked'");
        flBgMusicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                singleVoiceFragment.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_from_audio, "method 'onViewClicked'");
        tvFromAudioView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                singleVoiceFragment.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_clear_text, "method 'onViewClicked'");
        tvClearTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                singleVoiceFragment.onViewClicked(v);
            }
        });
        // The five pause views route to onPauseTagClicked instead, again passing the clicked view
        // as the only distinguishing input.
        view = Utils.findRequiredView(source, R.id.pause0_3, "method 'onPauseTagClicked'");
        pause03View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                singleVoiceFragment.onPauseTagClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.pause0_5, "method 'onPauseTagClicked'");
        pause05View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                singleVoiceFragment.onPauseTagClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.pause1, "method 'onPauseTagClicked'");
        pause1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                singleVoiceFragment.onPauseTagClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.pause1_5, "method 'onPauseTagClicked'");
        pause15View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                singleVoiceFragment.onPauseTagClicked(v);
            }
        });
        // Last click target; a target added to this constructor needs its own binding field and a
        // matching detach step in unbind, or its listener would outlive the binding.
        view = Utils.findRequiredView(source, R.id.pause2, "method 'onPauseTagClicked'");
        pause2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                singleVoiceFragment.onPauseTagClicked(v);
            }
        });
    }

    /**
     * Tear-down counterpart of the constructor; it must be called at most once per binding.
     */
    @Override
    public void unbind()  {
        // The local copy lets the target field be cleared at once while the fragment's fields stay
        // reachable through it.
        SingleVoiceFragment singleVoiceFragment = this.singleVoiceFragment;
        if (singleVoiceFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Cleared before any other work, so a repeated call takes the throw branch instead of
            // touching already-nulled views.
            this.singleVoiceFragment = null;
            // Nulling the fragment's fields means the fragment no longer holds the views; code
            // that reads these fields afterward sees null.
            singleVoiceFragment.progressBarButton = null;
            singleVoiceFragment.tvCharactersCount = null;
            singleVoiceFragment.etVoiceContent = null;
            singleVoiceFragment.tvVoiceType = null;
            singleVoiceFragment.tvPlaySpeed = null;
            singleVoiceFragment.tvVolume = null;
            singleVoiceFragment.tvMusicName = null;
            singleVoiceFragment.ivMusicControl = null;
            singleVoiceFragment.sbProgress = null;
            singleVoiceFragment.tvRole = null;
            singleVoiceFragment.tvTimeEnd = null;
            singleVoiceFragment.tvRoleName = null;
            singleVoiceFragment.tv_total_num = null;
            singleVoiceFragment.layoutBottom = null;
            singleVoiceFragment.rlView = null;
            singleVoiceFragment.ivBg = null;
            singleVoiceFragment.textStickerView = null;
            singleVoiceFragment.tvPreview = null;
            singleVoiceFragment.pauseLayout = null;
            // Each clicked view gets a null listener before its reference is dropped, breaking the
            // view to listener to fragment chain; skipping one would leave the fragment reachable
            // from that view.
            this.progressBarButtonView.setOnClickListener(null);
            this.progressBarButtonView = null;
            this.ivMusicControlView.setOnClickListener(null);
            this.ivMusicControlView = null;
            this.ivHideKeyboardView.setOnClickListener(null);
            this.ivHideKeyboardView = null;
            this.tvHalfSView.setOnClickListener(null);
            this.tvHalfSView = null;
            this.tvOneSView.setOnClickListener(null);
            this.tvOneSView = null;
            this.tvTwoSView.setOnClickListener(null);
            this.tvTwoSView = null;
            this.tvPrePlayView.setOnClickListener(null);
            this.tvPrePlayView = null;
            this.tvImportAudioView.setOnClickListener(null);
            this.tvImportAudioView = null;
            this.layoutRoleView.setOnClickListener(null);
            this.layoutRoleView = null;
            this.tvSpeedView.setOnClickListener(null);
            this.tvSpeedView = null;
            this.tvTimbreView.setOnClickListener(null);
            this.tvTimbreView = null;
            this.tvSpaceView.setOnClickListener(null);
            this.tvSpaceView = null;
            this.flChooseCvView.setOnClickListener(null);
            this.flChooseCvView = null;
            this.flChangeCvSpeedView.setOnClickListener(null);
            this.flChangeCvSpeedView = null;
            this.flEditVoiceView.setOnClickListener(null);
            this.flEditVoiceView = null;
            this.flBgMusicView.setOnClickListener(null);
            this.flBgMusicView = null;
            this.tvFromAudioView.setOnClickListener(null);
            this.tvFromAudioView = null;
            this.tvClearTextView.setOnClickListener(null);
            this.tvClearTextView = null;
            // The pause views are detached last, in the same order the constructor attached them,
            // though that order carries no dependency.
            this.pause03View.setOnClickListener(null);
            this.pause03View = null;
            this.pause05View.setOnClickListener(null);
            this.pause05View = null;
            this.pause1View.setOnClickListener(null);
            this.pause1View = null;
            this.pause15View.setOnClickListener(null);
            this.pause15View = null;
            this.pause2View.setOnClickListener(null);
            this.pause2View = null;
        }
    }
}
