/*
 * Shows a small action dialog for one local music item, with rename, delete and cancel entries.
 * The caller opens it through showWithListener, which stores the callback before showing. Rename
 * and delete report to that callback and then close the dialog; cancel only closes it.
 */
package com.syriRa.VCore.activity.edit.select_music;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;

public class LocalMusicFuncDialog extends BaseDialogFragment {
    /**
     * Stays null if the dialog is opened with the inherited show, in which case rename and delete
     * only close it.
     */
    private MusicFuncCallback listener;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_local_music_select_func;
    }

    @OnClick({R.id.tvCancel, R.id.tvDelete, R.id.tvRename})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvRename: {
                if (listener != null) {
                    listener.onRename();
                }
                // dismissAllowingStateLoss closes the dialog even after the host has saved its
                // state, where plain dismiss would throw.
                dismissAllowingStateLoss();
                break;
            }
            case R.id.tvDelete: {
                if (listener != null) {
                    listener.onDelete();
                }
                dismissAllowingStateLoss();
                break;
            }
            case R.id.tvCancel: {
                dismissAllowingStateLoss();
                break;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void showWithListener(FragmentManager manager, String tag, MusicFuncCallback listener) {
        this.listener = listener;
        super.show(manager, tag);
    }

    public interface MusicFuncCallback {
        void onRename();

        void onDelete();
    }
}
