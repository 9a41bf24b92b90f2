/*
 * Connects the music selection and trimming dialog to its inflated layout. The constructor looks
 * up each required view by id and stores it in the matching dialog field. It also hooks five
 * clickable views to the dialog's single onViewClicked handler. unbind nulls every dialog field,
 * detaches those five listeners and may succeed only once per binding. The constructor needs the
 * layout already inflated under source, because each lookup is required and throws when its id is
 * absent or the view has another type.
 */
package com.syriRa.VCore.activity.edit.dlg;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.widget.CutMusicView;
import com.syrira.common.view.indicatorseekbar.IndicatorSeekBar;

public class NewSelectAndCutMusicDlg_ViewBinding implements Unbinder {
    /**
     * The dialog whose fields get filled; unbind sets it to null, which is how a second unbind
     * call is detected.
     */
    private NewSelectAndCutMusicDlg target;

    /**
     * Clickable views kept only so unbind can remove their listeners; of these, only the play
     * button also has a field on the dialog.
     */
    private View viewIvPlayBtn;
    private View viewBtnConfirm;
    private View viewTvWebMusic;
    private View viewTvLocalMusic;
    private View viewTvVideoMusic;

    /**
     * source must contain every id below, and target must expose each named field and an
     * onViewClicked(View) method; the quoted descriptions only appear in the exception message
     * when a lookup fails.
     */
    public NewSelectAndCutMusicDlg_ViewBinding(final NewSelectAndCutMusicDlg target, View source) {
        this.target = target;

        View view;
        target.tvTimeStart = Utils.findRequiredViewAsType(source, R.id.tv_time_start, "field 'tvTimeStart'", TextView.class);
        target.tvTimeEnd = Utils.findRequiredViewAsType(source, R.id.tv_time_end, "field 'tvTimeEnd'", TextView.class);
        target.tvTimeCutTotal = Utils.findRequiredViewAsType(source, R.id.tv_time_cut_total, "field 'tvTimeCutTotal'", TextView.class);
        target.cutLayout = Utils.findRequiredViewAsType(source, R.id.cut_layout, "field 'cutLayout'", CutMusicView.class);
        target.layout_content = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layout_content'", LinearLayout.class);
        // The play button needs both a typed field and a click listener, so it is found once as a
        // plain View and then cast to ImageView instead of being looked up twice.
        view = Utils.findRequiredView(source, R.id.iv_play_btn, "field 'ivPlayBtn' and method 'onViewClicked'");
        target.ivPlayBtn = Utils.castView(view, R.id.iv_play_btn, "field 'ivPlayBtn'", ImageView.class);
        viewIvPlayBtn = view;
        // Butter Knife's debouncing listener drops a click that follows another too quickly, so a
        // fast double tap does not reach the handler twice; the clicked view is passed through to
        // the shared handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.sbMusicVolume = Utils.findRequiredViewAsType(source, R.id.sb_music_volume, "field 'sbMusicVolume'", IndicatorSeekBar.class);
        target.sbRecorderVolume = Utils.findRequiredViewAsType(source, R.id.sb_recorder_volume, "field 'sbRecorderVolume'", IndicatorSeekBar.class);
        target.rlMusicLayout = Utils.findRequiredViewAsType(source, R.id.rl_music_layout, "field 'rlMusicLayout'", RelativeLayout.class);
        target.musicVolumeLayout = Utils.findRequiredViewAsType(source, R.id.music_vol_adjust_layout, "field 'musicVolumeLayout'", LinearLayout.class);
        target.recorderVolumeLayout = Utils.findRequiredViewAsType(source, R.id.recorder_vol_adjust_layout, "field 'recorderVolumeLayout'", LinearLayout.class);
        target.videoBgVolumeLayout = Utils.findRequiredViewAsType(source, R.id.video_bg_vol_adjust_layout, "field 'videoBgVolumeLayout'", LinearLayout.class);
        // Four numbered original-volume rows and, below, four numbered seek bars are bound as
        // separate fields; nothing here ties row n to seek bar n beyond the shared number.
        target.originalVolumeLayout1 = Utils.findRequiredViewAsType(source, R.id.original_vol_adjust_layout1, "field 'originalVolumeLayout1'", LinearLayout.class);
        target.originalVolumeLayout2 = Utils.findRequiredViewAsType(source, R.id.original_vol_adjust_layout2, "field 'originalVolumeLayout2'", LinearLayout.class);
        target.originalVolumeLayout3 = Utils.findRequiredViewAsType(source, R.id.original_vol_adjust_layout3, "field 'originalVolumeLayout3'", LinearLayout.class);
        target.originalVolumeLayout4 = Utils.findRequiredViewAsType(source, R.id.original_vol_adjust_layout4, "field 'originalVolumeLayout4'", LinearLayout.class);
        target.sbOriginalVolume1 = Utils.findRequiredViewAsType(source, R.id.sb_original_volume1, "field 'sbOriginalVolume1'", IndicatorSeekBar.class);
        target.sbOriginalVolume2 = Utils.findRequiredViewAsType(source, R.id.sb_original_volume2, "field 'sbOriginalVolume2'", IndicatorSeekBar.class);
        target.sbOriginalVolume3 = Utils.findRequiredViewAsType(source, R.id.sb_original_volume3, "field 'sbOriginalVolume3'", IndicatorSeekBar.class);
        target.sbOriginalVolume4 = Utils.findRequiredViewAsType(source, R.id.sb_original_volume4, "field 'sbOriginalVolume4'", IndicatorSeekBar.class);
        target.sbVideoBgVolume = Utils.findRequiredViewAsType(source, R.id.sb_video_bg_volume, "field 'sbVideoBgVolume'", IndicatorSeekBar.class);
        // Bound as a plain View with no cast, so any view type at this id is accepted.
        target.viewUndo = Utils.findRequiredView(source, R.id.view_undo, "field 'viewUndo'");
        target.llAudioMenu = Utils.findRequiredViewAsType(source, R.id.ll_audio_menu, "field 'llAudioMenu'", LinearLayout.class);
        // The confirm button and the three music-source views get listeners but no dialog field,
        // so these saved references are the only handle unbind has on them.
        view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onViewClicked'");
        viewBtnConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_web_music, "method 'onViewClicked'");
        viewTvWebMusic = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_local_music, "method 'onViewClicked'");
        viewTvLocalMusic = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_video_music, "method 'onViewClicked'");
        viewTvVideoMusic = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        NewSelectAndCutMusicDlg target = this.target;
        // Copying target to a local lets the binding clear this.target before nulling fields, so a
        // repeated call fails here instead of touching the dialog again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the dialog's fields stops it from keeping the view tree reachable after
        // unbinding.
        target.tvTimeStart = null;
        target.tvTimeEnd = null;
        target.tvTimeCutTotal = null;
        target.cutLayout = null;
        target.layout_content = null;
        target.ivPlayBtn = null;
        target.sbMusicVolume = null;
        target.sbRecorderVolume = null;
        target.rlMusicLayout = null;
        target.musicVolumeLayout = null;
        target.recorderVolumeLayout = null;
        target.videoBgVolumeLayout = null;
        target.originalVolumeLayout1 = null;
        target.originalVolumeLayout2 = null;
        target.originalVolumeLayout3 = null;
        target.originalVolumeLayout4 = null;
        target.sbOriginalVolume1 = null;
        target.sbOriginalVolume2 = null;
        target.sbOriginalVolume3 = null;
        target.sbOriginalVolume4 = null;
        target.sbVideoBgVolume = null;
        target.viewUndo = null;
        target.llAudioMenu = null;

        // Each listener is an inner class that captured the dialog, so removing it breaks the link
        // from the view back to the dialog; the saved references are then dropped too.
        viewIvPlayBtn.setOnClickListener(null);
        viewIvPlayBtn = null;
        viewBtnConfirm.setOnClickListener(null);
        viewBtnConfirm = null;
        viewTvWebMusic.setOnClickListener(null);
        viewTvWebMusic = null;
        viewTvLocalMusic.setOnClickListener(null);
        viewTvLocalMusic = null;
        viewTvVideoMusic.setOnClickListener(null);
        viewTvVideoMusic = null;
    }
}
