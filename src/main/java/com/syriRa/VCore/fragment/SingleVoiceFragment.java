/*
 * A fragment screen that turns typed text into synthesized speech, lets the user preview it with
 * optional background music and a timed trial role sound, and then hands the file on to saving,
 * publishing or a calling activity. Choices made in dialogs and other screens arrive as EventBus
 * notify events. These update the role, speed, pitch, music, volume, title style and purchase
 * state, and most of them set needsResynthesis. A synthesis request either returns one URL to
 * download or a task id that pollHandler polls; several URLs are downloaded in turn and
 * concatenated, then the cut music is mixed in. The mixed file's path replaces voiceFilePath, and
 * handlePreviewClick uses pendingCompose and publishDirectly, set by the click handlers, to decide
 * whether to play it or pass it on. Playback progress comes from a 50 ms Rx interval that drives
 * the seek bar, the progress button and the trial background sound.
 */
package com.syriRa.VCore.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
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
import com.syriRa.VCore.activity.edit.voice_compose.BookVideoComposer;
import com.syriRa.VCore.activity.edit.voice_compose.CopyVoiceComposeEnterActvity;
import com.syriRa.VCore.activity.edit.voice_compose.KeyboardVisibilityWatcher;
import com.syriRa.VCore.activity.edit.voice_compose.SelectPitchDlg;
import com.syriRa.VCore.activity.edit.voice_compose.SelectSpeedDlg;
import com.syriRa.VCore.activity.edit.voice_compose.VcRoleActivity;
import com.syriRa.VCore.activity.edit.voice_compose.VcSaveActivity;
import com.syriRa.VCore.activity.edit.voice_compose.VoiceComposeFlags;
import com.syriRa.VCore.activity.edit.widget.videoTrimmerView.TrimmerUtils;
import com.syriRa.VCore.activity.make_ae.SelectAndCutMusicDlg;
import com.syriRa.VCore.activity.member.CountdownTimer;
import com.syriRa.VCore.activity.member.gold_coin.GoldCoinPayDlg;
import com.syriRa.VCore.activity.member.gold_coin.GoldCoinView;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.base.WeakActivityHandler;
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
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.media.AudioPlayer2;
import com.syriRa.VCore.media.SoundPlayer2;
import com.syriRa.VCore.popwinodw.PaySuccessDialog;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.session.UserSession;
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
import com.syrira.common.view.CommonDialog;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;

/**
 * The three overridden GoldCoinView callbacks receive order details and payment results; onResume
 * later uses the stored order to run or stop the countdown timer.
 */
public class SingleVoiceFragment extends BaseCompatFragment implements GoldCoinView  {
    @BindView(R.id.et_voice_content)
    EditText etVoiceContent;
    @BindView(R.id.tv_music_name)
    TextView tvMusicName;
    @BindView(R.id.tv_role)
    TextView tvRole;
    @BindView(R.id.sb_progress)
    SeekBar sbProgress;
    @BindView(R.id.tv_characters_count)
    TextView tvCharactersCount;
    @BindView(R.id.tv_time_end)
    TextView tvTimeEnd;
    @BindView(R.id.bt_progress_bar)
    ProgressBarButton progressBarButton;
    @BindView(R.id.iv_music_control)
    ImageView ivMusicControl;
    @BindView(R.id.iv_bg)
    ImageView ivBg;
    @BindView(R.id.rl_view)
    RelativeLayout rlView;
    @BindView(R.id.textStickerView)
    TextStickerView textStickerView;
    @BindView(R.id.tv_voice_type)
    TextView tvVoiceType;
    @BindView(R.id.tv_play_speed)
    TextView tvPlaySpeed;
    @BindView(R.id.tv_volume)
    TextView tvVolume;
    @BindView(R.id.tv_total_num)
    TextView tv_total_num;
    @BindView(R.id.layout_bottom)
    FrameLayout layoutBottom;

    @BindView(R.id.tv_role_name)
    TextView tvRoleName;
    @BindView(R.id.tv_preview)
    TextView tvPreview;
    @BindView(R.id.pauseLayout)
    View pauseLayout;

    /**
     * Path of the cut background music picked in the music dialog; mixBackgroundMusic layers it
     * under the voice.
     */
    private String cutMusicPath;
    private SpeechSynthesizer speechSynthesizer;
    /**
     * Starts as cvoice.mp3 in the user's folder, set in initView. It is the target for downloads
     * and concatenation, and it is replaced by the mixed output path once mixing finishes, so
     * later playback, saving and deletes use the newest file.
     */
    private String voiceFilePath;

    //合成声音的音频列表地址
    private List<String> voiceUrls;
    private String alignCode;
    //合成的选择的音频
    private ShortMusic selectedMusic;

    /**
     * Slider values centred on 50. composeByAli maps them to the request range with (value - 50) *
     * 10, so 50 sends 0, 80 sends 300 and 0 sends -500.
     */
    private int speechRate = 50;
    private int pitchRate = 50;
    /**
     * voiceName is the role's remain value sent as the synthesis voice; voiceDisplayName is the
     * text shown on the role labels.
     */
    private String voiceName = "Xiaoyun";
    private String voiceDisplayName = "小云";

    /**
     * Set whenever the text, voice, speed, pitch, music, volume or title style changes, and
     * cleared only after a download or concatenation produces the file; while it is set, the play
     * control synthesizes again instead of playing.
     */
    private boolean needsResynthesis = true;

    /**
     * Starts true; initListener only writes it when the init code is 0, and the play and preview
     * handlers refuse to run while it is false.
     */
    private boolean ttsServiceReady = true;

    //音频时长
    private long audioDurationMs = 0;
    //合成完成后是否进入保存或发布
    private boolean pendingCompose = false;
    //最大输入字符数
    private int maxCharacters = 600;
    //是否是直接发布
    private boolean publishDirectly = true;
    //是否开始播放
    private boolean playRequested = false;
    // 临时音频列表文件路径
    private ArrayList<String> tempAudioPaths;

    //定时播放背景音
    private String bgVoicePath;

    /**
     * Index of the URL that getTempAudios is fetching; it advances only after a successful
     * download, so downloads run one at a time in list order.
     */
    private int downloadIndex = 0;
    //是否是获取语音结果返回
    private boolean returnResultMode = false;

    //背景音乐音量
    private float musicVolume = 1.0f;

