package com.syriRa.VCore.activity.edit;

import com.syrira.common.utils.util.ToastUtils2;

/**
 * Posted to the UI thread by SaveDraftTask once saving ends, because it works on the activity.
 */
class SaveDraftFinishTask implements Runnable {

    final SaveDraftTask saveTask;

    SaveDraftFinishTask(SaveDraftTask task) {
        this.saveTask = task;
    }

    @Override
    public void run() {
        if (saveTask.success) {
            saveTask.pkActivity.startPreview();
        } else {
            ToastUtils2.showShort("保存草稿成功");
        }

        // The progress indicator is dismissed whatever the outcome; finishing happens only when
        // backPressed is set.
        saveTask.pkActivity.dismissProgress();
        if (saveTask.pkActivity.backPressed) {
            saveTask.pkActivity.finish();
        }
    }
}
