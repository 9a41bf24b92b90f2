/*
 * Lets a logged-in user type text, turn it into speech through a remote TTS request, lay an
 * optional music track under it, and then play it, save it, hand it back to a caller, or compose
 * it with title stickers into a preview video. Text edits and settings events set textDirty. While
 * it is set, the play button runs submitText; create and preview also run it when the output file
 * is missing. The result then passes through synthesizeText, optional polling in queryTtsResult,
 * handleVoiceUrls, downloads and optional concatenation, and mixBackgroundMusic. It ends in
 * onPreviewResult, which picks the outcome from saveAfterSynth, previewOnly and returnResult. For
 * voice roles that still need payment, an extra clip is downloaded and replayed about every 9 s
 * during playback, and purchase state arrives through the GoldCoinView callbacks. Speed, pitch,
 * role, music, volume and text style arrive as EventBus events handled in onNotifyEvent.
 */
package com.syriRa.VCore.activity.edit.voice_compose;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.anima.api.MovieGeneratorProgressCallback;
import com.android.anima.model.ShotImageTextStyle;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.activity.edit.RecognitionCanceller;
import com.syriRa.VCore.activity.edit.VoiceRecognitionTask;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.edit.crop_picture.OssTransferUtil;
import com.syriRa.VCore.activity.edit.dlg.NewSelectAndCutMusicDlg;
import com.syriRa.VCore.activity.edit.dlg.SelectMusicParams;
import com.syriRa.VCore.activity.edit.edit_txt.TextSetParams;
import com.syriRa.VCore.activity.edit.widget.videoTrimmerView.TrimmerUtils;
import com.syriRa.VCore.activity.make_ae.SelectAndCutMusicDlg;
import com.syriRa.VCore.activity.member.CountdownTimer;
import com.syriRa.VCore.activity.member.gold_coin.GoldCoinPayDlg;
import com.syriRa.VCore.activity.member.gold_coin.GoldCoinView;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.WeakActivityHandler;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.entity.AliTTSResult;
import com.syriRa.VCore.entity.AliyunTTSParams;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.TimeTxtBean;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.entity.VoiceRole;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.media.AudioPlayer2;
import com.syriRa.VCore.media.SoundPlayer2;
import com.syriRa.VCore.popwinodw.GoldPaySuccessDialog;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.tools.DeviceUtils;
import com.syriRa.VCore.view.textScene.RichTextController;
import com.syriRa.VCore.view.textScene.TextBaseController;
import com.syriRa.VCore.view.textScene.TextControllerInfo;
import com.syriRa.VCore.view.textScene.TextStickerView;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechSynthesizer;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ScreenUtils2;
import com.syrira.common.utils.util.StatusBarUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.view.CommonDialog2;
import com.syrira.common.view.ProgressBarButton;
import com.lansosdk.box.AudioLayer;
import com.lansosdk.box.OnAudioPadExecuteCompletedListener;
import com.lansosdk.videoeditor.AudioPadExecute;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

/**
 * The screen keeps one output path, voiceFilePath, that every stage writes to or reads from:
 * downloads or concatenation fill it, mixing replaces it with the mixer's output path, and
 * playback, saving and video composing read it. initView runs only after the first VIP lookup
 * answers, whether it succeeds, errors or fails, so isVip has its first value before any view
 * listener is set up.
 */
public class CopyVoiceComposeEnterActvity extends BaseActivity implements GoldCoinView {

    /**
     * Static so start8 can pass a callback to the instance it launches. It is cleared after
     * delivering a path or when the screen finishes.
     */
    private static VoiceFileCallback sCallback;
    /**
     * Used here only to post the delayed default title sticker from addDefaultTitle.
     */
    private final WeakActivityHandler mainHandler = new WeakActivityHandler(this);
    /**
     * True from construction until the first onResume and again after each onPause; onLoadError
     * reads it so a new coin dialog is opened only while the screen is in the foreground.
     */
    boolean isPaused = true;
    @BindView(R.id.tv_role)
    TextView tvRole;
    @BindView(R.id.iv_music_control)
    ImageView ivMusicControl;
    @BindView(R.id.tv_play_speed)
    TextView tvPlaySpeed;
    @BindView(R.id.tv_role_name)
    TextView tvRoleName;
    @BindView(R.id.tv_voice_type)
    TextView tvVoiceType;
    @BindView(R.id.tv_volume)
    TextView tvVolume;
    @BindView(R.id.tv_time_end)
    TextView tvTimeEnd;
    @BindView(R.id.sb_progress)
    SeekBar sbProgress;
    @BindView(R.id.tv_music_name)
    TextView tvMusicName;
    @BindView(R.id.rl_view)
    RelativeLayout rlView;
    @BindView(R.id.et_voice_content)
    EditText etVoiceContent;
    @BindView(R.id.tv_characters_count)
    TextView tvCharactersCount;
    @BindView(R.id.layout_bottom)
    FrameLayout layoutBottom;
    @BindView(R.id.rl_parent_content)
    RelativeLayout rlParentContent;
    @BindView(R.id.textStickerView)
    TextStickerView textStickerView;
    @BindView(R.id.tv_preview)
    TextView tvPreview;
    @BindView(R.id.bt_progress_bar)
    ProgressBarButton progressBarButton;
    @BindView(R.id.tv_total_num)
    TextView tv_total_num;
    @BindView(R.id.pauseLayout)
    View pauseLayout;
    @BindView(R.id.fl_content)
    FrameLayout flContent;
    @BindView(R.id.iv_bg)
    ImageView ivBg;
    /**
     * Set in initView to cvoice.mp3 in the user's directory; mixBackgroundMusic later replaces it
     * with the mixer's output path, so later existence checks, deletions, playback and delivery
     * use that file.
     */
    private String voiceFilePath;
    private SpeechSynthesizer speechSynthesizer;
    /**
     * Speed and pitch are slider values with 50 as neutral; synthesizeText sends them as (value -
     * 50) * 10, so 50 sends 0, 80 sends 300 and 30 sends -200.
     */
    private int speechRate = 50;
    private int pitchRate = 50;
    /**
     * Voice id placed in the TTS request; a role event replaces it with VoiceRole.getRemain() when
     * that differs, while voiceDisplayName holds the role's name for the two labels.
     */
    private String voiceName = "Xiaoyun";
    private String voiceDisplayName = "小云";

    /**
     * 文字是否有变化
     */
    private boolean textDirty = true;

    /**
     * tts服务是否初始化成功
     */
    private boolean ttsReady = false;
    /**
     * Length of the current output in ms, loaded by startPlay. The progress ticker divides by it,
     * seeking scales by it, and startProgressUpdates does not start while it is 0.
     */
    private long durationMs = 0;
    /**
     * These flags are set by the button that starts synthesis and read by onPreviewResult once the
     * file is mixed: saveAfterSynth picks saving or previewing over playback, previewOnly picks
     * the video preview over saving, and playAfterSynth records that the last result went to
     * playback so the play button may resume it.
     */
    private boolean saveAfterSynth = false;
    /**
     * Input limit taken from the chosen role's word_count, falling back to 600; it bounds
     * submitText, feeds both counters and the text editor, and decides whether the pause-tag row
     * shows.
     */
    private int maxCharacters = 600;
    private boolean previewOnly = true;
    private boolean playAfterSynth = false;
    /**
     * Position in urlList and clipPaths of the clip that downloadNextClip is currently fetching.
     */
    private int clipIndex = 0;
    /**
     * Set from the getVoiceResult extra; when true the preview button is hidden and a finished
     * file goes back to the caller instead of to the save screen.
     */
    private boolean returnResult = false;