    private String orderId;
    private String orderTitle;
    private String payOrderSource;
    /**
     * Set from the VIP info in onResume; while it is true, needsPaidVoice returns false.
     */
    private boolean isVipUser = false;
    private final WeakActivityHandler uiHandler = new WeakActivityHandler(activity);
    /**
     * Alignment applied to the title sticker; case 370 updates it from the style's align code and
     * applyTitleContent reuses it.
     */
    private Paint.Align textAlign = Paint.Align.CENTER;
    /**
     * Price parsed from the role's sales mode text in case 294 and cleared to 0 by startSynthesis;
     * needsPaidVoice requires it to be above 0.
     */
    private int voicePrice;
    private GoldCoinPayDlg goldCoinDlg;
    /** 播放进度更新订阅 */
    private Subscription progressSubscription;
    /**
     * Tells case 327 whether the picked music came from the from-audio entry, which fills the text
     * by recognition, or from the background music entry, which uses it as the music bed.
     */
    private boolean fromAudioPick;
    /**
     * Playback position in ms at which the next trial background sound is due; 0 means none has
     * played yet in this run.
     */
    private int bgMusicCheckpoint;

    /**
     * Countdown timer for a pending order. onResume creates it when orderId is set, and it is
     * stopped and dropped on submit, refresh, a resume with no order, or destroy.
     */
    CountdownTimer payPresenter;

    /** 当前声优角色 */
    private VoiceRole currentRole;

