/*
 * Binds NoteFragment's thirteen view fields to views in its inflated layout by id, and clears them
 * again. The constructor fills every bound field in one pass. unbind sets the same fields to null
 * and drops the fragment reference, so it can run only once per binding.
 */
package com.syriRa.VCore.activity.edit.music_effect.SelectAnimation;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syrira.common.view.indicatorseekbar.IndicatorSeekBar;

public class NoteFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null means the bindings are already gone.
     */
    private NoteFragment target;

    public NoteFragment_ViewBinding(NoteFragment target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, if the id is absent from the layout or the view
        // has another type. The layout must therefore contain every id below.
        target.rvAnimationStyle = Utils.findRequiredViewAsType(source, R.id.rvAnimationStyle, "field 'rvAnimationStyle'", RecyclerView.class);
        target.sb_note_size = Utils.findRequiredViewAsType(source, R.id.sb_note_size, "field 'sb_note_size'", SeekBar.class);
        target.rvTxtDownColor = Utils.findRequiredViewAsType(source, R.id.rv_txt_down_color, "field 'rvTxtDownColor'", RecyclerView.class);
        target.llSubtitleLinesMenu = Utils.findRequiredViewAsType(source, R.id.ll_subtitle_lines_menu, "field 'llSubtitleLinesMenu'", LinearLayout.class);

        target.isbTextPress = Utils.findRequiredViewAsType(source, R.id.isb_text_press, "field 'isbTextPress'", IndicatorSeekBar.class);
        target.isbNoteHeight = Utils.findRequiredViewAsType(source, R.id.isb_note_height, "field 'isbNoteHeight'", IndicatorSeekBar.class);
        target.tvDownPreview = Utils.findRequiredViewAsType(source, R.id.tv_down_preview, "field 'tvDownPreview'", TextView.class);

        target.isbNoteIntervalTime = Utils.findRequiredViewAsType(source, R.id.isb_note_interval_time, "field 'isbNoteIntervalTime'", IndicatorSeekBar.class);
        target.tvNoteIntervalTime = Utils.findRequiredViewAsType(source, R.id.tv_note_interval_time, "field 'tvNoteIntervalTime'", TextView.class);
        target.isbNoteCount = Utils.findRequiredViewAsType(source, R.id.isb_note_count, "field 'isbNoteCount'", IndicatorSeekBar.class);
        target.tvNoteCount = Utils.findRequiredViewAsType(source, R.id.tv_note_count, "field 'tvNoteCount'", TextView.class);

        // 音符旋转
        target.switchNoteRotate = Utils.findRequiredViewAsType(source, R.id.sc_note_rotate, "field 'switchNoteRotate'", Switch.class);
        target.rgNoteStyle = Utils.findRequiredViewAsType(source, R.id.rg_note_style, "field 'rgNoteStyle'", RadioGroup.class);


    }

    @Override
    public void unbind() {
        NoteFragment target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Releases each view so the fragment no longer holds the old layout.
        target.rvAnimationStyle = null;
        target.sb_note_size = null;
        target.rvTxtDownColor = null;
        target.llSubtitleLinesMenu = null;
        target.isbTextPress = null;
        target.isbNoteHeight = null;
        target.tvDownPreview = null;

        target.isbNoteIntervalTime = null;
        target.tvNoteIntervalTime = null;
        target.isbNoteCount = null;
        target.tvNoteCount = null;
        target.switchNoteRotate = null;
        target.rgNoteStyle = null;

    }
}