    /**
     * 当前背景音乐数据
     */
    private ShortMusic music;

    /**
     * 当前选中音频的剪切路径
     */
    private String cutMusicPath;


    /**
     * 背景音乐的音量
     */
    private float musicVolume = 1.0f;

    /**
     * Parsed from the role's sales_mode_desc on each role event after being reset to 0;
     * needsPayment treats any value above 0 as a role that may need buying.
     */
    private int salesMode;

    /**
     * 是否是会员用户
     */
    private boolean isVip = false;

    /**
     * 当前选择的声优
     */
    private VoiceRole voiceRole;
    /**
     * Alignment given to title stickers; style events set it from the align code, "1" centre, "2"
     * left, "3" right, and empty left.
     */
    private Paint.Align textAlign = Paint.Align.CENTER;
    /**
     * Polling attempt counter read by retryHandler; it starts at 1 and goes back to 0 after a
     * successful query or from either retry dialog button.
     */
    private int retryCount = 1;

    /**
     * 轮询查询合成结果
     */
    private final Handler retryHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main thread. A what == 1 message raises retryCount and queries again while
        // the count stays below 30, otherwise it asks the user. Starting from 1, delayed messages
        // query at counts 2 through 29, and the 29th message raises it to 30 and shows the dialog,
        // so with 3 s delays the wait is about 87 s plus request time.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages still queued after the screen starts finishing are dropped, so no query or
            // dialog follows a closing screen.
            if (isFinishing()) {
                return;
            }
            if (msg.what == 1) {
                retryCount++;
                if (retryCount < 30) {
                    queryTtsResult();
                } else {
                    showRetryDialog();
                }
            }
        }
    };

    /**
     * Init callback of the synthesizer created in initView. Only code 0 sets ttsReady; while it
     * stays false, the create, play and preview buttons just show the service-error toast.
     */
    private final InitListener ttsInitListener = new InitListener() {
        @Override
        public void onInit(int i) {
            if (i == 0) {
                ttsReady = true;
            }
        }
    };
    /**
     * Countdown started in onResume while pendingOrderId is set, and stopped by onSubmit,
     * onRefresh, onResume with no pending order, and onDestroy.
     */
    CountdownTimer payDialog;
    /**
     * Task id returned when the result is not ready at once; queryTtsResult polls with it.
     */
    private String ttsTaskId;
    /**
     * Local cache paths, one per entry of urlList and in the same order; mergeAudioClips may take
     * the last one off as the background clip.
     */
    private ArrayList<String> clipPaths;
    /**
     * Audio URLs of the current result, the synthesized speech first and, for roles needing
     * payment, the role's background clip appended last.
     */
    private List<String> urlList;
    private String payTip;
    private String payId;
    private Subscription progressSubscription;
    /**
     * Tells the two music pickers apart: true when a track was picked to recognize text from,
     * false when it was picked as background music.
     */
    private boolean fromAudioPick;
    /**
     * Order id from onSubmit; while it is non-empty, onResume starts or restarts the countdown
     * with payTip.
     */
    private String pendingOrderId;
    /**
     * Playback position in ms at which updateAutoPause next plays the background clip; 0 means not
     * yet scheduled. submitText and playback completion reset it.
     */
    private int lastAutoPauseTime;
    /**
     * Holds the local cache path of the downloaded background clip, set in mergeAudioClips and
     * played by updateAutoPause.
     */
    private String bgVoiceUrl;
    private String alignValue;
    private GoldCoinPayDlg goldCoinDlg;

    /**
     * Sends one TTS request with the chosen voice and rates, 16000 Hz, volume 100 and mp3 output,
     * behind a non-cancelable progress dialog. A direct URL goes straight to handleVoiceUrls; a
     * task id starts polling in queryTtsResult. Example: speechRate 70 and pitchRate 40 send
     * speech_rate 200 and pitch_rate -100.
     */
    private void synthesizeText(String text) {
        AliyunTTSParams params = new AliyunTTSParams();
        params.setText(text);
        params.setVoice(voiceName);
        params.setSample_rate(16000);
        params.setVolume(100);
        params.setFormat("mp3");
        params.setPitch_rate((pitchRate - 50) * 10);
        params.setSpeech_rate((speechRate - 50) * 10);
        showProgressCancelable(false);
        ApiClient.requestAliTts(params).subscribe(new ResultObserver<AliTTSResult>() {
            @Override
            public void onResult(AliTTSResult result) {
                super.onResult(result);
                // The response can land after the screen has closed; starting downloads and
                // touching views is skipped then.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (!TextUtils.isEmpty(result.getUrl())) {
                    //获取音频url后，直接下载音频
                    Log.e("alitts url", result.getUrl());
                    urlList = new ArrayList<>();
                    urlList.add(result.getUrl());
                    // A single URL so far; handleVoiceUrls may still append the role's background
                    // clip, which turns this into a two-clip download.
                    handleVoiceUrls();
                } else if (!TextUtils.isEmpty(result.getId())) {
                    //需要异步请求结果
                    ttsTaskId = result.getId();
                    queryTtsResult();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Both error paths show the same hint about plain Chinese or English text and
                // close the progress dialog, leaving the text as it was for another try.
                ToastUtils2.showShort(" 抱歉，请用纯中文或者纯英文，并且不能包含特殊字符 , 或者换一个声优即可！");
                dismissProgress();
            }

            @Override
            public void onFailed(Result result) {
                ToastUtils2.showShort(" 抱歉，请用纯中文或者纯英文，并且不能包含特殊字符 , 或者换一个声优即可！");
                dismissProgress();
            }
        });
    }

    /**
     * Runs speech recognition on the picked track's URL and writes the joined text into both the
     * title sticker and the input box, refreshing the counter and marking the text dirty. With no
     * track picked it does nothing.
     */
    private void loadTextFromMusic() {
        if (null == music) {
            return;
        }
        String music_url = music.getUrl_music();
        new VoiceRecognitionTask(this, music_url, 10, "0", 0, new VoiceRecognitionTask.ResultCallback() {
            @Override
            public void onResult4(List<TimeTxtBean> sections, final String textAllStr) {
                final StringBuffer buffer = new StringBuffer();
                // Punctuation is appended after every section: the last gets "。" and the rest get
                // "，". Sections A, B and C give "A，B，C。".
                int size = sections.size();
                for (int i = 0; i < size; i++) {
                    buffer.append(sections.get(i).getSectionTxt());
                    //标点符号
                    if (i == size - 1) {
                        buffer.append("。");
                    } else {
                        buffer.append("，");
                    }
                }
                setTitleText2(buffer.toString());
                etVoiceContent.setText(buffer.toString());
                tvCharactersCount.setText(etVoiceContent.getText().toString().length() + "/" + maxCharacters);
                textDirty = true;
            }

            @Override
            public void onFailed2(String errCode) {
                // On failure, a placeholder text replaces both the sticker title and the input,
                // and is counted and marked dirty like recognized text.
                setTitleText2("内容为空");
                etVoiceContent.setText("内容为空");
                tvCharactersCount.setText(etVoiceContent.getText().toString().length() + "/" + maxCharacters);
                textDirty = true;
            }

            @Override
            public void cancel() {
                // Cancelling passes this callback itself to RecognitionCanceller.
                RecognitionCanceller.cancelRecognition(this);
            }
        }).start();
    }

    /**
     * Turns urlList into one local file at voiceFilePath. With one URL, it downloads straight to
     * that path. With more URLs, each one downloads to its own cache path, and the clips are then
     * concatenated. Example: a trial of a role needing payment with one speech URL gets the role's
     * clip appended. Two cache paths are made, and downloadNextClip fetches index 0, then index 1.
     */
    private void handleVoiceUrls() {
        // needsPayment is read at this moment; the background clip URL is appended only when the
        // role has one.
        if (needsPayment() && !TextUtils.isEmpty(voiceRole.getBg_voice_url())) {
            //需要添加背景音乐
            urlList.add(voiceRole.getBg_voice_url());
        }
        if (urlList.size() == 1) {
            //只有一条语音
            String url = urlList.get(0);
            OssTransferUtil.downloadTts(this, url, voiceFilePath, new OssTransferUtil.DownloadCallback() {
                @Override
                public void onDownloadFail(String msg) {
                    LogUtils.e("语音合成", "一条音频时，下载失败,音频路径" + url);
                    ToastUtils2.showShort("合成音频文件异常");
                    dismissProgress();
                }

                @Override
                public void onDownloadSuccess() {
                    // Mixing starts only when the downloaded file really exists. The progress
                    // dialog closes here while mixing still runs asynchronously.
                    File f = new File(voiceFilePath);
                    if (f.exists()) {
                        textDirty = false;
                        mixBackgroundMusic();
                    } else {
                        LogUtils.e("语音合成", "一条音频时，下载成功但是文件不存在");
                        ToastUtils2.showShort("合成音频文件异常");
                    }
                    dismissProgress();
                }
            });
        } else {
            //需要拼接
            clipPaths = new ArrayList<>();
            for (int i = 0; i < urlList.size(); i++) {
                clipPaths.add(DirectoryManager.getFileCachePathFor(".mp3"));
            }
            clipIndex = 0;
            downloadNextClip();
        }
    }

    /**
     * Pushes a style and alignment into the sticker view's selected controller and redraws;
     * setTitleText2 selects the target sticker first.
     */
    private void applyTextStyle(ShotImageTextStyle textStyle, Paint.Align textAlign) {
        textStickerView.editRichTextController(textStyle, textAlign);
        textStickerView.invalidate();
    }

    /**
     * Downloads urlList[clipIndex] into clipPaths[clipIndex]. Each success either raises the index
     * and calls itself again or, at the last index, calls mergeAudioClips, so clips are fetched
     * strictly one after another. A failure ends the chain with a toast and no merge. The guard
     * lets it run only while clipIndex is below urlList's size.
     */
    private void downloadNextClip() {
        if (clipIndex != urlList.size() && clipIndex <= urlList.size()) {
            final String url = urlList.get(clipIndex);
            String savePath = clipPaths.get(clipIndex);
            OssTransferUtil.downloadTts(this, url, savePath, new OssTransferUtil.DownloadCallback() {
                @Override
                public void onDownloadFail(String msg) {
                    LogUtils.e("语音合成", "多条音频时，下载失败，音频路径----" + url);
                    ToastUtils2.showShort("合成音频文件异常");
                    dismissProgress();
                }

                @Override
                public void onDownloadSuccess() {
                    if (clipIndex == urlList.size() - 1) {
                        mergeAudioClips();
                    } else {
                        clipIndex++;
                        downloadNextClip();
                    }
                }
            });
        }
    }

    /**
     * Adds the editable title sticker 600 ms later, when ivBg and textStickerView are more likely
     * to have been laid out; their sizes feed the position and scale. The title sits at 13/48 of
     * ivBg's height, so 1300 px gives y 352. Six white size-40 word styles go with it, and focus
     * is cleared afterwards so no sticker starts selected.
     */
    private void addDefaultTitle() {
        //手动添加一个文字贴纸
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ShotImageTextStyle textStyle = new ShotImageTextStyle();
                textStyle.setSize(40);
                textStyle.setType(ShotImageTextStyle.Type.TITLE);
                int layoutY = ivBg.getHeight() * 13 / 48;
                textStyle.setAlign("1");
                ArrayList<ShotImageTextStyle> wordStyles = new ArrayList<>();
                for (int i = 0; i < 6; i++) {
                    ShotImageTextStyle shotImageTextStyle = new ShotImageTextStyle();
                    shotImageTextStyle.setColor("#ffffff");
                    shotImageTextStyle.setSize(40);
                    wordStyles.add(shotImageTextStyle);
                }
                textStyle.setWordStyles(wordStyles);

                addTitleSticker(textStyle, "双击编辑文字", layoutY);
                textStickerView.clearAllFocus();
            }
        }, 600);
    }

    /**
     * Last step after mixing, choosing the outcome. With saveAfterSynth set, previewOnly composes
     * the preview video. Otherwise returnResult sends the path back through the result intent and
     * the static callback and finishes, or the save screen opens. Without saveAfterSynth the file
     * is played, and playAfterSynth marks it as resumable.
     */
    private void onPreviewResult() {
        if (saveAfterSynth) {
            playAfterSynth = false;
            if (previewOnly) {
                publishVideo(true);
            } else {
                if (returnResult) {
                    setResult(Activity.RESULT_OK, new Intent().putExtra("voiceFile", voiceFilePath));
                    VoiceFileCallback cb = sCallback;
                    if (cb != null) {
                        cb.onVoiceFileReady(voiceFilePath);
                    }
                    // Cleared after delivery so the static field does not keep the caller's
                    // callback reachable once this screen is done.
                    sCallback = null;
                    finish();
                } else {
                    VcSaveActivity.launch(this, voiceFilePath);
                }
            }
        } else {
            playAfterSynth = true;
            startPlay();
        }
    }

    private void clearText() {
        etVoiceContent.setText("");
    }

    /**
     * ivMusicControl's selected state stands for playing; when it is not selected there is nothing
     * to pause, so callers invoke this freely before dialogs, other screens and synthesis.
     */
    private void pausePlayback() {
        if (!ivMusicControl.isSelected()) {
            return;
        }
        stopProgressUpdates();
        SoundPlayer2.getInstance().pause();
        // The background clip player is started only from updateAutoPause, which runs only for
        // roles needing payment, so it is paused only in that case.
        if (needsPayment()) {
            AudioPlayer2.getInstance().pause();
        }
        ivMusicControl.setSelected(false);
        progressBarButton.setText("继续播放");
    }

    /**
     * Falls back to startPlay, which loads and plays voiceFilePath again, when the player reports
     * it could not resume.
     */
    private void resumePlayback() {
        if (!SoundPlayer2.getInstance().resume()) {
            startPlay();
        }
        ivMusicControl.setSelected(true);
        startProgressUpdates();
        progressBarButton.setText("停止播放");
    }

    /**
     * Maps the seek bar's 0–100 value to ms, multiplying before dividing to keep precision: 40 on
     * an 18000 ms file seeks to 7200.
     */
    private void seekToPercent(int value) {
        long millis = (durationMs * value) / 100;
        SoundPlayer2.getInstance().seekTo((int) millis);
    }

    /**
     * Writes text into the first sticker of type TITLE, selects it so applyTextStyle targets it,
     * and updates the counter beside it; later TITLE stickers and a null list are left alone.
     */
    private void setTitleText2(String musicName) {
        if (textStickerView.getTextControllerInfos() != null) {
            for (int index = 0; index < textStickerView.getTextControllerInfos().size(); index++) {
                ShotImageTextStyle temp = textStickerView.getTextControllerInfos().get(index).getTextStyle();
                if (ShotImageTextStyle.Type.TITLE == temp.getType()) {
                    temp.setPhotoDesc(musicName);
                    textStickerView.setSelect(index);
                    Log.e("VoiceComposeEnterActvit", "setMusic: i=" + index);
                    applyTextStyle(temp, textAlign);
                    if (TextUtils.isEmpty(temp.getPhotoDesc())) {
                        tv_total_num.setText("0/" + maxCharacters);
                    } else {
                        tv_total_num.setText(temp.getPhotoDesc().length() + "/" + maxCharacters);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Opens the text editor for the first TITLE sticker with time insertion allowed, unlike the
     * double-tap path in initView, which turns it off.
     */
    private void openTextEdit() {
        if (textStickerView.getTextControllerInfos() != null) {
            for (int index = 0; index < textStickerView.getTextControllerInfos().size(); index++) {
                ShotImageTextStyle temp = textStickerView.getTextControllerInfos().get(index).getTextStyle();
                if (ShotImageTextStyle.Type.TITLE == temp.getType()) {
                    textStickerView.setSelect(index);
                    TextSetParams.builder()
                            .setTextStyle(temp)
                            .setSupportVerAlign(false)
                            .setContentBgImgPath(null)
                            .setMaxCharacters(maxCharacters)
                            .setSupportInsertTime(true)
                            .start(this);
                    break;
                }
            }
        }
    }

    /**
     * Shown when polling gives up, the query errors or returns no URLs. It cannot be cancelled.
     * "Continue waiting" reopens the progress dialog and restarts polling at once: the count goes
     * from 0 to 1 in the handler and a query follows. "Try later" only resets the count.
     */
    private void showRetryDialog() {
        dismissProgress();
        // No dialog is built once the screen is finishing or destroyed, but the progress dialog is
        // still closed first.
        if (isFinishingOrDestroyed()) {
            return;
        }
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(this);
        dialog.title("温馨提示");
        dialog.content("当前等待处理用户较多，您可以继续等待 或者 过会再试");
        dialog.positiveText("继续等待");
        dialog.neutralText("过会再试");
        dialog.cancelable(false);
        dialog.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog1, DialogAction which) {
                showProgressCancelable(false);
                retryCount = 0;
                retryHandler.sendEmptyMessage(1);
            }
        });
        dialog.onNeutral(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog1, DialogAction which) {
                retryCount = 0;
            }
        });
        dialog.show();
    }

    /**
     * Opens the screen in return-result mode and stores cb in the static field, where
     * onPreviewResult or the create button later deliver the finished path. A second call before
     * delivery replaces the stored callback, so only the latest caller is told.
     */
    public static void start8(Context context, VoiceFileCallback cb) {
        sCallback = cb;
        Intent intent = new Intent(context, CopyVoiceComposeEnterActvity.class);
        intent.putExtra("getVoiceResult", true);
        context.startActivity(intent);
    }

    /**
     * Checks the trimmed text before synthesis: empty, under 3 or over maxCharacters characters
     * only show a toast. Example: "  hi " trims to "hi", length 2, and is rejected. The old output
     * is deleted so the existence checks in onViewClicked do not see the previous result while the
     * new one is made.
     */
    private void submitText() {
        lastAutoPauseTime = 0;
        String text = etVoiceContent.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtils2.showShort("请输入需要配音的文字");
            return;
        }
        int length = text.length();
        if (length < 3) {
            ToastUtils2.showShort("最少需输入3个字符哦");
            return;
        }
        if (length > maxCharacters) {
            ToastUtils2.showShort("最多只能输入" + maxCharacters + "个字符哦");
            return;
        }
        if (new File(voiceFilePath).exists()) {
            new File(voiceFilePath).delete();
        }
        synthesizeText(text);
    }

    /**
     * Ticks every 50 ms on an io scheduler and handles each tick on the main thread. Nothing
     * starts if a subscription already exists or durationMs is 0, which also avoids dividing by
     * zero. Example: position 4500 of 18000 ms gives 0.25, so both bars show 25.
     */
    private void startProgressUpdates() {
        if (progressSubscription == null && durationMs > 0) {
            progressSubscription = rx.Observable.interval(50L, TimeUnit.MILLISECONDS)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.Observer<Long>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Long aLong) {
                            // The first tick, numbered 0, switches the button into progress mode.
                            if (aLong == 0) {
                                progressBarButton.startProgress();
                            }
                            int currentPos = SoundPlayer2.getInstance().getPosition();
                            float progress = (float) currentPos / durationMs;
                            sbProgress.setProgress((int) (progress * 100));
                            progressBarButton.setProgress((int) (progress * 100));
                            if (needsPayment()) {
                                updateAutoPause(currentPos);
                            }
                        }
                    });
        }
    }

    /**
     * Nulling the field lets startProgressUpdates create a fresh subscription next time.
     */
    private void stopProgressUpdates() {
        if (progressSubscription != null) {
            if (!progressSubscription.isUnsubscribed()) {
                progressSubscription.unsubscribe();
            }
            progressSubscription = null;
        }
    }

    /**
     * Sets up return-result mode, the synthesizer, a fresh output path, and the seek, keyboard and
     * text listeners. It also sizes the 9:16 canvas and schedules the default title sticker.
     */
    private void initView() {
        if (getIntent().hasExtra("getVoiceResult")) {
            returnResult = getIntent().getBooleanExtra("getVoiceResult", false);
            if (returnResult) {
                tvPreview.setVisibility(View.GONE);
            }
        }
        tv_total_num.setText("0/" + maxCharacters);
        //创建实例
        speechSynthesizer = SpeechSynthesizer.createSynthesizer(this, ttsInitListener);
        // A leftover file from an earlier session is deleted so it is not mistaken for this
        // session's output.
        voiceFilePath = DirectoryManager.getInstance().getUserDir(UserSession.getUserInfo().getId()) + "/cvoice.mp3";
        if (new File(voiceFilePath).exists()) {
            new File(voiceFilePath).delete();
        }

        //进度变更
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Only drags by the user seek. The 50 ms ticker's setProgress calls also fire
            // onProgressChanged, and without this flag they would seek the player on every tick.
            boolean canChange = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (canChange) {
                    seekToPercent(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                canChange = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                canChange = false;
            }
        });

        // The bottom bar follows the keyboard: shown with a bottom margin equal to the keyboard
        // height, hidden when it closes.
        KeyboardVisibilityWatcher.attach(this, new KeyboardVisibilityWatcher.KeyboardListener() {
            @Override
            public void keyBoardHide(int height) {
                layoutBottom.setVisibility(View.GONE);
            }

            @Override
            public void keyBoardShow(int height) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutBottom.getLayoutParams();
                params.bottomMargin = height;
                layoutBottom.setLayoutParams(params);
                layoutBottom.setVisibility(View.VISIBLE);
            }
        });

        //视图大小，不能遮挡输入框
        final int canvasHeight = ScreenUtils2.getScreenHeight() - DensityUtils.dp2px(320) - StatusBarUtils.getStatusBarHeight();
        // Preview space is screen height minus 320 dp and the status bar, and the box keeps 9:16
        // against the tighter side. Example: 1080×2340 px at density 3 with an 80 px status bar
        // gives 2340 − 960 − 80 = 1300; 1080/1300 is wider than 9/16, so the box is 731×1300. A
        // 720 px wide screen with 1400 px left is narrower, giving 720×1280.
        int screenWidth = ScreenUtils2.getScreenWidth();
        ViewGroup.LayoutParams params = rlView.getLayoutParams();
        if (screenWidth * 1.0f / canvasHeight < (9.0f / 16.0f)) {
            //以宽度适配
            params.width = screenWidth;
            params.height = (int) (16 * screenWidth * 1.0f / 9.0f);
        } else {
            params.width = (int) (canvasHeight * 9 / (16 * 1.0f));
            params.height = canvasHeight;
        }
        rlView.setLayoutParams(params);
        // Double-tapping a rich-text sticker opens the editor on that sticker's own style, with
        // time insertion off.
        textStickerView.setOnDoubleClickListener(new TextStickerView.TextClickListener() {
            @Override
            public void onTextClick(View view, TextBaseController controller) {
                if (controller instanceof RichTextController) {
                    RichTextController richTextController = (RichTextController) controller;
                    ShotImageTextStyle shotImageTextStyle = richTextController.getTextStyle();
                    TextSetParams.builder()
                            .setTextStyle(shotImageTextStyle)
                            .setSupportVerAlign(false)
                            .setContentBgImgPath(null)
                            .setMaxCharacters(maxCharacters)
                            .setSupportInsertTime(false)
                            .start(CopyVoiceComposeEnterActvity.this);
                }
            }
        });
        addDefaultTitle();

        tvCharactersCount.setText("0/" + maxCharacters);
        // Every edit refreshes the counter and marks the text dirty, so the next play or create
        // synthesizes again.
        etVoiceContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tvCharactersCount.setText(s.toString().length() + "/" + maxCharacters);
                textDirty = true;
            }
        });

        //记录已购买的声优
        VoiceComposeFlags.getInstance().setFlags(new HashMap<>());
    }

    /**
     * Loads the duration first so the end-time label and the ticker have a length. The completion
     * listener resets the controls, stops ticking, pauses the background clip player and clears
     * the auto-pause mark, leaving everything ready for another play.
     */
    private void startPlay() {
        durationMs = SoundPlayer2.getInstance().loadDurationMs(voiceFilePath);
        // formatTime is given whole seconds; integer division drops the fraction, so 18700 ms is
        // passed as 18.
        tvTimeEnd.setText(TrimmerUtils.formatTime(durationMs / 1000));
        SoundPlayer2.getInstance().play(voiceFilePath);
        SoundPlayer2.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                ivMusicControl.setSelected(false);
                sbProgress.setProgress(0);
                progressBarButton.setProgress(100);
                progressBarButton.setText("试听音频");
                stopProgressUpdates();
                progressBarButton.setFinishStatus(false);
                if (needsPayment()) {
                    AudioPlayer2.getInstance().pause();
                }
                lastAutoPauseTime = 0;
            }
        });
        ivMusicControl.setSelected(true);
        startProgressUpdates();
        progressBarButton.setText("停止播放");
        LogUtils.d("时长：" + durationMs);
    }

    /**
     * Builds a RichTextController at the canvas width from a stored info record, copies position,
     * scale, rotation and any animation onto it, and adds it to the sticker view.
     */
    private void addControllerFromInfo(TextControllerInfo info) {
        RichTextController controller = new RichTextController(this,
                TextSetParams.getCanvasWidth(this),
                info.getText(), info.getTextStyle(),
                info.getScreenSize(),
                info.getTextAlign(), null);
        controller.setEnableDelete(false);

        controller.setEnableSetTop(false);
        if (info.getAnimateParam() != null) {
            controller.setAnimateParam(info.getAnimateParam());
        }
        controller.setLayoutPos(info.getLayoutX(), info.getLayoutY());
        controller.setScale(info.getScale());
        controller.setRotate(info.getRotateAngle());

        textStickerView.addTextController(controller);
        textStickerView.invalidate();
    }

    /**
     * The scale is the sticker view's width over the canvas width from TextSetParams: a 360 px
     * view over a 720 px canvas gives 0.5. The sticker is centred horizontally on ivBg at the
     * given y.
     */
    private void addTitleSticker(ShotImageTextStyle textStyle, String text, int layoutY) {
        TextControllerInfo ctrlInfo = new TextControllerInfo(5);
        ctrlInfo.setText(text);
        float scale = (float) textStickerView.getWidth() / TextSetParams.getCanvasWidth(this);
        ctrlInfo.setScale(scale);
        ctrlInfo.setLayoutX(ivBg.getWidth() / 2);
        ctrlInfo.setLayoutY(layoutY);
        ctrlInfo.setTextStyle(textStyle);
        ctrlInfo.setTextAlign(textAlign);
        addControllerFromInfo(ctrlInfo);
    }

    /**
     * Polls for a result that was not ready at once. A filled url_list resets the count and
     * continues in handleVoiceUrls. An empty list or an error opens the retry dialog.
     */
    private void queryTtsResult() {
        ApiClient.queryAliTts(ttsTaskId).subscribe(new ResultObserver<AliTTSResult>() {
            @Override
            public void onResult(AliTTSResult result) {
                super.onResult(result);
                LogUtils.d("查询第" + retryCount + "次");
                if (result.getUrl_list() == null || result.getUrl_list().size() <= 0) {
                    showRetryDialog();
                } else {
                    //获取音频成功，获取音频后，需要下载并且拼接，然后再处理
                    if (!isFinishing() && !isDestroyed()) {
                        retryCount = 0;
                        urlList = result.getUrl_list();
                        handleVoiceUrls();
                    }
                    // The progress dialog closes whether or not the screen is still alive.
                    dismissProgress();
                }
            }

            @Override
            public void onError(Throwable e) {
                showRetryDialog();
            }

            @Override
            public void onFailed(Result result) {
                // A failure with status "MESSAGE" means try again: retryHandler re-queries after 3
                // s. Any other failure opens the retry dialog.
                if ("MESSAGE".equals(result.status)) {
                    //指定延迟时间请求
                    retryHandler.sendEmptyMessageDelayed(1, 3000);
                } else {
                    showRetryDialog();
                }
            }
        });
    }

    /**
     * When the role still needs payment, has a background clip and at least two clips exist, the
     * last downloaded clip is set aside in bgVoiceUrl for updateAutoPause and left out of the
     * concatenation. Example: paths [a, b] become [a], with b kept. The rest are joined into
     * voiceFilePath and passed on to mixBackgroundMusic.
     */
    private void mergeAudioClips() {
        if (needsPayment() && !TextUtils.isEmpty(voiceRole.getBg_voice_url()) && clipPaths.size() >= 2) {
            //最后一个设为背景音频，并且移除
            bgVoiceUrl = clipPaths.get(clipPaths.size() - 1);
            clipPaths.remove(clipPaths.size() - 1);
        }
        FFmpegUtil.concatAudioFiles(this, clipPaths, voiceFilePath, new MovieGeneratorProgressCallback() {
            @Override
            public void onBegin() {
            }

            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onFinish(File filePath, float videoDuraion) {
                File f = new File(voiceFilePath);
                if (f.exists()) {
                    textDirty = false;
                    mixBackgroundMusic();
                } else {
                    ToastUtils2.showShort("合成音频文件异常");
                }
                dismissProgress();
            }

            @Override
            public void onFail(int Result) {
                dismissProgress();
                LogUtils.e("语音合成", "多条音频时，合成失败，音频路径----" + clipPaths.toString());
                ToastUtils2.showShort("合成音频文件异常");
            }
        });
    }

    /**
     * Hands the output audio at full volume and the current title stickers to BookVideoComposer
     * with a 720 by rlView-width canvas. The path it reports becomes both the story URL and the
     * source of its poster image, and the publish screen opens with that story. Leaving the
     * publish screen logs an analytics event and finishes this one.
     */
    private void publishVideo(boolean isPreview) {
        textStickerView.setSetInfoPic(false);
        BookVideoComposer pictureAlbum = new BookVideoComposer(this);
        pictureAlbum.setAudio(voiceFilePath, 1.0f);
        pictureAlbum.setTextControllers(textStickerView.getTextControllerInfos());
        pictureAlbum.setCanvasSize(720,rlView.getWidth());

        pictureAlbum.startCompose(new VipPermissions.Callback2<String>() {
            @Override
            public void call(String text) {
                Story story = new Story();
                story.url = text;
                story.title = "";
                String posterPath = text;
                story.image1 = BitmapUtils.getEditBitmapPath(posterPath);
                story.setEnter_param(MakeType.TOOLS_SPEECH_COMPOSE.getEnterParams());
                NewShortVideoPublishActivity.Builder builder = NewShortVideoPublishActivity.Builder.create()
                        .setPublishNeedVip(true)
                        .setShowBlackVip(false)
                        .setStory(story);

                NewShortVideoPublishActivity.launch(CopyVoiceComposeEnterActvity.this, builder, new NewShortVideoPublishActivity.PublishCallback() {
                    @Override
                    public void onLeave() {
                        MobclickAgent.onEvent(getApplicationContext(), "AVCompositeEffectAnimate", "语音合成");
                        finish();
                    }

                    @Override
                    public void onSaveDraft() {
                    }
                });

            }
        });
    }

    /**
     * Lays cutMusicPath at musicVolume under the speech file with AudioPadExecute. When it
     * completes, voiceFilePath becomes the mixer's output and onPreviewResult decides what happens
     * next. If the mixer cannot be created, the chain stops here and onPreviewResult is not
     * reached.
     */
    private void mixBackgroundMusic() {
        AudioPadExecute mp = null;
        try {
            mp = new AudioPadExecute(this, voiceFilePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mp != null) {
            AudioLayer layer = mp.addAudioLayer(cutMusicPath, true);
            if (layer != null) {
                layer.setVolume(musicVolume);
            }
            mp.setOnAudioPadCompletedListener(new OnAudioPadExecuteCompletedListener() {
                @Override
                public void onCompleted(String outputpath) {
                    voiceFilePath = outputpath;
                    onPreviewResult();
                }
            });
            mp.start();
        }
    }

    /**
     * Opens the coin purchase dialog for the current role with salesMode, passing this screen as
     * its GoldCoinView listener, and tells the user the role is only on trial.
     */
    public void showGoldCoinPay() {
        goldCoinDlg = new GoldCoinPayDlg();
        goldCoinDlg.showWithParams(getSupportFragmentManager(), "GoldCoinPayDlg", 3, salesMode, this, false, voiceRole.getId());
        ToastUtils2.showShort("您正处于试用状态，请先购买声优或开通会员哦～");
    }

    /**
     * The pause-tag row appears only for roles allowing more than 1000 characters: word_count 2000
     * shows it, 600 hides it.
     */
    public void updateCharCount() {
        tvCharactersCount.setText(etVoiceContent.getText().toString().length() + "/" + maxCharacters);
        pauseLayout.setVisibility(maxCharacters > 1000 ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the new order and its tip so the next onResume starts the countdown for it, and stops
     * any countdown already running.
     */
    @Override
    public void onSubmit(String orderId, String dlgTip, String payId) {
        pendingOrderId = orderId;
        payTip = dlgTip;
        this.payId = payId;
        if (payDialog != null) {
            payDialog.stop();
            payDialog = null;
        }
    }

    /**
     * Called every 50 ms with the playback position, for roles needing payment. The first pass
     * beyond 1900 ms plays the background clip and sets the next mark 9000 ms ahead. Each later
     * pass beyond the mark plays it again and moves the mark on. Example: 1950 ms plays and marks
     * 10950; 11000 ms plays and marks 20000.
     */
    public void updateAutoPause(int currentPos) {
        if (currentPos > 1900 && lastAutoPauseTime == 0) {
            lastAutoPauseTime = currentPos + 9000;
            AudioPlayer2.getInstance().play(bgVoiceUrl);
        }
        if (lastAutoPauseTime < currentPos && lastAutoPauseTime != 0) {
            lastAutoPauseTime = currentPos + 9000;
            AudioPlayer2.getInstance().play(bgVoiceUrl);
        }
    }

    /**
     * True only when all of these hold: the user is not VIP, a role is chosen, it has a sales mode
     * text, the parsed mode is above 0, and it is not marked paid. It gates the coin dialog on
     * create, the appended background clip, and every use of the background clip player.
     */
    public boolean needsPayment() {
        return !isVip && null != voiceRole && !TextUtils.isEmpty(voiceRole.getSales_mode_desc()) && salesMode > 0 && !voiceRole.isPaid();
    }

    /**
     * Drops the pending order so onResume does not restart the countdown, and stops the current
     * one.
     */
    @Override
    public void onRefresh() {
        pendingOrderId = "";
        if (payDialog != null) {
            payDialog.stop();
            payDialog = null;
        }
    }

    /**
     * Back goes through the discard dialog instead of finishing directly.
     */
    @Override
    public void onBackPressed() {
        DeviceUtils.showDiscardDialog(this);
    }

    /**
     * Finishes at once if the user is not logged in, before any view is bound. View setup waits
     * for the VIP lookup, while the layout listener below is registered immediately.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (!checkLogin()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_vc_enter_copy);
        ButterKnife.bind(this);
        // Keeps the display on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //检查会员特权，是否有权限
        UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
            @Override
            public void onResult(UservipInfoResult result) {
                super.onResult(result);
                if (null != result.info) {
                    if (VipPermissions.supportsFiveTimes(result)) {
                        isVip = true;
                    }
                }
                initView();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                initView();
            }

            @Override
            public void onFailed(Result result) {
                super.onFailed(result);
                initView();
            }
        });
        // Runs on every layout pass, so it also reacts to the keyboard opening. When the pause-tag
        // row is visible and its bottom falls below the visible frame, the row is moved up so its
        // bottom sits 10 px above the frame, measured from flContent's top. Example: frame bottom
        // 1500, row height 120 and flContent top 200 give y = 1500 − 120 − 200 − 10 = 1170.
        rlParentContent.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        Rect r = new Rect();
                        //获取当前界面可视部分
                        rlParentContent.getWindowVisibleDisplayFrame(r);
                        int displayHeight = r.bottom - r.top;
                        Log.v("VoiceComposeEnterActvit",
                                "displayHeight:" + displayHeight);

                        int parentHeight = rlParentContent.getHeight();
                        Log.v("VoiceComposeEnterActvit", "parentHeight:" + parentHeight);
                        Log.v("VoiceComposeEnterActvit",
                                "softKeyHeight:" + (parentHeight - displayHeight));

                        if (pauseLayout.getVisibility() == View.VISIBLE) {
                            int[] position = new int[2];
                            pauseLayout.getLocationInWindow(position);
                            int maxY = position[1] + pauseLayout.getHeight();
                            if (r.bottom < maxY) {
                                //说明推上去了
                                int[] position2 = new int[2];
                                flContent.getLocationInWindow(position2);
                                int y2 = position2[1];
                                float diff = r.bottom * 1.0f - pauseLayout.getHeight() * 1.0f - y2 - 10;
                                pauseLayout.setY(diff);
                            }
                        }
                    }
                });
    }

    /**
     * Stops the ticker, both players, the countdown and the synthesizer. The static callback is
     * cleared only when the screen is really finishing, so an instance recreated after a
     * configuration change still finds it.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();
        stopProgressUpdates();
        SoundPlayer2.getInstance().stop();
        if (needsPayment()) {
            AudioPlayer2.getInstance().stop();
        }
        if (null != payDialog) {
            payDialog.stop();
            payDialog = null;
        }
        if (null != speechSynthesizer) {
            speechSynthesizer.stopSpeaking();
            speechSynthesizer.destroy();
            speechSynthesizer = null;
        }
        if (isFinishing()) {
            sCallback = null;
        }
    }

    /**
     * Receives settings and state events on the main thread, keyed by code; several cases set
     * textDirty so the next play or create synthesizes again with the new settings.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getCode()) {
            case 532:
                finish();
                break;
            case 291:
                int speed = event.getData().getInt("speed");
                // An unchanged value is ignored so it does not force a new synthesis; the same
                // holds for pitch below.
                if (speechRate != speed) {
                    speechRate = speed;
                    textDirty = true;
                    tvPlaySpeed.setText(String.valueOf(speed));
                }
                break;
            case 292:
                int pitch = event.getData().getInt("pitch");
                if (pitchRate != pitch) {
                    pitchRate = pitch;
                    textDirty = true;
                    tvVolume.setText(String.valueOf(pitch));
                }
                break;
            case 294:
                // salesMode is reset before the new role is read. An event without a role leaves
                // voiceRole null and stops here, which makes needsPayment false.
                salesMode = 0;
                voiceRole = (VoiceRole) event.getData().getSerializable("VoiceRole");
                if (null == voiceRole) {
                    return;
                }
                if (!TextUtils.isEmpty(voiceRole.getSales_mode_desc())) {
                    salesMode = Integer.parseInt(voiceRole.getSales_mode_desc());
                }
                // Only a different voice id changes voiceName and the labels and marks the text
                // dirty; maxCharacters is refreshed either way.
                if (!voiceName.equals(voiceRole.getRemain())) {
                    voiceName = voiceRole.getRemain();
                    voiceDisplayName = voiceRole.getName();
                    voiceRole.getIs_bgs();
                    tvRoleName.setText(voiceDisplayName);
                    textDirty = true;
                    tvVoiceType.setText(voiceDisplayName);
                }
                String word_count = voiceRole.getWord_count();
                // A missing, zero, negative or non-numeric word_count falls back to 600, since
                // Integer.parseInt throws NumberFormatException for null or bad text.
                try {
                    maxCharacters = Integer.parseInt(word_count);
                    if (maxCharacters <= 0) {
                        maxCharacters = 600;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    maxCharacters = 600;
                }
                updateCharCount();
                break;
            case 327:
                music = (ShortMusic) event.getData().getSerializable("music");
                // A track picked for recognition fills the text instead of becoming background
                // music; cutMusicPath and the music label keep their previous values.
                if (fromAudioPick) {
                    loadTextFromMusic();
                } else if (music != null) {
                    tvMusicName.setText(music.getTitle());
                    cutMusicPath = music.getCut_music();
                    textDirty = true;
                }
                break;
            case 338:
                musicVolume = event.getData().getFloat("musicVolume");
                textDirty = true;
                break;
            case 529:
                // Marks the current role paid and records its id in the shared flags; once paid,
                // needsPayment is false for this role.
                if (voiceRole != null) {
                    voiceRole.setPaid(true);
                    VoiceComposeFlags.getInstance().getFlags().put(voiceRole.getId(), true);
                }
                break;
            case 370: {
                ShotImageTextStyle shotImageTextStyle = (ShotImageTextStyle) event.getData().getSerializable("ShotImageTextStyle");
                if (null == shotImageTextStyle) {
                    return;
                }
                // An align code outside "1", "2" and "3" keeps the previous alignment.
                alignValue = shotImageTextStyle.getAlign();
                if (TextUtils.isEmpty(alignValue)) {
                    textAlign = Paint.Align.LEFT;
                } else {
                    switch (alignValue) {
                        case "1":
                            textAlign = Paint.Align.CENTER;
                            break;
                        case "2":
                            textAlign = Paint.Align.LEFT;
                            break;
                        case "3":
                            textAlign = Paint.Align.RIGHT;
                            break;
                        default:
                            break;
                    }
                }
                if (TextUtils.isEmpty(shotImageTextStyle.getPhotoDesc())) {
                    shotImageTextStyle.setPhotoDesc("双击编辑文字");
                }
                applyTextStyle(shotImageTextStyle, textAlign);
                if (TextUtils.isEmpty(shotImageTextStyle.getPhotoDesc())) {
                    tv_total_num.setText("0/" + maxCharacters);
                    tvCharactersCount.setText("0/" + maxCharacters);
                } else {
                    tv_total_num.setText(shotImageTextStyle.getPhotoDesc().length() + "/" + maxCharacters);
                    tvCharactersCount.setText(etVoiceContent.getText().toString().length() + "/" + maxCharacters);
                }
                textDirty = true;
                break;
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        pausePlayback();
        isPaused = true;
    }

    /**
     * Each listed view inserts a pause tag at the cursor, so the text carries its own pauses into
     * synthesis and marks the text dirty through the watcher.
     */
    @OnClick({2131364273, 2131364274, 2131364275, 2131364276, 2131364277})
    public void onPauseTagClicked(View view) {
        // Any id not matched keeps 0.5 s. The tag goes in at the cursor, e.g. "[1.5秒]", always
        // with a decimal dot.
        float timeVal = 0.5f;
        switch (view.getId()) {
            case R.id.pause1:
                timeVal = 1f;
                break;
            case R.id.pause1_5:
                timeVal = 1.5f;
                break;
            case R.id.pause2:
                timeVal = 2f;
                break;
            case R.id.pause0_3:
                timeVal = 0.3f;
                break;
        }

        String text = String.format(Locale.US, "[%.1f秒]", timeVal);
        int pos = etVoiceContent.getSelectionEnd();
        Editable editText = etVoiceContent.getText();
        editText.insert(pos, text);
    }

    /**
     * Restarts the payment countdown while an order is pending, otherwise stops it. It also
     * re-checks VIP, so becoming VIP while away sets isVip and closes any coin dialog; isVip is
     * never set back to false here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(pendingOrderId)) {
            if (payDialog == null) {
                payDialog = new CountdownTimer(this);
            }
            payDialog.start(pendingOrderId, payTip);
        } else if (null != payDialog) {
            payDialog.stop();
            payDialog = null;
        }

        UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
            @Override
            public void onResult(UservipInfoResult result) {
                super.onResult(result);
                if (null != result.info) {
                    if (VipPermissions.supportsFiveTimes(result)) {
                        isVip = true;
                        if (null != goldCoinDlg) {
                            goldCoinDlg.dismissAllowingStateLoss();
                        }
                    }
                }
            }
        });
        isPaused = false;
    }

    /**
     * Create, play and preview all require ttsReady. Create and preview synthesize when the text
     * is dirty or the output file is missing, and otherwise reuse the file. Play synthesizes only
     * when the text is dirty, and otherwise pauses, resumes or restarts playback.
     */
    @OnClick({2131363014, 2131365647, 2131366093, 2131363188, 2131365829, 2131366038, 2131366344, 2131366092,
            2131363323, 2131365843, 2131363653, 2131366231, 2131366293, 2131366227, 2131362667, 2131362666, 2131362675,
            2131362661, 2131365811, 2131362016, 2131365604, 2131363075})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_create_audio:
            case R.id.iv_create_audio:
                //合成
                if (!ttsReady) {
                    ToastUtils2.showShort("抱歉，语音服务异常，请退出页面重试");
                    return;
                }
                // Roles still needing payment open the coin dialog instead of saving. Play and
                // preview have no such check, so a trial can still be heard, with the background
                // clip played over it.
                if (needsPayment()) {
                    showGoldCoinPay();
                    return;
                }
                MobclickAgent.onEvent(getApplicationContext(), "Click_Speech_Synthesis_Preview");
                pausePlayback();
                if (textDirty || !new File(voiceFilePath).exists()) {
                    // When checkThrottle1s reports true the tap is dropped, keeping rapid taps
                    // from starting several syntheses.
                    if (TimeLogger.checkThrottle1s()) {
                        return;
                    }
                    saveAfterSynth = true;
                    previewOnly = false;
                    submitText();
                } else {
                    // The existing file is delivered or saved without synthesizing again.
                    if (returnResult) {
                        setResult(Activity.RESULT_OK, new Intent().putExtra("voiceFile", voiceFilePath));
                        VoiceFileCallback cb = sCallback;
                        if (cb != null) {
                            cb.onVoiceFileReady(voiceFilePath);
                        }
                        sCallback = null;
                        finish();
                    } else {
                        VcSaveActivity.launch(this, voiceFilePath);
                    }
                }
                break;
            case R.id.bt_progress_bar:
            case R.id.tv_pre_play:
            case R.id.iv_music_control:
                if (!ttsReady) {
                    ToastUtils2.showShort("抱歉，语音服务异常，请退出页面重试");
                    return;
                }
                //播放，停止
                if (textDirty) {
                    // A dirty text synthesizes for playback with saveAfterSynth off, so
                    // onPreviewResult plays the result. Resume is tried only if the last result
                    // went to playback and its file still exists; otherwise play starts from the
                    // file again.
                    if (TimeLogger.checkThrottle1s()) {
                        return;
                    }
                    saveAfterSynth = false;
                    submitText();
                } else if (ivMusicControl.isSelected()) {
                    pausePlayback();
                } else {
                    if (playAfterSynth && FileUtils2.isFileExists(voiceFilePath)) {
                        resumePlayback();
                    } else {
                        startPlay();
                    }
                }
                break;
            case R.id.fl_choose_cv:
            case R.id.layout_role://声优选择
                pausePlayback();
                startActivity(new Intent(this, VcRoleActivity.class));
                break;
            case R.id.fl_change_cv_speed:
            case R.id.tv_speed:
                pausePlayback();
                SelectSpeedDlg speedDlg = new SelectSpeedDlg();
                // The speed dialog is given the current rate and the current output's duration.
                speedDlg.showWithSpeed(getSupportFragmentManager(), "speed", speechRate, durationMs);
                break;
            case R.id.tv_preview:
                if (!ttsReady) {
                    ToastUtils2.showShort("抱歉，语音服务异常，请退出页面重试");
                    return;
                }
                MobclickAgent.onEvent(getApplicationContext(), "Click_Speech_Synthesis_Preview");
                //预览
                pausePlayback();
                if (TimeLogger.checkThrottle1s()) {
                    return;
                }
                if (textDirty || !new File(voiceFilePath).exists()) {
                    saveAfterSynth = true;
                    previewOnly = true;
                    submitText();
                } else {
                    publishVideo(true);
                }
                break;
            case R.id.fl_edit_voice:
            case R.id.tv_timbre:
                //切换音色
                pausePlayback();
                SelectPitchDlg pitchDlg = new SelectPitchDlg();
                pitchDlg.showWithPitch(getSupportFragmentManager(), "pitch", pitchRate);
                break;
            case R.id.tv_import_audio:
            case R.id.fl_bg_music:
                //导入背景音乐
                fromAudioPick = false;
                pausePlayback();
                // Background music picker: 30 s default cut, 5 min maximum, preloaded with the
                // current music and volume; the result is handled by the music event with
                // fromAudioPick off.
                SelectMusicParams selectMusicParams = SelectMusicParams.builder()
                        .setDefCutMills(30 * 1000)
                        .setMaxCutMills(5 * 60 * 1000)
                        .setHighQuality(true)
                        .setSelectShortMusic(true)
                        .setMusic(music)
                        .setSupperMusicVol(true)
                        .setMusicVol(musicVolume)
                        .setSupperOriginalVol1(false)
                        .setSupperOriginalVol2(false)
                        .setSupperOriginalVol3(false)
                        .setSupperOriginalVol4(false);
                NewSelectAndCutMusicDlg musicDlg = new NewSelectAndCutMusicDlg();
                musicDlg.show(getSupportFragmentManager(), "selectMusic", selectMusicParams);
                break;
            case R.id.tv_from_audio:
                //从音频中识别文字
                fromAudioPick = true;
                pausePlayback();
                // Opens the cut dialog for a track whose speech will be recognized into the text,
                // handled by the music event with fromAudioPick on.
                new SelectAndCutMusicDlg().showCutDialogWithTag(getSupportFragmentManager(),
                        "selectBackMusic",
                        30 * 1000,
                        5 * 60 * 1000, true);
                break;
            case R.id.tv_space:
                //编辑文字
                pausePlayback();
                openTextEdit();
                break;
            case R.id.iv_back:
                DeviceUtils.showDiscardDialog(this);
                break;
            case R.id.tv_clear_text:
                CommonDialog2.Builder builder = new CommonDialog2.Builder(view.getContext());
                builder.setMessage("是否清除全部文本");
                builder.setTitle("小美提醒您");
                // The text is cleared only after the user confirms in this dialog.
                builder.setOkButton("清除", new CopyVoiceComposeOkListener(this));
                builder.create().show();
                break;
        }
    }

    /**
     * Logs a purchase event with the role id and payId, then shows the success dialog. When that
     * dialog is dismissed, the coin dialog closes, and a fresh coin dialog for the same role opens
     * only if the screen is still in the foreground.
     */
    @Override
    public void onLoadError() {
        MobclickAgent.onEvent(getApplicationContext(), "Display_Buy_Gold_Buy_Success", "文字转语音_" + voiceRole.getId() + "_" + payId);
        GoldPaySuccessDialog successDialog = new GoldPaySuccessDialog(CopyVoiceComposeEnterActvity.this);
        successDialog.setCallback(new GoldPaySuccessDialog.PaySuccessCallback() {
            @Override
            public void onDismissed() {
                if (null != goldCoinDlg) {
                    goldCoinDlg.dismissAllowingStateLoss();
                }
                if (!isPaused) {
                    GoldCoinPayDlg coinPayDlg = new GoldCoinPayDlg();
                    coinPayDlg.showWithParams(getSupportFragmentManager(), "GoldCoinPayDlg", 3, salesMode, CopyVoiceComposeEnterActvity.this, false, voiceRole.getId());
                }
            }
        });
    }

    /**
     * Public wrapper over clearText; clearing fires the text watcher, which resets the counter and
     * marks the text dirty.
     */
    public void clearInput() {
        clearText();
    }

    /**
     * Receives the final audio path when the screen was opened through start8; it is called from
     * onPreviewResult or from the create button when an up-to-date file already exists.
     */
    public interface VoiceFileCallback {
        void onVoiceFileReady(String path);
    }


}
