/*
 * Splits a media file into two equal-length audio slices with FFmpeg. It then runs speech
 * recognition on each slice in turn and merges the timed text into one list. Extraction and
 * recognition are both sequential chains of callbacks, where each finished slice starts the next
 * one. currentIndex is shared by the two phases and is reset to 0 when extraction ends. Each
 * slice's timestamps are shifted by its start time so the merged list spans the whole file, and
 * SplitResultListener receives that list after the last slice is handled.
 */
package com.syriRa.VCore.activity.edit;

import android.app.Activity;
import android.util.Log;

import com.android.anima.api.MovieGeneratorProgressCallback;
import com.syriRa.VCore.activity.edit.model.KeyValuePosition;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.TimeTxtBean;
import com.syriRa.VCore.view.AudioTranslate5MinuteDlg;
import com.syrira.common.utils.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioTranslateManager {
    private final Activity activity;
    private final String mediaPath;
    private final int sectionSize;
    /**
     * Paths of the extracted slices, filled in extraction order; recognition walks this list by
     * currentIndex.
     */
    private final List<String> audioPaths = new ArrayList<>();
    private final List<KeyValuePosition> slices = new ArrayList<>();
    /**
     * Timed text of all slices handled so far, already shifted to whole-file time; handed to the
     * listener on completion.
     */
    private final List<TimeTxtBean> results = new ArrayList<>();
    private final SplitResultListener resultListener;
    private final AudioTranslate5MinuteDlg progressDlg;
    /**
     * Length in seconds of each slice, set by start(); used both to cut the slices and to offset
     * recognized times.
     */
    private float sliceDuration;
    /**
     * Index of the slice being extracted or recognized; extraction leaves it at 0 so recognition
     * starts from the first slice.
     */
    private int currentIndex;
    private boolean isMp3 = false;
    /**
     * The task for the slice now being recognized, kept so the dialog's stop button can flag it as
     * cancelled.
     */
    private VoiceRecognitionTask recognizer;
    private String language = "0";

    public AudioTranslateManager(Activity activity, String mediaPath, int sectionSize,
                                 String language, int sectionIndex, boolean isMp3,
                                 SplitResultListener resultListener) {
        this.activity = activity;
        this.mediaPath = mediaPath;
        this.sectionSize = sectionSize;
        this.isMp3 = isMp3;
        this.resultListener = resultListener;
        this.language = language;
        // Continue re-runs recognition of the current slice (used after showRetry); stop only
        // flags the running task, which halts its polling and result delivery but does not advance
        // to the next slice.
        this.progressDlg = new AudioTranslate5MinuteDlg(activity, new AudioTranslate5MinuteDlg.DlgCallBack() {
            @Override
            public void clickContinue() {
                recognizeSlice(audioPaths.get(currentIndex));
            }

            @Override
            public void clickStop() {
                if (recognizer != null) {
                    recognizer.setCancelled(true);
                }
            }
        });
    }

    /**
     * Builds two slices and starts extracting the first; recognition begins from onSliceDone once
     * both are extracted.
     */
    public void start() {
        showProgress("语音识别");

        String cacheDir = DirectoryManager.getInstance().getFileCacheDir();
        float totalDuration = FFmpegUtil.getDurationSeconds(mediaPath);
        // Two halves: for example, a 300 s file gives sliceDuration 150, so the slices cover 0–150
        // s and 150–300 s.
        sliceDuration = totalDuration / 2;

        for (int i = 0; i < 2; i++) {
            // Fixed names in the cache directory, so each run writes over the previous run's slice
            // files.
            String outputFile = cacheDir + "/audio_patch_" + i + (isMp3 ? ".mp3" : ".wav");
            KeyValuePosition slice = new KeyValuePosition(
                    mediaPath,
                    outputFile,
                    i * sliceDuration,
                    (i + 1) * sliceDuration
            );
            slices.add(slice);
        }

        // currentIndex is still 0 here, so extraction starts from the first slice.
        extractSlice(slices.get(currentIndex), new SliceCallback() {
            @Override
            public void onSliceFailed() {
                LogUtils.e("切片失败");
                showProgress("音频处理失败");
            }

            @Override
            public void onSliceDone() {
                LogUtils.e("切片成功\n" + audioPaths);
                recognizeSlice(audioPaths.get(currentIndex));
            }
        });
    }

    /**
     * Extracts one slice and, on success, recurses to the next until every slice is recorded, then
     * calls onSliceDone once; a failure ends the chain with onSliceFailed.
     */
    private void extractSlice(KeyValuePosition slice, SliceCallback callback) {
        FFmpegUtil.extractAudioSegment(slice, isMp3, new MovieGeneratorProgressCallback() {
            @Override
            public void onBegin() {
                Log.e("AudioTranslate5MinuteSe", "onBegin: curId=" + currentIndex);
                showProgress("开始切片音频..");
            }

            @Override
            public void onFinish(File outputFile, float progress) {
                Log.e("AudioTranslate5MinuteSe", "onFinish: curId=" + currentIndex);
                // Recorded before the size check so the last slice counts toward completion.
                audioPaths.add(slice.getValue());
                if (audioPaths.size() == slices.size()) {
                    // Reset because the recognition phase reuses currentIndex and must start at
                    // slice 0.
                    currentIndex = 0;
                    callback.onSliceDone();
                } else {
                    extractSlice(slices.get(++currentIndex), callback);
                }
            }

            @Override
            public void onFail(int errorCode) {
                dismissProgress();
                callback.onSliceFailed();
            }

            @Override
            public void onProgress(float progress) {
            }
        });
    }

    /**
     * Recognizes one slice; the next slice starts only from this slice's result callback, so
     * slices run one at a time.
     */
    private void recognizeSlice(String audioPath) {
        showProgress("正在查询中..");

        File file = new File(audioPath);
        // A missing slice file is skipped; if it was the last one, the listener gets whatever
        // results exist so far.
        if (!file.exists()) {
            LogUtils.e("文件不存在\n" + audioPath);
            if (++currentIndex < audioPaths.size()) {
                recognizeSlice(audioPaths.get(currentIndex));
            } else if (resultListener != null) {
                resultListener.onComplete(results, mediaPath);
                dismissProgress();
            }
            return;
        }

        Log.e("AudioTranslate5MinuteSe", "gotoAudioTranslate: curPatchIndex=" + currentIndex);

        // interactive is false, so the task reports progress and errors through this listener
        // instead of its own dialogs; sectionSize is passed as the task's section index.
        recognizer = new VoiceRecognitionTask(activity, audioPath, sectionSize, language, false,
                new VoiceRecognitionTask.ProgressListener() {
                    @Override
                    public void cancel() {
                        // Called by the task when its dialog's neutral button is pressed; it
                        // forwards to RecognitionCanceller.
                        RecognitionCanceller.cancelRecognition(this);
                    }

                    // Shifts the slice's timestamps by its start offset and moves on to the next slice.
                    private void handleResult(List<TimeTxtBean> result, String audioPath) {
                        for (int i = 0; i < result.size(); i++) {
                            // Slice start scaled by 1000: with sliceDuration 150, slice 1 adds
                            // 150000 to each begin and end time.
                            int offset = (int) (currentIndex * sliceDuration * 1000);
                            TimeTxtBean bean = result.get(i);
                            bean.setBeginTime(bean.getBeginTime() + offset);
                            bean.setEndTime(bean.getEndTime() + offset);
                        }

                        results.addAll(result);
                        LogUtils.e("第几次的结果，大小\nsize=" + results.size() + "\n" + results);
                        // Reports the finished slice with value 100 before currentIndex advances.
                        progressDlg.setProgress(currentIndex, 100);

                        // Advances only after the results are merged, so the offsets above use the
                        // finished slice's index.
                        if (++currentIndex < audioPaths.size()) {
                            recognizeSlice(audioPaths.get(currentIndex));
                        } else if (resultListener != null) {
                            LogUtils.e("全部的结果，大小\nsize=" + results.size() + "\n" + results);
                            resultListener.onComplete(results, mediaPath);
                            dismissProgress();
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                        LogUtils.e("curPatchIndex=" + currentIndex + "——progress=" + progress);
                        // At 100 the dialog moves to the next slice index with 0; otherwise the
                        // current slice shows the raw percentage.
                        if (progress == 100) {
                            progressDlg.setProgress(currentIndex + 1, 0);
                        } else {
                            progressDlg.setProgress(currentIndex, progress);
                        }
                    }

                    @Override
                    public void onResult4(List<TimeTxtBean> result, String audioPath) {
                        handleResult(result, audioPath);
                    }

                    @Override
                    public void onError2(String message) {
                        // Shows the retry button; continue then re-recognizes the same slice,
                        // because currentIndex has not moved.
                        showRetry(message);
                    }

                    @Override
                    public void onFailed2(String path) {
                        // Placeholder entry with empty text spanning 0 to 1, so a failed slice
                        // still advances the chain and is offset like a real result.
                        TimeTxtBean bean = new TimeTxtBean();
                        bean.setSectionTxt("");
                        bean.setBeginTime(0);
                        bean.setEndTime(1);
                        ArrayList<TimeTxtBean> list = new ArrayList<>();
                        list.add(bean);
                        handleResult(list, audioPath);
                    }
                });
        recognizer.start();
    }

    private void showProgress(String message) {
        if (progressDlg != null) {
            progressDlg.showProgressDialog(message);
        }
    }

    private void showRetry(String message) {
        if (progressDlg != null) {
            progressDlg.showRetryBtn(message);
        }
    }

    private void dismissProgress() {
        if (progressDlg != null) {
            progressDlg.dismissProgressDialog();
        }
    }

    public interface SplitResultListener {
        void onComplete(List<TimeTxtBean> result, String audioPath);
    }

    private interface SliceCallback {
        void onSliceDone();

        void onSliceFailed();
    }
}
