/*
 * Lets the user type a title over a background, choose a voice, speed and pitch, and turn that
 * text into speech audio through a remote TTS API. The audio can then be played, returned to the
 * caller, saved, or composed into a video for publishing. Startup waits for the VIP info request
 * before initView sets up the counters, layout and a default title. A play, create or preview
 * click runs submitText and then requestTts, which either gets a URL at once or a task id that
 * pollTtsResult re-queries; downloadAudio then fetches one file, or several segments joined with
 * FFmpeg, into audioPath. Shared flags decide what happens once the file exists, and EventBus
 * events from the editors and dialogs update the text, voice and rates.
 */
package com.syriRa.VCore.activity.edit.voice_compose;

import android.content.Intent;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.syriRa.VCore.activity.edit.edit_txt.TextSetParams;
import com.syriRa.VCore.activity.edit.widget.videoTrimmerView.TrimmerUtils;
import com.syriRa.VCore.activity.make_ae.SelectAndCutMusicDlg;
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
import com.syriRa.VCore.media.SoundPlayer2;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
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
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Deprecated
public class VoiceComposeEnterActvity extends BaseActivity {
    @BindView(R.id.iv_bg)
    ImageView ivBg;
    @BindView(R.id.textStickerView)
    TextStickerView textStickerView;
    @BindView(R.id.sb_progress)
    SeekBar sbProgress;
    @BindView(R.id.iv_music_control)
    ImageView ivMusicControl;
    @BindView(R.id.tv_time_end)
    TextView tvTimeEnd;
    @BindView(R.id.layout_bottom)
    FrameLayout layoutBottom;
    @BindView(R.id.rl_view)
    RelativeLayout rlView;
    @BindView(R.id.tv_total_num)
    TextView tv_total_num;
    @BindView(R.id.tv_role_name)
    TextView tvRoleName;
    @BindView(R.id.tv_role)
    TextView tvRole;
    @BindView(R.id.tv_preview)
    TextView tvPreview;

