/*
 * Lets the user supply an audio track in one of several ways: record it from the microphone in
 * segments, pick local music, extract the sound from a chosen video, cut music in a dialog, or
 * take a synthesized voice file. The audio is then sent to speech recognition, and the timed
 * sentences go to the editor screen that pageType selects. The record button switches between
 * startRecording and stopRecording, while RecordProgressView2 reports when the minimum and maximum
 * points are passed. Passing the maximum stops and saves the recording by itself. Every file is
 * written under workDir, and processAudio leads to handleAudioResult, which builds the project and
 * finishes this activity.
 */
package com.syriRa.VCore.activity.edit;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.launcher.ARouter;
import com.android.anima.api.MovieGeneratorProgressCallback;
import com.android.anima.model.AV;
import com.android.anima.model.ShotImageTextStyle;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.voice_compose.DubbingChannelActivity;
import com.syriRa.VCore.activity.edit.widget.AudioFileValidator;
import com.syriRa.VCore.activity.edit.widget.recordProgress.RecordProgressView2;
import com.syriRa.VCore.activity.edit.widget.recorder.MicrophoneChecker;
import com.valtara.timeline.widget.recordProgress.MyAudioRecord;
import com.syriRa.VCore.activity.make_ae.SelectAndCutMusicDlg;
import com.syriRa.VCore.activity.publish.StoryPublishActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.dialog.SafeHandler;
import com.syriRa.VCore.entity.Music;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.TimeTxtBean;
import com.syriRa.VCore.media.SoundPlayer2;
import com.syriRa.VCore.view.scale.HorizontalScaleScrollView;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for most buttons and as the scroll listener of the time scale, so
 * onClick and onScaleScroll hold most of the user-driven flow.
 */
public class VideoShowSelectAudioActivity extends BaseActivity implements View.OnClickListener, HorizontalScaleScrollView.OnScrollListener {


    private FrameLayout addMusicLayout;
    private ImageView pointMakerButton;
    private ImageView closeButton;
/**
 * 音频播放器
 * */
    private SoundPlayer2 musicPlayer;
    /**
     * True while microphone capture is running; each click path that stops a segment clears it
     * before calling hideWaves and stopRecording.
     */
    private boolean recording = false;
    /**
     * Set only by the progress view's passMinPoint callback; the confirm button and the stop tap
     * both refuse to finish a recording while it is false.
     */
    private boolean minPointReached = false;
    /**
     * Created lazily by startRecording and kept across pauses, so later segments append to the
     * same file; saveRecording, releaseRecording and onDestroy call Stop and set it to null.
     */
    private MyAudioRecord audioRecorder;

    private TextView needMusicLengthText;
    private TextView musicLengthText;
    private TextView musicNameText;

    /**
     * Last value reported by the time scale, in the units of the range that setMusic gives it (the
     * track length in seconds); it is passed to setLoopEnd.
     */
    private int scaleOffset = 0;
    //音频底部时间刻度
    private HorizontalScaleScrollView scaleScrollView;
    /**
     * Always recomputed as maxDuration + scaleOffset, for example 30 + 12 = 42, and passed to
     * setLoopStart.
     */
    private int endTime;
    private RadioGroup durationGroup;
    private ImageView recordButton;
    private TextView bigTipText;
    private TextView smallTipText;
    private RelativeLayout progressBarLayout;
    private RecordProgressView2 recordProgressView;

    private TextView videoAndMusicText;
    private TextView txtToVoiceText;
    private ImageView waveImage1;
    private ImageView waveImage2;
    private ImageView waveImage3;
    private ImageView waveImage4;
    private AnimationSet waveAnimSet1;
    private AnimationSet waveAnimSet2;
    private AnimationSet waveAnimSet3;
    private AnimationSet waveAnimSet4;
    private Chronometer recordTimer;
    /**
     * 选择的背景音
     */
    private String selectedMusicPath;
    /**
     * 背景音的容器
     */
    private LinearLayout audioLayout;
    private ImageView musicPauseButton;
    private ImageView musicStartButton;

    /**
     * pageType decides which editor handleAudioResult opens and which options initView shows;
     * onCreate falls back to 1 when the extra is missing.
     */
    public static void start(Context context, int pageType) {
        Intent starter = new Intent(context, VideoShowSelectAudioActivity.class);
        starter.putExtra("pageType", pageType);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_show_select_audio);
        // Keeps the display awake so a long recording or recognition is not cut short by the
        // screen turning off.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Must be read before initView, because initView shows the 300 s option and the
        // text-to-voice entry according to pageType.
        pageType = getIntent().getIntExtra("pageType", 1);
        // The directory must exist before the recorder, the rename in saveRecording or the ffmpeg
        // output write into it.
        FileUtils2.createOrExistsDir(workDir);
        initView();
        // Requests microphone access as soon as the screen opens and closes the screen when it is
        // refused; the record button asks again with storage permissions too.
        new RxPermissions(this)
                .request(Manifest.permission.RECORD_AUDIO)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (!granted) {
                            ToastUtils2.showShort("请先授权录音权限哦");
                            finish();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The progress view is cancelled and its listener detached first, so passMaxPoint cannot
        // call saveRecording on a destroyed activity.
        recordProgressView.cancel();
        recordProgressView.setProgressListener(null);
        recordProgressView.release();
        if (musicPlayer != null) {
            musicPlayer.stop();
        }
        if (null != audioRecorder) {
            audioRecorder.Stop();
            audioRecorder = null;
        }
    }

