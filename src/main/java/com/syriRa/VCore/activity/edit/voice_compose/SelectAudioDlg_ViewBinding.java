/*
 * Wires the three buttons of SelectAudioDlg's layout to the dialog's onViewClicked and removes
 * those listeners again in unbind. No fields of the dialog are assigned, so unbind only checks
 * target, clears it, and detaches the listeners.
 */
package com.syriRa.VCore.activity.edit.voice_compose;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectAudioDlg_ViewBinding implements Unbinder {
    private SelectAudioDlg target;

    /**
     * Read only by unbind; the dialog holds no fields for these buttons.
     */
    private View viewBtnLocalMusic;
    private View viewBtnMusicFromVideo;
    private View viewBtnOnlineMusic;

    public SelectAudioDlg_ViewBinding(final SelectAudioDlg target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_local_music, "method 'onViewClicked'");
        viewBtnLocalMusic = view;
        // The listener reaches the dialog through the binding's target field instead of capturing
        // the constructor parameter, so the button holds the binding rather than the dialog, and
        // nulling target in unbind cuts the link to the dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                SelectAudioDlg_ViewBinding.this.target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_music_from_video, "method 'onViewClicked'");
        viewBtnMusicFromVideo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                SelectAudioDlg_ViewBinding.this.target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_online_music, "method 'onViewClicked'");
        viewBtnOnlineMusic = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                SelectAudioDlg_ViewBinding.this.target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        // The check and the clear both use the field itself, so a second call throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        viewBtnLocalMusic.setOnClickListener(null);
        viewBtnLocalMusic = null;
        viewBtnMusicFromVideo.setOnClickListener(null);
        viewBtnMusicFromVideo = null;
        viewBtnOnlineMusic.setOnClickListener(null);
        viewBtnOnlineMusic = null;
    }
}
