/*
 * Dialog that plays one video in a looping player. showVideo shows the dialog and records the URL,
 * and onViewCreated starts playback. onPause pauses the player and onDismiss destroys it.
 */
package com.syriRa.VCore.activity.weChatMessage.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.view.video.DKVcorePlayer;
import com.syrira.common.utils.util.ObjectUtils;

/**
 * DESC: 微信播放器
 */
public class WeChatPlayerDialog extends BaseDialogFragment {
    @BindView(R.id.video_player)
    DKVcorePlayer mVideoPlayer;
    private String videoUrl;

    @OnClick(R.id.iv_dialog_player_close)
    public void onClick() {
        dismiss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_we_chat_player;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The null check skips teardown when the player field was never set or has already been
        // cleared.
        if (ObjectUtils.isNotEmpty(mVideoPlayer)) {
            mVideoPlayer.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (ObjectUtils.isNotEmpty(mVideoPlayer)) {
            mVideoPlayer.onPause();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads videoUrl, which showVideo assigns only after calling show. Playback therefore
        // depends on the view being created after that assignment.
        mVideoPlayer.startVideo(videoUrl, null);
        mVideoPlayer.setLoop(true);
    }

    public void showVideo(FragmentManager manager, String tag, String videoUrl) {
        super.show(manager, tag);
        this.videoUrl = videoUrl;
    }
}