    /**
     * Recording and music length limit in seconds; it feeds the cut dialog, the loop window in
     * setMusic and onScaleScroll, and the label next to the music.
     */
    private int maxDuration = 60;

    @Override
    public void onScaleScroll(int scaleValue) {
        // Does nothing until setMusic has created the player. Example: with maxDuration 15 and a
        // scroll to 20, scaleOffset is 20 and endTime is 35.
        if (null != musicPlayer) {
            scaleOffset = scaleValue;
            endTime = maxDuration + scaleOffset;
            musicPlayer.setLoopEnd(scaleOffset);
            musicPlayer.setLoopStart(endTime);
        }
    }

    /**
     * Prepares the UI, then resumes capture into a new segment; the progress bar and the recorder
     * are started together so that segment points match the recorded audio.
     */
    private void startRecording() {
        bigTipText.setVisibility(View.GONE);
        recordTimer.setVisibility(View.VISIBLE);
        recordTimer.setBase(SystemClock.elapsedRealtime());//计时器清零
        recordTimer.start();
        smallTipText.setText("点击停止");
        // A new recorder is created only when none exists or the old one is not recording. It
        // writes under the base name "test" in workDir, which is where saveRecording later looks
        // for test.wav and test.pcm.
        if (audioRecorder == null || !audioRecorder.isRecording) {
            audioRecorder = new MyAudioRecord();
            audioRecorder.Start("test", workDir);
        }
        pointMakerButton.setSelected(false);
        // beginSegment must come before startProgress so that the new segment starts from the
        // current progress position.
        recordProgressView.beginSegment();
        recordProgressView.startProgress();
        // reStart is called on both new and reused recorders, so capture always resumes here.
        audioRecorder.reStart();
    }

    /**
     * Pauses rather than stops the recorder, so the next startRecording appends to the same file;
     * it expects audioRecorder to exist, as it does after startRecording.
     */
    private void stopRecording() {
        recordTimer.setVisibility(View.GONE);
        recordTimer.setBase(SystemClock.elapsedRealtime());//计时器清零
        recordTimer.stop();
        bigTipText.setVisibility(View.VISIBLE);
        smallTipText.setText("语音识别，翻译成汉字");
        // endSegment adds the boundary point that the delete-last dialog later reads from
        // getPoints.
        recordProgressView.endSegment();
        recordProgressView.stopProgress();
        audioRecorder.pause();
    }

