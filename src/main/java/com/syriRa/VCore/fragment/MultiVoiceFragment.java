/*
 * Builds a list of text lines, each with its own voice, speech rate, pitch and delay, and turns
 * them into one spoken mp3 through a remote text-to-speech API, optionally mixed with a background
 * music track. The result is then played as a preview, returned to the calling activity, opened in
 * a save screen or passed to publishing. Setting dialogs report back through EventBus NotifyEvent
 * codes handled in onNotifyEvent; these write into the selected item or, in batch mode, into every
 * item, and set needResynthesize. A full synthesis runs on a worker thread that hands one item at
 * a time to workHandler and waits on waitLock until that item's API answer arrives. Audio then
 * moves through synthesizeVoice, optional polling in checkAliYunTTSResult, downloadVoice,
 * getTempAudios and combineAudios, mixAudioLayer and finally previewOrSave.
 */
package com.syriRa.VCore.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.anima.api.MovieGeneratorProgressCallback;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.activity.edit.RecognitionCanceller;
import com.syriRa.VCore.activity.edit.VoiceRecognitionTask;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.edit.crop_picture.OssTransferUtil;
import com.syriRa.VCore.activity.edit.dlg.NewSelectAndCutMusicDlg;
import com.syriRa.VCore.activity.edit.dlg.SelectMusicParams;
import com.syriRa.VCore.activity.edit.voice_compose.BookVideoComposer;
import com.syriRa.VCore.activity.edit.voice_compose.CopyVoiceComposeEnterActvity;
import com.syriRa.VCore.activity.edit.voice_compose.SelectDelayDlg;
import com.syriRa.VCore.activity.edit.voice_compose.SelectPitchDlg;
import com.syriRa.VCore.activity.edit.voice_compose.SelectSpeedDlg;
import com.syriRa.VCore.activity.edit.voice_compose.VcRoleActivity;
import com.syriRa.VCore.activity.edit.voice_compose.VcSaveActivity;
import com.syriRa.VCore.activity.edit.voice_compose.VoiceComposeFlags;
import com.syriRa.VCore.activity.edit.widget.ItemDragCallback;
import com.syriRa.VCore.activity.edit.widget.videoTrimmerView.TrimmerUtils;
import com.syriRa.VCore.activity.make_ae.SelectAndCutMusicDlg;
import com.syriRa.VCore.activity.member.CountdownTimer;
import com.syriRa.VCore.activity.member.gold_coin.GoldCoinPayDlg;
import com.syriRa.VCore.activity.member.gold_coin.GoldCoinView;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.adapter.VoiceAdapter;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.entity.AliTTSResult;
import com.syriRa.VCore.entity.AliyunTTSParams;
import com.syriRa.VCore.entity.MultiVoiceResult;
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
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechSynthesizer;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.view.ProgressBarButton;
import com.lansosdk.box.AudioLayer;
import com.lansosdk.box.OnAudioPadExecuteCompletedListener;
import com.lansosdk.videoeditor.AudioPadExecute;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 多人声
 */
public class MultiVoiceFragment extends BaseCompatFragment implements GoldCoinView {
    /**
     * List of text items backed by VoiceAdapter; initView attaches the adapter and an
     * ItemTouchHelper driven by ItemDragCallback to it.
     */
    @BindView(R.id.msg_recycleView)
    RecyclerView contentVew;
    @BindView(R.id.add_msg_tv)
    TextView msgAddTv;
    @BindView(R.id.slect_msg_tv)
    TextView selectStartTv;
    @BindView(R.id.ll_delete_msg)
    LinearLayout deleteMsgLL;
    @BindView(R.id.edit_msg_tv)
    TextView editMsgTv;
    @BindView(R.id.tv_delay_type)
    TextView tvPlayDelay;
    @BindView(R.id.tv_voice_type)
    TextView tvVoiceType;
    @BindView(R.id.tv_play_speed)
    TextView tvPlaySpeed;
    @BindView(R.id.tv_volume)
    TextView tvVolume;
    @BindView(R.id.tv_time_end)
    TextView tvTimeEnd;
    @BindView(R.id.sb_progress)
    SeekBar sbProgress;
    /**
     * Serves as the play, pause and resume control; its text and progress are updated by
     * startPlay, pausePlayback, resumePlayback and the progress timer.
     */
    @BindView(R.id.bt_progress_bar)
    ProgressBarButton progressBarButton;
    /**
     * Its selected state is the fragment's "currently playing" flag; pausePlayback and the play
     * button branch read it instead of asking the player.
     */
    @BindView(R.id.iv_music_control)
    ImageView ivMusicControl;
    /**
     * Per-item settings panel, shown by onItemSelected and hidden again by a tap on space_view.
     */
    @BindView(R.id.ic_multi_voice)
    View icMmultiVoice;
    @BindView(R.id.space_view)
    View spaceView;
    @BindView(R.id.rl_select_voice)
    LinearLayout selectVoiceLL;

    /**
     * Set by onSubmit and read by onResume, which runs the countdown while pendingTitle is
     * non-empty; pendingTag goes into the analytics event in onLoadError.
     */
    private String pendingTitle;
    private String pendingSubtitle;
    private String pendingTag;
    /**
     * Kept so the dialog can be dismissed once the VIP query succeeds or after a successful
     * payment.
     */
    private GoldCoinPayDlg goldCoinPayDlg;

    private VoiceAdapter adapter;
    /**
     * Replaced by the role's word count when a voice role is chosen; a value that fails to parse
     * or is zero or negative falls back to 200. synthesizeOne rejects longer texts.
     */
    private int maxCharacters = 200; // 默认最大字数
    /**
     * Cleared by synthesizeAndPreview before each full synthesis starts; previewOrSave reads it to
     * choose between publishing and saving.
     */
    private boolean isFirstCompose = true;
    private boolean deleteMode;
    private boolean allSelected;
    private boolean isPlayingPreview = false;
    /**
     * delayMillis, speechRate and pitchRate are the values the setting dialogs open with and the
     * values onNotifyEvent compares incoming results against. onItemSelected resets them to 1500,
     * 50 and 50, so a result only counts as a change when it differs from those values or from the
     * last one applied.
     */
    private int delayMillis = 1500;
    private int speechRate = 50; // 语速 50
    private int pitchRate = 50; // 音调 50
    private VoiceRole voiceRole;
    /**
     * Voice id and name given to newly added items; replaced by the chosen role's getRemain() and
     * getName().
     */
    private String voiceId = "Xiaoyun";
    private String voiceName = "\u5c0f\u4e91";
    /**
     * Index into the adapter data that single-item settings, the play button and the role switch
     * act on.
     */
    private int selectedIndex; // 当前正在设置的item
    /**
     * Set true by every setting, voice, music or volume change and by text extraction; set false
     * only once a download or concatenation has produced voiceFilePath on disk.
     */
    private boolean needResynthesize = true; // 是否需要重新合成
    private boolean hasSynthesized = false; // 语音是否已经合成
    private ItemDragCallback dragHelper;
    /**
     * Per-user output file, deleted in initView and before each single synthesis; after mixing,
     * mixAudioLayer replaces this field with the mixer's output path.
     */
    private String voiceFilePath;
    /**
     * Created in initView with ttsInitListener and stopped and destroyed in onDestroy.
     */
    private SpeechSynthesizer synthesizer;
    private boolean ttsServiceOk = true;
    /**
     * Length in milliseconds of the file loaded by startPlay; seekTo scales by it, and the
     * progress timer does not start while it is 0.
     */
    private long audioDuration = 0L; // 准备播放的音频时长
    private Subscription progressSubscription;
    /**
     * Distinguishes a full synthesis, whose result is saved or returned, from a single-item
     * synthesis, whose result is played.
     */
    private boolean isSynthesizing = false; // 正在合成全部人声（合成后保存而非试听）
    /**
     * Position in audioUrls and tempAudioPaths during the sequential downloads in getTempAudios.
     */
    private int tempIndex = 0; // 音频临时文件下标
    private boolean isGetVoiceResult = false; // 将合成的语音返回到调用处
    /**
     * True for the play button, so the first URL returned for one item is downloaded at once;
     * false for a full synthesis, so downloading waits until every item has a URL.
     */
    private boolean forceDownload = false; // 是否强制重新下载音频
    /**
     * URLs collected from the API; reset to an empty list at the start of each synthesis and
     * replaced wholesale by a polling result.
     */
    private List<String> audioUrls;
    private float musicVolume = 1f; // 背景音乐音量
    private ShortMusic selectedMusic; // 选择的背景音乐
    private boolean isVip = false;

