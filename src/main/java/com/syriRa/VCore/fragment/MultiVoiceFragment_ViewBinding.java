/*
 * Wires MultiVoiceFragment's views into its fields and routes clicks on fifteen views to the
 * fragment's onViewClicked, passing the clicked view. Three lookup patterns appear. A view that is
 * both a field and a click target is found once and then cast. A view that is only a field uses
 * findRequiredViewAsType. A view that is only a click target is kept solely in this class. unbind
 * nulls the fragment's fields and detaches every listener through the views held here, and it may
 * be called only once.
 */
package com.syriRa.VCore.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syrira.common.view.ProgressBarButton;

public class MultiVoiceFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by the first unbind, which is how a second unbind is detected.
     */
    private MultiVoiceFragment target;
    /**
     * Each of these fields keeps a clickable view so that unbind can remove its listener. The
     * fragment itself holds no reference to the nine views that are bound by method only.
     */
    private View unifiedSpeedView;
    private View progressBarView;
    private View addMsgView;
    private View selectStartView;
    private View editMsgView;
    private View deleteMsgView;
    private View spaceClickView;
    private View unifiedDelayView;
    private View unifiedTimbreView;
    private View clearTextView;
    private View fromAudioView;
    private View delayChooseView;
    private View voiceChooseView;
    private View changeSpeedView;
    private View editVoiceView;

    public MultiVoiceFragment_ViewBinding(final MultiVoiceFragment target, View source) {
        this.target = target;
        // findRequiredView fails with the quoted description if the id is absent; castView then
        // checks the type before the field is assigned.
        View view = Utils.findRequiredView(source, R.id.bt_progress_bar, "field 'progressBarButton' and method 'onViewClicked'");
        target.progressBarButton = Utils.castView(view, R.id.bt_progress_bar, "field 'progressBarButton'", ProgressBarButton.class);
        this.progressBarView = view;
        // A debouncing listener: a click arriving in quick succession after another is ignored, so
        // a double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Calls the target captured from the final constructor parameter, so this call
                // never reads the binding's target field.
                target.onViewClicked(p0);
            }
        });
        // Plain field bindings: a single lookup with a type check and no listener.
        target.ivMusicControl = Utils.findRequiredViewAsType(source, R.id.iv_music_control, "field 'ivMusicControl'", ImageView.class);
        target.sbProgress = Utils.findRequiredViewAsType(source, R.id.sb_progress, "field 'sbProgress'", SeekBar.class);
        target.tvTimeEnd = Utils.findRequiredViewAsType(source, R.id.tv_time_end, "field 'tvTimeEnd'", TextView.class);
        // Same pattern as the progress button: one lookup feeds the msgAddTv field, the stored
        // reference and the listener.
        View view2 = Utils.findRequiredView(source, R.id.add_msg_tv, "field 'msgAddTv' and method 'onViewClicked'");
        target.msgAddTv = Utils.castView(view2, R.id.add_msg_tv, "field 'msgAddTv'", TextView.class);
        this.addMsgView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.slect_msg_tv, "field 'selectStartTv' and method 'onViewClicked'");
        target.selectStartTv = Utils.castView(view3, R.id.slect_msg_tv, "field 'selectStartTv'", TextView.class);
        this.selectStartView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        View view4 = Utils.findRequiredView(source, R.id.edit_msg_tv, "field 'editMsgTv' and method 'onViewClicked'");
        target.editMsgTv = Utils.castView(view4, R.id.edit_msg_tv, "field 'editMsgTv'", TextView.class);
        this.editMsgView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.contentVew = Utils.findRequiredViewAsType(source, R.id.msg_recycleView, "field 'contentVew'", RecyclerView.class);
        View view5 = Utils.findRequiredView(source, R.id.ll_delete_msg, "field 'deleteMsgLL' and method 'onViewClicked'");
        target.deleteMsgLL = Utils.castView(view5, R.id.ll_delete_msg, "field 'deleteMsgLL'", LinearLayout.class);
        this.deleteMsgView = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.selectVoiceLL = Utils.findRequiredViewAsType(source, R.id.rl_select_voice, "field 'selectVoiceLL'", LinearLayout.class);
        // Kept as a plain View, so no cast or type check is made.
        target.icMmultiVoice = Utils.findRequiredView(source, R.id.ic_multi_voice, "field 'icMmultiVoice'");
        // Bound both to the fragment field spaceView and, through spaceClickView, to this class
        // for removing the listener later.
        View view6 = Utils.findRequiredView(source, R.id.space_view, "field 'spaceView' and method 'onViewClicked'");
        target.spaceView = view6;
        this.spaceClickView = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Four labels bound by field only, with no click handling here.
        target.tvPlayDelay = Utils.findRequiredViewAsType(source, R.id.tv_delay_type, "field 'tvPlayDelay'", TextView.class);
        target.tvVoiceType = Utils.findRequiredViewAsType(source, R.id.tv_voice_type, "field 'tvVoiceType'", TextView.class);
        target.tvPlaySpeed = Utils.findRequiredViewAsType(source, R.id.tv_play_speed, "field 'tvPlaySpeed'", TextView.class);
        target.tvVolume = Utils.findRequiredViewAsType(source, R.id.tv_volume, "field 'tvVolume'", TextView.class);
        // From here on, each view is bound by method only and the fragment gets no field. The
        // local name shadows the field of the same name, so this. is required to store it.
        View unifiedDelayView = Utils.findRequiredView(source, R.id.unified_delay_tv, "method 'onViewClicked'");
        this.unifiedDelayView = unifiedDelayView;
        unifiedDelayView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        View unifiedSpeedView = Utils.findRequiredView(source, R.id.unified_speed_tv, "method 'onViewClicked'");
        this.unifiedSpeedView = unifiedSpeedView;
        unifiedSpeedView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        View unifiedTimbreView = Utils.findRequiredView(source, R.id.unified_timbre_tv, "method 'onViewClicked'");
        this.unifiedTimbreView = unifiedTimbreView;
        unifiedTimbreView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        View clearTextView = Utils.findRequiredView(source, R.id.tv_clear_text, "method 'onViewClicked'");
        this.clearTextView = clearTextView;
        clearTextView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        View fromAudioView = Utils.findRequiredView(source, R.id.tv_from_audio, "method 'onViewClicked'");
        this.fromAudioView = fromAudioView;
        fromAudioView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        View delayChooseView = Utils.findRequiredView(source, R.id.fl_delay_cv, "method 'onViewClicked'");
        this.delayChooseView = delayChooseView;
        delayChooseView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        View voiceChooseView = Utils.findRequiredView(source, R.id.fl_choose_cv, "method 'onViewClicked'");
        this.voiceChooseView = voiceChooseView;
        voiceChooseView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        View changeSpeedView = Utils.findRequiredView(source, R.id.fl_change_cv_speed, "method 'onViewClicked'");
        this.changeSpeedView = changeSpeedView;
        changeSpeedView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        View editVoiceView = Utils.findRequiredView(source, R.id.fl_edit_voice, "method 'onViewClicked'");
        this.editVoiceView = editVoiceView;
        editVoiceView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MultiVoiceFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before anything else, so a repeated call fails at the check above even if a
        // later step throws.
        this.target = null;
        // Drops the fragment's references to its sixteen bound views.
        target.progressBarButton = null;
        target.ivMusicControl = null;
        target.sbProgress = null;
        target.tvTimeEnd = null;
        target.msgAddTv = null;
        target.selectStartTv = null;
        target.editMsgTv = null;
        target.contentVew = null;
        target.deleteMsgLL = null;
        target.selectVoiceLL = null;
        target.icMmultiVoice = null;
        target.spaceView = null;
        target.tvPlayDelay = null;
        target.tvVoiceType = null;
        target.tvPlaySpeed = null;
        target.tvVolume = null;
        // Each listener is removed before the stored view reference is dropped. Once that
        // reference is nulled, the view is no longer reachable from here, and its listener, which
        // captures the fragment, would stay attached.
        this.progressBarView.setOnClickListener(null);
        this.progressBarView = null;
        this.addMsgView.setOnClickListener(null);
        this.addMsgView = null;
        this.selectStartView.setOnClickListener(null);
        this.selectStartView = null;
        this.editMsgView.setOnClickListener(null);
        this.editMsgView = null;
        this.deleteMsgView.setOnClickListener(null);
        this.deleteMsgView = null;
        this.spaceClickView.setOnClickListener(null);
        this.spaceClickView = null;
        this.unifiedDelayView.setOnClickListener(null);
        this.unifiedDelayView = null;
        this.unifiedSpeedView.setOnClickListener(null);
        this.unifiedSpeedView = null;
        this.unifiedTimbreView.setOnClickListener(null);
        this.unifiedTimbreView = null;
        this.clearTextView.setOnClickListener(null);
        this.clearTextView = null;
        this.fromAudioView.setOnClickListener(null);
        this.fromAudioView = null;
        this.delayChooseView.setOnClickListener(null);
        this.delayChooseView = null;
        this.voiceChooseView.setOnClickListener(null);
        this.voiceChooseView = null;
        this.changeSpeedView.setOnClickListener(null);
        this.changeSpeedView = null;
        this.editVoiceView.setOnClickListener(null);
        this.editVoiceView = null;
    }
}