    /**
     * Speed and pitch use 50 as the neutral value. requestTts sends them as (value - 50) * 10, so
     * 50 sends 0 and 70 sends 200. They change only through the events handled in onNotifyEvent.
     */
    private int speechSpeed = 50;
    private int speechPitch = 50;
    /**
     * voiceName is the identifier sent as the TTS voice and compared with VoiceRole.getRemain()
     * when the voice changes; voiceDisplayName is only shown in tvRoleName.
     */
    private String voiceName = "Xiaoyun";
    private String voiceDisplayName = "小云";
    /**
     * Created in initView, where its init callback sets ttsReady, and released in onDestroy; the
     * spoken audio itself is fetched through ApiClient.
     */
    private SpeechSynthesizer speechSynthesizer;
    /**
     * Fixed output file under the user's directory. Each generate path deletes it first, and the
     * later exists() checks on it decide whether generation succeeded.
     */
    private String audioPath;
    /**
     * Cache files, one per URL, filled in order by downloadNextSegment and then concatenated into
     * audioPath.
     */
    private ArrayList<String> segmentPaths;
    /**
     * True whenever the text, voice, speed or pitch changed since the last generated file. It is
     * cleared only after audioPath is confirmed to exist following a download or concat.
     */
    private boolean needsRegenerate = true;
    /**
     * Stays false until initListener reports code 0. The play, create and preview buttons all
     * refuse to run while it is false.
     */
    private boolean ttsReady = false;
    private Subscription progressSubscription;
    private long audioDurationMs = 0;
    /**
     * Set by the clicked button before submitText and read once the file arrives. False means play
     * the audio. True with publishAfterGenerate means openPublish. True without it means return
     * the file or open VcSaveActivity.
     */
    private boolean saveAfterGenerate = false;
    /**
     * 300 by default, raised to 600 in onCreate for qualifying VIP info. The counters, both text
     * editors and the length check in submitText all read it.
     */
    private int maxCharacters = 300;
    private boolean publishAfterGenerate = true;
    /**
     * True after freshly generated audio was started. The play button then resumes instead of
     * restarting, provided the file still exists.
     */
    private boolean playAfterGenerate = false;
    /**
     * Index of the segment currently downloading; downloadAudio resets it to 0 before each chain
     * starts.
     */
    private int segmentIndex = 0;
    private List<String> urlList;
    /**
     * Taken from the getVoiceResult intent extra. When true, the preview button is hidden, and a
     * created file is handed back through setResult instead of opening the save screen.
     */
    private boolean returnVoiceResult = false;
    /**
     * Id returned by requestTts when the service answers asynchronously; pollTtsResult queries
     * with it.
     */
    private String ttsTaskId;
    /**
     * Posts the delayed runnable that adds the default title.
     */
    private final WeakActivityHandler presenter = new WeakActivityHandler(this);
    private String alignCode;
    /**
     * Alignment used whenever the title style is applied. It defaults to CENTER and follows the
     * style's align code in onNotifyEvent.
     */
    private Paint.Align textAlign = Paint.Align.CENTER;
    /**
     * Counts polls of the async TTS result. It starts at 1 for the first query and is reset to 0
     * on success or when the busy dialog is answered.
     */
    private int retryCount = 1;
    /**
     * Main-thread handler for message 1, the delayed re-poll. Starting from retryCount 1, each
     * message raises the count and polls again while it stays below 20. Polls therefore run at
     * counts 2 through 19, and the message that reaches 20 shows the busy dialog instead. Messages
     * arriving after the activity starts finishing are dropped.
     */
    private final Handler retryHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) return;
            switch (msg.what) {
                case 1:
                    retryCount += 1;
                    if (retryCount < 20) {
                        pollTtsResult();
                    } else {
                        showBusyDialog();
                    }
                    break;
            }
        }
    };
    private final InitListener initListener = new InitListener() {
        @Override
        public void onInit(int i) {
            if (i == 0) {
                ttsReady = true;
            }
        }
    };


    /**
     * Pushes the style and alignment into the view's rich text controller, then invalidates the
     * view so the change is drawn.
     */
    private void applyTextStyle(ShotImageTextStyle textStyle, Paint.Align align) {
        textStickerView.editRichTextController(textStyle, align);
        textStickerView.invalidate();
    }

    /**
     * Downloads urlList[segmentIndex] into segmentPaths[segmentIndex]. On success it either
     * advances the index and recurses or, after the last segment, calls composeMultipleAudio, so
     * downloads run one after another. A failure ends the chain with a toast and hides progress.
     * With three URLs, indexes 0, 1 and 2 download in turn, and the success at index 2 triggers
     * the concat.
     */
    private void downloadNextSegment() {
        // Returns when the index has moved past the last URL, so a call with no work left does
        // nothing.
        if (segmentIndex == urlList.size()) {
            return;
        }
        if (segmentIndex <= urlList.size()) {
            String url = urlList.get(segmentIndex);
            OssTransferUtil.downloadTts(this, url, segmentPaths.get(segmentIndex), new OssTransferUtil.DownloadCallback() {
                @Override
                public void onDownloadSuccess() {

                    if (segmentIndex == urlList.size() - 1) {
                        composeMultipleAudio();
                    } else {
                        segmentIndex += 1;
                        downloadNextSegment();
                    }
                }

                @Override
                public void onDownloadFail(String msg) {
                    LogUtils.e("语音合成", "多条音频时，下载失败，音频路径----" + url);
                    ToastUtils2.showShort("合成音频文件异常");
                    dismissProgress();
                }
            });
        }
    }

    /**
     * Adds the placeholder title 600 ms later through presenter; the position and scale read
     * ivBg's and the view's measured sizes, which are 0 before layout. The title uses size 40,
     * align code "1" and six white word styles of size 40. Focus is cleared afterwards so nothing
     * starts selected.
     */
    private void addDefaultTitleText() {
        presenter.postDelayed(new Runnable() {
            @Override
            public void run() {
                ShotImageTextStyle textStyle = new ShotImageTextStyle();
                textStyle.setSize(40);
                textStyle.setType(ShotImageTextStyle.Type.TITLE);
                // Places the title 13/48 of the way down the background; for a 960 px tall ivBg,
                // yPos is 960 * 13 / 48 = 260.
                int yPos = ivBg.getHeight() * 13 / 48;
                textStyle.setAlign("1");
                ArrayList<ShotImageTextStyle> wordStyles = new ArrayList<>();
                for (int i = 0; i < 6; i++) {
                    ShotImageTextStyle wordStyle = new ShotImageTextStyle();
                    wordStyle.setColor("#ffffff");
                    wordStyle.setSize(40);
                    wordStyles.add(wordStyle);
                }
                textStyle.setWordStyles(wordStyles);
                addTitleText(textStyle,"双击编辑文字",yPos);
                textStickerView.clearAllFocus();
            }
        },600);
    }

    /**
     * Acts only when the control shows the playing state. The timer is stopped so the seek bar
     * stops moving while paused.
     */
    private void pauseMusic() {
        if (ivMusicControl.isSelected()) {
            stopProgressTimer();
            SoundPlayer2.getInstance().pause();
            ivMusicControl.setSelected(false);
        }
    }

    /**
     * Restarts through startPlay when the player is not playing; otherwise it only marks the
     * control and restarts the timer. startProgressTimer ignores the call if a timer is already
     * running.
     */
    private void resumeMusic() {
        if (!SoundPlayer2.getInstance().isPlaying()) {
            startPlay();
        }
        ivMusicControl.setSelected(true);
        startProgressTimer();
    }

    /**
     * Maps a 0 to 100 seek bar value to milliseconds using long arithmetic; with a 12000 ms clip,
     * progress 25 seeks to 12000 * 25 / 100 = 3000.
     */
    private void seekMusic(int progress) {
        SoundPlayer2.getInstance().seekTo((int) (audioDurationMs * progress / 100));
    }

    /**
     * Writes the text into the first TITLE-typed controller, selects it, reapplies the style with
     * the current alignment and refreshes the counter. Other controllers are untouched, and
     * nothing happens when no title controller exists.
     */
    private void updateTitleText(String titleText) {
        ArrayList<TextControllerInfo> infos = textStickerView.getTextControllerInfos();
        if (infos != null) {
            for (int i = 0; i < infos.size(); i++) {
                TextControllerInfo textControllerInfo = infos.get(i);
                ShotImageTextStyle textStyle = textControllerInfo.getTextStyle();
                if (ShotImageTextStyle.Type.TITLE == textStyle.getType()) {
                    textStyle.setPhotoDesc(titleText);
                    textStickerView.setSelect(i);
                    Log.e("VoiceComposeEnterActvit","setMusic: i="+i);
                    applyTextStyle(textStyle,textAlign);
                    if(TextUtils.isEmpty(textStyle.getPhotoDesc())){
                        tv_total_num.setText("0/" + maxCharacters);
                    }else{
                        tv_total_num.setText(textStyle.getPhotoDesc().length() + "/" + maxCharacters);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Opens the editor on the first TITLE controller with setSupportInsertTime(true); the
     * double-click editor wired in initView passes false.
     */
    private void openTextEditor() {
        ArrayList<TextControllerInfo> infos = textStickerView.getTextControllerInfos();
        if (infos != null) {
            for (int i = 0; i < infos.size(); i++) {
                TextControllerInfo textControllerInfo = infos.get(i);
                ShotImageTextStyle textStyle = textControllerInfo.getTextStyle();
                if (ShotImageTextStyle.Type.TITLE == textStyle.getType()) {
                    textStickerView.setSelect(i);
                    TextSetParams.builder().setTextStyle(textStyle).setSupportVerAlign(false).setContentBgImgPath(null)
                            .setMaxCharacters(maxCharacters).setSupportInsertTime(true)
                            .start(this);
                    break;
                }
            }
        }
    }

    /**
     * Hides progress, then shows a non-cancelable dialog unless the activity is going away.
     * "Continue waiting" shows progress again, resets retryCount to 0 and sends message 1 at once.
     * The handler raises the count to 1 and polls, allowing up to 19 polls before this dialog
     * returns. "Try later" only resets the count.
     */
    private void showBusyDialog() {
        dismissProgress();
        if (isFinishingOrDestroyed()) {
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title("温馨提示");
        builder.content("当前等待处理用户较多，您可以继续等待 或者 过会再试");
        builder.positiveText("继续等待");
        builder.neutralText("过会再试");
        builder.cancelable(false);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                showProgressCancelable(false);
                retryCount = 0;
                retryHandler.sendEmptyMessage(1);
            }
        });
        builder.onNeutral(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                retryCount = 0;
            }
        });
        builder.show();
    }

    /**
     * Validates the title text, expands its pause markers, clears the previous output and starts
     * synthesis. The text comes from the first rich text controller. Lengths are checked before
     * the markers expand: with maxCharacters 300, both 2 and 301 characters are rejected with a
     * toast and nothing is sent.
     */
    private void submitText() {
        String titleText = textStickerView.getRichTextControllerInfos().get(0).getText();
        if (TextUtils.isEmpty(titleText)) {
            ToastUtils2.showShort("请输入需要配音的文字");
            return;
        }
        if (titleText.length() < 3) {
            ToastUtils2.showShort("最少需输入3个字符哦");
            return;
        }
        if (titleText.length() > maxCharacters) {
            ToastUtils2.showShort("最多只能输入" + maxCharacters + "个字符哦");
            return;
        }
        // Each marker is replaced by one comma-plus-U+3002 run for [0.5秒], two runs for [1秒] and
        // three for [2秒]. The pattern escapes the opening bracket and the dot, and the replacement
        // holds no $ or backslash, so it is inserted literally.
        if (titleText.contains("[0.5秒]")) {
            titleText = titleText.replaceAll("\\[0\\.5秒]",
                    ",\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
        }
        if (titleText.contains("[1秒]")) {
            titleText = titleText.replaceAll("\\[1秒]",
                    ",\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002"
                    + ",\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
        }
        if (titleText.contains("[2秒]")) {
            titleText = titleText.replaceAll("\\[2秒]",
                    ",\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002"
                    + ",\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002"
                    + ",\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
        }
        // Removes the old file so the exists() checks after download only ever see new audio.
        File file = new File(audioPath);
        if (file.exists()) {
            file.delete();
        }
        requestTts(titleText);
    }

    /**
     * Polls the player every 50 ms and sets the seek bar to position / duration * 100 on the main
     * thread; position 4500 of 12000 ms shows 37. The guard keeps a single subscription and
     * requires the positive duration that startPlay loads.
     */
    private void startProgressTimer() {
        if (progressSubscription != null || audioDurationMs <= 0) {
            return;
        }
        progressSubscription = Observable
                .interval(50, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        long position = SoundPlayer2.getInstance().getPosition();
                        float progress = (position / (float) audioDurationMs);
                        sbProgress.setProgress((int) (progress * 100));
                    }
                });
    }

    /**
     * Unsubscribes and clears the field so a later startProgressTimer can create a new
     * subscription.
     */
    private void stopProgressTimer() {
        if (progressSubscription != null) {
            if (!progressSubscription.isUnsubscribed()) {
                progressSubscription.unsubscribe();
            }
            progressSubscription = null;
        }
    }

    /**
     * Runs once the VIP request ends, whatever its outcome. It reads the result flag, creates the
     * synthesizer and removes any stale output. It then wires seek, keyboard and double-click
     * handling, sizes the preview area and schedules the default title.
     */
    private void initView() {
        if (getIntent().hasExtra("getVoiceResult")) {
            returnVoiceResult = getIntent().getBooleanExtra("getVoiceResult", false);
            if (returnVoiceResult) {
                tvPreview.setVisibility(View.GONE);
            }
        }
        tv_total_num.setText("0/" + maxCharacters);
        speechSynthesizer = SpeechSynthesizer.createSynthesizer(this, initListener);
        audioPath = DirectoryManager.getInstance().getUserDir(UserSession.getUserInfo().getId()) + "/cvoice.mp3";
        File file = new File(audioPath);
        if (file.exists()) {
            file.delete();
        }

        // Seeks only while the user drags. Progress set by the timer arrives while isTracking is
        // false, so it never triggers a seek.
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            boolean isTracking;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isTracking) {
                    seekMusic(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTracking = false;
            }
        });

        // While the keyboard is shown, layoutBottom is raised by the keyboard height through its
        // bottom margin and made visible. It is hidden again when the keyboard closes.
        KeyboardVisibilityWatcher.attach(this, new KeyboardVisibilityWatcher.KeyboardListener() {
            @Override
            public void keyBoardShow(int height) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layoutBottom.getLayoutParams();
                layoutParams.bottomMargin = height;
                layoutBottom.setLayoutParams(layoutParams);
                layoutBottom.setVisibility(View.VISIBLE);
            }

            @Override
            public void keyBoardHide(int height) {
                layoutBottom.setVisibility(View.GONE);
            }
        });

        // Fits a 9:16 box into the screen height minus 320 dp and the status bar. With width 1080
        // and 2000 px available, the ratio 0.54 is below 0.5625, so the box is 1080 × 1920. With
        // 1600 px available, the ratio 0.675 gives 900 × 1600.
        int heightSpace = 320;
        int screenHeight = ScreenUtils2.getScreenHeight() - DensityUtils.dp2px(heightSpace) - StatusBarUtils.getStatusBarHeight();
        int screenWidth = ScreenUtils2.getScreenWidth();
        ViewGroup.LayoutParams layoutParams = rlView.getLayoutParams();
        if ((1.0f * screenWidth / screenHeight) < 0.5625f) {
            layoutParams.width = screenWidth;
            layoutParams.height = (int) (16.0f * screenWidth / 9);
        } else {
            layoutParams.width = (int) (9 * screenHeight / 16.0f);
            layoutParams.height = screenHeight;
        }

        rlView.setLayoutParams(layoutParams);
        textStickerView.setOnDoubleClickListener(new TextStickerView.TextClickListener() {
            @Override
            public void onTextClick(View v, TextBaseController textBaseController) {
                if (textBaseController instanceof RichTextController) {
                    ShotImageTextStyle textStyle = ((RichTextController) textBaseController).getTextStyle();
                    TextSetParams.builder().setTextStyle(textStyle).setSupportVerAlign(false).setContentBgImgPath(null)
                            .setMaxCharacters(maxCharacters).setSupportInsertTime(false)
                            .start(VoiceComposeEnterActvity.this);
                }

            }
        });
        //默认加一个标题
        addDefaultTitleText();

        // Starts the screen with an empty flag map in the shared VoiceComposeFlags instance.
        VoiceComposeFlags.getInstance().setFlags(new HashMap<>());

    }

    /**
     * Loads the clip length and shows it as formatted seconds, then plays audioPath and starts the
     * timer. The completion listener resets the control, the bar and the timer. audioDurationMs
     * must be set before startProgressTimer runs, because that method refuses a non-positive
     * length.
     */
    private void startPlay() {
        audioDurationMs = SoundPlayer2.getInstance().loadDurationMs(audioPath);
        tvTimeEnd.setText(TrimmerUtils.formatTime(audioDurationMs / 1000));

        SoundPlayer2.getInstance().play(audioPath);
        SoundPlayer2.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                ivMusicControl.setSelected(false);
                sbProgress.setProgress(0);
                stopProgressTimer();
            }
        });
        ivMusicControl.setSelected(true);
        startProgressTimer();
        LogUtils.d("时长：" + audioDurationMs);
    }

    /**
     * Builds a RichTextController at the canvas width from TextSetParams and disables delete and
     * bring-to-top. It copies the animation if present, plus position, scale and rotation, then
     * adds the controller and redraws.
     */
    private void addTextController(TextControllerInfo info) {
        RichTextController textController = new RichTextController(this,
                TextSetParams.getCanvasWidth(this),
                info.getText(), info.getTextStyle(), info.getScreenSize(), info.getTextAlign(), null);

        textController.setEnableDelete(false);
        textController.setEnableSetTop(false);
        if (info.getAnimateParam() != null) {
            textController.setAnimateParam(info.getAnimateParam());
        }

        textController.setLayoutPos(info.getLayoutX(), info.getLayoutY());
        textController.setScale(info.getScale());
        textController.setRotate(info.getRotateAngle());

        textStickerView.addTextController(textController);
        textStickerView.invalidate();
    }


    /**
     * Centers the text horizontally on ivBg at yPos. The scale is the view width over the canvas
     * width, so a 540 px view over a 1080 px canvas gives 0.5.
     */
    private void addTitleText(ShotImageTextStyle textStyle, String txt,int yPos) {
        TextControllerInfo textControllerInfo = new TextControllerInfo(5);
        textControllerInfo.setText(txt);
        textControllerInfo.setScale((float) textStickerView.getWidth() / TextSetParams.getCanvasWidth(this));
        textControllerInfo.setLayoutX(ivBg.getWidth() / 2);
        textControllerInfo.setLayoutY(yPos);
        textControllerInfo.setTextStyle(textStyle);
        textControllerInfo.setTextAlign(textAlign);
        addTextController(textControllerInfo);


    }

    /**
     * Queries the async TTS task. A non-empty URL list resets retryCount and downloads, unless the
     * activity is finishing; an empty list or an error shows the busy dialog. A failure with
     * status MESSAGE schedules a re-poll 3000 ms later through retryHandler, while any other
     * status shows the busy dialog.
     */
    private void pollTtsResult() {
        ApiClient.queryTtsResult(ttsTaskId).subscribe(new ResultObserver<AliTTSResult>() {
            @Override
            public void onResult(AliTTSResult result) {
                super.onResult(result);
                LogUtils.d("查询第" + retryCount + "次");
                if (result.getUrl_list() != null && result.getUrl_list().size() > 0 ) {
                    if (!isFinishing() && !isDestroyed()) {
                        retryCount = 0;
                        urlList = result.getUrl_list();
                        downloadAudio();
                    }
                    dismissProgress();
                } else {
                    showBusyDialog();
                }
            }

            @Override
            public void onError(Throwable e) {
                showBusyDialog();
            }

            @Override
            public void onFailed(Result retObject) {
                if ("MESSAGE".equals(retObject.status)) {
                    retryHandler.sendEmptyMessageDelayed(1, 3000);
                } else {
                    showBusyDialog();
                }
            }
        });
    }

    /**
     * Concatenates the downloaded segments, in list order, into audioPath. onFinish checks
     * audioPath itself rather than the callback's file, then follows the same save, publish or
     * play branches as the single-file download.
     */
    private void composeMultipleAudio() {
        FFmpegUtil.concatAudioFiles(this, segmentPaths, audioPath, new MovieGeneratorProgressCallback() {
            @Override
            public void onBegin() {

            }

            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void onFinish(File file, float duration) {
                if (new File(audioPath).exists()) {
                    needsRegenerate = false;

                    if (saveAfterGenerate) {
                        playAfterGenerate = false;
                        if (publishAfterGenerate) {
                            openPublish(true);
                        } else {
                            if (returnVoiceResult){
                                Intent intent = new Intent().putExtra("voiceFile", audioPath);
                                setResult(RESULT_OK, intent);
                                finish();
                            }else {
                                VcSaveActivity.launch(VoiceComposeEnterActvity.this, audioPath);
                            }
                        }
                    } else {
                        playAfterGenerate = true;
                        startPlay();
                    }
                } else {
                    ToastUtils2.showShort("合成音频文件异常");
                }
                dismissProgress();
            }

            @Override
            public void onFail(int code) {
                LogUtils.e("语音合成", "多条音频时，合成失败，音频路径----" + segmentPaths.toString());
                ToastUtils2.showShort("合成音频文件异常");
                dismissProgress();
            }
        });
    }

    /**
     * Renders the audio and text controllers into a video on a canvas sized 720 by rlView's width.
     * It then opens the publish screen with a Story whose url is the output and whose image is
     * derived from that output. Leaving the publish screen logs an analytics event and closes this
     * activity.
     */
    private void openPublish(boolean shouldUpload) {
        textStickerView.setSetInfoPic(false);
        BookVideoComposer composer = new BookVideoComposer(this);
        composer.setAudio(audioPath, 1.0f);
        composer.setTextControllers(textStickerView.getTextControllerInfos());
        int width = rlView.getWidth();
        composer.setCanvasSize(720, width);
        composer.startCompose(new VipPermissions.Callback2<String>() {
            @Override
            public void call(String outputPath) {
                Story story = new Story();
                story.url = outputPath;
                story.title = "";
                story.image1 = BitmapUtils.getEditBitmapPath(outputPath);
                story.setEnter_param(MakeType.TOOLS_SPEECH_COMPOSE.getEnterParams());

                NewShortVideoPublishActivity.Builder builder = NewShortVideoPublishActivity.Builder.create()
                        .setPublishNeedVip(true).setShowBlackVip(false)
                        .setStory(story);
                NewShortVideoPublishActivity.launch(VoiceComposeEnterActvity.this, builder, new NewShortVideoPublishActivity.PublishCallback() {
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
     * Sends the text with the voice, a 16000 Hz sample rate, volume 100 and mp3 format, plus pitch
     * and speech rates offset from 50 and scaled by 10 (speed 30 gives -200). A reply with a URL
     * goes straight to downloadAudio as a one-item list, and a reply with only an id starts
     * polling. Replies after the activity starts finishing are ignored; errors and failures show a
     * toast and hide progress.
     */
    private void requestTts(String text) {
        AliyunTTSParams params = new AliyunTTSParams();
        params.setText(text);
        params.setVoice(voiceName);
        params.setSample_rate(16000);
        params.setVolume(100);
        params.setFormat("mp3");
        params.setPitch_rate((speechPitch - 50) * 10);
        params.setSpeech_rate((speechSpeed - 50) * 10);
        showProgressCancelable(false);
        ApiClient.synthesizeTts(params).subscribe(new ResultObserver<AliTTSResult>() {

            @Override
            public void onResult(AliTTSResult result) {
                super.onResult(result);
                if (!isFinishing() && !isDestroyed()) {
                    if (!TextUtils.isEmpty(result.getUrl())) {
                        Log.e("alitts url", result.getUrl());
                        urlList = new ArrayList<>() ;
                        urlList.add(result.getUrl()) ;
                        downloadAudio();
                    } else if(!TextUtils.isEmpty(result.getId())){
                        ttsTaskId = result.getId();
                        pollTtsResult();
                    }
                }
            }

           @Override
            public void onError(Throwable e) {
                super.onError(e);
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
     * One URL downloads straight into audioPath; more than one goes through per-segment cache
     * files and a concat. After a single download, the result is acted on only if audioPath
     * exists, using the same branches as composeMultipleAudio. Progress is hidden after both
     * success and failure.
     */
    private void downloadAudio() {
        if (urlList.size() == 1) {
            String url = urlList.get(0);
            OssTransferUtil.downloadTts(this, url, audioPath, new OssTransferUtil.DownloadCallback() {
                @Override
                public void onDownloadSuccess() {
                    if (new File(audioPath).exists()) {
                        needsRegenerate = false;
                        if (saveAfterGenerate) {
                            playAfterGenerate = false;
                            if (publishAfterGenerate) {
                                openPublish(true);
                            } else {
                                if (returnVoiceResult){
                                    Intent intent = new Intent().putExtra("voiceFile", audioPath);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }else {
                                    VcSaveActivity.launch(VoiceComposeEnterActvity.this, audioPath);
                                }
                            }
                        } else {
                            playAfterGenerate = true;
                            startPlay();
                        }

                    } else {
                        LogUtils.e("语音合成", "一条音频时，下载成功但是文件不存在");
                        ToastUtils2.showShort("合成音频文件异常");
                    }
                    dismissProgress();
                }

                @Override
                public void onDownloadFail(String msg) {
                    LogUtils.e("语音合成", "一条音频时，下载失败,音频路径" + url);
                    ToastUtils2.showShort("合成音频文件异常");
                    dismissProgress();

                }
            });
        } else {
            // Fresh cache paths are made on every call, and segmentIndex is reset before the chain
            // starts.
            segmentPaths = new ArrayList<>();
            for (int i = 0; i < urlList.size(); i++) {
                segmentPaths.add(DirectoryManager.getFileCachePathFor(".mp3"));
            }
            segmentIndex = 0;
            downloadNextSegment();
        }
    }

    /**
     * Back opens the discard dialog instead of closing directly, the same as the back icon.
     */
    @Override
    public void onBackPressed() {
        DeviceUtils.showDiscardDialog(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!checkLogin()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_vc_enter);
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // initView runs only once the VIP info request ends, so the character limit (300, or 600
        // for qualifying users) is settled before any counter or editor uses it. A failed request
        // keeps 300.
        UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
            @Override
            public void onResult(UservipInfoResult request) {
                super.onResult(request);
                if (request.info != null) {
                    if (VipPermissions.supportsFiveTimes(request)) {
                        maxCharacters = 600;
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

    }

    /**
     * Stops the timer and the shared player, then stops and destroys the synthesizer and nulls it
     * so the release happens only once.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopProgressTimer();
        SoundPlayer2.getInstance().stop();
        if (speechSynthesizer != null) {
            speechSynthesizer.stopSpeaking();
            speechSynthesizer.destroy();
            speechSynthesizer = null;
        }
    }

    /**
     * Main-thread EventBus handler. Depending on the code, it closes the screen, applies an edited
     * text style, updates speed or pitch, switches the voice, or transcribes imported music into
     * the title. Every change that affects the audio sets needsRegenerate; speed, pitch and voice
     * set it only when the value actually differs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getCode()) {
            case 532:
                finish();
                break;
            case 370:
                ShotImageTextStyle textStyle = (ShotImageTextStyle) event.getData().getSerializable("ShotImageTextStyle");
                if (textStyle == null) {
                    return;
                }
                // Align codes map as follows: empty gives LEFT, "1" gives CENTER, "2" gives LEFT
                // and "3" gives RIGHT; any other code keeps the previous textAlign.
                alignCode = textStyle.getAlign();
                if (TextUtils.isEmpty(alignCode)) {
                    textAlign = Paint.Align.LEFT;
                } else {
                    switch (alignCode) {
                        case "1":
                            textAlign = Paint.Align.CENTER;
                            break;
                        case "2":
                            textAlign = Paint.Align.LEFT;
                            break;
                        case "3":
                            textAlign = Paint.Align.RIGHT;
                            break;
                    }
                }
                //防止文本异常
                if(TextUtils.isEmpty(textStyle.getPhotoDesc())){
                    textStyle.setPhotoDesc("双击编辑文字");
                }
                applyTextStyle(textStyle,textAlign);
                // Empty text was just replaced by the placeholder, so in that case the counter
                // shows the placeholder's 6 characters rather than 0.
                if (TextUtils.isEmpty(textStyle.getPhotoDesc())) {
                    tv_total_num.setText("0/" + maxCharacters);
                } else {
                    tv_total_num.setText(textStyle.getPhotoDesc().length() + "/" + maxCharacters);
                }
                needsRegenerate = true;
                break;
            case 291:
                int speed = event.getData().getInt("speed");
                if (speechSpeed != speed) {
                    speechSpeed = speed;
                    needsRegenerate = true;
                }
                break;
            case 292:
                int pitch = event.getData().getInt("pitch");
                if (speechPitch != pitch) {
                    speechPitch = pitch;
                    needsRegenerate = true;
                }
                break;
            case 294:
                VoiceRole voiceRole = (VoiceRole) event.getData().getSerializable("VoiceRole");
                if (voiceRole == null) {
                    return;
                }
                // Voices are compared by getRemain(), the id sent to the service, so an event
                // naming the same voice changes nothing.
                if (!voiceName.equals(voiceRole.getRemain())) {
                    voiceName = voiceRole.getRemain();
                    voiceDisplayName = voiceRole.getName();
                    voiceRole.getIs_bgs();
                    tvRoleName.setText(voiceDisplayName);
                    needsRegenerate = true;
                }
                break;
            case 327:
                ShortMusic shortMusic = (ShortMusic) event.getData().getSerializable("music");
                if (shortMusic == null) {
                    return;
                }
                String musicPath = shortMusic.getUrl_music();

                // Transcribes the chosen music file and writes the joined text into the title.
                // Segments are joined with ， and the last one ends with 。, so ["你好", "世界"] becomes
                // 你好，世界。. A failure writes 内容为空 as the title instead.
                VoiceRecognitionTask voiceRecognitionTask = new VoiceRecognitionTask(this, musicPath, 10, "0", 0,new VoiceRecognitionTask.ResultCallback() {
                    @Override
                    public void onResult4(List<TimeTxtBean> list, String resultStr) {
                        StringBuffer buffer = new StringBuffer();
                        int size = list.size();
                        for (int i = 0; i < size; i++) {
                            buffer.append(list.get(i).getSectionTxt());
                            if (i == size - 1) {
                                buffer.append("。");
                            } else {
                                buffer.append("，");
                            }
                        }
                        updateTitleText(buffer.toString());
                        needsRegenerate = true;
                    }

                    @Override
                    public void onFailed2(String msg) {
                        updateTitleText("内容为空");
                    }

                    @Override
                    public void cancel() {
                        RecognitionCanceller.cancelRecognition(this);
                    }
                });
                voiceRecognitionTask.start();
                break;
        }
    }

    /**
     * Pauses playback whenever the activity leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        pauseMusic();
    }


    /**
     * Dispatches clicks by view id; an id that no case below matches does nothing.
     */
    @OnClick({2131363014, 2131365647, 2131366093, 2131363188, 2131365829, 2131366038, 2131366344, 2131366092,
            2131363323, 2131365843, 2131363653, 2131366231, 2131366293, 2131366227})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                DeviceUtils.showDiscardDialog(this);
                break;
            case R.id.tv_speed:
                pauseMusic();
                new SelectSpeedDlg().showWithSpeed(getSupportFragmentManager(), "speed", speechSpeed, audioDurationMs);
                break;
            case R.id.tv_timbre:
                pauseMusic();
                new SelectPitchDlg().showWithPitch(getSupportFragmentManager(), "pitch", speechPitch);
                break;
            case R.id.tv_space:
                pauseMusic();
                openTextEditor();
                break;
            case R.id.tv_import_audio:
                pauseMusic();
                new SelectAndCutMusicDlg().showCutDialogWithTag(getSupportFragmentManager(), "selectMusic",
                        30000, 300000, true);
                break;
            // Play: stale audio is generated with saveAfterGenerate false so it plays on arrival,
            // unless TimeLogger.checkThrottle1s() returns true. Otherwise the click toggles pause.
            // It resumes only after a freshly generated clip whose file still exists, and restarts
            // through startPlay in the other cases.
            case R.id.tv_pre_play:
            case R.id.iv_music_control:
                if (!ttsReady) {
                    ToastUtils2.showShort("抱歉，语音服务异常，请退出页面重试");
                    return;
                }

                if (needsRegenerate) {
                    if (TimeLogger.checkThrottle1s())
                        return;
                    saveAfterGenerate = false;
                    submitText();
                } else {
                    if (ivMusicControl.isSelected()) {
                        pauseMusic();
                    } else {
                        if (!playAfterGenerate || !FileUtils2.isFileExists(audioPath)) {
                            startPlay();
                        } else {
                            resumeMusic();
                        }
                    }
                }
                break;
            // Create: a current, existing file is returned to the caller or opened in the save
            // screen. Otherwise generation runs with save on and publish off, so the same choice
            // is made once the download finishes.
            case R.id.tv_create_audio:
                if (!ttsReady) {
                    ToastUtils2.showShort("抱歉，语音服务异常，请退出页面重试");
                    return;
                }
                MobclickAgent.onEvent(getApplicationContext(), "Click_Speech_Synthesis_Preview");
                pauseMusic();
                if (!needsRegenerate && new File(audioPath).exists()) {
                    if (returnVoiceResult) {
                        setResult(RESULT_OK, new Intent().putExtra("voiceFile", audioPath));
                        finish();
                    } else {
                        VcSaveActivity.launch(this, audioPath);
                    }
                } else {
                    if (TimeLogger.checkThrottle1s())
                        return;
                    saveAfterGenerate = true;
                    publishAfterGenerate = false;
                    submitText();
                }
                break;
            // Preview: the throttle check comes before both branches. A current file goes straight
            // to openPublish; otherwise generation runs with both save and publish on.
            case R.id.tv_preview:
                if (!ttsReady) {
                    ToastUtils2.showShort("抱歉，语音服务异常，请退出页面重试");
                    return;
                }
                MobclickAgent.onEvent(getApplicationContext(), "Click_Speech_Synthesis_Preview");
                pauseMusic();
                if (TimeLogger.checkThrottle1s())
                    return;
                if (!needsRegenerate && new File(audioPath).exists()) {
                    openPublish(true);
                } else {
                    saveAfterGenerate = true;
                    publishAfterGenerate = true;
                    submitText();
                }
                break;
            // Pauses playback and opens VcRoleActivity.
            case R.id.layout_role:
                pauseMusic();
                startActivity(new Intent(this, VcRoleActivity.class));
                break;
        }
    }

}
