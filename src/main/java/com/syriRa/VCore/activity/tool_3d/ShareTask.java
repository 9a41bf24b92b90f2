/*
 * Runs on the io scheduler from share and makes sure a saved copy of the video exists before it is
 * shared.
 */
package com.syriRa.VCore.activity.tool_3d;

import android.view.View;

import com.syrira.common.utils.util.ToastUtils2;

class ShareTask implements Runnable {
    final MakeTool3DSuccessActivity activity;
    final View view;

    ShareTask(MakeTool3DSuccessActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        // Sharing needs savedPath, so it continues on the UI thread only after the copy succeeds.
        if(activity.copyVideoToAlbum()) {
            activity.runOnUiThread(new ShareResultTask(ShareTask.this));
        }else {
            ToastUtils2.showShort("分享的资源缓存失败");
        }
    }
}
