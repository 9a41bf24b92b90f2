package com.syriRa.VCore.activity.edit;

import com.syrira.common.utils.util.ToastUtils2;

/**
 * Posted to the UI thread once a draft is written. It shows a toast or goes on to the preview,
 * then finishes the activity if exit was confirmed.
 */
class SaveDraftDoneTask implements Runnable {
    final SaveDraftTask saveDraftTask;

    SaveDraftDoneTask(SaveDraftTask saveDraftTask) {
        this.saveDraftTask = saveDraftTask;
    }

    @Override
    public void run() {
        if (saveDraftTask.makePreview) {
            saveDraftTask.editActivity.onMakePreviewClick();
        } else {
            ToastUtils2.showShort("保存草稿成功");
        }

        saveDraftTask.editActivity.dismissProgress();
        if (saveDraftTask.editActivity.exitConfirmed) {
            saveDraftTask.editActivity.finish();
        }
    }
}
