/*
 * A dialog fragment that inflates the subtitle-input chooser layout, which holds three choice
 * buttons and a cancel button inside a parent frame. Its views are filled in, and its button
 * clicks are routed to onViewClicked, by the matching generated ViewBinding class.
 */
package com.syriRa.VCore.activity.edit.video_add_txt;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;

public class DlgSelectSubtitleInput extends BaseDialogFragment {
    @BindView(R.id.btn_continue_subtitle)
    Button btnContinueSubtitle;
    @BindView(R.id.btn_music_subtitle)
    Button btnMusicSubtitle;
    @BindView(R.id.btn_video_subtitle)
    Button btnVideoSubtitle;
    @BindView(R.id.layout_select_parent)
    FrameLayout layout_select_parent;

    @OnClick({R.id.btn_continue_subtitle, R.id.btn_music_subtitle, R.id.btn_video_subtitle, R.id.btn_select_subtitle_cancel})
    public void onViewClicked(View view) {
        throw null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_select_subtitle_input;
    }
}
