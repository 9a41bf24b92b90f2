/*
 * Dialog that lets the user pick where subtitles come from (the trimmed video, a music track, a
 * recording, or blank text to type by hand) and turns that choice into a subtitled project before
 * opening the timeline text editor. Callers must go through setupAndShow, which stores the
 * activity, cut info, audio paths and callback that the click handler reads later. Video and
 * manual input pass through extractAudioAndRecognize, and music and recorder input through
 * convertAndRecognize. Both lead to recognizeSubtitles, which picks a recognizer by audio length
 * and hands the timed text to applySubtitles. applySubtitles writes the result into the shared
 * AVFileEditor singleton, saves it, opens the editor and dismisses the dialog.
 */
package com.syriRa.VCore.activity.edit.video_story;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.anima.api.MovieGeneratorProgressCallback;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.ShotTxtAppStyle;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.AudioTranslateManager;
import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.activity.edit.FfmpegProgressListener;
import com.syriRa.VCore.activity.edit.RecognitionCanceller;
import com.syriRa.VCore.activity.edit.VoiceRecognitionTask;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.edit.widget.videoTrimmerView.VideoTrimmerView;
import com.syriRa.VCore.activity.publish.StoryPublishActivity;
import com.syriRa.VCore.activity.quick_txt.TxtTimeLineActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.TimeTxtBean;
import com.syriRa.VCore.session.UserSession;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 弹窗：选择音频转文字的方式
 */
public class SelectAudio2TextDlg extends BaseDialogFragment {

    /**
     * Host activity, used to show progress, to run the recognizers and to launch the text editor.
     */
    private BaseActivity activity;
    @BindView(R.id.ll_sel_subtitle)
    LinearLayout llSelSubtitle;
    @BindView(R.id.ll_sel_way)
    LinearLayout llSelWay;
    @BindView(R.id.cl_sel_other_way)
    ConstraintLayout clSelOtherWay;
    /**
     * Set in onCreateView and released in onDestroyView; the binding's unbind throws if it is
     * called a second time.
     */
    Unbinder unbinder;
    @BindView(R.id.tv_continue_last)
    TextView tvContinueLast;
    /**
     * Source video plus start and end in milliseconds; when non-null, audio extraction is trimmed
     * to that range.
     */
    private VideoTrimmerView.VideoCutInfo cutInfo;
    /**
     * Music file to recognize; when empty, the music choice asks the host to pick music instead.
     */
    private String audioPath;
    /**
     * Recording to recognize; when empty, the recorder choice asks the host to record instead.
     */
    private String recorderPath;
    /**
     * May be null; every call on it below is guarded by a null check.
     */
    private SubtitleCallback callback;

    public void setupAndShow(FragmentManager manager, String tag, BaseActivity activity,
                             VideoTrimmerView.VideoCutInfo cutInfo, String audioPath, String recorderPath,
                             SubtitleCallback callback) {
        // show() commits the fragment transaction asynchronously, so the fields set below are in
        // place before the view is created or any click arrives.
        super.show(manager, tag);
        this.activity = activity;
        this.cutInfo = cutInfo;
        this.audioPath = audioPath;
        this.recorderPath = recorderPath;
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding needs the view that the base class inflated; the returned unbinder is what
        // onDestroyView releases.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views and their click listeners, so nothing touches them after the view
        // is gone.
        unbinder.unbind();
    }