    /**
     * Poll counter for the synthesis task; it starts at 1 to account for the first query, which
     * composeByAli makes directly.
     */
    private int pollCount = 1;
    /**
     * Each message with what == 1 raises pollCount and queries again. With pollCount starting at
     * 1, queries run for counts 2 to 29, and the message that brings it to 30 shows the timeout
     * dialog instead. Messages are ignored once the activity is finishing.
     */
    private final Handler pollHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activity.isFinishing()) return;
            if (msg.what == 1) {
                pollCount = pollCount + 1;
                if (pollCount < 30) {
                    checkAliYunTTSResult();
                } else {
                    showTimeOutDlg();
                }
            }
        }
    };
    /**
     * Init callback for the speech synthesizer created in initView.
     */
    private final InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            if (code == 0) {
                ttsServiceReady = true;
            }
        }
    };
    /**
     * True between onPause and onResume; onLoadError only reopens the pay dialog while the screen
     * is resumed.
     */
    boolean isPaused = true;

    /**
     * Builds the title sticker. The scale maps the canvas width used by TextSetParams onto the
     * on-screen sticker view, and X is half the background width, so a centre-aligned title sits
     * in the middle.
     */
    private void addTitleText(ShotImageTextStyle shotImageTextStyle, String textStr, int marginTop) {
        TextControllerInfo textControllerInfo = new TextControllerInfo(5);
        textControllerInfo.setText(textStr);
        textControllerInfo.setScale((float) textStickerView.getWidth() / TextSetParams.getCanvasWidth(activity));
        //居中
        textControllerInfo.setLayoutX(ivBg.getWidth() / 2);
        textControllerInfo.setLayoutY(marginTop);
        textControllerInfo.setTextStyle(shotImageTextStyle);
        textControllerInfo.setTextAlign(textAlign);
        addRichText(textControllerInfo);
    }

    /**
     * Turns a TextControllerInfo into a RichTextController at the info's position, scale and
     * rotation. Delete and bring-to-top are switched off, so the user can't remove the title, and
     * then the sticker view is redrawn.
     */
    private void addRichText(TextControllerInfo info) {
        RichTextController richTextController = new RichTextController(
                activity,
                TextSetParams.getCanvasWidth(activity),
                info.getText(),
                info.getTextStyle(),
                info.getScreenSize(),
                info.getTextAlign(),
                null);

        richTextController.setEnableDelete(false);
        richTextController.setEnableSetTop(false);
        // Animation parameters are optional; when the info has none, the controller keeps its own.
        if (info.getAnimateParam() != null) {
            richTextController.setAnimateParam(info.getAnimateParam());
        }
        richTextController.setLayoutPos(info.getLayoutX(), info.getLayoutY());
        richTextController.setScale(info.getScale());
        richTextController.setRotate(info.getRotateAngle());

        textStickerView.addTextController(richTextController);
        textStickerView.invalidate();
    }


    /**
     * Renders the sticker text over the voice audio into a video, then opens the publish screen
     * with that video and a cover image taken from the same path. Leaving the publish screen logs
     * an analytics event and closes this screen.
     */
    private void composeAndPublish(boolean roomExist) {
        textStickerView.setSetInfoPic(false);
        BookVideoComposer editor = new BookVideoComposer((BaseActivity) activity);
        editor.setAudio(voiceFilePath, 1.0F);
        editor.setTextControllers(textStickerView.getTextControllerInfos());
        // The canvas is 720 by the current preview width, in the order BookVideoComposer receives
        // them.
        editor.setCanvasSize(720, rlView.getWidth());
        editor.startCompose(new VipPermissions.Callback2<String>() {
            @Override
            public void call(String videoPath) {
                Story story = new Story();
                story.url = videoPath;
                story.title = "";
                story.image1 = BitmapUtils.getEditBitmapPath(videoPath);
                story.setEnter_param(MakeType.TOOLS_SPEECH_COMPOSE.getEnterParams());
                NewShortVideoPublishActivity.Builder builder = NewShortVideoPublishActivity.Builder.create().setPublishNeedVip(true).setShowBlackVip(false).setStory(story);
                NewShortVideoPublishActivity.launch(
                        activity,
                        builder,
                        new NewShortVideoPublishActivity.PublishCallback() {
                            @Override
                            public void onSaveDraft() {
                            }

                            @Override
                            public void onLeave() {
                                MobclickAgent.onEvent(activity.getApplicationContext(), "AVCompositeEffectAnimate", "语音合成");
                                finish();
                            }
                        });
            }

        });
    }
    /**
     * @Desc TODO(混合配音后续操作)
     */
    private void mixBackgroundMusic() {
        // Mixes the cut music under the voice at musicVolume. When mixing completes, the output
        // path replaces voiceFilePath and handlePreviewClick plays the result or passes it on. If
        // the executor can't be built, the exception is only printed and neither step runs.
        AudioPadExecute audioExecute = null;
        try {
            audioExecute = new AudioPadExecute(activity, voiceFilePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (audioExecute != null) {
            AudioLayer audioLayer = audioExecute.addAudioLayer(cutMusicPath, true);
            if (audioLayer != null) {
                audioLayer.setVolume(musicVolume);
            }
            audioExecute.setOnAudioPadCompletedListener(new OnAudioPadExecuteCompletedListener() {
                @Override
                public void onCompleted(String s) {
                    voiceFilePath = s;
                    handlePreviewClick();
                }
            });
            audioExecute.start();
        }
    }

    /**
     * @Desc TODO(使用歌词从音乐库中匹配，填写在文字串中)
     */
    private void fillContentFromMusic() {
        // There is nothing to recognise until a music entry has arrived through case 327.
        if (selectedMusic == null) {
            return;
        }

        String path = selectedMusic.getUrl_music();
        // Recognition results come back through this callback and overwrite both the title sticker
        // and the input box.
        VoiceRecognitionTask voiceRecognitionTask = new VoiceRecognitionTask(activity, path, 10, "0", 0, new VoiceRecognitionTask.ResultCallback() {
            @Override
            public void onResult4(List<TimeTxtBean> content, String lyric) {
                // Joins the recognised segments with a Chinese comma and ends with a Chinese full
                // stop; for example, segments A and B give "A，B。", and an empty result gives an
                // empty string.
                StringBuffer buffer = new StringBuffer();
                int size = content.size();
                for (int i = 0; i < size; i++) {
                    buffer.append(content.get(i).getSectionTxt());
                    if (i == size - 1) {
                        buffer.append("。");
                    } else {
                        buffer.append("，");
                    }
                }
                applyTitleContent(buffer.toString());

                etVoiceContent.setText(buffer.toString());
                tvCharactersCount.setText(etVoiceContent.getText().toString().length() + "/" + maxCharacters);
                // The text changed, so the next play or preview must synthesize again.
                needsResynthesis = true;
            }

            @Override
            public void onFailed2(String error) {
                // On failure, a fixed placeholder fills both the title and the input box, and it
                // still counts as new text.
                applyTitleContent("内容为空");

                etVoiceContent.setText("内容为空");
                tvCharactersCount.setText(etVoiceContent.getText().toString().length() + "/" + maxCharacters);
                needsResynthesis = true;
            }

            @Override
            public void cancel() {
                RecognitionCanceller.cancelRecognition(this);
            }
        });
        voiceRecognitionTask.start();
    }

    /**
     * @Desc TODO 更新文字样式
     */
    private void updateTextStyle(ShotImageTextStyle shotImageTextStyle, Paint.Align align) {
        // Applies the style and alignment through the sticker view. It takes no index, so callers
        // select the target controller first.
        textStickerView.editRichTextController(shotImageTextStyle, align);
        textStickerView.invalidate();
    }

    /**
     * Posts the placeholder title 600 ms later through uiHandler; its position and scale come from
     * the ivBg and textStickerView sizes read at that moment.
     */
    private void showDefaultTitle() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ShotImageTextStyle shotImageTextStyle = new ShotImageTextStyle();
                shotImageTextStyle.setSize(40);
                shotImageTextStyle.setType(ShotImageTextStyle.Type.TITLE);
                // The title starts 13/48 of the background height from the top; for example, a 960
                // px background gives 260.
                int marginTop = ivBg.getHeight() * 13 / 48;
                shotImageTextStyle.setAlign("1");
                ArrayList<ShotImageTextStyle> shotImageTextStyles = new ArrayList<ShotImageTextStyle>();
                // Six per-word styles, all white at size 40, are attached to the title style.
                for (int i = 0; i < 6; i++) {
                    ShotImageTextStyle shotImageTextStyleTmp = new ShotImageTextStyle();
                    shotImageTextStyleTmp.setColor("#ffffff");
                    shotImageTextStyleTmp.setSize(40);
                    shotImageTextStyles.add(shotImageTextStyleTmp);
                }
                shotImageTextStyle.setWordStyles(shotImageTextStyles);
                addTitleText(shotImageTextStyle, "双击编辑文字", marginTop);
                // Clears focus so the new title is not shown as selected.
                textStickerView.clearAllFocus();
            }
        }, 600);
    }

    /**
     * Continuation after mixing. Without pendingCompose it plays the result. Otherwise
     * playRequested is cleared and the file is published, returned to the caller, or opened in the
     * save screen.
     */
    private void handlePreviewClick() {
        if (!pendingCompose) {
            // playRequested lets the play control resume this file later instead of reloading it.
            playRequested = true;
            startPlay();
            return;
        }
        playRequested = false;
        if (publishDirectly) {
            composeAndPublish(true);
        } else {
            if (returnResultMode) {
                // Return mode hands the voice file path back under the voiceFile extra and closes
                // the screen.
                Intent intent = new Intent().putExtra("voiceFile", voiceFilePath);
                activity.setResult(Activity.RESULT_OK, intent);
                finish();
            } else
                VcSaveActivity.launch(activity, voiceFilePath);
        }

    }

    private void clearText() {
        etVoiceContent.setText("");
    }

    /**
     * @Desc TODO(暂停）{@link com.syriRa.VCore.player.AudioPlayer2}
     */
    private void pausePlayback() {
        // Acts only while the control icon is selected, which marks running playback, so a second
        // call does nothing.
        if (ivMusicControl.isSelected()) {
            stopProgressUpdates();
            SoundPlayer2.getInstance().pause();
            // The trial background sound plays on a separate player and is paused along with the
            // voice.
            if (needsPaidVoice())
                AudioPlayer2.getInstance().pause();
            ivMusicControl.setSelected(false);
            progressBarButton.setText("继续播放");
        }
    }
    /** 继续播放：无法恢复时调用 startPlay 重新播放。 */
    private void resumePlayback() {
        // When resume() returns false there is nothing to resume, so the file is loaded and played
        // from the start. The non-null subscription check keeps startProgressUpdates from
        // subscribing twice.
        if (!SoundPlayer2.getInstance().resume()) {
            startPlay();
        }
        ivMusicControl.setSelected(true);
        startProgressUpdates();
        progressBarButton.setText("停止播放");
    }

    /** 由 SeekBar 拖动触发的跳转：按百分比换算为毫秒并 seek。 */
    private void seekToPercent(int seekBarProgress) {
        // Multiplies before dividing, in long arithmetic; for example, a 12000 ms clip at 25 gives
        // 3000 ms.
        int targetMs = (int) (audioDurationMs * seekBarProgress / 100L);
        SoundPlayer2.getInstance().seekTo(targetMs);
    }

    /**
     * Writes the text into the first TITLE sticker only, selects it so updateTextStyle acts on it,
     * then shows the title length against maxCharacters.
     */
    private void applyTitleContent(String title) {
        ArrayList<TextControllerInfo> textControllerInfos = textStickerView.getTextControllerInfos();
        if (textControllerInfos != null) {
            for (int i = 0; i < textControllerInfos.size(); i++) {
                ShotImageTextStyle shotImageTextStyle = textControllerInfos.get(i).getTextStyle();
                if (ShotImageTextStyle.Type.TITLE == shotImageTextStyle.getType()) {
                    shotImageTextStyle.setPhotoDesc(title);
                    textStickerView.setSelect(i);
                    Log.e("VoiceComposeEnterActvit", "setMusic: i=" + i);
                    updateTextStyle(shotImageTextStyle, textAlign);
                    if (TextUtils.isEmpty(shotImageTextStyle.getPhotoDesc())) {
                        tv_total_num.setText("0/" + maxCharacters);
                    } else {
                        tv_total_num.setText(shotImageTextStyle.getPhotoDesc().length() + "/" + maxCharacters);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Opens the text editor on the first TITLE sticker with insert-time enabled, unlike the
     * double-click editor; it returns after the first match.
     */
    private void openTitleEditor() {
        ArrayList<TextControllerInfo> textControllerInfos = textStickerView.getTextControllerInfos();
        if (textControllerInfos != null) {
            for (int i = 0; i < textControllerInfos.size(); i++) {
                ShotImageTextStyle shotImageTextStyle = textControllerInfos.get(i).getTextStyle();
                if (ShotImageTextStyle.Type.TITLE == shotImageTextStyle.getType()) {
                    textStickerView.setSelect(i);
                    TextSetParams.builder()
                            .setTextStyle(shotImageTextStyle)
                            .setSupportVerAlign(false)
                            .setContentBgImgPath(null)
                            .setMaxCharacters(maxCharacters)
                            .setSupportInsertTime(true)
                            .start(activity);
                    return;
                }
            }
        }
    }

    private String ttsTaskId;

    /**
     * @Desc TODO(阿里合成语音轮询查询)
     */
    private void checkAliYunTTSResult() {
        // Queries the task once. A success with URLs resets the count and starts downloads, and
        // the progress dialog closes right away while downloads continue. A success without URLs,
        // or a transport error, shows the timeout dialog. A failure with status MESSAGE polls
        // again after 3 s; any other status shows the timeout dialog.
        ApiClient.queryTtsResult(ttsTaskId).subscribe(new ResultObserver<AliTTSResult>() {
            @Override
            public void onResult(AliTTSResult result) {
                super.onResult(result);
                LogUtils.d("查询第" + pollCount + "次");
                if (result.getUrl_list() != null && result.getUrl_list().size() > 0) {
                    // Downloads start only while the activity is still alive.
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        pollCount = 0;
                        voiceUrls = result.getUrl_list();
                        downloadVoice();
                    }
                    dismissProgressDialog();
                } else {
                    showTimeOutDlg();
                }
            }

            @Override
            public void onError(Throwable e) {
                showTimeOutDlg();
            }

            @Override
            public void onFailed(Result result) {
                if ("MESSAGE".equals(result.status)) {
                    // Message 1 makes pollHandler raise pollCount and query again.
                    pollHandler.sendEmptyMessageDelayed(1, 3000);
                } else {
                    showTimeOutDlg();
                }
            }
        });
    }
    /**
     * @Desc TODO(合并多条音频)
     */
    private void combineAudios() {
        //需要付费且声优有背景音时，取最后一个音频为背景音
        if (needsPaidVoice() && !TextUtils.isEmpty(currentRole.getBg_voice_url())
                && tempAudioPaths.size() >= 2) {
            // downloadVoice appended the role's background sound last, so the last temp file is
            // split off as bgVoicePath and left out of the concatenation; checkBgMusicPoint plays
            // it separately during playback.
            bgVoicePath = tempAudioPaths.get(tempAudioPaths.size() - 1);
            tempAudioPaths.remove(tempAudioPaths.size() - 1);
        }
        // Concatenates the temp files, in download order, into voiceFilePath. Success is judged by
        // whether that file exists, not by the callback alone.
        FFmpegUtil.concatAudioFiles(activity, tempAudioPaths, voiceFilePath, new MovieGeneratorProgressCallback() {
            @Override
            public void onBegin() {

            }

            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void onFinish(File output, float newDuration) {
                if (new File(voiceFilePath).exists()) {
                    needsResynthesis = false;
                    // Same continuation as the single-file download path: mix, then play or pass
                    // on.
                    mixBackgroundMusic();
                } else {
                    ToastUtils2.showShort("合成音频文件异常");
                }
                dismissProgressDialog();
            }

            @Override
            public void onFail(int error) {
                LogUtils.e("语音合成", "多条音频时，合成失败，音频路径----" + tempAudioPaths.toString());
                ToastUtils2.showShort("合成音频文件异常");
                dismissProgressDialog();
            }
        });
    }

    /**
     *   @Description: 阿里云合成
     */
    private void composeByAli(String textToSpeak){
        // Builds the request: 16 kHz mp3 at volume 100, with rates mapped from the sliders; for
        // example, speechRate 70 sends 200.
        AliyunTTSParams params = new AliyunTTSParams();
        params.setText(textToSpeak);
        params.setVoice(voiceName);
        params.setSample_rate(16000);
        params.setVolume(100);
        params.setFormat("mp3");
        params.setPitch_rate((pitchRate - 50) * 10);
        params.setSpeech_rate((speechRate - 50) * 10);
        // The progress dialog opened here is closed by whichever later step finishes or fails.
        toggleProgressDialog(false, "正在合成中...");

        ApiClient.synthesizeTts(params).subscribe(new ResultObserver<AliTTSResult>() {
            @Override
            public void onResult(AliTTSResult result) {
                super.onResult(result);
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                // A direct URL means the audio is ready to download now; a task id instead means
                // the result must be polled.
                if (!TextUtils.isEmpty(result.getUrl())) {
                    voiceUrls = new ArrayList<>();
                    voiceUrls.add(result.getUrl());
                    downloadVoice();
                } else if (!TextUtils.isEmpty(result.getId())) {
                    ttsTaskId = result.getId();
                    checkAliYunTTSResult();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils2.showShort(" 抱歉，请用纯中文或者纯英文，并且不能包含特殊字符 , 或者换一个声优即可！");
                dismissProgressDialog();
            }

            @Override
            public void onFailed(Result result) {
                ToastUtils2.showShort(" 抱歉，请用纯中文或者纯英文，并且不能包含特殊字符 , 或者换一个声优即可！");
                dismissProgressDialog();
            }
        });
    }


    /**
     * Validates the trimmed text, deletes any previous output so the existence checks after
     * download refer to the new file, then requests synthesis. For example, "  ab  " trims to 2
     * characters and is rejected; anything over maxCharacters is rejected too.
     */
    private void startSynthesis() {
        // Clearing voicePrice makes needsPaidVoice false until case 294 parses a price again.
        voicePrice = 0;
        String content = etVoiceContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils2.showShort("请输入需要配音的文字");
            return;
        }
        if (content.length() < 3) {
            ToastUtils2.showShort("最少需输入3个字符哦");
            return;
        }
        if (content.length() > maxCharacters) {
            ToastUtils2.showShort("最多只能输入" + maxCharacters + "个字符哦");
            return;
        }
        if (new File(voiceFilePath).exists()) {
            new File(voiceFilePath).delete();
        }


        composeByAli(content);
    }

    /**
     *   @Description: 根据数量下载一条语音或多条语音
     */
    private void downloadVoice() {
        //需要付费且声优有背景音时，追加背景音地址
        if (needsPaidVoice() && !TextUtils.isEmpty(currentRole.getBg_voice_url()) ) {
            // Appending the role's background sound makes at least two URLs, which sends the flow
            // down the multi-file path below.
            voiceUrls.add(currentRole.getBg_voice_url());
        }

        // A single URL downloads straight into voiceFilePath. Several URLs each get a fresh cache
        // .mp3 path and are fetched one after another by getTempAudios.
        if (voiceUrls.size() == 1) {
            final String voiceUrl = voiceUrls.get(0);
            OssTransferUtil.downloadTts(activity, voiceUrl, voiceFilePath, new OssTransferUtil.DownloadCallback() {

                @Override
                public void onDownloadSuccess() {
                    if (new File(voiceFilePath).exists()) {
                        needsResynthesis = false;
                        mixBackgroundMusic();
                    } else {
                        LogUtils.e("语音合成", "一条音频时，下载成功但是文件不存在");
                        ToastUtils2.showShort("合成音频文件异常");
                    }
                    dismissProgressDialog();
                }

                @Override
                public void onDownloadFail(String error) {
                    LogUtils.e("语音合成", "一条音频时，下载失败" + ",音频路径" + voiceUrl);
                    ToastUtils2.showShort("合成音频文件异常");
                    dismissProgressDialog();
                }
            });
        } else {
            tempAudioPaths = new ArrayList<>();
            for (int i = 0; i < voiceUrls.size(); i++) {
                tempAudioPaths.add(DirectoryManager.getFileCachePathFor(".mp3"));
            }
            downloadIndex = 0;
            getTempAudios();
        }
    }
    /**
     * @Desc TODO(设置播放信息显示进度和按钮显示)
     */

    private void startProgressUpdates() {
        // Skips when a subscription already exists or the duration is unknown; the duration check
        // also keeps the division below from dividing by zero.
        if (progressSubscription != null || audioDurationMs <= 0) {
            return;
        }
        // Ticks every 50 ms on the io scheduler and handles them on the main thread, where the
        // views are updated.
        progressSubscription = Observable
                .interval(50, TimeUnit.MILLISECONDS)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable error) {
                    }

                    @Override
                    public void onNext(Long tick) {
                        // The first tick starts the button's progress display.
                        if (tick == 0) {
                            progressBarButton.startProgress();
                        }
                        int currentPosition = SoundPlayer2.getInstance().getPosition();
                        // Fraction played; for example, 3000 of 12000 ms gives 0.25 and a progress
                        // of 25.
                        float progress = (float) currentPosition / audioDurationMs;
                        sbProgress.setProgress((int) (progress * 100));
                        progressBarButton.setProgress((int) (progress * 100));
                        if (needsPaidVoice())
                            checkBgMusicPoint(currentPosition);

                    }
                });
    }

    /**
     * Unsubscribes and nulls the field, so startProgressUpdates can start a new subscription.
     */
    private void stopProgressUpdates() {
        if (progressSubscription != null) {
            if (!progressSubscription.isUnsubscribed()) {
                progressSubscription.unsubscribe();
            }
            progressSubscription = null;
        }
    }

    private void getTempAudios() {
        // Stops once the index reaches or passes the list size.
        if (downloadIndex == voiceUrls.size() || downloadIndex > voiceUrls.size()) {
            return;
        }
        final String voiceUrl = voiceUrls.get(downloadIndex);
        String audioPath = tempAudioPaths.get(downloadIndex);
        OssTransferUtil.downloadTts(activity, voiceUrl, audioPath, new OssTransferUtil.DownloadCallback() {

            @Override
            public void onDownloadSuccess() {
                // The last index triggers concatenation; otherwise the index advances and the next
                // download starts. With 3 URLs, downloads 0, 1 and 2 run in turn, and the success
                // of 2 calls combineAudios.
                if (downloadIndex == voiceUrls.size() - 1) {
                    combineAudios();
                } else {
                    downloadIndex++;
                    getTempAudios();
                }
            }

            @Override
            public void onDownloadFail(String error) {
                // A failure ends the chain, so later URLs are not fetched.
                LogUtils.e("语音合成", "多条音频时，下载失败，音频路径----" + voiceUrl);
                ToastUtils2.showShort("合成音频文件异常");
                dismissProgressDialog();
            }
        });
    }

    private void initView() {
        // A calling screen can ask for the voice file back. In that mode the preview control is
        // hidden and finished files are returned through setResult.
        if (activity.getIntent().hasExtra("getVoiceResult")) {
            returnResultMode = activity.getIntent().getBooleanExtra("getVoiceResult", false);
            if (returnResultMode) {
                tvPreview.setVisibility(View.GONE);
            }
        }
        tv_total_num.setText("0/" + maxCharacters);

        // ttsServiceReady changes only through initListener.
        speechSynthesizer = SpeechSynthesizer.createSynthesizer(activity, initListener);
        String videoVoiceFolder = DirectoryManager.getInstance().getUserDir(UserSession.getUserInfo().getId());
        voiceFilePath = videoVoiceFolder + "/cvoice.mp3";
        // Removes an old output from a previous session, so onPreviewClicked's existence check is
        // false until a new synthesis writes the file.
        if (new File(voiceFilePath).exists()) {
            new File(voiceFilePath).delete();
        }
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // dragging separates user drags from the setProgress calls made by the progress
            // updates; without it, every 50 ms update would seek the player.
            boolean dragging = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (dragging) {
                    seekToPercent(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                dragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                dragging = false;
            }
        });
        // When the keyboard shows, the bottom panel is moved by the reported distance and hidden;
        // when it hides, the panel stays hidden.
        KeyboardVisibilityWatcher.attach(activity, new KeyboardVisibilityWatcher.KeyboardListener() {
            @Override
            public void keyBoardShow(int distanceFromBottom) {
                FrameLayout.MarginLayoutParams params = (FrameLayout.MarginLayoutParams) layoutBottom.getLayoutParams();
                params.bottomMargin = distanceFromBottom;
                layoutBottom.setLayoutParams(params);
                layoutBottom.setVisibility(View.GONE);
            }

            @Override
            public void keyBoardHide(int distanceFromBottom) {
                layoutBottom.setVisibility(View.GONE);
            }
        });
        // Height left for the preview: the screen height minus 320 dp and the status bar.
        int bgHeight = ScreenUtils2.getScreenHeight() - DensityUtils.dp2px(320) - StatusBarUtils.getStatusBarHeight();

        int width = ScreenUtils2.getScreenWidth();
        // Fits a 9:16 box. If the space is narrower than 9:16, the width fills and the height
        // follows, so 1080 wide gives 1920 high; otherwise the height fills, so 1000 high gives
        // 562 wide.
        if ((float) width / bgHeight < 9 / (float) 16) {
            ViewGroup.LayoutParams params = rlView.getLayoutParams();
            params.width = width;
            params.height = (int) (16 * (float) width / 9);
            rlView.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = rlView.getLayoutParams();
            params.width = (int) (9 * bgHeight / (float) 16);
            params.height = bgHeight;
            rlView.setLayoutParams(params);
        }
        // Double-clicking a rich text sticker opens the editor on its style, without insert-time
        // support.
        textStickerView.setOnDoubleClickListener(new TextStickerView.TextClickListener() {
            @Override
            public void onTextClick(View v, TextBaseController mainTextController) {
                if (mainTextController instanceof RichTextController) {
                    ShotImageTextStyle textStyle = ((RichTextController) mainTextController).getTextStyle();
                    TextSetParams.builder()
                            .setTextStyle(textStyle)
                            .setSupportVerAlign(false)
                            .setContentBgImgPath(null)
                            .setMaxCharacters(maxCharacters)
                            .setSupportInsertTime(false)
                            .start(activity);
                }
            }
        });
        showDefaultTitle();
        tvCharactersCount.setText("0/" + maxCharacters);

        etVoiceContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit updates the counter and marks the audio stale.
                tvCharactersCount.setText(s.toString().length() + "/" + maxCharacters);
                needsResynthesis = true;
            }
        });
        // Starts the shared role-paid flags as an empty map; case 529 adds entries to it.
        VoiceComposeFlags.getInstance().setFlags(new HashMap<>());
    }

    /**
     * Closes the progress dialog and offers to keep waiting. Continue resets pollCount to 0 and
     * posts message 1 at once; that raises the count to 1 and queries, so a fresh round of polls
     * runs. Try later only resets the count.
     */
    private void showTimeOutDlg() {
        dismissProgressDialog();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.title("温馨提示");
        builder.content("当前等待处理用户较多，您可以继续等待 或者 过会再试");
        builder.positiveText("继续等待");
        builder.neutralText("过会再试");
        builder.cancelable(false);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                toggleProgressDialog(false, "继续等待");
                pollCount = 0;
                pollHandler.sendEmptyMessage(1);
            }
        });
        builder.onNeutral(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                pollCount = 0;
            }
        });
        builder.show();
    }


    /** 开始播放语音。 */
    private void startPlay() {
        // Returns when the bound button is null, so nothing below runs without views.
        if (progressBarButton == null) {
            return;
        }
        // The duration is loaded before play so the end time and the progress math have it;
        // tvTimeEnd gets whole seconds, so 12500 ms passes 12.
        audioDurationMs = SoundPlayer2.getInstance().loadDurationMs(voiceFilePath);
        tvTimeEnd.setText(TrimmerUtils.formatTime(audioDurationMs / 1000));
        SoundPlayer2.getInstance().play(voiceFilePath);
        // On completion, the controls reset: the seek bar goes to 0, the button to full with its
        // preview label, updates stop, the trial sound pauses, and its checkpoint clears so the
        // next run starts the schedule again.
        SoundPlayer2.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                ivMusicControl.setSelected(false);
                sbProgress.setProgress(0);
                progressBarButton.setProgress(100);
                progressBarButton.setText("试听音频");
                stopProgressUpdates();
                progressBarButton.setFinishStatus(false);
                //暂停之前可能音乐还在播放
                if (needsPaidVoice())
                    AudioPlayer2.getInstance().pause();
                bgMusicCheckpoint = 0;
            }
        });
        ivMusicControl.setSelected(true);
        startProgressUpdates();
        progressBarButton.setText("停止播放");
        LogUtils.d("时长：" + audioDurationMs);
    }


    /**
     * Preview and save entry. A paid trial voice opens the pay dialog instead. Otherwise playback
     * pauses, and either a new synthesis starts with pendingCompose set and publishDirectly
     * cleared, so handlePreviewClick passes the file on after mixing, or the current file is
     * passed on at once.
     */
    public void onPreviewClicked() {
        //语音服务异常时提示并返回
        if (!ttsServiceReady) {
            ToastUtils2.showShort("抱歉，语音服务异常，请退出页面重试");
            return;
        }
        if (needsPaidVoice()) {
            showGoldCoinPayDialog();
            return;
        }

        MobclickAgent.onEvent(activity.getApplicationContext(), "Click_Speech_Synthesis_Preview");
        pausePlayback();
        if (needsResynthesis || !new File(voiceFilePath).exists()) {
            // When TimeLogger.checkThrottle1s returns true, the click is dropped.
            if (TimeLogger.checkThrottle1s()) return;
            pendingCompose = true;
            publishDirectly = false;
            startSynthesis();
        } else {
            if (returnResultMode) {
                Intent intent = new Intent().putExtra("voiceFile", voiceFilePath);
                activity.setResult(Activity.RESULT_OK, intent);
                finish();
            } else
                VcSaveActivity.launch(activity, voiceFilePath);
        }
    }

    /**
     * Shows the pay dialog with the current price and role id, plus a toast about trial status.
     */
    public void showGoldCoinPayDialog() {
        goldCoinDlg = new GoldCoinPayDlg();
        goldCoinDlg.showWithParams(activity.getSupportFragmentManager(),
                "GoldCoinPayDlg", 3,
                voicePrice, (BaseActivity) activity, false,currentRole.getId());
        ToastUtils2.showShort("您正处于试用状态，请先购买声优或开通会员哦～");
    }


    /**
     * Stores the order and drops any running timer; the next onResume starts a new timer for the
     * stored order.
     */
    @Override
    public void onSubmit(String orderID, String orderTitle, String payOrderSource) {
        this.orderId = orderID;
        this.orderTitle = orderTitle;
        this.payOrderSource = payOrderSource;
        if (payPresenter != null) {
            payPresenter.stop();
            payPresenter = null;
        }
    }

    /**
     * Clearing orderId makes the next onResume stop the timer rather than start it.
     */
    @Override
    public void onRefresh() {
        orderId = "";
        if (payPresenter != null) {
            payPresenter.stop();
            payPresenter = null;
        }
    }

    /**
     * Logs an analytics event and shows the payment success dialog. When that dialog is dismissed,
     * the open pay dialog closes and, if the screen is resumed, a new one opens for the same role.
     */
    @Override
    public void onLoadError() {
        MobclickAgent.onEvent(activity.getApplicationContext(), "Display_Buy_Gold_Buy_Success", "文字转语音_" + currentRole.getId() + "_" + payOrderSource);
        new PaySuccessDialog(activity).setCallback(new PaySuccessDialog.PaySuccessCallback() {
            @Override
            public void onDismissed() {
                if (goldCoinDlg != null) {
                    goldCoinDlg.dismissAllowingStateLoss();
                }
                if (!isPaused) {
                    new GoldCoinPayDlg().showWithParams(activity.getSupportFragmentManager(),
                            "GoldCoinPayDlg", 3,
                            voicePrice, (BaseActivity) activity, false,currentRole.getId());
                }
            }
        });
    }

    public void resetText() {
        clearText();
    }

    /** 刷新字数显示、停顿标签可见性及输入长度限制。 */
    public void refreshCounter() {
        tvCharactersCount.setText(etVoiceContent.getText().toString().length() + "/" + maxCharacters);
        // Pause tags are offered only when the role allows more than 1000 characters; for example,
        // a word count of 1500 shows them.
        pauseLayout.setVisibility(maxCharacters > 1000 ? View.VISIBLE : View.GONE);
        // The length filter applies maxCharacters while typing, in addition to the check in
        // startSynthesis.
        etVoiceContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCharacters)});
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_single_voice;
    }

    /** 试用声优播放时，按播放位置定时插播背景音。 */
    public void checkBgMusicPoint(int position) {
        // The first trial sound plays once the position passes 1900 ms and sets the next due point
        // 9000 ms later; each later tick past that point plays it again and moves the point on.
        // For example, a tick at 2000 plays and sets 11000, and a tick at 11050 plays again and
        // sets 20050.
        if (position > 1900 && bgMusicCheckpoint == 0) {
            bgMusicCheckpoint =position + 9000;
            AudioPlayer2.getInstance().play(bgVoicePath);
        }
        if (bgMusicCheckpoint < position && bgMusicCheckpoint != 0) {
            bgMusicCheckpoint = position + 9000;
            AudioPlayer2.getInstance().play(bgVoicePath);
        }
    }

    public boolean needsPaidVoice() {
        // True only for a non-VIP user with a role whose sales mode text is set, a price above 0,
        // and no purchase recorded.
        return !isVipUser && currentRole != null && !TextUtils.isEmpty(currentRole.getSales_mode_desc())
            && voicePrice > 0 && !currentRole.isPaid();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onViewCreated; then stops the players and the timer and
        // releases the speech synthesizer.
        EventBus.getDefault().unregister(this);
        stopProgressUpdates();
        SoundPlayer2.getInstance().stop();
        if (needsPaidVoice())
            AudioPlayer2.getInstance().stop();
        if (payPresenter != null) {
            payPresenter.stop();
            payPresenter = null;
        }
        if (speechSynthesizer != null) {
            speechSynthesizer.stopSpeaking();
            speechSynthesizer.destroy();
            speechSynthesizer = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getCode()) {
            // 选择声优
            case 294: {
                voicePrice = 0;
                // A null role leaves the price at 0 and everything else unchanged.
                currentRole = (VoiceRole) event.getData().getSerializable("VoiceRole");
                if (currentRole == null) return;
                if (!TextUtils.isEmpty(currentRole.getSales_mode_desc())) {
                    voicePrice = Integer.parseInt(currentRole.getSales_mode_desc());
                }
                // The voice and labels change only when the role's voice differs, so picking the
                // same voice again keeps the current audio valid, while the price and word count
                // still refresh.
                if (!voiceName.equals(currentRole.getRemain())) {
                    voiceName = currentRole.getRemain();
                    voiceDisplayName = currentRole.getName();
                    currentRole.getIs_bgs();
                    tvRoleName.setText(voiceDisplayName);
                    needsResynthesis = true;
                    tvVoiceType.setText(voiceDisplayName);
                }
                String str_max_num = currentRole.getWord_count();
                try {
                    // The word count falls back to 600 when it isn't a number or isn't positive;
                    // for example, "0" or "abc" give 600, and "1500" gives 1500.
                    maxCharacters = Integer.parseInt(str_max_num);
                    if (maxCharacters <= 0) {
                        maxCharacters = 600;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    maxCharacters = 600;
                }
                refreshCounter();
                break;
            }
            // 语速
            case 291: {
                int selectedSpeed = event.getData().getInt("speed");
                // Only a changed value marks the audio stale and updates the label.
                if (speechRate != selectedSpeed) {
                    speechRate = selectedSpeed;
                    needsResynthesis = true;
                    tvPlaySpeed.setText(String.valueOf(speechRate));
                }
                break;
            }
            // 音调
            case 292: {
                int pitch = event.getData().getInt("pitch");
                if (pitchRate != pitch) {
                    pitchRate = pitch;
                    needsResynthesis = true;
                    tvVolume.setText(String.valueOf(pitchRate));
                }
                break;
            }
            // 选择音乐返回
            case 327: {
                selectedMusic = (ShortMusic) event.getData().getSerializable("music");
                // fromAudioPick was set by the click that opened the picker.
                if (fromAudioPick) {
                    fillContentFromMusic();
                } else if(selectedMusic != null){
                    tvMusicName.setText(selectedMusic.getTitle());
                    // The cut path, not the full URL, is what gets mixed.
                    cutMusicPath = selectedMusic.getCut_music();
                    needsResynthesis = true;
                }
                break;
            }
            // 文字样式编辑返回
            case 370: {
                ShotImageTextStyle shotImageTextStyle = (ShotImageTextStyle) event.getData().getSerializable("ShotImageTextStyle");
                if(shotImageTextStyle == null)return;
                alignCode = shotImageTextStyle.getAlign();
                if (TextUtils.isEmpty(alignCode)) {
                    textAlign = Paint.Align.LEFT;
                } else {
                    // Codes map 1 to centre, 2 to left and 3 to right; an empty code means left,
                    // and any other code keeps the previous alignment.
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
                if (TextUtils.isEmpty(shotImageTextStyle.getPhotoDesc())) {
                    // An empty title falls back to the placeholder text.
                    shotImageTextStyle.setPhotoDesc("双击编辑文字");
                }
                updateTextStyle(shotImageTextStyle, textAlign);
                if (TextUtils.isEmpty(shotImageTextStyle.getPhotoDesc())) {
                    tv_total_num.setText("0/" + maxCharacters);
                    tvCharactersCount.setText("0/" + maxCharacters);
                } else {
                    // tv_total_num counts the title text, while tvCharactersCount counts the input
                    // box.
                    tv_total_num.setText(shotImageTextStyle.getPhotoDesc().length() + "/" + maxCharacters);
                    tvCharactersCount.setText(etVoiceContent.getText().toString().length() + "/" + maxCharacters);
                }
                needsResynthesis = true;
                break;
            }
            // 背景音乐音量
            case 338:
                // The volume only takes effect at the next mix, so the audio is marked stale.
                musicVolume = event.getData().getFloat("musicVolume");
                needsResynthesis = true;
                break;
            // 声优购买成功
            case 529:
                if (currentRole != null) {
                    // Marks the role paid and records it in the shared flags, so needsPaidVoice
                    // turns false and preview no longer opens the pay dialog.
                    currentRole.setPaid(true);
                    VoiceComposeFlags.getInstance().getFlags().put(currentRole.getId(), true);
                }
                break;
            // 退出页面
            case 532:
                finish();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen pauses playback.
        pausePlayback();
        isPaused = true;
    }

    @OnClick({R.id.pause0_3, R.id.pause0_5, R.id.pause1, R.id.pause1_5, R.id.pause2})
    /** 点击停顿标签 0.3/0.5/1/1.5/2 秒之一。 */
    public void onPauseTagClicked(View view) {
        // 0.5 is the default, which covers pause0_5 since it has no case of its own.
        float len = 0.5f;
        switch (view.getId()) {
            case R.id.pause0_3:
                len = 0.3f;
                break;
            case R.id.pause1:
                len = 1f;
                break;
            case R.id.pause1_5:
                len = 1.5f;
                break;
            case R.id.pause2:
                len = 2f;
                break;
        }
        // Builds a tag such as [1.5秒] with one decimal in the default locale (a locale with a
        // decimal comma writes a comma) and inserts it at the selection end.
        String xsdy = "[" + String.format(Locale.getDefault(), "%.1f", len) + "秒]";
        int cursor = etVoiceContent.getSelectionEnd();
        Editable text = etVoiceContent.getText();
        text.insert(cursor, xsdy);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A stored order keeps a countdown timer running while the screen is visible; with no
        // order, the timer is stopped and dropped.
        if (!TextUtils.isEmpty(orderId)) {
            if (payPresenter == null) {
                payPresenter = new CountdownTimer((CopyVoiceComposeEnterActvity) activity);
            }
            payPresenter.start(orderId, orderTitle);
        } else if(payPresenter != null){
            payPresenter.stop();
            payPresenter = null;
        }

        // Refreshes VIP state on each resume; a qualifying plan sets isVipUser and closes any open
        // pay dialog.
        UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
            @Override
            public void onResult(UservipInfoResult data) {
                super.onResult(data);
                if (data.info != null) {
                    if (VipPermissions.supportsFiveTimes(data)) {
                        isVipUser = true;
                        if (goldCoinDlg != null) {
                            goldCoinDlg.dismissAllowingStateLoss();
                        }
                    }
                }
            }
        });
        isPaused = false;
    }

    @OnClick({2131363188, 2131365829, 2131366038, 2131366344, 2131366092, 2131363323, 2131365843, 2131363653,
            2131366231, 2131366293, 2131366227, 2131362667, 2131362666, 2131362675, 2131362661, 2131365811, 2131362016,
            2131365604})
    public void onViewClicked(View view) {
        // Most cases pause playback before opening a dialog or screen.
        switch (view.getId()) {
            case R.id.fl_bg_music:
            case R.id.tv_import_audio:
                fromAudioPick = false;
                pausePlayback();
                // Music picker with a 30 s default cut, a 5 min maximum, and the current music and
                // volume prefilled.
                SelectMusicParams selectMusicParams = SelectMusicParams
                        .builder()
                        .setDefCutMills(30000)
                        .setMaxCutMills(5 * 60 * 1000)
                        .setHighQuality(true)
                        .setSelectShortMusic(true)
                        .setMusic(selectedMusic)
                        .setSupperMusicVol(true)
                        .setMusicVol(musicVolume)
                        .setSupperOriginalVol1(false)
                        .setSupperOriginalVol2(false)
                        .setSupperOriginalVol3(false)
                        .setSupperOriginalVol4(false);
                new NewSelectAndCutMusicDlg().show(activity.getSupportFragmentManager(), "selectMusic", selectMusicParams);
                break;
            case R.id.layout_role:
            case R.id.fl_choose_cv:
                pausePlayback();
                startActivity(new Intent(activity, VcRoleActivity.class));
                break;
            case R.id.tv_from_audio:
                fromAudioPick = true;
                pausePlayback();
                // Opens a cut picker for 30 s to 300 s; fromAudioPick makes the result fill the
                // text.
                new SelectAndCutMusicDlg().showCutDialogWithTag(activity.getSupportFragmentManager(), "selectBackMusic", 30000L, 300000L, true);
                break;
            case R.id.fl_edit_voice:
            case R.id.tv_timbre:
                pausePlayback();
                new SelectPitchDlg().showWithPitch(activity.getSupportFragmentManager(), "pitch", pitchRate);
                break;
            case R.id.tv_space:
                pausePlayback();
                openTitleEditor();
                break;
            case R.id.tv_pre_play:
            case R.id.iv_music_control:
            case R.id.bt_progress_bar:
                // Play control. Stale audio triggers a synthesis that plays when done, since
                // pendingCompose is false. Running playback pauses. A previously started file that
                // still exists resumes. Otherwise the file plays from the start.
                if (!ttsServiceReady) {
                    ToastUtils2.showShort("抱歉，语音服务异常，请退出页面重试");
                    return;
                }
                if (needsResynthesis) {
                    if (TimeLogger.checkThrottle1s()) return;
                    pendingCompose = false;
                    startSynthesis();
                } else if (ivMusicControl.isSelected()) {
                    pausePlayback();
                } else {
                    if(playRequested && FileUtils2.isFileExists(voiceFilePath)){
                        resumePlayback();
                    } else {
                        startPlay();
                    }
                }
                break;
            case R.id.tv_speed:
            case R.id.fl_change_cv_speed:
                pausePlayback();
                // The speed dialog receives the current rate and the audio duration.
                new SelectSpeedDlg().showWithSpeed(activity.getSupportFragmentManager(), "speed", speechRate, audioDurationMs);
                break;
            case R.id.tv_clear_text:
                CommonDialog.Builder dlgBuilder = new CommonDialog.Builder(view.getContext());
                dlgBuilder.setMessage("是否清除全部文本");
                dlgBuilder.setTitle("小美提醒您");
                // Clearing is left to the confirmation listener, which receives this fragment.
                dlgBuilder.setPositiveButton("清除", new SingleVoiceConfirmListener(this));
                dlgBuilder.create().show();
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers for notify events before initView runs; onDestroy unregisters.
        EventBus.getDefault().register(this);
        initView();
    }
}