    /**
     * One cache file path per entry of audioUrls, filled in the same order so index i of both
     * lists refers to the same clip.
     */
    private ArrayList<String> tempAudioPaths;

    /**
     * Set by showUnifiedDialog; while true, the speed, pitch and delay events write into every
     * item instead of only selectedIndex.
     */
    private boolean batchAdjusting = false; // 是否在批量调整人声参数

    /**
     * Initial list handed to the adapter; onAddTextConfirm later points this field at a fresh list
     * holding only the newly added items before passing it to addData.
     */
    private ArrayList<MultiVoiceResult> voiceResults = new ArrayList<>();

    /**
     * Marks the TTS service usable when the synthesizer reports init code 0; ttsServiceOk is
     * checked before any synthesis or playback starts.
     */
    private final InitListener ttsInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            if (code == 0) {
                ttsServiceOk = true;
            }
        }
    };

    /**
     * Monitor for the handshake between synthesizeAll's worker thread and workHandler.
     */
    private Object waitLock = new Object();
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment. Message 0 wakes the waiting worker thread and message 1 synthesizes
     * the item carried in obj.
     */
    Handler workHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // handleMessage has to hold waitLock to notify, so it blocks until the worker
                    // thread has released the lock by entering wait(); the wake-up cannot arrive
                    // before the wait has started.
                    synchronized (waitLock) {
                        waitLock.notifyAll();
                    }
                    break;
                case 1:
                    synthesizeOne((MultiVoiceResult) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    // 语音合成超时、重试机制
    private int queryCount = 1; // 轮询查询结果次数
    /**
     * Bound to the main looper; message 1 comes delayed by 3000 ms from checkAliYunTTSResult's
     * retry path, or at once when the user chooses to keep waiting.
     */
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A poll that comes due after the activity has started finishing is dropped, so no
            // request or dialog is started for a closing screen.
            if (activity.isFinishing()) return;
            switch (msg.what) {
                case 1:
                    ++queryCount;
                    if (queryCount < 30) {
                        checkAliYunTTSResult();
                    } else {
                        showTimeOutDlg();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * True only when the user is not VIP, a role is chosen, the role's sales mode text is
     * non-empty and parsed above 0, and the role is not marked paid. It gates the payment dialog,
     * the appended background clip, trial playback and pausing of AudioPlayer2.
     */
    public boolean needPurchase() {
        if (!isVip && voiceRole != null && !TextUtils.isEmpty(voiceRole.getSales_mode_desc()) && salesMode > 0
                && !voiceRole.isPaid()) {
            return true;
        }
        return false;
    }

    @OnClick({R.id.fl_choose_cv, R.id.fl_change_cv_speed, R.id.tv_clear_text, R.id.add_msg_tv, R.id.slect_msg_tv, R.id.ll_delete_msg,
            R.id.edit_msg_tv, R.id.tv_from_audio, R.id.space_view, R.id.fl_delay_cv,
            R.id.unified_delay_tv, R.id.unified_speed_tv, R.id.unified_timbre_tv, R.id.bt_progress_bar, R.id.fl_edit_voice})
    public void onViewClicked(View view) {
        // Each chooser that opens another screen or dialog pauses playback first; the chosen value
        // comes back later through onNotifyEvent.
        switch (view.getId()) {
            case R.id.slect_msg_tv:
                toggleSelectAll();
                break;
            case R.id.add_msg_tv:
                showAddTextDialog();
                break;
            case R.id.edit_msg_tv:
                // The edit button is refused only when the list is empty and delete mode is off,
                // so delete mode can still be left after every item has been deleted.
                if (adapter.getData().size() < 1 && !deleteMode) {
                    ToastUtils2.setBgColor(Color.parseColor("#28292D"));
                    ToastUtils2.setMsgColor(Color.WHITE);
                    ToastUtils2.showShort("\u8bf7\u6dfb\u52a0\u6587\u6848\u540e\u4f7f\u7528\u5220\u9664\u529f\u80fd");
                    return;
                }
                hideKeyboard();
                toggleDeleteMode();
                break;
            case R.id.ll_delete_msg:
                confirmDelete();
                break;
            case R.id.tv_clear_text:
                // Clearing all text is irreversible, so it runs only from the positive button of
                // this confirmation.
                new AlertDialog.Builder(activity)
                        .setTitle("\u63d0\u793a")
                        .setMessage("\u662f\u5426\u6e05\u9664\u5168\u90e8\u6587\u672c\uff0c\u4e14\u4e0d\u53ef\u64a4\u9500\uff01")
                        .setNegativeButton("\u53d6\u6d88", (dialog, which) -> dialog.dismiss())
                        .setPositiveButton("\u6e05\u9664", (dialog, which) -> clearText(dialog, which))
                        .show();
                break;
            case R.id.tv_from_audio:
                selectMusicFromAudio();
                break;
            case R.id.fl_choose_cv: // 选择声优
                pausePlayback();
                startActivity(new Intent(activity, VcRoleActivity.class));
                break;
            case R.id.fl_delay_cv: // 播放间隔
                pausePlayback();
                new SelectDelayDlg().showWithDelay(activity.getSupportFragmentManager(), "delay", delayMillis);
                break;
            case R.id.fl_change_cv_speed: // 语速
                pausePlayback();
                new SelectSpeedDlg().showWithSpeed(activity.getSupportFragmentManager(), "speed", speechRate, audioDuration);
                break;
            case R.id.fl_edit_voice: // 语调
                pausePlayback();
                new SelectPitchDlg().showWithPitch(activity.getSupportFragmentManager(), "pitch", pitchRate);
                break;
            case R.id.space_view:
                // Closes the open setting row for the selected item and hides the settings panel.
                adapter.closeSetting(selectedIndex);
                icMmultiVoice.setVisibility(View.GONE);
                break;
            case R.id.bt_progress_bar:
                // The play button picks one action in priority order: synthesize the selected item
                // when anything changed, pause when playing, resume when a preview file exists,
                // otherwise play the existing file from the start.
                if (!ttsServiceOk) {
                    ToastUtils2.showShort("\u62b1\u6b49\uff0c\u8bed\u97f3\u670d\u52a1\u5f02\u5e38\uff0c\u8bf7\u9000\u51fa\u9875\u9762\u91cd\u8bd5");
                    return;
                }
                // With forceDownload true, synthesizeVoice downloads as soon as this item's URL
                // arrives instead of waiting for a URL from every item.
                forceDownload = true;
                // 播放
                audioUrls = new ArrayList<>();
                if (needResynthesize) {
                    // Returns without synthesizing when TimeLogger.checkThrottle1s() returns true.
                    if (TimeLogger.checkThrottle1s()) return;
                    // isSynthesizing false sends the finished file to playback in previewOrSave
                    // rather than to saving.
                    isSynthesizing = false;
                    // 合成当前人声
                    synthesizeOne(adapter.getItem(selectedIndex));

                } else if (ivMusicControl.isSelected()) { // 正在播放
                    pausePlayback();

                } else if (isPlayingPreview && FileUtils2.isFileExists(voiceFilePath)) { // 合成完
                    resumePlayback();

                } else {
                    startPlay();
                }
                break;
            case R.id.unified_delay_tv: // 统一设置播放间隔
                showUnifiedDialog(0);
                break;
            case R.id.unified_speed_tv: // 统一设置语速
                showUnifiedDialog(1);
                break;
            case R.id.unified_timbre_tv: // 统一设置音调
                showUnifiedDialog(2);
                break;
            default:
                break;

        }
    }

    /**
     * Sets batchAdjusting before the user confirms, and the flag is not cleared on cancel. Flag 0
     * opens the delay dialog, 1 the speed dialog and 2 the pitch dialog, through
     * onUnifiedSetConfirm.
     */
    private void showUnifiedDialog(int flag) {
        batchAdjusting = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("\u63d0\u793a");
        builder.setMessage("\u7edf\u4e00\u8c03\u6574\u5c06\u8986\u76d6\u4e4b\u524d\u6240\u6709\u8be5\u9879\u8bbe\u7f6e\uff0c\u4e14\u4e0d\u53ef\u64a4\u9500\uff01");
        builder.setNegativeButton("\u53d6\u6d88", (dialog, which) -> dialog.dismiss());
        builder.setPositiveButton("\u786e\u5b9a", (dialog, which) -> onUnifiedSetConfirm(flag, dialog, which));
        builder.show();
    }

    /**
     * Does nothing unless playing; stops the progress timer, pauses the voice and, in trial mode,
     * the trial clip, and shows the resume label.
     */
    private void pausePlayback() {
        if (ivMusicControl.isSelected()) {
            stopProgressTimer();
            SoundPlayer2.getInstance().pause();
            if (needPurchase()) {
                AudioPlayer2.getInstance().pause();
            }
            ivMusicControl.setSelected(false);
            progressBarButton.setText("\u7ee7\u7eed\u64ad\u653e");
        }
    }

    /**
     * When SoundPlayer2 cannot resume, the file is played from the start. startProgressTimer is
     * guarded by its null check, so the timer already started inside startPlay is not duplicated.
     */
    private void resumePlayback() {
        if (!SoundPlayer2.getInstance().resume()) {
            startPlay();
        }
        ivMusicControl.setSelected(true);
        startProgressTimer();
        progressBarButton.setText("\u505c\u6b62\u64ad\u653e");
    }

    // 停止合成并释放语音合成器资源
    @Override
    public void onDestroy() {
        // Unregisters from EventBus to balance the register call in onViewCreated, then stops and
        // releases the speech synthesizer.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (synthesizer != null) {
            synthesizer.stopSpeaking();
            synthesizer.destroy();
            synthesizer = null;
        }
    }

    // 超时提示
    private void showTimeOutDlg() {
        // The dialog cannot be cancelled, so the user must pick an option. Continue waiting
        // reopens the progress dialog, resets the counter and polls at once through
        // timeoutHandler; try later only resets the counter.
        dismissProgressDialog();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.title("\u6e29\u99a8\u63d0\u793a");
        builder.content("\u5f53\u524d\u7b49\u5f85\u5904\u7406\u7528\u6237\u8f83\u591a\uff0c\u60a8\u53ef\u4ee5\u7ee7\u7eed\u7b49\u5f85 \u6216\u8005 \u8fc7\u4f1a\u518d\u8bd5");
        builder.positiveText("\u7ee7\u7eed\u7b49\u5f85");
        builder.neutralText("\u8fc7\u4f1a\u518d\u8bd5");
        builder.cancelable(false);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                toggleProgressDialog(false, "");
                queryCount = 0;
                timeoutHandler.sendEmptyMessage(1);
            }
        });
        builder.onNeutral(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                queryCount = 0;
            }
        });
        builder.show();
    }

    // 合成全部人声并保存
    public void synthesizeAndPreview() {
        // Checks run in order: at least one item, every item at least 3 characters, TTS service
        // ready, and purchase state; a purchase requirement opens the payment dialog instead of
        // synthesizing.
        if (adapter.getData().size() < 1) {
            ToastUtils2.showShort("\u8bf7\u6dfb\u52a0\u9700\u8981\u914d\u97f3\u7684\u6587\u5b57");
            return;
        }
        // 检查文案合成是否字符过少
        for (MultiVoiceResult result : adapter.getData()) {
            if (result.getText().length() < 3) {
                ToastUtils2.showShort("\u6700\u5c11\u9700\u8f93\u51653\u4e2a\u5b57\u7b26\u54e6");
                return;
            }
        }
        if (!ttsServiceOk) {
            ToastUtils2.showShort("\u62b1\u6b49\uff0c\u8bed\u97f3\u670d\u52a1\u5f02\u5e38\uff0c\u8bf7\u9000\u51fa\u9875\u9762\u91cd\u8bd5");
            return;
        }
        if (needPurchase()) {
            showGoldCoinPay();
            return;
        }
        MobclickAgent.onEvent(activity.getApplicationContext(), "Click_Speech_Synthesis_Preview");
        pausePlayback();
        // A new full synthesis starts when needResynthesize is set, hasSynthesized is false, or
        // the output file is gone; otherwise the existing file is reused.
        if (!hasSynthesized || needResynthesize || !new File(voiceFilePath).exists()) {
            if (TimeLogger.checkThrottle1s()) return;
            // isSynthesizing routes the final file to saving, forceDownload false makes the
            // download wait for every item's URL, and tempIndex restarts the download chain at 0.
            isSynthesizing = true;
            isFirstCompose = false;
            forceDownload = false;
            adapter.notifyDataSetChanged();
            audioUrls = new ArrayList<>();
            tempIndex = 0;
            toggleProgressDialog(false, "\u6b63\u5728\u5408\u6210\u8bed\u97f3");
            // synthesizeAll blocks on waitLock between items, and the wake-up is delivered through
            // workHandler, so it must run off the handler's thread or the notify could never be
            // processed.
            new Thread(() -> synthesizeAll()).start();

        } else {
            // Reuses the existing file: it goes back to the caller as the voiceFile extra when the
            // screen was opened for a result, or otherwise opens the save screen.
            if (isGetVoiceResult) {
                Intent intent = new Intent().putExtra("voiceFile", voiceFilePath);
                activity.setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                VcSaveActivity.launch(activity, voiceFilePath);
            }
        }
    }

    // 发布短视频
    private void openPublish(boolean needAnima) {
        // Turns voiceFilePath into a video at full audio volume, then wraps the composed file's
        // path in a Story with an edit-bitmap thumbnail and this tool's enter parameters before
        // opening the publish screen. Leaving that screen logs an event and finishes this one.
        BookVideoComposer composer = new BookVideoComposer((BaseActivity) activity);
        composer.setAudio(voiceFilePath, 1f);
        composer.startCompose(new VipPermissions.Callback2<String>() {
            @Override
            public void call(String arg) {
                Story story = new Story();
                story.url = arg;
                story.title = "";
                story.image1 = BitmapUtils.getEditBitmapPath(arg);
                story.setEnter_param(MakeType.TOOLS_SPEECH_COMPOSE.getEnterParams());
                NewShortVideoPublishActivity.Builder builder = NewShortVideoPublishActivity.Builder.create()
                        .setPublishNeedVip(true)
                        .setShowBlackVip(false)
                        .setStory(story);
                NewShortVideoPublishActivity.launch(activity, builder, new NewShortVideoPublishActivity.PublishCallback() {

                    @Override
                    public void onLeave() {
                        MobclickAgent.onEvent(activity.getApplicationContext(), "AVCompositeEffectAnimate", "\u8bed\u97f3\u5408\u6210");
                        finish();
                    }

                    @Override
                    public void onSaveDraft() {
                    }
                });
            }
        });
    }

    private void initView() {
        // When the caller passes getVoiceResult, the finished audio is returned through setResult
        // instead of opening the save screen.
        if (activity.getIntent().hasExtra("getVoiceResult")) {
            isGetVoiceResult = activity.getIntent().getBooleanExtra("getVoiceResult", false);
        }
        synthesizer = SpeechSynthesizer.createSynthesizer(activity, ttsInitListener);
        voiceFilePath = DirectoryManager.getInstance().getUserDir(UserSession.getUserInfo().getId()) + "/cvoice.mp3";
        // 删除上次合成的音频
        if (new File(voiceFilePath).exists()) {
            new File(voiceFilePath).delete();
        }
        adapter = new VoiceAdapter(voiceResults);
        contentVew.setAdapter(adapter);
        contentVew.setHasFixedSize(true);
        // The same callback handles drag reordering and swipes; toggleDeleteMode switches swipes
        // off while delete mode is on.
        dragHelper = new ItemDragCallback(adapter);
        (new ItemTouchHelper(dragHelper)).attachToRecyclerView(contentVew);
        // 点击人声参数设置
        adapter.setSettingListener(position -> onItemSelected(position));
        // CheckBox选中监听
        adapter.setCheckListener((position, isChecked) -> onSelectChanged(position, isChecked));

        // Seeking happens only while the user drags the bar. The progress timer also calls
        // setProgress every 50 ms, and without the tracking flag each of those calls would seek
        // the player to its own position.
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            boolean tracking = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (tracking) {
                    seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tracking = false;
            }
        });
    }

    /**
     * Entering delete mode swaps the add button for select-all, shows the delete bar, hides the
     * voice panel, clears selections and turns off swiping. Leaving reverses each of these.
     */
    private void toggleDeleteMode() {
        if (!deleteMode) {// 当前为编辑模式，现在设为删除模式
            deleteMode = true;
            Drawable drawable = getResources().getDrawable(R.mipmap.voice_complete);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            editMsgTv.setCompoundDrawables(drawable, null, null, null);
            editMsgTv.setText("\u5b8c\u6210");
            msgAddTv.setVisibility(View.GONE);
            selectStartTv.setVisibility(View.VISIBLE);
            adapter.setAllUnSelect(false);
            deleteMsgLL.setVisibility(View.VISIBLE);
            selectVoiceLL.setVisibility(View.GONE);
            adapter.setEditMode(true);
            dragHelper.setSwipeEnabled(!deleteMode);
        } else {
            deleteMode = false;
            Drawable drawable = getResources().getDrawable(R.mipmap.voice_delete);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            editMsgTv.setCompoundDrawables(drawable, null, null, null);
            editMsgTv.setText("\u5220\u9664");
            msgAddTv.setVisibility(View.VISIBLE);
            selectStartTv.setVisibility(View.GONE);
            deleteMsgLL.setVisibility(View.GONE);
            selectVoiceLL.setVisibility(View.VISIBLE);
            adapter.setEditMode(false);
            dragHelper.setSwipeEnabled(!deleteMode);
            // Setting allSelected true before toggleSelectAll makes it take its deselect branch,
            // so the button and items end in the "nothing selected" state.
            allSelected = true;
            toggleSelectAll();
        }
    }

    /**
     * 确认删除
     */
    private void confirmDelete() {
        // Stops the confirmation dialog from appearing for an empty list.
        if (adapter.getData().size() < 1) {
            ToastUtils2.showShort("\u5f53\u524d\u6570\u636e\u5df2\u7ecf\u6e05\u7a7a\u4e86");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("\u63d0\u793a");
        builder.setMessage("\u5220\u9664\u540e\u5c06\u4e0d\u80fd\u6062\u590d\uff5e");
        builder.setNegativeButton("\u53d6\u6d88", (dialog, which) -> dialog.dismiss());
        builder.setPositiveButton("\u786e\u5b9a", (dialog, which) -> deleteSelected(dialog, which));
        builder.show();
    }

    /**
     * 删除选中项
     */
    private void deleteSelected(DialogInterface dialog, int which) {
        // allSelected ends true only when every item reports isUnSelect() true; the first item
        // reporting false sets it false and stops the loop. In that case removeSelected runs
        // instead of clearData.
        for (MultiVoiceResult result : adapter.getData()) {
            if (!result.isUnSelect()) {
                allSelected = false;
                break;
            }
            allSelected = true;
        }
        if (allSelected) {
            adapter.clearData();
        } else {
            adapter.removeSelected();
        }
        // Resets the select-all button and item flags through the same forced-toggle as leaving
        // delete mode.
        allSelected = true;
        toggleSelectAll();
        dialog.dismiss();
    }

    /**
     * Needs voiceRole to be non-null; synthesizeAndPreview calls it only after needPurchase, which
     * checks that.
     */
    public void showGoldCoinPay() {
        goldCoinPayDlg = new GoldCoinPayDlg();
        goldCoinPayDlg.showWithParams(activity.getSupportFragmentManager(), "GoldCoinPayDlg", 3, salesMode, (BaseActivity) activity, false, voiceRole.getId());
        ToastUtils2.showShort("\u60a8\u6b63\u5904\u4e8e\u8bd5\u7528\u72b6\u6001\uff0c\u8bf7\u5148\u8d2d\u4e70\u58f0\u4f18\u6216\u5f00\u901a\u4f1a\u5458\u54e6\uff5e");
    }

    /**
     * Hides the soft keyboard through the recycler view's window token, but only when the input
     * method reports itself active.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) contentVew.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(contentVew.getApplicationWindowToken(), 0);
        }
    }

    @Override
    public void onSubmit(String title, String subtitle, String tag) {
        pendingTitle = title;
        pendingSubtitle = subtitle;
        pendingTag = tag;
        if (composeHelper != null) {
            composeHelper.stop();
            composeHelper = null;
        }
    }

    @Override
    public void onRefresh() {
        pendingTitle = "";
        if (composeHelper != null) {
            composeHelper.stop();
            composeHelper = null;
        }
    }

    /**
     * Fills the settings panel from the tapped item and marks its row to show settings. For
     * example, a delay of 1.5f is shown as "1.5s", while speed and pitch are shown as plain
     * numbers.
     */
    private void onItemSelected(int position) {
        selectedIndex = position;
        hideKeyboard();
        icMmultiVoice.setVisibility(View.VISIBLE);
        // 当前设置的人声信息
        MultiVoiceResult result = adapter.getData().get(selectedIndex);
        if (result != null) {
            tvPlayDelay.setText(String.format("%.1f", result.getDelay()) + "s");
            tvVoiceType.setText(result.getVoiceName());
            tvPlaySpeed.setText(result.getSpeech_rate() + "");
            tvVolume.setText(result.getPitch_rate() + "");
        } else {
            tvPlayDelay.setText("");
            tvVoiceType.setText("");
            tvPlaySpeed.setText("");
            tvVolume.setText("");
        }
        // Restores the dialog defaults instead of copying the item's values; incoming events are
        // compared against these defaults.
        delayMillis = 1500;
        pitchRate = 50;
        speechRate = 50;
        needResynthesize = true;
        adapter.getData().get(selectedIndex).setShowSet(true);
        adapter.notifyDataSetChanged();
    }

    /**
     * Unchecking any item puts the select-all button back to its "select all" state; checking an
     * item leaves allSelected as it was.
     */
    private void onSelectChanged(int position, boolean isChecked) {
        if (!isChecked) {
            allSelected = false;
            Drawable drawable = getResources().getDrawable(R.mipmap.voice_no_selece);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            selectStartTv.setCompoundDrawables(drawable, null, null, null);
            selectStartTv.setText("\u5168\u9009");

        }
        adapter.notifyDataSetChanged();
    }

    private void clearText(DialogInterface dialog, int which) {
        // Playback is paused before the texts are cleared.
        pausePlayback();
        adapter.clearText();
        dialog.dismiss();
    }

    /**
     * Resets the trial marker so trial clips start again from the beginning of the new audio. It
     * validates the text against the minimum of 3 characters and maxCharacters, then deletes the
     * old output file so later existence checks reflect only the new result.
     */
    private void synthesizeOne(MultiVoiceResult result) {
        // 重置试听提示点
        playTrialPoint = 0;
        String text = result.getText();
        if (TextUtils.isEmpty(text)) {
            ToastUtils2.showShort("\u8bf7\u8f93\u5165\u9700\u8981\u914d\u97f3\u7684\u6587\u5b57");
            return;
        }
        // 检查文案合成是否字符过少
        if (text.length() < 3) {
            ToastUtils2.showShort("\u6700\u5c11\u9700\u8f93\u51653\u4e2a\u5b57\u7b26\u54e6");
            return;
        }
        if (text.length() > maxCharacters) {
            ToastUtils2.showShort("\u6700\u591a\u53ea\u80fd\u8f93\u5165" + maxCharacters + "\u4e2a\u5b57\u7b26\u54e6");
            return;
        }
        if (new File(voiceFilePath).exists()) {
            new File(voiceFilePath).delete();
        }
        synthesizeVoice(result);
    }

    /**
     * For each item, posts it to workHandler and then waits inside the same synchronized block;
     * the notify sent through message 0 after the item's URL arrives releases the wait, so items
     * are requested strictly one after another.
     */
    private void synthesizeAll() {
        for (MultiVoiceResult result : adapter.getData()) {
            synchronized (waitLock) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                workHandler.sendMessage(msg);
                try {
                    waitLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 语音合成请求网络函数
    private void synthesizeVoice(MultiVoiceResult result) {
        // Converts UI values centred on 50 into API change rates by (value - 50) * 10. For
        // example, 50 becomes 0, 70 becomes 200, 0 becomes -500 and 100 becomes 500.
        AliyunTTSParams params = new AliyunTTSParams();
        params.setText(result.getText());
        params.setVoice(result.getVoice()); // 声优
        params.setSample_rate(16000); // 合成音频的采样率
        params.setVolume(100); // 合成音频的音量
        params.setFormat("mp3"); // 合成音频的格式
        params.setPitch_rate((result.getPitch_rate() - 50) * 10); // 合成音频的语调变化率
        params.setSpeech_rate((result.getSpeech_rate() - 50) * 10); // 合成音频的语速变化率
        toggleProgressDialog(false, "\u6b63\u5728\u5408\u6210\u8bed\u97f3");
        ApiClient.synthesizeTts(params).subscribe(new ResultObserver<AliTTSResult>() {
            @Override
            public void onResult(AliTTSResult result) {
                super.onResult(result);
                // API answers that arrive after the activity is finishing or destroyed are
                // ignored.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                // 同步返回
                if (!TextUtils.isEmpty(result.getUrl())) {
                    audioUrls.add(result.getUrl());
                    workHandler.sendEmptyMessage(0);
                    // 如果所有单个人声合成完毕
                    if (audioUrls.size() == adapter.getData().size() || forceDownload) {
                        downloadVoice();
                    }

                } else if (!TextUtils.isEmpty(result.getId())) { // 异步任务ID，稍后轮询查询
                    taskId = result.getId();
                    checkAliYunTTSResult();
                }
            }

            // Both error paths show the same toast and close the progress dialog.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils2.showShort(" \u62b1\u6b49\uff0c\u8bf7\u7528\u7eaf\u4e2d\u6587\u6216\u8005\u7eaf\u82f1\u6587\uff0c\u5e76\u4e14\u4e0d\u80fd\u5305\u542b\u7279\u6b8a\u5b57\u7b26 , \u6216\u8005\u6362\u4e00\u4e2a\u58f0\u4f18\u5373\u53ef\uff01");
                dismissProgressDialog();
            }

            @Override
            public void onFailed(Result result) {
                ToastUtils2.showShort(" \u62b1\u6b49\uff0c\u8bf7\u7528\u7eaf\u4e2d\u6587\u6216\u8005\u7eaf\u82f1\u6587\uff0c\u5e76\u4e14\u4e0d\u80fd\u5305\u542b\u7279\u6b8a\u5b57\u7b26 , \u6216\u8005\u6362\u4e00\u4e2a\u58f0\u4f18\u5373\u53ef\uff01");
                dismissProgressDialog();
            }
        });
    }

    /**
     * Id of the most recent queued synthesis task, read by each poll.
     */
    private String taskId;

    // 查询异步语音合成结果
    private void checkAliYunTTSResult() {
        // A non-empty URL list replaces audioUrls and starts downloading; an empty list or a
        // request error opens the timeout dialog at once. A failure with status "MESSAGE" is
        // retried after 3000 ms through timeoutHandler; any other failure status opens the timeout
        // dialog.
        ApiClient.queryTtsResult(taskId)
                .subscribe(new ResultObserver<AliTTSResult>() {
                    @Override
                    public void onResult(AliTTSResult result) {
                        super.onResult(result);
                        if (result.getUrl_list() != null && result.getUrl_list().size() > 0) {
                            if (!activity.isFinishing() && !activity.isDestroyed()) {
                                queryCount = 0;
                                audioUrls = result.getUrl_list();
                                downloadVoice();
                            }
                            dismissProgressDialog();

                        } else {
                            // 发生超时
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
                            timeoutHandler.sendEmptyMessageDelayed(1, 3000);

                        } else {
                            showTimeOutDlg();
                        }
                    }
                });
    }

    // 下载合成的语音
    private void downloadVoice() {
        // 未购买声优时追加背景音频
        if (needPurchase() && !TextUtils.isEmpty(voiceRole.getBg_voice_url())) {
            audioUrls.add(voiceRole.getBg_voice_url());
        }
        // A single URL is downloaded straight into voiceFilePath; two or more go to temporary
        // files and are joined afterwards.
        if (audioUrls.size() == 1) {
            String url = audioUrls.get(0);
            OssTransferUtil.downloadTts(activity, url, voiceFilePath, new OssTransferUtil.DownloadCallback() {
                @Override
                public void onDownloadFail(String error) {
                    LogUtils.e("\u8bed\u97f3\u5408\u6210", "\u4e00\u6761\u97f3\u9891\u65f6\uff0c\u4e0b\u8f7d\u5931\u8d25,\u97f3\u9891\u8def\u5f84" + url);
                    ToastUtils2.showShort("\u5408\u6210\u97f3\u9891\u6587\u4ef6\u5f02\u5e38");
                    dismissProgressDialog();
                }

                @Override
                public void onDownloadSuccess() {
                    // needResynthesize is cleared only when the downloaded file really exists, so
                    // a failed write leads to a new synthesis on the next tap.
                    if (new File(voiceFilePath).exists()) {
                        needResynthesize = false;
                        mixAudioLayer();
                    } else {
                        LogUtils.e("\u8bed\u97f3\u5408\u6210", "\u4e00\u6761\u97f3\u9891\u65f6\uff0c\u4e0b\u8f7d\u6210\u529f\u4f46\u662f\u6587\u4ef6\u4e0d\u5b58\u5728");
                        ToastUtils2.showShort("\u5408\u6210\u97f3\u9891\u6587\u4ef6\u5f02\u5e38");
                    }
                    dismissProgressDialog();
                }
            });

        } else {// 多个音频
            // Allocates one cache file path per URL before the sequential downloads start from
            // index 0.
            tempAudioPaths = new ArrayList<>();
            for (int i = 0; i < audioUrls.size(); i++)
                tempAudioPaths.add(DirectoryManager.getFileCachePathFor(".mp3"));
            tempIndex = 0;
            getTempAudios();
        }
    }

    private String lastAudioPath;

    // 逐个下载音频到临时文件
    private void getTempAudios() {
        // Downloads one URL per call and starts the next from the success callback, so at most one
        // download runs at a time. For example, with three URLs, indexes 0, 1 and 2 are fetched in
        // turn, and success at index 2 starts the concatenation. A failure stops the chain with a
        // toast.
        if (tempIndex != audioUrls.size() && tempIndex <= audioUrls.size()) {
            String url = audioUrls.get(tempIndex);
            String outPath = tempAudioPaths.get(tempIndex);
            OssTransferUtil.downloadTts(activity, url, outPath, new OssTransferUtil.DownloadCallback() {
                @Override
                public void onDownloadFail(String error) {
                    LogUtils.e("\u8bed\u97f3\u5408\u6210", "\u591a\u6761\u97f3\u9891\u65f6\uff0c\u4e0b\u8f7d\u5931\u8d25\uff0c\u97f3\u9891\u8def\u5f84----" + url);
                    ToastUtils2.showShort("\u5408\u6210\u97f3\u9891\u6587\u4ef6\u5f02\u5e38");
                    dismissProgressDialog();
                }

                @Override
                public void onDownloadSuccess() {
                    if (tempIndex == audioUrls.size() - 1) {
                        combineAudios();
                    } else {
                        tempIndex += 1;
                        getTempAudios();
                    }
                }
            });
        }
    }

    /**
     * In trial mode with at least two files, the last file (the appended background clip) is taken
     * out of the list and kept as lastAudioPath for checkTrialPoint; the remaining files are
     * concatenated into voiceFilePath.
     */
    private void combineAudios() {
        if (needPurchase() && !TextUtils.isEmpty(voiceRole.getBg_voice_url()) && tempAudioPaths.size() >= 2) {
            lastAudioPath = tempAudioPaths.get(tempAudioPaths.size() - 1);
            tempAudioPaths.remove(tempAudioPaths.size() - 1);
        }
        FFmpegUtil.concatAudioFiles(activity, tempAudioPaths, voiceFilePath,
                new MovieGeneratorProgressCallback() {
                    @Override
                    public void onBegin() {
                    }

                    @Override
                    public void onProgress(float v) {
                    }

                    @Override
                    public void onFail(int i) {
                        LogUtils.e("\u8bed\u97f3\u5408\u6210", "\u591a\u6761\u97f3\u9891\u65f6\uff0c\u5408\u6210\u5931\u8d25\uff0c\u97f3\u9891\u8def\u5f84----" + tempAudioPaths.toString());
                        ToastUtils2.showShort("\u5408\u6210\u97f3\u9891\u6587\u4ef6\u5f02\u5e38");
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFinish(File file, float v) {
                        // As with the single download, a missing output file leaves
                        // needResynthesize set; tempIndex is reset for the next run.
                        if (new File(voiceFilePath).exists()) {
                            needResynthesize = false;
                            mixAudioLayer();
                        } else {
                            ToastUtils2.showShort("\u5408\u6210\u97f3\u9891\u6587\u4ef6\u5f02\u5e38");
                        }
                        tempIndex = 0;
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * 混音
     */
    private void mixAudioLayer() {
        // If the mixer cannot be created, apad stays null and nothing more happens. Otherwise
        // cutMusicPath is added as a layer at musicVolume, and on completion the mixer's output
        // path replaces voiceFilePath before previewOrSave runs. A null layer skips only the
        // volume step.
        AudioPadExecute apad = null;
        try {
            apad = new AudioPadExecute(activity, voiceFilePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (apad != null) {
            // 添加音频层
            AudioLayer audioLayer = apad.addAudioLayer(cutMusicPath, true);
            if (audioLayer != null) {
                audioLayer.setVolume(musicVolume);
            }
            apad.setOnAudioPadCompletedListener(new OnAudioPadExecuteCompletedListener() {
                @Override
                public void onCompleted(String outPath) {
                    // 混音后新语音路径，覆盖合成语音
                    voiceFilePath = outPath;
                    previewOrSave();
                }
            });
            apad.start();
        }
    }

    /**
     * A full synthesis marks the preview as not playing and goes to publishing or saving,
     * depending on isFirstCompose and isGetVoiceResult; a single-item synthesis marks a preview as
     * ready and plays it, which lets the play button resume it later.
     */
    private void previewOrSave() {
        if (isSynthesizing) {
            isPlayingPreview = false;
            if (isFirstCompose) {
                openPublish(true);
            } else {
                if (isGetVoiceResult) {
                    Intent intent = new Intent().putExtra("voiceFile", voiceFilePath);
                    activity.setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    VcSaveActivity.launch(activity, voiceFilePath);
                }
            }
        } else {
            // 合成后试听播放
            isPlayingPreview = true;
            startPlay();
        }
    }

    // 加载音频时长并开始播放，同时启动进度条
    private void startPlay() {
        // Returns when the bound button is null, so a late mixer callback after the views are gone
        // does nothing.
        if (progressBarButton == null) {
            return;
        }
        // Duration is loaded in milliseconds and shown in seconds; for example, 65000 ms is passed
        // to formatTime as 65.
        audioDuration = SoundPlayer2.getInstance().loadDurationMs(voiceFilePath);
        tvTimeEnd.setText(TrimmerUtils.formatTime(audioDuration / 1000L));
        SoundPlayer2.getInstance().play(voiceFilePath);
        // At the end of playback the controls return to the finished state, the timer stops, any
        // trial clip is paused and the trial marker is cleared for the next run.
        SoundPlayer2.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                ivMusicControl.setSelected(false);
                sbProgress.setProgress(0);
                progressBarButton.setProgress(100);
                progressBarButton.setText("\u8bd5\u542c\u97f3\u9891");
                stopProgressTimer();
                progressBarButton.setFinishStatus(false);
                // 停止试用提示音频
                if (needPurchase()) {
                    AudioPlayer2.getInstance().pause();
                }
                playTrialPoint = 0;
            }
        });
        ivMusicControl.setSelected(true);
        startProgressTimer();
        progressBarButton.setText("\u505c\u6b62\u64ad\u653e");
        LogUtils.d("\u65f6\u957f\uff1a" + audioDuration);
    }

    private void seekTo(int progress) {
        // Maps a 0 to 100 bar value to milliseconds using long arithmetic, since audioDuration is
        // a long. For example, 25 on an 80000 ms file seeks to 20000.
        int duration = (int) (audioDuration * progress / 100);
        SoundPlayer2.getInstance().seekTo(duration);
    }

    /**
     * Runs on the main thread. Speed, pitch and delay results are applied only when they differ
     * from the held value, and each applied change sets needResynthesize.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getCode()) {
            case 291: // 语速更新
                int speed = event.getData().getInt("speed");
                if (speechRate != speed) {
                    speechRate = speed;
                    needResynthesize = true;
                    if (batchAdjusting) {
                        // 批量修改
                        for (MultiVoiceResult result : adapter.getData()) {
                            result.setSpeech_rate(speechRate);
                        }
                    } else {
                        tvPlaySpeed.setText(String.valueOf(speed));
                        adapter.getData().get(selectedIndex).setSpeech_rate(speechRate);
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            case 292: // 语调更新
                int pitch = event.getData().getInt("pitch");
                if (pitchRate != pitch) {
                    pitchRate = pitch;
                    needResynthesize = true;
                    if (batchAdjusting) {
                        // 批量修改
                        for (MultiVoiceResult result : adapter.getData()) {
                            result.setPitch_rate(pitchRate);
                        }
                    } else {
                        tvVolume.setText(String.valueOf(pitch));
                        adapter.getData().get(selectedIndex).setPitch_rate(pitchRate);
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            case 305: // 音频间隔
                int delay = event.getData().getInt("delay");
                if (delayMillis != delay) {
                    delayMillis = delay;
                    needResynthesize = true;
                    // Items store the delay in seconds; for example, 1500 ms becomes 1.5f.
                    float delayTime = delayMillis / 1000f;
                    if (batchAdjusting) {
                        // 批量修改
                        for (MultiVoiceResult result : adapter.getData()) {
                            result.setDelay(delayTime);
                        }
                    } else {
                        tvPlayDelay.setText(String.format("%.1f", delayTime) + "s");
                        adapter.getData().get(selectedIndex).setDelay(delayTime);
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            case 294: // 切换声优
                // salesMode is reset before parsing, so a role without sales mode text leaves it
                // at 0 and needPurchase returns false for that role.
                salesMode = 0;
                voiceRole = (VoiceRole) event.getData().getSerializable("VoiceRole");
                if (voiceRole == null) return;
                if (!TextUtils.isEmpty(voiceRole.getSales_mode_desc())) {
                    salesMode = Integer.parseInt(voiceRole.getSales_mode_desc());
                }
                voiceId = voiceRole.getRemain();
                voiceName = voiceRole.getName();
                voiceRole.getIs_bgs();
                needResynthesize = true;
                tvVoiceType.setText(voiceName);
                // The new voice goes only to the item at selectedIndex, whether or not
                // batchAdjusting is set.
                adapter.getData().get(selectedIndex).setVoice(voiceId);
                adapter.getData().get(selectedIndex).setVoiceName(voiceName);
                String word_count = voiceRole.getWord_count();
                try {
                    maxCharacters = Integer.parseInt(word_count);
                    if (maxCharacters <= 0) maxCharacters = 200;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    maxCharacters = 200;
                }
                adapter.notifyDataSetChanged();
                break;
            case 327: // 选择音乐结果
                selectedMusic = (ShortMusic) event.getData().getSerializable("music");
                // Music chosen from the add-text dialog is used for speech recognition; music
                // chosen from the audio button becomes the background layer through cutMusicPath.
                if (isSelectingBackMusic) {
                    extractTextFromMusic();
                } else {
                    if (selectedMusic != null) {
                        cutMusicPath = selectedMusic.getCut_music();
                        needResynthesize = true;
                    }
                }
                break;
            case 338: // 设置背景音乐音量大小
                musicVolume = event.getData().getFloat("musicVolume");
                // The new volume only takes effect through mixAudioLayer, which runs after the
                // next synthesis.
                needResynthesize = true;
                break;
            case 529: // 购买成功
                // Marking the role paid makes needPurchase false for it, and the id is recorded as
                // true in VoiceComposeFlags.
                if (voiceRole != null) {
                    voiceRole.setPaid(true);
                    VoiceComposeFlags.getInstance().getFlags().put(voiceRole.getId(), true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_multi_voice;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers before initView so setting results are received as soon as the views exist;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        initView();
    }

    /**
     * Cleared at the end of the first onResume; onLoadError reopens the payment dialog only after
     * that point.
     */
    private boolean isFirstResume = true;

    /**
     * Starts or stops the countdown depending on pendingTitle; starting it requires the host to be
     * a CopyVoiceComposeEnterActvity. The VIP query then sets isVip and closes any open payment
     * dialog.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(pendingTitle)) {
            if (composeHelper == null) {
                composeHelper = new CountdownTimer((CopyVoiceComposeEnterActvity) activity);
            }
            composeHelper.start(pendingTitle, pendingSubtitle);
        } else {
            if (composeHelper != null) {
                composeHelper.stop();
                composeHelper = null;
            }
        }
        UserSession.getVipInfo()
                .subscribe(new ResultObserver<UservipInfoResult>() {
                    @Override
                    public void onResult(UservipInfoResult result) {
                        super.onResult(result);
                        if (result.info != null) {
                            if (VipPermissions.supportsFiveTimes(result)) {
                                isVip = true;
                                if (goldCoinPayDlg != null) {
                                    goldCoinPayDlg.dismissAllowingStateLoss();
                                }
                            }
                        }
                    }
                });
        isFirstResume = false;
    }

    /**
     * Countdown helper created lazily in onResume and stopped and released by onSubmit, onRefresh
     * and onResume.
     */
    CountdownTimer composeHelper;

    // 新增文字弹出框
    private void showAddTextDialog() {
        // autoDismiss is off so only close, cancel and a valid confirm dismiss the dialog.
        // inputEdit is kept in a field so the speech recognition callback can fill it later; the
        // title view also acts as the extraction button.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_time_txt_add_multi, null);
        final TextView title = (TextView) view.findViewById(R.id.tv_search_lry);
        inputEdit = (EditText) view.findViewById(R.id.et_input);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.customView(view, false);
        builder.autoDismiss(false);
        final MaterialDialog dialog = builder.show();
        title.setText("\u97f3\u9891\u63d0\u53d6");
        View.OnClickListener listener = v -> onSearchDialogClick(dialog, v);
        View.OnClickListener confirmListener = v -> onAddTextConfirm(dialog, v);
        view.findViewById(R.id.iv_close).setOnClickListener(listener);
        view.findViewById(R.id.iv_cancel).setOnClickListener(listener);
        view.findViewById(R.id.tv_search_lry).setOnClickListener(listener);
        view.findViewById(R.id.iv_confirm).setOnClickListener(confirmListener);
    }

    private EditText inputEdit;

    // 关闭弹出框，或从音频中提取文字
    private void onSearchDialogClick(MaterialDialog dialog, View view) {
        // Close and cancel dismiss the dialog; the title view opens the music cutter with
        // isSelectingBackMusic set, so the returned music goes to extractTextFromMusic.
        int id = view.getId();
        if (id != R.id.iv_cancel && id != R.id.iv_close) {
            if (id == R.id.tv_search_lry) {
                isSelectingBackMusic = true;
                pausePlayback();
                new SelectAndCutMusicDlg().showCutDialogWithTag(activity.getSupportFragmentManager(), "selectBackMusic", 30000L, 300000L, true);
            }
        } else {
            dialog.dismiss();
        }
    }

    private void onAddTextConfirm(MaterialDialog dialog, View view) {
        // Input is trimmed and split on each single CR or LF, and empty pieces are skipped. For
        // example, "a\r\nb" gives "a", "" and "b", and only "a" and "b" become items, each using
        // the current delay, voice, speed and pitch.
        String input = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(input)) {
            ToastUtils2.showShort("\u8bf7\u8f93\u5165\u9700\u8981\u65b0\u589e\u7684\u6587\u5b57");
            return;
        }
        String[] content = input.split("[\n\r]");
        voiceResults = new ArrayList<>();
        for (String result : content) {
            if (!TextUtils.isEmpty(result)) {
                MultiVoiceResult voiceResult = new MultiVoiceResult();
                voiceResult.setText(result);
                voiceResult.setDelay(delayMillis / 1000f);
                voiceResult.setVoice(voiceId);
                voiceResult.setVoiceName(voiceName);
                voiceResult.setSpeech_rate(speechRate);
                voiceResult.setPitch_rate(pitchRate);
                voiceResults.add(voiceResult);
            }
        }
        adapter.addData(voiceResults);
        dialog.dismiss();
    }

    // 统一调整播放设置
    private void onUnifiedSetConfirm(int flag, DialogInterface dialog, int which) {
        pausePlayback();
        if (flag == 0) { // 播放间隔
            new SelectDelayDlg().showWithDelay(activity.getSupportFragmentManager(), "delay", delayMillis);

        } else if (flag == 1) { // 播放语速
            new SelectSpeedDlg().showWithSpeed(activity.getSupportFragmentManager(), "speed", speechRate, audioDuration);

        } else if (flag == 2) { // 播放音调
            new SelectPitchDlg().showWithPitch(activity.getSupportFragmentManager(), "pitch", pitchRate);
        }
        dialog.dismiss();
    }

    /**
     * Sends the selected music's URL to speech recognition and writes the recognized text into the
     * add-text input; failure writes a placeholder text instead. Both paths set needResynthesize.
     */
    private void extractTextFromMusic() {
        if (selectedMusic == null) return;
        String path = selectedMusic.getUrl_music();
        new VoiceRecognitionTask(activity, path, 10, "0", 0, new VoiceRecognitionTask.ResultCallback() {
            @Override
            public void onResult4(List<TimeTxtBean> timeTxtList, String audioPath) {
                // 拼接识别出的文字
                StringBuffer txtContent = new StringBuffer();
                // Every section but the last gets the middle mark and the last gets the closing
                // mark. Example: sections A, B, C give A, middle mark, B, middle mark, C, closing
                // mark.
                int size = timeTxtList.size();
                for (int i = 0; i < size; i++) {
                    txtContent.append(timeTxtList.get(i).getSectionTxt());
                    if (i == size - 1) {
                        txtContent.append("\u3002");
                    } else {
                        txtContent.append("\uff0c");
                    }
                }
                // An empty section list produces an empty string, which clears the input.
                inputEdit.setText(txtContent.toString());
                needResynthesize = true;
            }

            @Override
            public void onFailed2(String audioPath) {
                inputEdit.setText("\u5185\u5bb9\u4e3a\u7a7a");
                needResynthesize = true;
            }

            @Override
            public void cancel() {
                RecognitionCanceller.cancelRecognition(this);
            }
        }).start();
    }

    private void selectMusicFromAudio() {
        // Clearing isSelectingBackMusic makes the returned music become the background track; the
        // dialog opens with the current music and volume.
        isSelectingBackMusic = false;
        pausePlayback();
        SelectMusicParams selectMusicParams = SelectMusicParams.builder()
                .setDefCutMills(30000).setMaxCutMills(300000).setHighQuality(true)
                .setSelectShortMusic(true)
                .setMusic(this.selectedMusic)
                .setSupperMusicVol(true)
                .setMusicVol(musicVolume)
                .setSupperOriginalVol1(false)
                .setSupperOriginalVol2(false)
                .setSupperOriginalVol3(false)
                .setSupperOriginalVol4(false);
        new NewSelectAndCutMusicDlg().show(activity.getSupportFragmentManager(), "selectMusic", selectMusicParams);
    }

    // 全选 / 取消全选
    private void toggleSelectAll() {
        if (!allSelected) {// 切换为全选
            allSelected = true;
            Drawable drawable = getResources().getDrawable(R.mipmap.voice_select_all);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            selectStartTv.setCompoundDrawables(drawable, null, null, null);
            selectStartTv.setText("\u53d6\u6d88\u5168\u9009");
            adapter.setAllUnSelect(true);

        } else {
            allSelected = false;
            Drawable drawable = getResources().getDrawable(R.mipmap.voice_no_selece);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            selectStartTv.setCompoundDrawables(drawable, null, null, null);
            selectStartTv.setText("\u5168\u9009");
            adapter.setAllUnSelect(false);
        }
    }

    /**
     * Cut background music path set by the music event; mixAudioLayer adds it as a layer.
     */
    private String cutMusicPath;
    private boolean isSelectingBackMusic;
    /**
     * Parsed from the role's sales mode text; it feeds needPurchase and is passed to the payment
     * dialog.
     */
    private int salesMode;


    /**
     * Playback position in milliseconds at which the trial clip plays next; 0 means not yet armed.
     */
    private int playTrialPoint;

    /**
     * Called on every timer tick in trial mode. The first time position passes 1900 ms, the clip
     * plays and the next point is set 9000 ms ahead; each later pass re-arms it. For example, 1950
     * plays and arms 10950, then 11000 plays again and arms 20000.
     */
    public void checkTrialPoint(int position) {
        if (position > 1900) {
            if (playTrialPoint == 0) {
                playTrialPoint = position + 9000;
                // 播放准备试听内容
                AudioPlayer2.getInstance().play(lastAudioPath);
            }
        }
        if (playTrialPoint < position && playTrialPoint != 0) {
            playTrialPoint = position + 9000;
            // 播放准备试听内容
            AudioPlayer2.getInstance().play(lastAudioPath);
        }
    }

    /**
     * Creates at most one subscription and only when a duration is known. It ticks every 50 ms on
     * the io scheduler and handles each tick on the main thread; the first tick starts the
     * button's progress. For example, position 30000 of 60000 sets both bars to 50.
     */
    private void startProgressTimer() {
        if (progressSubscription == null && audioDuration > 0L) {
            progressSubscription = Observable.interval(50L, TimeUnit.MILLISECONDS)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new rx.Subscriber<Long>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Long aLong) {
                            // 取进度
                            if (aLong == 0) {
                                progressBarButton.startProgress();
                            }
                            int position = SoundPlayer2.getInstance().getPosition();
                            float progress = (float) position / audioDuration;
                            sbProgress.setProgress((int) (progress * 100));
                            progressBarButton.setProgress((int) (progress * 100));
                            if (needPurchase()) {
                                // 检查试听内容
                                checkTrialPoint(position);
                            }
                        }
                    });
        }
    }

    /**
     * Unsubscribes if still active and clears the field, so startProgressTimer can create a fresh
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

    @Override
    public void onLoadError() {
        MobclickAgent.onEvent(activity.getApplicationContext(), "Display_Buy_Gold_Buy_Success", "\u6587\u5b57\u8f6c\u8bed\u97f3_" + voiceRole.getId() + "_" + pendingTag);
        new GoldPaySuccessDialog(activity)
                .setCallback(new GoldPaySuccessDialog.PaySuccessCallback() {

                    @Override
                    public void onDismissed() {
                        if (goldCoinPayDlg != null) {
                            goldCoinPayDlg.dismissAllowingStateLoss();
                        }
                        if (!isFirstResume) {
                            new GoldCoinPayDlg().showWithParams(activity.getSupportFragmentManager(), "GoldCoinPayDlg", 3, salesMode, (BaseActivity) activity, false, voiceRole.getId());
                        }
                    }
                });
    }
}
