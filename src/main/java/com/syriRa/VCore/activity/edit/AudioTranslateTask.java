/*
 * Turns a video or audio file into one temporary per-user audio file with FFmpeg, then sends that
 * file to speech recognition and reports timed text segments through RecognitionCallback. Every
 * constructor leads to the eight-argument one, which stores its settings and ends by calling
 * startExtraction, so creating the object starts the work at once. An RxJava chain runs the FFmpeg
 * step first; when that step emits, RecognitionStep creates a RecognitionSubscriber. The
 * subscriber sends files of up to 300 seconds to VoiceRecognitionTask and longer files to
 * AudioTranslateManager. The nested callback classes pass results back through
 * subscriber.step.task.callback.
 */
package com.syriRa.VCore.activity.edit;

import android.text.TextUtils;
import android.util.Log;

import com.android.anima.api.MovieGeneratorProgressCallback;
import com.syriRa.VCore.activity.edit.widget.videoTrimmerView.VideoTrimmerView;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.TimeTxtBean;
import com.syriRa.VCore.session.UserSession;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ToastUtils2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioTranslateTask {
    /**
     * Set from path2 and passed to both recognizers as the language argument; the shorter
     * constructors also use a value of "0" to choose the segment length.
     */
    String language = "0";
    /**
     * Set from progressScale and passed to both recognizers as their third argument.
     */
    int segmentLength = 10;
    AudioTranslateActivity.FailureListener failCallback;

    /**
     * Given to VoiceRecognitionTask.setRetryCount on the short-audio path only; the long-audio
     * path never reads it.
     */
    int speakerCount = 3;

    public AudioTranslateTask(BaseActivity activity, String path,
                              String path2, boolean isMusic, RecognitionCallback callback) {
        // When path2 is "0" the segment length is 10; any other value gives 8.
        this(activity, path, path2, "0".equals(path2) ? 10 : 8,
                isMusic, null, callback, null);
    }

    /**
     * The field is read when the recognition observable subscribes, after extraction has emitted,
     * not in the constructor, so a value set right after construction is still used.
     */
    public AudioTranslateTask setSpeakerCount(int speakerCount) {
        this.speakerCount = speakerCount;
        return this;
    }

    /**
     * onSuccess receives the final segments, and onPartialResult receives a single blank
     * placeholder segment when short-audio recognition fails. cancel has a default empty body, so
     * implementers may ignore it.
     */
    public interface RecognitionCallback {
        void onSuccess(List<TimeTxtBean> infos, String audioPath);

        default void cancel() {
        }

        void onPartialResult(List<TimeTxtBean> infos, String audioPath);
    }

    public AudioTranslateTask(BaseActivity activity, String path,
                              String path2, boolean isMusic, RecognitionCallback callback, AudioTranslateActivity.FailureListener failCallback) {
        this(activity, path, path2, "0".equals(path2) ? 10 : 8,
                isMusic, null, callback, failCallback);
    }

    public AudioTranslateTask(BaseActivity activity, String path, String path2,
                              int progressScale, boolean isMusic, RecognitionCallback callback) {
        this(activity, path, path2, progressScale, isMusic, null, callback, null);
    }

    String videoPath;
    String audioPath;
    BaseActivity activity;
    RecognitionCallback callback;
    VideoTrimmerView.VideoCutInfo cutInfo;

    /**
     * isMusic routes path into videoPath (extract the audio track) or into audioPath (convert
     * only). Exactly one of the two is set, and that choice picks the branch in startExtraction.
     */
    public AudioTranslateTask(BaseActivity activity, String path, String path2,
                              int progressScale, boolean isMusic,
                              VideoTrimmerView.VideoCutInfo cutInfo, RecognitionCallback callback,
                              AudioTranslateActivity.FailureListener failCallback
    ) {
        this.language = path2;
        this.segmentLength = progressScale;
        this.callback = callback;
        this.activity = activity;
        this.cutInfo = cutInfo;
        if (isMusic) {
            this.videoPath = path;
        } else {
            this.audioPath = path;
        }
        this.failCallback = failCallback;
        // Runs last so that every field it reads is already assigned.
        startExtraction();
    }

    /**
     * Builds an observable that produces tempAudioPath with FFmpeg, then flat-maps it into
     * RecognitionStep. The chain is subscribed at once, and its Disposable is registered with the
     * activity.
     */
    public void startExtraction() {
        String userId = UserSession.getUserInfo().getId();
        File tempCacheDir = FileUtils2.createOrExistsDirAndReturnFile(DirectoryManager.getInstance().getUserDir(userId) + "/videoEdit");
        // Every run writes to the same tempAudio.mp3 under the user's videoEdit folder, and -y
        // overwrites the output of any earlier run.
        String tempAudioPath = tempCacheDir.getAbsolutePath() + "/tempAudio.mp3";
        Disposable disposable = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter<Object> emitter) throws Exception {
                // A non-empty videoPath wins. If both paths are empty, nothing is emitted and
                // recognition never starts.
                if (!TextUtils.isEmpty(videoPath)) {
                    LogUtils.e("传入的是视频，先从视频中提取音频");
                    String[] cmd = null;
                    float totalTimeSec = 0;
                    // With a trim window, only that span is extracted; for example, start 2500 ms
                    // and end 12500 ms give "-ss 2.5 -to 12.5" and a totalTimeSec of 10.0.
                    if (cutInfo != null) {
                        cmd = new String[]{
                                "-ss", String.valueOf(cutInfo.getStartMs() / 1000f), "-to", String.valueOf(cutInfo.getEndMs() / 1000f),
                                "-i", cutInfo.getInputFile(),
                                "-acodec", "pcm_s16le",
                                "-ar", "16000",
                                "-ac", "1",
                                "-vn", "-y", tempAudioPath
                        };
                        boolean fastCut = true;
                        // fastCut is true, so this shorter command replaces the PCM/16 kHz/mono
                        // one, and FFmpeg's defaults for the .mp3 output apply.
                        if (fastCut) {
                            cmd = new String[]{
                                    "-ss", String.valueOf(cutInfo.getStartMs() / 1000f), "-to", String.valueOf(cutInfo.getEndMs() / 1000f),
                                    "-i", cutInfo.getInputFile(),
                                    "-vn", "-y", tempAudioPath
                            };
                        }
                        // The trimmed length in seconds, which executeFfmpegSteps receives
                        // together with the commands.
                        totalTimeSec = cutInfo.getEndMs() / 1000F - cutInfo.getStartMs() / 1000F;
                    } else {
                        cmd = new String[]{
                                "-i", videoPath,
                                // pcm_s16le：有符号16位小端的pcm编码音频
                                "-acodec", "pcm_s16le",
                                // 音频采样率为16000
                                "-ar", "16000",
                                // 音频通道为单通道
                                "-ac", "1",
                                "-vn", "-y", tempAudioPath
                        };
                        boolean fastCut = true;
                        if (fastCut) {
                            cmd = new String[]{
                                    "-i", videoPath, "-vn", "-y", tempAudioPath
                            };
                        }

                        // Without a trim window, the full video duration, converted from
                        // milliseconds to seconds, is used instead.
                        totalTimeSec = FFmpegUtil.getDurationMillis(videoPath) / 1000f;
                    }

                    // There is one command and one matching ratio entry, so the two arrays have
                    // the same length.
                    String[][] cmds = new String[][]{
                        cmd
                    };
                    Float[] ratios = {1.0f};
                    FFmpegUtil.executeFfmpegSteps(activity, totalTimeSec, cmds, ratios, new MovieGeneratorProgressCallback() {
                        @Override
                        public void onBegin() {

                        }

                        @Override
                        public void onFinish(File destinationFile, float factor) {
                            // The progress dialog is dismissed even when the chain has been
                            // disposed; only the emission is skipped in that case.
                            activity.dismissProgress();
                            if (emitter.isDisposed()) {
                                return;
                            }
                            // Emitting the path and completing is what lets flatMap start
                            // recognition.
                            emitter.onNext(tempAudioPath);
                            emitter.onComplete();
                        }

                        @Override
                        public void onFail(int errCode) {
                            // Failure is reported by a toast and by the optional failCallback.
                            ToastUtils2.showShort("音乐提取失败，换个视频试试?");
                            activity.dismissProgress();
                            if (failCallback != null) {
                                failCallback.onFailed();
                            }
                        }

                        @Override
                        public void onProgress(float currentSec) {
                          // currentSec is scaled by 100 and truncated, so 0.456 is shown as 45%.
                          activity.showProgressWithMessageCancelable(false, "正在提取音频：" + (int) (currentSec * 100) + "%");
                        }
                    });
                } else if (!TextUtils.isEmpty(audioPath)) {
                    LogUtils.e("传入的是音频，转码成讯飞的格式");

                    // Audio input goes through the same fast-versus-PCM choice, and fastCut again
                    // selects the shorter command.
                    String[] cmdstr = new String[]{"-i", audioPath, "-acodec", "pcm_s16le", "-ar", "16000", "-ac", "1", "-y", tempAudioPath};
                    String[] fastCmdStr = new String[]{"-i", audioPath, "-y", tempAudioPath};
                    boolean fastCut = true;
                    if (fastCut) {
                        cmdstr = fastCmdStr;
                    }
                    FFmpegUtil.executeFfmpegAsync(cmdstr, new FfmpegProgressListener() {
                        @Override
                        public void onStart() {
                            Log.e("yin", "onStart");
                        }

                        @Override
                        public void onFinish(String s) {
                            activity.dismissProgress();
                            // The emitted value is ignored downstream, because RecognitionStep
                            // always reads its own outputPath.
                            emitter.onNext("");
                        }

                        @Override
                        public void onProgress(String s) {
                            Log.e("yin", "onProgress s=" + s);
                        }

                        @Override
                        public void onFail(String e) {
                            activity.dismissProgress();
                            ToastUtils2.showShort("音乐转换失败，建议您换个音乐试试");
                            if (failCallback != null) {
                                failCallback.onFailed();
                            }
                        }
                    });
                }
            }
        }).flatMap(new RecognitionStep(this, tempAudioPath, true)).subscribe();
        // Without an activity, the Disposable is not kept anywhere.
        if (activity != null) {
            activity.addDisposable(disposable);
        }
    }

    /**
     * Ignores the upstream value and, for each emission, creates a fresh observable that
     * recognizes outputPath. allowManualSync reaches only the long-audio manager.
     */
    static class RecognitionStep implements Function<Object, ObservableSource<Object>> {
        final AudioTranslateTask task;
        final String outputPath;
        final boolean allowManualSync;

        RecognitionStep(AudioTranslateTask task, String outputPath, boolean allowManualSync) {
            this.task = task;
            this.outputPath = outputPath;
            this.allowManualSync = allowManualSync;
        }

        @Override
        public ObservableSource<Object> apply(Object input) throws Exception {
            return Observable.create(new RecognitionSubscriber(this));
        }
    }

    /**
     * Picks a recognizer by the file's duration, then sends its results to the task's callback
     * through the nested adapter classes.
     */
    static class RecognitionSubscriber implements ObservableOnSubscribe<Object> {
        final RecognitionStep step;

        RecognitionSubscriber(RecognitionStep step) {
            this.step = step;
        }

        @Override
        public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
            // 300 seconds is the split point: 300.0 still takes the short path, and 301.2 goes to
            // AudioTranslateManager.
            float totalSec = FFmpegUtil.getDurationSeconds(step.outputPath);
            if (totalSec <= 300.0F) {
                LogUtils.e("最终去讯飞识别的音频路径：" + step.outputPath + "\n音频的时长：" + totalSec + "\n前往AudioTranslate");
                VoiceRecognitionTask task = new VoiceRecognitionTask(step.task.activity, step.outputPath,
                        step.task.segmentLength, step.task.language, 1, new SegmentedResultCallback(this));
                // speakerCount is applied before start so that the task uses it from the
                // beginning.
                task.setRetryCount(step.task.speakerCount);
                task.start();
            } else {
                LogUtils.e("最终去讯飞识别的音频路径：" + step.outputPath + "\n音频的时长：" + totalSec + "\n前往AudioTranslate5MinuteSerial");
                AudioTranslateManager manager = new AudioTranslateManager(step.task.activity, step.outputPath,
                        step.task.segmentLength, step.task.language, 1, step.allowManualSync, new LongAudioResultCallback(this));
                manager.start();
            }
        }

        /**
         * Maps VoiceRecognitionTask results onto RecognitionCallback, and each method does nothing
         * when no callback was supplied.
         */
        static class SegmentedResultCallback implements VoiceRecognitionTask.ResultCallback {
            final RecognitionSubscriber subscriber;

            SegmentedResultCallback(RecognitionSubscriber subscriber) {
                this.subscriber = subscriber;
            }

            @Override
            public void cancel() {
                if (subscriber.step.task.callback != null) {
                    subscriber.step.task.callback.cancel();
                }
            }

            @Override
            public void onResult4(List<TimeTxtBean> infos, String audioPath) {
                if (subscriber.step.task.callback != null) {
                    subscriber.step.task.callback.onSuccess(infos, audioPath);
                }
            }

            /**
             * On failure, the caller gets one empty segment spanning 0 to 1 through
             * onPartialResult, instead of no list at all.
             */
            @Override
            public void onFailed2(String audioPath) {
                if (subscriber.step.task.callback != null) {
                    TimeTxtBean bean = new TimeTxtBean();
                    bean.setSectionTxt("");
                    bean.setBeginTime(0);
                    bean.setEndTime(1);
                    List<TimeTxtBean> timeTxtBeans = new ArrayList<>();
                    timeTxtBeans.add(bean);
                    subscriber.step.task.callback.onPartialResult(timeTxtBeans, audioPath);
                }
            }
        }

        /**
         * Forwards the long-audio manager's completed list to onSuccess.
         */
        static class LongAudioResultCallback implements AudioTranslateManager.SplitResultListener {
            final RecognitionSubscriber subscriber;

            LongAudioResultCallback(RecognitionSubscriber subscriber) {
                this.subscriber = subscriber;
            }

            @Override
            public void onComplete(List<TimeTxtBean> infos, String audioPath) {
                if (subscriber.step.task.callback != null) {
                    subscriber.step.task.callback.onSuccess(infos, audioPath);
                }
            }
        }
    }
}
