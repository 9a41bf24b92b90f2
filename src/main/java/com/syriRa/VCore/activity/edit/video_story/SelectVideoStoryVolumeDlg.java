/*
 * Dialog fragment that shows seek bars for original, music and recorder volume, each with its own
 * adjust layout, plus a tip text and a confirm button. getLayoutId supplies the layout resource,
 * and SelectVideoStoryVolumeDlg_ViewBinding fills the annotated fields from it.
 */
package com.syriRa.VCore.activity.edit.video_story;

import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;

public class SelectVideoStoryVolumeDlg extends BaseDialogFragment {
    /**
     * Field names and ids must match the assignments in SelectVideoStoryVolumeDlg_ViewBinding,
     * which writes to these package-private fields directly.
     */
    @BindView(R.id.sb_original_volume)
    SeekBar sbOriginalVolume;
    @BindView(R.id.original_vol_adjust_layout)
    LinearLayout originalVolAdjustLayout;
    @BindView(R.id.sb_music_volume)
    SeekBar sbMusicVolume;
    @BindView(R.id.music_vol_adjust_layout)
    LinearLayout musicVolAdjustLayout;
    @BindView(R.id.sb_recorder_volume)
    SeekBar sbRecorderVolume;
    @BindView(R.id.recorder_vol_adjust_layout)
    LinearLayout recorderVolAdjustLayout;
    @BindView(R.id.tv_tip)
    TextView tv_tip;


    @OnClick(R.id.btn_confirm)
    public void onViewClicked() {
        throw null;
    }

    @Override
    public int getLayoutId() {
        // Each view id bound by the ButterKnife fields has to exist in this layout, or binding
        // throws.
        return R.layout.dlg_select_video_story_volume;
    }
}
