package com.syriRa.VCore.activity.edit;

import com.syrira.common.event.ActionEvent;
import com.syrira.common.utils.util.ToastUtils2;

import org.greenrobot.eventbus.EventBus;

/**
 * Runs on the UI thread. The success toast shows only when not going to preview, and progress is
 * dismissed before finish().
 */
class SaveDraftDoneTask implements Runnable {
  final SaveDraftTask saveDraftTask;

  SaveDraftDoneTask(SaveDraftTask saveDraftTask) {
    this.saveDraftTask = saveDraftTask;
  }

  @Override
  public void run() {
    EventBus.getDefault().post(new ActionEvent(544));
    if (saveDraftTask.toPreview) {
      saveDraftTask.activity.exportPreview();
    } else {
      ToastUtils2.showShort("保存草稿成功");
    }
    saveDraftTask.activity.dismissProgress();
    if (saveDraftTask.activity.exitAfterSave) {
      saveDraftTask.activity.finish();
    }
  }
}
