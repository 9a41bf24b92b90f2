package com.syriRa.VCore.activity.edit;

import com.syrira.common.utils.util.ToastUtils2;

/**
 * Runs on the UI thread after SaveDraftTask. Publishing starts only once the draft is stored, and
 * exitAfterSave finishes the screen after the progress is hidden.
 */
class SaveDraftDoneTask implements Runnable {

    final SaveDraftTask task;

    SaveDraftDoneTask(SaveDraftTask task) {
        super();
        this.task = task;
    }

    @Override
    public void run() {
        if (task.publish) {
            task.activity.publishVideo();
        } else {
            ToastUtils2.showShort("保存草稿成功");
        }

        task.activity.dismissProgress();

        if (task.activity.exitAfterSave) {
            task.activity.finish();
        }
    }
}
