/*
 * Turns movie-generator callbacks for one segment of a scribe export into signals on an RxJava
 * emitter. A failure becomes an ApiException naming the segment. Success saves the pts list on the
 * scribe and runs GetPixelListTask, whose ExportSuccessListener later emits true and completes.
 * Begin and progress events do nothing.
 */
package com.syriRa.VCore.activity.edit;

import com.android.anima.api.MovieGeneratorProgressCallback;
import com.syriRa.VCore.activity.edit.video_scribe.GetPixelListTask;
import com.syriRa.VCore.net.ApiException;
import com.syriRa.VCore.view.scribe.bean.Scribe;

import io.reactivex.ObservableEmitter;

import java.io.File;
import java.util.List;

class ExportProgressCallback extends MovieGeneratorProgressCallback {

    final Scribe scribe;
    final List ptsList;
    final ObservableEmitter emitter;
    final int segmentIndex;

    ExportProgressCallback(EditVideoScribeActivity activity, Scribe scribe, List ptsList, ObservableEmitter emitter, int segmentIndex) {
        this.scribe = scribe;
        this.ptsList = ptsList;
        this.emitter = emitter;
        this.segmentIndex = segmentIndex;
    }

    @Override
    public void onBegin() {
    }

    @Override
    public void onProgress(float progress) {
    }

    @Override
    public void onFail(int error) {
        // segmentIndex is zero-based, so index 0 is reported to the user as segment 1.
        emitter.onError(new ApiException(320, "第" + (segmentIndex + 1) + "个时间段内有素材处理异常，请尝试逐个替换素材后重试"));
        emitter.onComplete();
    }

    @Override
    public void onFinish(File outputFile, float pts) {
        scribe.setPtsList(ptsList);
        new GetPixelListTask(ptsList, new ExportSuccessListener(this)).execute(new String[0]);
    }
}