    @OnClick({R.id.tv_text_from_other, R.id.tv_subtitle_from_custom, R.id.close, R.id.tv_close, R.id.tv_subtitle_from_video, R.id.tv_subtitle_from_music, R.id.tv_subtitle_from_recorder, R.id.tv_continue_last})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_subtitle_from_custom: {//语音转字幕：手动输入
                MobclickAgent.onEvent(getContext(), "Click_Story_Extract_Subtitles", "手动");
                // Manual text still needs the video's audio track; without cut info or an input
                // file the click does nothing.
                if (cutInfo != null && !TextUtils.isEmpty(cutInfo.getInputFile())) {
                    // false makes extraction apply one blank subtitle instead of running
                    // recognition.
                    extractAudioAndRecognize(cutInfo.getInputFile(), false);
                }
            }
            break;
            case R.id.tv_subtitle_from_recorder:{//语音转字幕：录音输入
                // When StoryPublishActivity.isDoubleClick() reports true, the click is dropped
                // before it is logged.
                if (StoryPublishActivity.isDoubleClick()) {
                    return;
                }

                MobclickAgent.onEvent(getContext(), "Click_Story_Extract_Subtitles", "录音");
                // An existing recording is converted and recognized here; otherwise the host is
                // told to record and the dialog closes.
                if (!TextUtils.isEmpty(recorderPath)) {
                    convertAndRecognize(recorderPath);
                } else {
                    if (callback != null) {
                        callback.onRecorderSelected();
                    }
                    dismissAllowingStateLoss();
                }
            }
            break;
            case R.id.tv_subtitle_from_music: {//语音转字幕：音乐输入
                if (StoryPublishActivity.isDoubleClick()) {
                    return;
                }

                MobclickAgent.onEvent(getContext(), "Click_Story_Extract_Subtitles", "音乐");
                // Same flow as the recorder branch, but for the music path and onMusicSelected.
                if (!TextUtils.isEmpty(audioPath)) {
                    convertAndRecognize(audioPath);
                } else {
                    if (callback != null) {
                        callback.onMusicSelected();
                    }
                    dismissAllowingStateLoss();
                }
            }
            break;
            case R.id.tv_subtitle_from_video:
                MobclickAgent.onEvent(getContext(), "Click_Story_Extract_Subtitles", "视频");
                //视频提取
                if (cutInfo != null && !TextUtils.isEmpty(cutInfo.getInputFile())) {
                    extractAudioAndRecognize(cutInfo.getInputFile(), true);
                }
                break;
            case R.id.tv_text_from_other:
                //其它方式
                showOtherWay(true);
                break;
            case R.id.close:
            case R.id.tv_close:
                dismissAllowingStateLoss();
                break;
            // Opens the editor on the existing project with lyric search off, unlike
            // applySubtitles, then notifies the callback and closes.
            case R.id.tv_continue_last:
                //继续上次字幕的创作
                TxtTimeLineActivity.Builder.create()
                        .setHasBorderColor(true)
                        .setNeedEditEndTime(true)
                        .setSupportRichTxt(true)
                        .setSupportSearchLyric(false)
                        .setSupportKaDian(true)
                        .start(activity, 3);

