/*
 * Ends one segment's export stream after GetPixelListTask succeeds, by emitting true and then
 * completing the emitter held by the owning ExportProgressCallback.
 */
package com.syriRa.VCore.activity.edit;

import com.syriRa.VCore.activity.edit.video_scribe.GetPixelListTask;

class ExportSuccessListener implements GetPixelListTask.TaskCallback {

    final ExportProgressCallback exportProgressCallback;

    ExportSuccessListener(ExportProgressCallback exportProgressCallback) {
        this.exportProgressCallback = exportProgressCallback;
    }

    @Override
    public void onSuccess() {
        exportProgressCallback.emitter.onNext(true);
        exportProgressCallback.emitter.onComplete();
    }
}