    private void initView() {
        // The 300 s radio option is hidden by default and shown only for pageTypes 1, 2, 4 and 5.
        RadioButton rb = ((RadioButton) findViewById(R.id.rb_300s));
        rb.setVisibility(View.GONE);
        if (pageType == 1 || pageType == 2 || pageType == 4 || pageType == 5) {
            rb.setVisibility(View.VISIBLE);
        }
        setTitleText("音频选择");
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        setRightIcon(R.mipmap.icon_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a music path is selected, this button applies the fast-click check and
                // starts recognition on the selected music.
                if (!TextUtils.isEmpty(selectedMusicPath)) {
                    // isDoubleClick stops a fast second tap from starting a second recognition.
                    if (StoryPublishActivity.isDoubleClick()) return;
                    showProgressWithMessageCancelable(false, "云帆AI系统语音识别中。。。");
                    // Preview playback is stopped so the music does not keep playing under the
                    // progress dialog.
                    if (null != musicPlayer) {
                        musicPlayer.stop();
                    }
                    processAudio(selectedMusicPath);
                } else {
                    // A recording can be confirmed only after the progress view has reported the
                    // minimum point.
                    if (minPointReached) {
                        if (StoryPublishActivity.isDoubleClick()) return;
                        // The analytics label stays empty for pageTypes that have no case below,
                        // such as 5.
                        String mContentType = "";
                        switch (pageType) {
                            case 1:
                                mContentType = MakeType.VIDEO_TXT_VIDEO.parma2_desc;
                                break;
                            case 2:
                                mContentType = MakeType.VIDEO_VERTICAL_TXT.parma2_desc;
                                break;
                            case 3:
                                mContentType = MakeType.VIDEO_EMOIJ.parma2_desc;
                                break;
                            case 4:
                                mContentType = MakeType.VIDEO_SCRIBE.parma2_desc;
                                break;
                        }
                        MobclickAgent.onEvent(getApplicationContext(), "Click_Audio_Record_Determine", mContentType);
                        // An active segment is paused first, so saveRecording stops a paused
                        // recorder and the wave views are hidden.
                        if (recording) {
                            recording = false;
                            hideWaves();
                            stopRecording();
                        }
                        saveRecording();
                    } else {
                        ToastUtils2.showShort("请至少录音3秒或者导入3秒以上的音乐！");
                    }
                }

            }
        }, R.color.colorAccent);

        // Each wave view gets its own AnimationSet so the four views can run on staggered
        // timelines started by startWaveAnimation.
        waveAnimSet1 = createWaveAnimation();
        waveAnimSet2 = createWaveAnimation();
        waveAnimSet3 = createWaveAnimation();
        waveAnimSet4 = createWaveAnimation();

        recordButton = findViewById(R.id.iv_record_btn);
        waveImage1 = findViewById(R.id.wave1);
        waveImage2 = findViewById(R.id.wave2);
        waveImage3 = findViewById(R.id.wave3);
        waveImage4 = findViewById(R.id.wave4);
        progressBarLayout = findViewById(R.id.rl_progress_bar);
        bigTipText = ((TextView) findViewById(R.id.tv_big_text));
        musicNameText = ((TextView) findViewById(R.id.tv_music_name));
        musicLengthText = ((TextView) findViewById(R.id.tv_music_length));
        needMusicLengthText = ((TextView) findViewById(R.id.tv_need_music_length));
        smallTipText = ((TextView) findViewById(R.id.tv_small_text));
        recordTimer = ((Chronometer) findViewById(R.id.tv_record_time));

        videoAndMusicText = ((TextView) findViewById(R.id.tv_video_and_music));
        txtToVoiceText = ((TextView) findViewById(R.id.tv_txt_to_voice));
        durationGroup = findViewById(R.id.rg_times);
        pointMakerButton = ((ImageView) findViewById(R.id.iv_point_maker1));
        pointMakerButton.setOnClickListener(this);
        audioLayout = ((LinearLayout) findViewById(R.id.ll_audio_layout));
        scaleScrollView = ((HorizontalScaleScrollView) findViewById(R.id.music_scale_view));
        scaleScrollView.setScrollListener(this);
        // The scale starts at 0 to 60 before any music is chosen; setMusic resets it to the track
        // length.
        scaleScrollView.setMinAndMaxScale(0, 60, 0);
        musicPauseButton = ((ImageView) findViewById(R.id.iv_music_pause));
        musicPauseButton.setOnClickListener(this);
        musicStartButton = ((ImageView) findViewById(R.id.iv_music_start));
        musicStartButton.setOnClickListener(this);
        closeButton = ((ImageView) findViewById(R.id.iv_close));
        closeButton.setOnClickListener(this);
        // maxDuration is kept in seconds and the progress view's limit in milliseconds. Each
        // option passes maxDuration × 1000 plus 100 ms, except 300 s, which passes exactly 300000.
        // A music loop window already set is not updated here; it changes only on the next scroll
        // or setMusic.
        durationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_10s:
                        maxDuration = 10;
                        recordProgressView.setMaxTime(10100);
                        break;
                    case R.id.rb_15s:
                        maxDuration = 15;
                        recordProgressView.setMaxTime(15100);
                        break;
                    case R.id.rb_30s:
                        maxDuration = 30;
                        recordProgressView.setMaxTime(30100);
                        break;
                    case R.id.rb_60s:
                        maxDuration = 60;
                        recordProgressView.setMaxTime(60100);
                        break;
                    case R.id.rb_300s:
                        maxDuration = 300;
                        recordProgressView.setMaxTime(300000);
                        break;
                }
            }
        });

        // The progress view wraps the bar layout; the 60000 ms start limit matches the default
        // maxDuration of 60, and init is called after the listener is attached.
        recordProgressView = new RecordProgressView2(progressBarLayout);
        recordProgressView.setMaxTime(60000);
        recordProgressView.setProgressListener(recordProgressListener);
        recordProgressView.init();

        recordButton.setOnClickListener(this);
        videoAndMusicText.setOnClickListener(this);
        txtToVoiceText.setOnClickListener(this);
        // 音乐选择相关
        addMusicLayout = ((FrameLayout) findViewById(R.id.fl_add_music));
        findViewById(R.id.btn_music_from_video).setOnClickListener(this);
        findViewById(R.id.btn_local_music).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        // pageTypes 1 and 4 show the text-to-voice entry and strip the label's icon and padding so
        // it sits centred beside it; other types hide that entry.
        if (pageType == 1 || pageType == 4) {
            videoAndMusicText.setGravity(Gravity.CENTER);
            videoAndMusicText.setPadding(0, 0, 0, 0);
            videoAndMusicText.setCompoundDrawables(null, null, null, null);
            txtToVoiceText.setVisibility(View.VISIBLE);
        } else {
            txtToVoiceText.setVisibility(View.GONE);
        }

    }

    /**
     * Stops the recorder so its files are complete, then turns the result into
     * workDir/original.wav and starts recognition. The progress dialog is dismissed here only on
     * failure; on success it stays up for the recognition flow.
     */
    private void saveRecording() {
        showProgress();
        if (null != audioRecorder) {
            audioRecorder.Stop();
            audioRecorder = null;
        }
        File wavFile = new File(workDir + "test.wav");
        File pcmFile = new File(workDir + "test.pcm");
        MobclickAgent.onEvent(getApplicationContext(), "textAniVideoAudioSource", "录音");
        // An original.wav left by an earlier save is used as it stands.
        if (new File(workDir + "original.wav").exists()) {
            processAudio(workDir + "original.wav");
        } else if (wavFile.exists()) {
            // The raw test.pcm is deleted once the WAV has been renamed, and only original.wav is
            // passed on.
            wavFile.renameTo(new File(workDir + "original.wav"));
            pcmFile.delete();
            processAudio(workDir + "original.wav");
        } else {
            dismissProgress();
            ToastUtils2.showShort("你操作的文件不存在！");
        }
    }


    /**
     * Called before each stopRecording on the click paths; it hides all four wave views and stops
     * their animations.
     */
    private void hideWaves() {
        // Wave starts still queued are removed so that they cannot fire during a later recording.
        animationHandler.removeMessages(546);
        animationHandler.removeMessages(819);
        animationHandler.removeMessages(1092);
        waveImage1.setVisibility(View.GONE);
        waveImage2.setVisibility(View.GONE);
        waveImage3.setVisibility(View.GONE);
        waveImage4.setVisibility(View.GONE);
        waveImage1.clearAnimation();
        waveImage2.clearAnimation();
        waveImage3.clearAnimation();
        waveImage4.clearAnimation();
    }


    //图文成片添加回调
    private void handleAudioResult(List<TimeTxtBean> list, String audioPath) {
        // Nothing happens unless checkLogin passes; the audio stays in workDir.
        if (!checkLogin()) return;
        SoundPlayer2 player = SoundPlayer2.getInstance();
        // loadDurationMs returns milliseconds, so, for example, 12500 becomes 12.5 seconds for the
        // editors.
        float duration = player.loadDurationMs(audioPath) / 1000f;
        // For pageType 1, each recognized sentence becomes a shot whose start time is its begin
        // time in seconds. When the list is null or empty, a single placeholder sentence starting
        // at 0.2 s is used instead.
        if (pageType == 1) {
            ArrayList<String> sentenceList = new ArrayList<>();
            ArrayList<Float> sentenceFloatList = new ArrayList<>();
            if (null != list && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    TimeTxtBean timeTxtBean = list.get(i);
                    sentenceList.add(timeTxtBean.getSectionTxt());
                    sentenceFloatList.add(timeTxtBean.getBeginTime() / 1000f);
                }
            } else {
                sentenceList.add("抱歉，星影服务器繁忙，您也可以手动编辑文字哦");
                sentenceFloatList.add(0.2f);
            }
            AVFileEditor.getInstance().createVideoFromImages(sentenceList, sentenceFloatList,
                    audioPath,
                    duration,
                    null,
                    null, true, true);
            AV av_file = AVFileEditor.getInstance().getAv();
            AVFileEditor.applyTimedWords(av_file, list);
            if (null != av_file) {
                // Shot 0 keeps its style. From shot 1 on, (i − 1) % 4 cycles 0 to 3, so shots 1,
                // 3, 5 … get #ffffff and shots 2, 4, 6 … get #f8c42e.
                int size = av_file.getShotImageTextStyleList().size();
                for (int i = 1; i < size; i++) {
                    int index = (i - 1) % 4;
                    ShotImageTextStyle imageTextStyle = av_file.getShotImageTextStyleList().get(i);
                    switch (index) {
                        case 0:
                            imageTextStyle.setColor("#ffffff");
                            break;
                        case 1:
                            imageTextStyle.setColor("#f8c42e");
                            break;
                        case 2:
                            imageTextStyle.setColor("#ffffff");
                            break;
                        case 3:
                            imageTextStyle.setColor("#f8c42e");
                            break;
                    }
                }
            }
            // The editor is opened and this screen finished, so the Back key does not return to
            // the recorder.
            VideoShowMainActivity.launch(this, false, null);
            finish();
        } else if (pageType == 2) {
            // pageType 2 passes the recognized list directly to createFromTimedText before opening
            // the vertical text editor.
            AVFileEditor.getInstance().createFromTimedText(list, audioPath,
                    duration,
                    null,
                    null);
            Intent intent = new Intent(this, VerticalTextActivity.class);
            startActivity(intent);
            finish();
        } else if (pageType == 3) {
            // pageTypes 3 and 4 need at least one timed entry, so a null or empty result is
            // replaced by one empty sentence spanning 0 to 100.
            if (null == list || list.size() == 0) {
                if (null == list) {
                    list = new ArrayList<>();
                }
                TimeTxtBean t = new TimeTxtBean();
                t.setBeginTime(0);
                t.setEndTime(100);
                t.setSectionTxt("");
                list.add(t);
            }
            AVFileEditor.getInstance().createFromTimedText(list, audioPath,
                    duration,
                    null,
                    null);
            Intent intent = new Intent(this, EmojiVideoActivity.class);
            startActivity(intent);
            finish();
        } else if (pageType == 4) {
            if (null == list || list.size() == 0) {
                if (null == list) {
                    list = new ArrayList<>();
                }
                TimeTxtBean t = new TimeTxtBean();
                t.setBeginTime(0);
                t.setEndTime(100);
                t.setSectionTxt("");
                list.add(t);
            }
            AVFileEditor.getInstance().createFromTimedText(list, audioPath,
                    duration,
                    null,
                    null);
            // The scribe editor receives the same list and audio path that createFromTimedText was
            // given.
            EditVideoScribeActivity.startWithTimeTxt(this, (ArrayList<TimeTxtBean>) list, audioPath);
            finish();
        } else if (pageType == 5) {
            // pageType 5 skips AVFileEditor and routes to "/avee/avee" with only the audio file
            // path.
            ARouter.getInstance().build("/avee/avee").withString("filePath", audioPath).navigation(VideoShowSelectAudioActivity.this);
            finish();
        }
    }

    /**
     * Defaults to 1 until onCreate reads the launch extra.
     */
    private int pageType = 1;


    /**
     * Converts the video's sound track into a mono, 16 kHz, 16-bit PCM WAV at outputPath, dropping
     * video and overwriting any earlier file. The caller shows the progress dialog, and both
     * callbacks dismiss it.
     */
    private void extractAudio(String videoPath,
                              final String outputPath) {
        // The total duration in seconds is passed so executeFfmpegSteps can relate progress to the
        // length of the input.
        float duration = FFmpegUtil.getDurationMillis(videoPath) / 1000f;

        String[][] cmd = new String[][]{
                {"-i",
                        videoPath,
                        "-acodec",
                        "pcm_s16le",
                        "-ar",
                        "16000",
                        "-ac",
                        "1",
                        "-vn",
                        "-y",
                        outputPath}};
        // One command step with weight 1, matching the single row of cmd.
        Float[] durations = new Float[]{1f};
        FFmpegUtil.executeFfmpegSteps(VideoShowSelectAudioActivity.this,
                duration,
                cmd,
                durations,
                new MovieGeneratorProgressCallback() {

                    @Override
                    public void onFail(int errorCode) {
                        dismissProgress();
                        ToastUtils2.showShort("音乐提取失败，建议您换个视频试试");
                    }

                    @Override
                    public void onFinish(File destFile,
                                         float totalDuration) {
                        dismissProgress();
                        // isLocal is false, so a result shorter than 3 seconds reopens the video
                        // picker rather than the local music list.
                        setMusic(outputPath, "(匿名) video", false);
                    }

                    @Override
                    public void onBegin() {

                    }

                    @Override
                    public void onProgress(float progress) {

                    }
                });
    }

    /**
     * Starts recognition of audioPath and sends both partial and final sentence lists to
     * handleAudioResult. No reference to the task is kept, so the callbacks alone carry the result
     * back.
     */
    private void processAudio(String audioPath) {
        if (pageType == 4) {
            // pageType 4 uses the constructor that takes the extra argument 15; other types use
            // the shorter one.
            new AudioTranslateTask(this,
                    audioPath,
                    "1",
                    15,
                    false,
                    new AudioTranslateTask.RecognitionCallback() {
                        @Override
                        public void onSuccess(List<TimeTxtBean> sentences,
                                              String audioPath) {
                            handleAudioResult(sentences,audioPath);
                        }

                        @Override
                        public void onPartialResult(List<TimeTxtBean> sentences,
                                                    String audioPath) {
                            // Partial results also go to handleAudioResult, which opens an editor
                            // and finishes this activity.
                            handleAudioResult(sentences, audioPath);
                        }
                    });
        } else {
            new AudioTranslateTask(this,
                    audioPath,
                    "1",
                    false,
                    new AudioTranslateTask.RecognitionCallback() {
                        @Override
                        public void onSuccess(List<TimeTxtBean> sentences,
                                              String audioPath) {
                            handleAudioResult(sentences,audioPath);
                        }

                        @Override
                        public void onPartialResult(List<TimeTxtBean> sentences,
                                                    String audioPath) {
                            handleAudioResult(sentences,audioPath);
                        }
                    }).setSpeakerCount(pageType == 1 ? 2 : 3);
        }
    }

    /**
     * Bridges the progress view back to this screen. Reaching the limit ends the session, and
     * reaching the minimum unlocks confirming.
     */
    private RecordProgressView2.RecordProgressListener recordProgressListener = new RecordProgressView2.RecordProgressListener() {
        @Override
        public void passMaxPoint() {
            // At the maximum, the flow runs just as it does for a confirm tap: the flag is
            // cleared, waves hidden, segment paused, then saveRecording.
            recording = false;
            hideWaves();
            stopRecording();
            saveRecording();
        }

        @Override
        public void passMinPoint(boolean isArrive) {
            // The value is stored as reported, so it can also turn back to false, for example
            // after the last segment is deleted.
            minPointReached = isArrive;
        }

    };


    /**
     * Builds one ripple: scale from 1× to 4× around the view's centre while alpha falls from 1 to
     * 0.1, both repeating forever. The set's 2400 ms duration is applied to both children.
     */
    private AnimationSet createWaveAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 4f, 1f, 4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(2400);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.1f);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        animationSet.setDuration(2400);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        return animationSet;
    }

    /**
     * Ends any session before the user leaves for another audio source. The segment is paused, the
     * recorder stopped and dropped, and the progress bar reset, so the next recording starts
     * fresh.
     */
    private void releaseRecording() {
        if (recording) {
            recording = false;
            hideWaves();
            stopRecording();
        }
        if (null != audioRecorder) {
            audioRecorder.Stop();
            audioRecorder = null;
        }
        if (recordProgressView != null) {
            recordProgressView.reset();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The three music-source buttons belong to the addMusicLayout panel, and each hides it
            // after acting.
            case R.id.btn_cancel:
                addMusicLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_local_music:
                // Request code 200 is handled in onActivityResult as a local music pick.
                LocalImportMusicActivity.start(this, 200);
                addMusicLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_music_from_video:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("video/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // Request code 300 returns a video whose sound extractAudio pulls out.
                startActivityForResult(intent, 300);
                addMusicLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_close:
                // Clearing selectedMusicPath makes the confirm button fall back to the recording
                // path.
                audioLayout.setVisibility(View.INVISIBLE);
                if (null != musicPlayer) {
                    musicPlayer.stop();
                }
                selectedMusicPath = null;
                musicPauseButton.setVisibility(View.GONE);
                musicStartButton.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_music_pause:
                musicPlayer.pause();
                musicPauseButton.setVisibility(View.GONE);
                musicStartButton.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_music_start:
                // The loop window is set again before resuming, so playback uses the current scale
                // position.
                musicPlayer.setLoopEnd(scaleOffset);
                musicPlayer.setLoopStart(endTime);
                musicPlayer.resume();
                musicPauseButton.setVisibility(View.VISIBLE);
                musicStartButton.setVisibility(View.GONE);
                break;
            case R.id.iv_point_maker1:
                // The running segment is paused before asking, so the deletion works on a recorder
                // that is not writing.
                if (recording) {
                    recording = false;
                    hideWaves();
                    stopRecording();
                }
                // The dialog is offered only when a recorder exists and at least one segment point
                // has been recorded.
                if (audioRecorder != null && recordProgressView.getPoints() != null && recordProgressView.getPoints().size() > 0) {
                    showDeleteLastDialog();
                }
                break;
            case R.id.iv_record_btn:
                // 录音权限先
                new RxPermissions(this)
                        .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.RECORD_AUDIO)
                        .map(new Function<Boolean, Boolean>() {
                            @Override
                            public Boolean apply(Boolean granted) throws Exception {
                                if (!granted) {
                                    return false;
                                }

                                // The microphone check runs only until it once returns 0; after
                                // that, permissionGranted skips it for the rest of this activity.
                                if (VideoShowSelectAudioActivity.this.permissionGranted
                                        || new MicrophoneChecker().checkMicrophone() == 0) {
                                    VideoShowSelectAudioActivity.this.permissionGranted = true;
                                    return true;
                                }

                                return false;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DisposableObserver<Boolean>() {
                            @Override
                            public void onNext(Boolean granted) {
                                // Each granted tap toggles between starting a segment and stopping
                                // it; stopping is refused until the minimum point is reached.
                                if (granted) {
                                    if (recording) {
                                        // 结束录音
                                        if (!minPointReached) {
                                            ToastUtils2.showShort("请至少录音3秒或者导入3秒以上的音乐！");
                                        } else {
                                            recording = false;
                                            hideWaves();
                                            stopRecording();
                                        }
                                    } else {
                                        // 进行录音进行中
                                        recording = true;
                                        // The waves start before capture so the feedback appears
                                        // at once; startWaveAnimation also sets recording to true.
                                        startWaveAnimation();
                                        startRecording();
                                    }
                                } else {

                                    // Refused permissions and a failed microphone check both end
                                    // here.
                                    showPermissionDeniedDialog();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtils2.showShort("获取录音权限失败");
                            }

                            @Override
                            public void onComplete() {

                            }
                        })
                ;
                break;
            case R.id.tv_txt_to_voice:
                // Any recording is discarded before leaving; the text-to-voice screen returns its
                // file under request code 400.
                releaseRecording();
                Intent intentTo = new Intent(this, DubbingChannelActivity.class);
                intentTo.putExtra("getVoiceResult", true);
                startActivityForResult(intentTo, 400);
                break;
            case R.id.tv_video_and_music:
                // Any recording is discarded before the music dialog opens.
                releaseRecording();

                SelectAndCutMusicDlg cutMusicDlg = new SelectAndCutMusicDlg();
                // Both length arguments are maxDuration in milliseconds; for example, 30 s passes
                // 30000 and 30000.
                cutMusicDlg.showCutDialogWithTag(
                        getSupportFragmentManager(),
                        "selectMusic",
                        maxDuration * 1000,
                        maxDuration * 1000,
                        true);
                cutMusicDlg.setListener(new SelectAndCutMusicDlg.CutResultListener() {
                    @Override
                    public void onCutFinished(ShortMusic result) {
                        if (null != result) {
                            // The cut result is recognized at once rather than shown in the music
                            // preview that setMusic fills.
                            selectedMusicPath = result.getUrl_music();
                            MobclickAgent.onEvent(getApplicationContext(), "textAniVideoAudioSource", "音乐");
                            // Posting defers the progress dialog and recognition to a later
                            // main-thread message, after the dialog callback has returned.
                            animationHandler.post(new Runnable() {
                                                      @Override
                                                      public void run() {
                                                          showProgressWithMessageCancelable(false,
                                                                  "云帆AI系统语音识别中。。。");
                                                          if (null != musicPlayer) {
                                                              musicPlayer.stop();
                                                          }
                                                          processAudio(selectedMusicPath);
                                                      }
                                                  }
                            );

                        }
                    }

                    @Override
                    public void onCancelled() {

                    }
                });
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the screen stays as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == 200) {
                Music music = (Music) data.getSerializableExtra("music");
                // The label is built as "(author)name"; isLocal is true, so a track under 3
                // seconds reopens the local music list.
                setMusic(music.music_url, "(" + music.music_author + ")" + music.music_name, true);
            } else if (requestCode == 300) {
                // A content URI is turned into a file path; an empty path is rejected before any
                // file checks.
                String path = FileUtils2.getPath(this, data.getData());
                if (TextUtils.isEmpty(path)) {
                    ToastUtils2.showShort("请选择视频文件");
                    return;
                }
                AudioFileValidator validator = new AudioFileValidator();
                validator.init();
                // The picked file must be classed as a video type by the validator's file-type
                // detection.
                boolean isAudio = validator.isVideoFileType(validator.getFileType(path));
                if (!isAudio) {
                    ToastUtils2.showShort("请选择视频文件");
                    return;
                }
                long musicLength = FFmpegUtil.getDurationMillis(path);
                // Videos of at least 3000 ms are extracted into workDir/video.wav; shorter ones
                // reopen the video picker straight away.
                if (musicLength >= 3000) {
                    showProgress();
                    extractAudio(path, workDir + "video.wav");
                } else {
                    ToastUtils2.showShort("请选择至少大于3秒的视频！");
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("video/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(intent, 300);
                }
            } else if (requestCode == 400) {
                // The text-to-voice screen returns its file path in the "voiceFile" extra, and
                // recognition starts only if that file exists.
                String path = data.getStringExtra("voiceFile");
                if (FileUtils2.isFileExists(path)) {
                    selectedMusicPath = path;
                    MobclickAgent.onEvent(getApplicationContext(), "textAniVideoAudioSource", "音乐");
                    animationHandler.post(new Runnable() {
                                              @Override
                                              public void run() {
                                                  showProgressWithMessageCancelable(false, "云帆AI系统语音识别中。。。");
                                                  if (null != musicPlayer) {
                                                      musicPlayer.stop();
                                                  }
                                                  processAudio(selectedMusicPath);
                                              }
                                          }
                    );
                } else {
                    ToastUtils2.showShort("音频不存在，请换一个音频");
                }
            }
        }
    }

    /**
     * Shows a chosen track in the preview panel and starts looping it. Files under 3 seconds are
     * rejected, and the picker that matches their source is reopened. An empty path only updates
     * the name label.
     */
    private void setMusic(String musicPath, String musicName, boolean isLocal) {
        selectedMusicPath = musicPath;
        musicNameText.setText(musicName);
        if (!TextUtils.isEmpty(selectedMusicPath)) {
            if (null == musicPlayer) {
                // SoundPlayer2 is a shared instance, fetched once and reused.
                musicPlayer = SoundPlayer2.getInstance();
            }
            // The length is in whole seconds and drives the 3-second minimum, the length label and
            // the scale range.
            int duration = SoundPlayer2.getFileSeconds(selectedMusicPath);
            if (duration < 3) {
                selectedMusicPath = null;
                if (isLocal) {
                    ToastUtils2.showShort("请选择至少大于3秒的音频！");
                    LocalImportMusicActivity.start(VideoShowSelectAudioActivity.this, 200);
                } else {
                    ToastUtils2.showShort("请选择至少大于3秒的视频！");
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("video/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(intent, 300);
                }
                return;
            }
            musicPlayer.loadSeconds(selectedMusicPath);
            // Pausing after load lets the loop window be set before resume starts playback.
            musicPlayer.pause();
            endTime = maxDuration + scaleOffset;
            musicPlayer.setLoopEnd(scaleOffset);
            musicPlayer.setLoopStart(endTime);
            // Formats minutes and seconds; for example, 125 seconds shows as "02:05".
            musicLengthText.setText(String.format("%02d:%02d", duration / 60, duration % 60));
            needMusicLengthText.setText(maxDuration + "s");
            // The scale covers 0 to the track length, and maxDuration is passed as its third
            // argument.
            scaleScrollView.setMinAndMaxScale(0, duration, maxDuration);
            audioLayout.setVisibility(View.VISIBLE);
            musicPlayer.resume();
            musicPauseButton.setVisibility(View.VISIBLE);
            musicStartButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shown when storage or microphone permission is refused or the microphone check fails; it
     * only informs and has a single dismiss button.
     */
    private void showPermissionDeniedDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(VideoShowSelectAudioActivity.this);
        builder.content("对不起获取录音权限失败，请先设置录音权限并退出app重新进入；或者您也可以尝试导入本地音频功能");
        builder.positiveText("确定");
        builder.contentColorRes(R.color.colorBlack3);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                }
        );
        builder.show();
    }

    /**
     * Confirming removes the newest segment. The last point is dropped and the recorder trimmed to
     * the point before it. Example: points [4000, 9500] become [4000], so the audio is cut to
     * 0–4.0 s. With no points left, it is cut to 0 s. The caller ensures audioRecorder is not
     * null.
     */
    private void showDeleteLastDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(VideoShowSelectAudioActivity.this);
        builder.content("您确定删除上一段录音吗？");
        builder.positiveText("确定");
        builder.negativeText("取消");
        builder.negativeColorRes(R.color.color_black_6);
        builder.contentColorRes(R.color.colorBlack3);
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                      @Override
                      public void onClick(MaterialDialog dialog, DialogAction which) {
                          dialog.dismiss();
                      }
                  }
        );
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                      @Override
                      public void onClick(MaterialDialog dialog, DialogAction which) {
                          // getPoints returns the list the progress view holds, so removing from
                          // it changes the bar's segments before refresh redraws them.
                          final List<Integer> lastPoints = recordProgressView.getPoints();
                          if (lastPoints.size() == 0) {
                              dialog.dismiss();
                              return;
                          }
                          if (recording) {//录音暂停
                              stopRecording();
                          }
                          lastPoints.remove(lastPoints.size() - 1);
                          float lastTime = 0.0f;
                          if (lastPoints.size() != 0) {
                              // Points are divided by 1000 to turn them into the seconds that
                              // cutAudio expects.
                              lastTime = lastPoints.get(lastPoints.size() - 1) / 1000.0f;
                          }
                          showProgress();
                          audioRecorder.cutAudio(0, lastTime);
                          dismissProgress();
                          recordProgressView.refresh();
                          dialog.dismiss();
                      }
                  }
        );
        builder.show();

    }


    /**
     * Starts the first ripple at once and queues the other three at 600, 1200 and 1800 ms, which
     * spreads the four views evenly over one 2400 ms cycle. hideWaves removes the same message
     * codes.
     */
    private void startWaveAnimation() {
        recording = true;
        waveImage1.setVisibility(View.VISIBLE);
        waveImage2.setVisibility(View.VISIBLE);
        waveImage3.setVisibility(View.VISIBLE);
        waveImage4.setVisibility(View.VISIBLE);
        waveImage1.startAnimation(waveAnimSet1);
        animationHandler.sendEmptyMessageDelayed(546, 600);
        animationHandler.sendEmptyMessageDelayed(819, 1200);
        animationHandler.sendEmptyMessageDelayed(1092, 1800);
    }

    // 依次延迟启动其余波纹动画
    private Handler animationHandler = new SafeHandler() {
        @Override
        public void handleMessage(Message msg) {
            // Each code matches one delayed send in startWaveAnimation and starts the matching
            // wave view.
            switch (msg.what) {
                case 546:
                    waveImage2.startAnimation(waveAnimSet2);
                    break;
                case 819:
                    waveImage3.startAnimation(waveAnimSet3);
                    break;
                case 1092:
                    waveImage4.startAnimation(waveAnimSet4);
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Caches a successful microphone check for this activity, so later record taps skip it.
     */
    private boolean permissionGranted;

    /**
     * Built once per instance from the cache directory and the creation time. It ends with "/" so
     * file names such as "test.wav" can be appended directly.
     */
    private final String workDir = DirectoryManager.getInstance().getFileCacheDir() + "/" + System.currentTimeMillis() + "/";
}