                if (callback != null) {
                    callback.onContinueLast();
                }
                dismissAllowingStateLoss();
                break;
        }
    }

    /**
     * Exactly one of the two panels is visible after each call: the main source list or the
     * other-ways panel.
     */
    private void showOtherWay(boolean showOtherWay) {
        if (showOtherWay) {
            llSelWay.setVisibility(View.GONE);
            clSelOtherWay.setVisibility(View.VISIBLE);
        } else {
            llSelWay.setVisibility(View.VISIBLE);
            clSelOtherWay.setVisibility(View.GONE);
        }
    }


    /**
     * 转换音频并识别字幕
     */
    private void convertAndRecognize(final String audioPath) {
        // The progress dialog shown here is dismissed in both onFail and onFinish.
        showProgressDialog();
        final String id = UserSession.getUserInfo().getId();
        // Per-user videoEdit folder, created if it does not exist yet.
        final File tempFile = FileUtils2.createOrExistsDirAndReturnFile(DirectoryManager.getInstance().
                getUserDir(id) + "/videoEdit");
        //音乐文件在项目文件夹下只保存一份
        final String outfile = tempFile.getAbsolutePath() + "/tempAudio.mp3";
        int rate = 16000;

        String argv = "-i %s -acodec pcm_s16le -ar %d -ac 1 -y %s";
        argv = String.format(argv, audioPath, rate, outfile);
        // The command passed here is only input, -y and output, so ffmpeg picks the output format
        // from the .mp3 extension.
        FFmpegUtil.executeFfmpegAsync(new String[]{"-i", audioPath, "-y", outfile}, new FfmpegProgressListener() {

            @Override
            public void onFail(String s) {
                //音乐转换失败
                dismissProgressDialog();
                ToastUtils2.showShort("音乐转换失败，建议您换个音乐试试");
            }

            @Override
            public void onProgress(String s) {
                Log.e("yin","onProgress s="+s);
            }

            @Override
            public void onStart() {
                Log.e("yin","onStart");
            }

            // Recognition reads the converted file, not the original path.
            @Override
            public void onFinish(String s) {
                dismissProgressDialog();
                recognizeSubtitles(outfile);
            }
        });

    }

    /**
     * 语音转文字
     */
    private void recognizeSubtitles(String filePath) {
        // Length in seconds, read once and captured by the subscription below; it selects the
        // recognizer.
        float duration = FFmpegUtil.getDurationSeconds(filePath);
        Observable.create(new Observable.OnSubscribe<List<TimeTxtBean>>() {
            @Override
            public void call(Subscriber<? super List<TimeTxtBean>> subscriber) {

                // Up to 300 s uses VoiceRecognitionTask: a 299.5 s file takes this branch and a
                // 301 s file goes to AudioTranslateManager.
                if (duration <= 300) {
                    //小于5分钟
                    new VoiceRecognitionTask(activity, filePath, 10, "0", 1, new VoiceRecognitionTask.ResultCallback() {
                        @Override
                        public void onResult4(List<TimeTxtBean> s, String recognitionContent) {
                            // Emitting only while subscribed keeps results from reaching a
                            // subscriber that has already gone.
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext(s);
                                subscriber.onCompleted();
                            }
                        }

                        @Override
                        public void onFailed2(String s) {
                            //解析失败不弹了
                            if (!subscriber.isUnsubscribed()) {
                                // On failure a single empty segment with begin 0 and end 1 is
                                // emitted. The list is non-empty, so flatMap takes its success
                                // branch and applies a blank subtitle rather than the apology
                                // text.
                                TimeTxtBean timeTxtBean = new TimeTxtBean();
                                timeTxtBean.setSectionTxt("");
                                timeTxtBean.setBeginTime(0);
                                timeTxtBean.setEndTime(1);
                                ArrayList<TimeTxtBean> beans = new ArrayList<>();
                                beans.add(timeTxtBean);
                                subscriber.onNext(beans);
                                subscriber.onCompleted();
                            }
                        }

                        @Override
                        public void cancel() {
                            // Cancel is handed to RecognitionCanceller along with this callback.
                            RecognitionCanceller.cancelRecognition(this);
                        }
                    }).start();
                } else {

                    // Long audio path; only onComplete is shown here, and it emits the result list
                    // as is.
                    new AudioTranslateManager(activity, filePath, 10, "0", 1, true, new AudioTranslateManager.SplitResultListener() {
                        @Override
                        public void onComplete(List<TimeTxtBean> timeTxtBeans, String recognitionContent) {
                            if (!subscriber.isUnsubscribed()) {
                                LogUtils.print(timeTxtBeans);
                                subscriber.onNext(timeTxtBeans);
                                subscriber.onCompleted();
                            }
                        }
                    }).start();
                }


            }
        }).flatMap(new Func1<List<TimeTxtBean>, Observable<?>>() {

            // No schedulers are set, so each step runs on whichever thread delivers the previous
            // event.
            @Override
            public Observable<?> call(final List<TimeTxtBean> timeTxtBeans) {
                return Observable.create(new Observable.OnSubscribe<Object>() {
                    @Override
                    public void call(Subscriber<? super Object> subscriber) {
                        // Builds parallel lists from the segments; begin times go from
                        // milliseconds to seconds, so 2500 becomes 2.5f.
                        ArrayList<String> textList = new ArrayList<>();
                        ArrayList<Float> times = new ArrayList<>();
                        if (timeTxtBeans != null && timeTxtBeans.size() > 0) {
                            for (TimeTxtBean timeTxtBean : timeTxtBeans) {
                                textList.add(timeTxtBean.getSectionTxt());
                                times.add(timeTxtBean.getBeginTime() / 1000f);
                            }

                            // Passing the segments lets applySubtitles attach their timed words as
                            // well.
                            applySubtitles(filePath, textList, times, timeTxtBeans);
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext("完成");
                                subscriber.onCompleted();
                            }
                        } else {
                            // A null or empty result applies the apology text as the subtitle,
                            // opens the editor, and then ends with onError.
                            textList.add("抱歉，示例服务器繁忙，您也可以手动编辑文字哦");
                            // The apology line starts at 0.2 s, and null segments mean no timed
                            // words are applied.
                            times.add(0.2f);
                            applySubtitles(filePath, textList, times, null);
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onError(new Throwable("示例服务器繁忙"));
                            }
                        }
                    }
                });
            }
        }).subscribe(new Observer<Object>() {
            // Every event is ignored, including the onError from the empty-result branch; by then
            // the editor is already open.
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object o) {

            }
        });
    }

    /**
     * 字幕应用到项目中
     */
    final void applySubtitles(String audioPath, ArrayList<String> textList, ArrayList<Float> times, List<TimeTxtBean> timeTxtBeans) {

        // The audio's length becomes the project's length.
        float duration = FFmpegUtil.getDurationSeconds(audioPath);

        if (callback != null) {
            // The host gets the audio path and length before the project is rebuilt.
            callback.onAudioReady(audioPath, duration);
        }

        // Snapshot of the subtitle style, put back after the editor launches, so the rebuild below
        // does not leave the project with a different subtitle style.
        ShotTxtAppStyle subtitleStyle = AVFileEditor.getInstance().getSubtitleStyle();
        // Builds the project from the parallel text and time lists; for index i, textList[i]
        // starts at times[i] seconds.
        AVFileEditor.getInstance().createVideo(textList, times, audioPath, duration, null, null, false);

        List<ShotImageTextStyle> textStyles = AVFileEditor.getInstance().getTextStyles();
        // Every text style gets a black border of width 5 before the project is saved.
        for (int i = 0; i < textStyles.size(); i++) {
            textStyles.get(i).setBorderColor("#000000");
            textStyles.get(i).setBorderWidth(5f);

        }
        // Saves first, then applies timed words; timeTxtBeans is null for the manual and apology
        // cases.
        AVFileEditor.getInstance().saveProject();
        AVFileEditor.applyTimedWords(AVFileEditor.getInstance().getAv(), timeTxtBeans);

        //启动编辑文字的页面
        TxtTimeLineActivity.Builder.create()
                .setHasBorderColor(true)
                .setNeedEditEndTime(true)
                .setSupportRichTxt(true)
                .setSupportSearchLyric(true)
                .setSupportKaDian(true)
                .start(activity, 3);

        AVFileEditor.getInstance().setSubtitleStyle(subtitleStyle);
        // Closes the dialog once the editor has been launched.
        dismissAllowingStateLoss();
    }

    /**
     * 抽取视频和音频，并识别字幕
     *
     * @param fromVideo true：从视频提取 字幕样式沿用上次   false：手动添加文字 字幕隐藏
     */
    private void extractAudioAndRecognize(final String videoPath, final boolean fromVideo) {
        // Same per-user folder as convertAndRecognize, but with its own fixed file name.
        final String id = UserSession.getUserInfo().getId();
        final File tempFile = FileUtils2.createOrExistsDirAndReturnFile(DirectoryManager.getInstance().getUserDir(id) + "/videoEdit");
        //音频文件在项目文件夹下只保存一份
        final String outFile = tempFile.getAbsolutePath() + "/original.mp3";
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {

                final String[] cmd;
                final float durationSecond;
                // Cut times go from milliseconds to seconds: a start of 1500 and an end of 6500
                // give "-ss 1.5 -to 6.5", a 5.0 s duration, and -vn drops the video stream.
                if (cutInfo != null) {
                    String start = String.valueOf((cutInfo.getStartMs() / 1000.0f));
                    String end = String.valueOf((cutInfo.getEndMs() / 1000.0f));
                    String input = cutInfo.getInputFile();
                    cmd = new String[]{"-ss", String.valueOf((cutInfo.getStartMs() / 1000.0f)), "-to", String.valueOf((cutInfo.getEndMs() / 1000.0f)), "-i", cutInfo.getInputFile(), "-vn", "-y", outFile};
                    durationSecond = cutInfo.getEndMs() / 1000.0f - cutInfo.getStartMs() / 1000.0f;
                } else {
                    cmd = new String[]{"-i", videoPath, "-acodec", "-vn", "-y", outFile};
                    // Without cut info, the duration is the whole video's length in milliseconds
                    // converted to seconds.
                    durationSecond = FFmpegUtil.getDurationMillis(videoPath) / 1000f;
                }

                // A single step with weight 1.0; durationSecond is what progress is measured
                // against.
                FFmpegUtil.executeFfmpegSteps(activity, durationSecond, new String[][]{cmd}, new Float[]{1.0f}, new MovieGeneratorProgressCallback() {
                    @Override
                    public void onBegin() {

                    }

                    @Override
                    public void onProgress(float v) {
                        // The progress fraction is shown as a whole percent: 0.376 is shown as
                        // 37%.
                        activity.showProgressWithMessageCancelable(false,"正在提取音频："+((int) (v*100)) + "%");
                    }

                    // On failure the subscriber never gets an event, so neither the filter nor
                    // recognition runs.
                    @Override
                    public void onFail(int i) {
                        ToastUtils2.showShort("音乐提取失败，换个视频试试?");
                        dismissProgressDialog();
                    }

                    // Emits the extracted file path, which drives the rest of the chain.
                    @Override
                    public void onFinish(File file, float v) {
                        dismissProgressDialog();
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(outFile);
                            subscriber.onCompleted();
                        }
                    }
                });
            }
        }).filter(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                // Manual mode applies one blank subtitle at 1 s over the extracted audio as a side
                // effect, then filters the item out so no recognition follows.
                if (!fromVideo) {
                    ArrayList<String> text = new ArrayList<>();
                    ArrayList<Float> times = new ArrayList<>();
                    text.add("");
                    times.add(1f);
                    dismissProgressDialog();
                    applySubtitles(outFile, text, times, null);
                }
                return fromVideo;
            }
        }).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Only the video choice reaches this point; it recognizes the extracted audio.
                recognizeSubtitles(outFile);
            }
        });
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //如果之前制作音乐和文字了，就不显示其他入口
        showOtherWay(AVFileEditor.getInstance().getAv() == null);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_sel_audio_to_text;
    }

    /**
     * onAudioReady comes from applySubtitles and onContinueLast from the continue button. The
     * music and recorder calls fire only when their path is empty, just before the dialog closes.
     */
    public interface SubtitleCallback {
        void onAudioReady(String audioPath, float duration);

        void onContinueLast();

        void onMusicSelected();

        void onRecorderSelected();
    }
}
