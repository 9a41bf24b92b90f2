/*
 * Updates the preview-generation progress display on the main thread for one segment.
 */
package com.syriRa.VCore.activity.edit;

class ProgressPostRunnable implements Runnable {

    final ShowProgressConsumer showProgressConsumer;

    ProgressPostRunnable(ShowProgressConsumer showProgressConsumer) {
        this.showProgressConsumer = showProgressConsumer;
    }

    @Override
    public void run() {
        // The progress display is opened once, on the first segment
        if (showProgressConsumer.previewFunction.index == 0) {
            showProgressConsumer.previewFunction.activity.showProgress();
        }
        // Dividing by total + 1 keeps the figure below 100% for any index below total; e.g. index
        // 2 with total 4 gives 3 * 100 / 5 = 60, and integer division truncates.
        int percent = (showProgressConsumer.previewFunction.index + 1) * 100 / (showProgressConsumer.previewFunction.total + 1);
        showProgressConsumer.previewFunction.activity.showProgressWithMessage("正在生成预览视频" + percent + "%");
    }


}
