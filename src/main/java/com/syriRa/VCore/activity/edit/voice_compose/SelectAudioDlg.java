/*
 * Dialog fragment that inflates dlg_select_audio through getLayoutId and receives clicks from its
 * three buttons through one handler, which SelectAudioDlg_ViewBinding wires up.
 */
package com.syriRa.VCore.activity.edit.voice_compose;

import android.view.View;

import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;

public class SelectAudioDlg extends BaseDialogFragment {

    @OnClick({R.id.btn_local_music, R.id.btn_music_from_video, R.id.btn_online_music})
    public void onViewClicked(View view) {
        throw null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_select_audio;
    }
}
