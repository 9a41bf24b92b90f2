/*
 * Finishes a draft save on the UI thread for the screen that made the SaveDraftTask. Each
 * SaveDraftTask constructor sets only one screen field, so the null checks pick that screen: story
 * first, then book, and the music effect screen otherwise. Each path either moves on (preview,
 * export or publish) or shows a "draft saved" toast. It then dismisses the progress indicator and
 * closes the screen if the user had already chosen to leave.
 */
package com.syriRa.VCore.activity.edit;

import com.syrira.common.event.ActionEvent;
import com.syrira.common.utils.util.ToastUtils2;

import org.greenrobot.eventbus.EventBus;

class SaveDraftDoneTask implements Runnable {
    final SaveDraftTask saveDraftTask;

    SaveDraftDoneTask(SaveDraftTask saveDraftTask) {
        this.saveDraftTask = saveDraftTask;
    }

    @Override
    public void run() {
        // The checks go story first, then book; the music effect screen is reached only when
        // neither field is set.
        if (saveDraftTask.storyActivity != null) {
            runForStory();
            return;
        }
        if (saveDraftTask.bookActivity != null) {
            runForBook();
            return;
        }
        // makePreview chooses between going on to the preview and showing the toast, not both.
        if (saveDraftTask.makePreview) {
            saveDraftTask.editActivity.onMakePreviewClick();
        } else {
            ToastUtils2.showShort("保存草稿成功");
        }

        // Progress is dismissed before the optional finish, so the indicator is closed even when
        // the screen stays open.
        saveDraftTask.editActivity.dismissProgress();
        if (saveDraftTask.editActivity.exitConfirmed) {
            saveDraftTask.editActivity.finish();
        }
    }

  private void runForStory() {
    // The story path is the only one that posts an event on EventBus, and it does so before
    // anything else.
    EventBus.getDefault().post(new ActionEvent(544));
    if (saveDraftTask.toPreview) {
      saveDraftTask.storyActivity.exportPreview();
    } else {
      ToastUtils2.showShort("保存草稿成功");
    }
    saveDraftTask.storyActivity.dismissProgress();
    if (saveDraftTask.storyActivity.exitAfterSave) {
      saveDraftTask.storyActivity.finish();
    }
  }

    private void runForBook() {
        SaveDraftTask task = saveDraftTask;
        // When the save came from a publish request, the book screen publishes and no toast is
        // shown.
        if (task.publish) {
            task.bookActivity.publishVideo();
        } else {
            ToastUtils2.showShort("保存草稿成功");
        }

        task.bookActivity.dismissProgress();

        if (task.bookActivity.exitAfterSave) {
            task.bookActivity.finish();
        }
    }
}
