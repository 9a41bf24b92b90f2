/*
 * Runs on the UI thread after ShareTask's copy succeeds and passes the clicked view's id to
 * shareToPlatform.
 */
package com.syriRa.VCore.activity.tool_3d;

class ShareResultTask implements Runnable {
    final ShareTask shareTask;

    ShareResultTask(ShareTask shareTask) {
        this.shareTask = shareTask;
    }

    @Override
    public void run() {
        shareTask.activity.shareToPlatform(shareTask.view.getId());
    }
}
