/*
 * Answers the ten-second preview fragment by reaching the music effect activity and renderer
 * through the ExportCallback that built it; saving a draft calls saveDraft(false), and previewing
 * the whole video resets currentPosition to 0 and restarts the renderer.
 */
package com.syriRa.VCore.activity.edit;

import com.syriRa.VCore.activity.edit.music_effect.PreviewTenSecondsFragment;

class PreviewCallback implements PreviewTenSecondsFragment.PreviewCallback {
    final ExportCallback exportCallback;

    PreviewCallback(ExportCallback exportCallback) {
        this.exportCallback = exportCallback;
    }

    @Override
    public void onSaveDraft() {
        exportCallback.activity.saveDraft(false);
    }

    @Override
    public void onPreviewWhole() {
        // With currentPosition at 0, the next ExportCallback.call takes the branch that opens the
        // publish screen; the same value is then handed to setInfiniteMode.
        exportCallback.activity.currentPosition = 0;
        exportCallback.renderer.setInfiniteMode(exportCallback.activity.currentPosition);
        exportCallback.renderer.start();
    }
}
