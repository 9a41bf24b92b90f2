/*
 * Lets the user time each lyric line against the theme music of AVFileEditor's AV, then rewrites
 * that AV's shot and text-style lists from the marks. The music is converted to mono MP3 with
 * FFmpeg and played through mediaPlayer. During playback, pressing tvOptFun marks a line's start,
 * releasing it marks its end, and KaDianLineView stores the marks. editState is assigned only in
 * setState, which also updates the controls, while editMode separates listening from marking. A
 * WeakActivityHandler drives a 30 ms progress tick, a one-second countdown and a preview tick, and
 * each reschedules itself only while its condition holds.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.anima.api.MovieGeneratorProgressCallback;
import com.android.anima.model.AV;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.TxtSpiltHelper;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.widget.KaDianLineView;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.WeakActivityHandler;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.media.VideoPlayer;
import com.syriRa.VCore.view.KaDianView;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.TimeUtils2;
import com.syrira.common.utils.util.ToastUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 歌词卡点界面
 */
public class SongKaDianLineActivity extends BaseActivity {

    /**
     * Holds the per-line start and end marks; the touch handler adds them through startNextLine
     * and endCurrentLine, and saveAndExit reads them through getTxtInfoList.
     */
    @BindView(R.id.ka_dian_view)
    KaDianLineView editView;
    @BindView(R.id.iv_music_control)
    ImageView ivMusicControl;
    @BindView(R.id.layout_top)
    ConstraintLayout layoutTop;
    @BindView(R.id.ll_kadian_guide)
    LinearLayout llKadianGuide;
    @BindView(R.id.sb_progress)
    SeekBar sbProgress;
    @BindView(R.id.tv_music_cur_time)
    TextView tvMusicCurTime;
    @BindView(R.id.tv_music_total_time)
    TextView tvMusicTotalTime;
    @BindView(R.id.tv_opt_fun)
    TextView tvOptFun;
    @BindView(R.id.tv_speed_switch)
    TextView tvSpeedSwitch;
    @BindView(R.id.tv_scroll_tip)
    TextView tv_scroll_tip;
    private String musicPath;
    /**
     * Path actually played by both players: the FFmpeg output in the cache, or musicPath itself
     * when conversion fails.
     */
    private String mp3Path;
    /**
     * Player for listening and marking; created in initView and paused, resumed or restarted only
     * through setState.
     */
    private VideoPlayer mediaPlayer;
    /**
     * Created on the first preview, which is why onPause, onResume and onDestroy check it for
     * null.
     */
    private VideoPlayer previewPlayer;//预览用
    /**歌词数据*/
    private ArrayList<String> textList;
    /**音频长度（毫秒）*/
    private long musicDurationMills;
    /**倒计时*/
    private int countdown = 3;
    /**
     * Value chosen in the speed popup; setState(4) applies it again after each restart from the
     * top.
     */
    private float playSpeed = 1f;
    private int editMode = 0;//0:待操作 1:听音模式 2:卡点模式
    private int editState = 0;//0:开始 1：准备（倒计时）3：暂停 2 播放 4.从头播放
    /**
     * Set on ACTION_DOWN of tvOptFun and cleared on ACTION_UP, so the release branch and the
     * completion listener can tell whether a press is still open.
     */
    private boolean touchDown = false;

    /**
     * Starts the page for a result; the list travels under the "dataList" key that initData reads,
     * and a missing or empty list makes the page close at once.
     */
    public static void launch(Activity activity, ArrayList<String> textList, int requestCode) {
        Intent intent = new Intent(activity, SongKaDianLineActivity.class);
        intent.putStringArrayListExtra("dataList", textList);
        activity.startActivityForResult(intent, requestCode);
    }

    @SuppressLint("HandlerLeak")
    private final WeakActivityHandler handler = new WeakActivityHandler(this) {
        @Override
        public void dispatchMessage2(Message msg) {
            super.dispatchMessage2(msg);
            obtainMessage();
            switch (msg.what) {
                // The tick reschedules only while playing, so switching to state 0, 1 or 3 ends
                // the loop without removing messages; the duration guard also avoids dividing by
                // zero before conversion finishes.
                case 1:
                    //听音
                    if (isPlaying() && musicDurationMills > 0) {
                        long currentMills = mediaPlayer.getPosition();
                        // Percent of the track, computed in long before the cast: 45000 ms of a
                        // 180000 ms track gives 25.
                        sbProgress.setProgress((int) (100 * currentMills / musicDurationMills));
                        tvMusicCurTime.setText(TimeUtils2.convertSecondsToTime(currentMills / 1000L));
                        // Only marking mode moves the line view with the audio; in listening mode
                        // the view stays where it is.
                        if (2 == editMode) {
                            editView.setCurPlayTimeMills(currentMills);
                        }
                        sendTickMessage(1);
                    }
                    break;
                // setState(1) resets countdown to 3, so the labels 3, 2 and 1 appear about a
                // second apart and playback starts a second after 1 is shown.
                case 2:
                    //倒计时
                    if (countdown > 0) {
                        tvOptFun.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
                        tvOptFun.setText(String.valueOf(countdown));
                        countdown--;
                        handler.sendEmptyMessageDelayed(2, 1000L);
                    } else {
                        //倒计时结束
                        tvOptFun.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        // State 4 plays from the beginning and, in marking mode, clears all
                        // earlier marks.
                        setState(4);
                    }
                    break;
                case 3:
                    //预览
                    if (editView.isPreview()) {
                        // Keeps the line view in step with the preview audio while preview mode is
                        // on.
                        editView.setCurPlayTimeMills(previewPlayer.getPosition());
                        sendTickMessage(3);
                    } else {
                        // Preview mode was switched off by clickPreview or setState, so the player
                        // is stopped here and the loop ends.
                        previewPlayer.stop();
                        if (titleBuilder != null) {
                            titleBuilder.setRightText("预览");
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_ka_dian_line);
        setLeftClickListener(null);
        setTitleText("逐行卡点");
        // Binding must come before initData and initView, both of which use the bound views.
        ButterKnife.bind(this);
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (previewPlayer != null) {
            previewPlayer.release();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is left in state 3, so returning needs a tap to resume; a pending countdown is
        // only cancelled, leaving editState 1 for onResume to restart.
        if (isPlaying()) {
            setState(3);
        }
        handler.removeMessages(2);
        if (editView.isPreview() && previewPlayer != null) {
            previewPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A countdown or preview interrupted by leaving the page continues here.
        if (editState == 1) {
            setState(1);
        }
        if (editView.isPreview() && previewPlayer != null) {
            previewPlayer.resume();
        }
    }

    private void initData() {
        textList = getIntent().getStringArrayListExtra("dataList");
        // Needs both an AV and at least one lyric line; otherwise the page closes before any
        // conversion starts.
        if (AVFileEditor.getInstance().getAv() == null || textList == null || textList.size() == 0) {
            ToastUtils2.showShort("数据异常，请退出重试制作");
            finish();
            return;
        }
        musicPath = AVFileEditor.getInstance().getAv().getTheme().getMusicFilePath();
        showProgressCancelable(false);
        mp3Path = DirectoryManager.getFileCachePathFor(".mp3");
        // Converts to single-channel MP3 and overwrites any file already at the cache path; there
        // is one command, so ratios holds a single entry.
        String[][] ffmpegCmds = {{"-i", musicPath, "-acodec", "libmp3lame", "-ac", "1", "-y", mp3Path}};
        Float[] ratios = {1f};
        FFmpegUtil.executeFfmpegSteps(this, FFmpegUtil.getDurationMillis(musicPath), ffmpegCmds, ratios, new MovieGeneratorProgressCallback() {
            @Override
            public void onBegin() {

            }

            @Override
            public void onProgress(float progress) {
                // A progress of 0.5 is shown as "50.0%".
                showProgressWithMessageCancelable(false, progress * 100 + "%");
            }

            @Override
            public void onFinish(File outputFile, float degree) {
                dismissProgress();
                // The duration is read from the converted file, since the seek bar, the time
                // labels and saveAndExit all scale by it.
                musicDurationMills = FFmpegUtil.getDurationMillis(mp3Path);
                if (musicDurationMills <= 0) {
                    ToastUtils2.showShort("音频异常");
                    finish();
                    return;
                }
                tvMusicTotalTime.setText(TimeUtils2.convertSecondsToTime(musicDurationMills / 1000L));
                LogUtils.e("卡点页面-》原wav音频长：" + FFmpegUtil.getDurationMillis(musicPath) + " 转换mp3后音频长：" + musicDurationMills);
            }

            @Override
            public void onFail(int code) {
                dismissProgress();
                // The original file is played in place of the conversion, and its duration is
                // read from that file.
                mp3Path = musicPath; //转换失败时用原文件替代
                musicDurationMills = FFmpegUtil.getDurationMillis(musicPath);
                tvMusicTotalTime.setText(TimeUtils2.convertSecondsToTime(musicDurationMills / 1000L));
                LogUtils.e("卡点页面-》音频转换失败");
            }
        });
        editView.setCallBack(new KaDianView.IKadianListener() {
            @Override
            public void onCenterTxtIndexChange(int newIndex) {
                // The scroll tip shows only while playing or paused and only when the centred line
                // is past the first.
                if (isPlaying() || editState == 3) {
                    if (newIndex > 0) {
                        tv_scroll_tip.setVisibility(View.VISIBLE);
                    } else {
                        tv_scroll_tip.setVisibility(View.GONE);
                    }
                } else {
                    tv_scroll_tip.setVisibility(View.GONE);
                }
            }

            @Override
            public void onDrag() {
                // Dragging the lines pauses playback; the drag position is applied when tvOptFun
                // is released in state 3.
                if (isPlaying()) {
                    setState(3);
                }
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        setRightText2("预览", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPreview();
            }
        }, R.color.colorAccent);
        // Created before any state change, since setState uses it without a null check.
        mediaPlayer = new VideoPlayer();
        editView.setTexts(textList);
        // Returning true for every event keeps the release that follows a press coming to this
        // listener.
        tvOptFun.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // A press switches to marking mode, stopping any listen-only playback
                        // first.
                        enterRecordMode();
                        if (isPlaying() && 2 == editMode) {
                            tvOptFun.setSelected(true);
                            // Opens a new line at the player's current position; the matching
                            // release closes it.
                            editView.startNextLine(mediaPlayer.getPosition());
                        }
                        touchDown = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Release acts by state: 0 starts the countdown, 1 is ignored, 3 resumes
                        // from the drag point, and 2 or 4 closes the open line.
                        if (touchDown && 2 == editMode) {
                            switch (editState) {
                                case 0:
                                    setState(1);
                                    break;
                                case 1:
                                    break;
                                case 3:
                                    //定位到拖拽的时间后继续播放
                                    long dragSeekToMills = editView.getDragSeekToMills();
                                    // -1 means nothing was dragged since the pause, so playback
                                    // resumes where it stopped.
                                    if (dragSeekToMills != -1) {
                                        editView.seekToFrame(dragSeekToMills);
                                        if (mediaPlayer != null) {
                                            mediaPlayer.seek((int) dragSeekToMills);
                                        }
                                    }
                                    setState(2);
                                    break;
                                default:
                                    if (isPlaying()) {
                                        tvOptFun.setSelected(false);
                                        editView.endCurrentLine();
                                        // Closing the last line pauses playback and offers finish,
                                        // redo or preview.
                                        if (editView.isAtLastTxt()) {
                                            //已经卡点到结尾。要暂停并弹出完成确认对话框
                                            setState(3);
                                            showCompleteDialog();
                                        }
                                    }
                                    break;
                            }
                        }
                        touchDown = false;
                        break;
                }
                return true;
            }
        });
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Seeks only while paused; onStartTrackingTouch pauses first, so dragging during
                // playback also lands here. Progress 40 on a 200000 ms track moves both the view
                // and the player to 80000 ms.
                if (fromUser && editState == 3) {
                    editView.seekToFrame(musicDurationMills * progress / 100);
                    if (mediaPlayer != null) {
                        mediaPlayer.seek((int) (musicDurationMills * progress / 100));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // In state 0 or during the countdown the state is left alone, so onProgressChanged
                // ignores the drag.
                if (isPlaying() || editState == 3) {
                    setState(3);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Does nothing once in marking mode, so earlier marks survive further presses.
     */
    private void enterRecordMode() {
        if (2 != editMode) {
            resetRecordMode();
            editMode = 2;
        }
    }

    /**
     * 暂停卡点
     */
    private void pauseRecordMode() {
        // Acts only in listening mode: leaves it and pauses; in marking mode nothing changes.
        if (1 == editMode) {
            editMode = 0;
            setState(3);
        }
    }

    /**
     * 取消卡点
     */
    private void resetRecordMode() {
        // Acts only in listening mode: stops the player and returns to state 0, so marking starts
        // from a clean state.
        if (1 == editMode) {
            editMode = 0;
            mediaPlayer.stop();
            setState(0);
        }
    }

    @OnClick({R.id.tv_retry, R.id.tv_finish, R.id.iv_music_control, R.id.tv_speed_switch, R.id.ll_kadian_guide, R.id.iv_edit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_speed_switch:
                // The chosen speed is stored for later restarts and applied at once to the current
                // player.
                new SongSpeedPopWin(this).showWithSpeed(layoutTop, playSpeed, new VipPermissions.Callback2<Float>() {
                    @Override
                    public void call(Float speed) {
                        playSpeed = speed;
                        if (mediaPlayer != null) {
                            mediaPlayer.setSpeed(playSpeed);
                        }
                    }
                });
                break;
            case R.id.iv_music_control:
                // Outside marking mode the control means listen-only playback; inside it the mode
                // stays as it is.
                if (2 != editMode) {
                    editMode = 1;
                }
                // State 0 starts, state 1 waits for the countdown, state 3 resumes, and a playing
                // state pauses.
                switch (editState) {
                    case 0:
                        if (2 == editMode) {
                            //已经卡过点  是否要重新卡点
                            if (editView.getCurTxtInfoIndex() >= 0) {
                                showRedoConfirmDialog();
                            } else {
                                setState(1);
                            }
                        } else {
                            //全部听音
                            setState(4);
                        }
                        break;
                    case 1: //等待倒计时
                        break;
                    case 3://暂停
                        setState(2);
                        break;
                    default://播放中
                        if (isPlaying()) {
                            setState(3);
                        }
                        break;
                }
                break;
            case R.id.iv_edit://编辑
                showEditTextDialog();
                break;
            case R.id.tv_retry:
                // Leaves listening mode before asking; a "yes" then enters marking mode and counts
                // down.
                pauseRecordMode();
                showRedoConfirmDialog();
                break;
            case R.id.tv_finish:
                pauseRecordMode();
                // All lines marked goes to the full completion dialog; otherwise playback pauses
                // and the partial-save dialog appears.
                if (editView.isAtLastTxt()) {
                    //已经卡点到结尾
                    showCompleteDialog();
                } else {
                    if (isPlaying()) {
                        setState(3);
                    }
                    showFinishDialog();
                }
                break;
            case R.id.ll_kadian_guide:
                GuideVideoDialogFragment.newInstance("http://media.example/guide_line.mp4")
                        .show(getSupportFragmentManager(), "");
                break;
        }
    }

    /**
     * Each tick is scheduled 30 ms ahead, about 33 updates per second.
     */
    private synchronized void sendTickMessage(int type) {
        Message msg = new Message();
        msg.what = type;
        handler.sendMessageDelayed(msg, 30);
    }

    /**按卡点结果重建镜头和文字样式列表，然后返回*/
    private void saveAndExit() {

        //卡点的边界数据
        List<TxtSpiltHelper.TxtInfo> txtInfoList = editView.getTxtInfoList();

        //重置镜头和样式列表，只保留前两项
        AV av = AVFileEditor.getInstance().getAv();
        // Needs at least one shot and one style; entry 0 is kept, and entry 1, or a fresh pair
        // when missing, is reused for the first timed line.
        List<ShotImage> avImgList = av.getShotImages();
        ShotImage shotImageCover = avImgList.get(0);
        ShotImageTextStyle styleCover = av.getShotImageTextStyleList().get(0);
        ShotImage shotImageTail;
        ShotImageTextStyle styleTail;
        if (av.getShotImages().size() >= 2) {
            shotImageTail = av.getShotImages().get(1);
            styleTail = av.getShotImageTextStyleList().get(1);
        } else {
            shotImageTail = new ShotImage();
            styleTail = new ShotImageTextStyle();
        }
        av.getShotImages().clear();
        av.getShotImages().add(shotImageCover);
        av.getShotImages().add(shotImageTail);
        av.getShotImageTextStyleList().clear();
        av.getShotImageTextStyleList().add(styleCover);
        av.getShotImageTextStyleList().add(styleTail);


        // curTxtInfoEndS carries the end of the last accepted line from one pass to the next,
        // starting at 0.
        float curTxtInfoStartS;
        float curTxtInfoEndS = 0;
        float duration = musicDurationMills / 1000f;
        int listSize = txtInfoList.size();
        for (int i = 0; i < listSize; i++) {
            TxtSpiltHelper.TxtInfo curTxtInfo = txtInfoList.get(i);
            TxtSpiltHelper.TxtInfo nextTxtInfo;
            if (i + 1 < listSize) {
                nextTxtInfo = txtInfoList.get(i + 1);
            } else {
                nextTxtInfo = null;
            }
            // Marks are in milliseconds and shots take seconds, so 12300 becomes 12.3.
            curTxtInfoStartS = curTxtInfo.pointStartFrame / 1000f;
            float tempEndS = curTxtInfo.pointEndFrame / 1000f;

            // Skips a line that starts before the previous accepted end, for example one already
            // covered by the short-line extension.
            if (curTxtInfoStartS < curTxtInfoEndS) {
                continue;
            }
            //过滤未匹配的点和属于同一帧的点
            if (tempEndS == 0 || curTxtInfoStartS == tempEndS) {
                continue;
            }
            //卡点太短（不超过0.5秒）时，结束时间延到下一行开始（最后一行延到音频结尾）
            if (tempEndS - curTxtInfoStartS <= 0.5f) {
                // Example: a line from 12.0 s to 12.3 s lasts only 0.3 s, so with the next line
                // starting at 14.2 s its end becomes 14.2 s, and the next line, starting exactly
                // there, is kept.
                if (nextTxtInfo != null) {
                    curTxtInfoEndS = nextTxtInfo.pointStartFrame / 1000f;
                } else {
                    curTxtInfoEndS = duration;
                }
            } else {
                curTxtInfoEndS = tempEndS;
            }
            // curTxtInfoEndS has already been updated here, so a mark past the last lyric still
            // counts in the overlap test for later marks.
            if (i > textList.size() - 1) {
                //超出歌词条数的不处理
                continue;
            }
            ShotImage shotImage;
            ShotImageTextStyle style;
            // The first line overwrites entry 1 and clears its word-level style data; later lines
            // append a new shot and style each, keeping both lists the same length and in mark
            // order.
            if (i == 0) {
                shotImage = shotImageTail;
                //清除原有的文字样式参数
                shotImage.setPhotoDesc(textList.get(i));
                shotImage.setStartTimeS(curTxtInfoStartS);
                shotImage.setEndTimeS(curTxtInfoEndS);
                style = styleTail;
                style.setPhotoDesc(textList.get(i));
                style.setShotWordParams(null);
                style.englishTxt = "";
                style.setEnglishWordStyles(null);
                style.setWordStyles(null);
            } else {
                shotImage = new ShotImage();
                shotImage.setPhotoDesc(textList.get(i));
                shotImage.setStartTimeS(curTxtInfoStartS);
                shotImage.setEndTimeS(curTxtInfoEndS);
                av.getShotImages().add(shotImage);

                style = new ShotImageTextStyle();
                style.setPhotoDesc(textList.get(i));
                av.getShotImageTextStyleList().add(style);
            }
        }
        // The event is posted before RESULT_OK is set and the page closes.
        EventBus.getDefault().post(new NotifyEvent(391));
        setResult(RESULT_OK);
        finish();
    }

    private void showEditTextDialog() {
        if (textList.size() == 0) {
            ToastUtils2.showShort("数据有误");
            return;
        }
        // Editing is refused in preview, after the last line and before marking starts; the checks
        // run in this order.
        if (editView.isPreview()) {
            ToastUtils2.showShort("预览模式下不支持修改");
            return;
        }
        if (editView.isAtLastTxt()) {
            ToastUtils2.showShort("卡点已完成，请重新卡点后修改");
            return;
        }
        if (editState == 0) {
            ToastUtils2.showShort("请开始卡点后再修改内容");
            return;
        }
        //暂停
        if (isPlaying() || editState == 3) {
            // Pausing first keeps the audio from moving while the dialog is open.
            setState(3);
        }
        // Edits the line at the centre of the view, or the first line when none is centred.
        int index = editView.getCenterTxtInfoIndex();
        if (index == -1) {
            index = 0;
        }
        View view = LayoutInflater.from(SongKaDianLineActivity.this).inflate(R.layout.dlg_song_ka_dian_eidt, null);
        EditText text = view.findViewById(R.id.et_input);
        Button cancelBt = view.findViewById(R.id.cancelBt);
        Button sureBt = view.findViewById(R.id.sureBt);
        text.setText(textList.get(index));
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(SongKaDianLineActivity.this);
        builder.customView(view, false);
        // With autoDismiss off, the confirm button can keep the dialog open on empty input.
        builder.autoDismiss(false);
        final MaterialDialog dialog = builder.show();

        cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final int finalIndex = index;
        sureBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(text.getText().toString().trim())) {
                    ToastUtils2.showShort("内容不能为空");
                    return;
                }
                // Both branches put the new text at finalIndex: for the last line, removing and
                // then appending lands in the same place.
                if (finalIndex >= textList.size() - 1) {
                    textList.remove(finalIndex);
                    textList.add(text.getText().toString());
                } else {
                    textList.remove(finalIndex);
                    textList.add(finalIndex, text.getText().toString());
                }
                // The line view swaps the text and returns a position, and the player is moved
                // there so audio and view agree.
                long adjustedEndS = editView.replaceText(text.getText().toString(), finalIndex);
                if (mediaPlayer != null) {
                    mediaPlayer.seek((int) adjustedEndS);
                }
                dialog.dismiss();
            }
        });
    }

    private boolean isPlaying() {
        // States 2 (resumed) and 4 (started from the top) count as playing; 0, 1 and 3 do not.
        return editState == 2 || editState == 4;
    }

    /**
     * 对话框：确认重新卡点？
     */
    private void showRedoConfirmDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title("是否确认重新卡点？");
        builder.positiveText("是");
        builder.negativeText("否");
        builder.contentColorRes(R.color.color_black_6);
        builder.positiveColorRes(R.color.colorAccent);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // The playback that follows the countdown clears the old marks in setState(4).
                enterRecordMode();
                setState(1);
            }
        });
        builder.show();
    }

    /**
     * 未完成全部卡点时的完成确认，只保存已完成的卡点
     */
    private void showFinishDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content("您好，您还没完成全部卡点 点击完成只保存已完成的卡点歌词");
        builder.positiveText("完成");
        builder.negativeText("继续编辑");
        builder.contentColorRes(R.color.color_black_6);
        builder.positiveColorRes(R.color.colorAccent);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // saveAndExit skips lines whose end mark is 0, so only finished lines are kept.
                resetRecordMode();
                saveAndExit();
            }
        });
        builder.show();
    }

    /**
     * 卡点完成 《完成》《重新编辑》《预览》
     */
    private void showCompleteDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content("恭喜你，已经完成了歌词卡点 点击完成回到歌词编辑页面");
        builder.positiveText("完成");
        builder.negativeText("重新编辑");
        builder.neutralText("预览");
        builder.contentColorRes(R.color.color_black_6);
        builder.positiveColorRes(R.color.colorAccent);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                resetRecordMode();
                saveAndExit();
            }
        });
        //重新编辑
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                resetRecordMode();
                // Restarts the countdown, after which state 4 clears the marks.
                setState(1);
            }
        });
        //预览
        builder.onNeutral(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                resetRecordMode();
                clickPreview();
            }
        });
        // Not cancelable, so one of the three actions must be chosen.
        builder.cancelable(false);
        builder.show();
    }

    /**
     * 预览操作
     */
    private void clickPreview() {
        // Preview needs at least one marked line.
        if (editView.getCurTxtInfoIndex() >= 0) {
            if (editView.isPreview()) {
                //去除预览
                previewPlayer.pause();
                editView.setPreviewMode(false);
                if (titleBuilder != null) {
                    titleBuilder.setRightText("预览");
                }
            } else {
                if (titleBuilder != null) {
                    titleBuilder.setRightText("取消预览");
                }
                editView.setPreviewMode(true);
                //暂停
                if (editState != 0) {
                    // Marking or listening playback is paused unless nothing has started yet.
                    setState(3);
                }
                if (previewPlayer == null) {
                    previewPlayer = new VideoPlayer();
                }
                // Preview plays the same file used for marking, from its start.
                previewPlayer.play(mp3Path);
                previewPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(IMediaPlayer mp) {
                        // At the end of the audio the preview ends the same way as a manual
                        // cancel.
                        previewPlayer.stop();
                        editView.setPreviewMode(false);
                        if (titleBuilder != null) {
                            titleBuilder.setRightText("预览");
                        }
                    }
                });
                sendTickMessage(3);
            }
        } else {
            ToastUtils2.showShort("请先进行卡点操作后再预览");
        }
    }

    private void setState(int state) {
        //按钮文字为“开始”时显示引导入口
        if (tvOptFun.getText().toString().equals("开始")) {
            llKadianGuide.setVisibility(View.VISIBLE);
        } else {
            llKadianGuide.setVisibility(View.GONE);
        }
        editState = state;
        if (state == 0) {
            tvOptFun.setText("开始");
            tvOptFun.setBackgroundResource(R.drawable.kadian_opt_normal);
            ivMusicControl.setSelected(false);
        } else if (state == 1) {
            // The countdown restarts at 3 on each entry; the tick sets the label text.
            countdown = 3;
            sendTickMessage(2);
            tvOptFun.setBackgroundResource(R.drawable.kadian_opt_normal);
        } else if (state == 3) {
            // The "继续" label applies only in marking mode; listening keeps its current label.
            if (2 == editMode) {
                tvOptFun.setText("继续");
                tvOptFun.setBackgroundResource(R.drawable.kadian_opt_normal);
            }
            ivMusicControl.setSelected(false);
            mediaPlayer.pause();
        } else if (state == 2) {
            if (2 == editMode) {
                editView.setPreviewMode(false);
                tvOptFun.setText("");
                tvOptFun.setBackgroundResource(R.drawable.btn_ka_dian_opt);
            }
            ivMusicControl.setSelected(true);
            mediaPlayer.resume();
            sendTickMessage(1);
        } else if (state == 4) {
            if (2 == editMode) {
                // Marking from the top reloads the current, possibly edited, lyrics and drops all
                // earlier marks.
                editView.setTexts(textList);
                editView.reset();
                editView.setPreviewMode(false);
                tvOptFun.setText("");
                tvOptFun.setBackgroundResource(R.drawable.btn_ka_dian_opt);
            }
            ivMusicControl.setSelected(true);
            mediaPlayer.play(mp3Path);
            // Speed is applied after play starts, so each restart uses the current playSpeed.
            mediaPlayer.setSpeed(playSpeed);
            mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer mp) {
                    // The end of the audio returns to state 0; in marking mode, any marked line
                    // leads to the completion dialog, and none to the partial-save dialog.
                    setState(0);
                    if (2 == editMode) {
                        if (editView.getCurTxtInfoIndex() >= 0) {
                            // A finger still down when the audio ends leaves an open line, which
                            // is closed here.
                            if (touchDown) {
                                tvOptFun.setSelected(false);
                                editView.endCurrentLine();
                                pauseRecordMode();
                            }
                            showCompleteDialog();
                        } else {
                            showFinishDialog();
                        }
                        touchDown = false;
                    }
                }
            });
            // Starts the progress tick for the new playback.
            sendTickMessage(1);
        }
    }
}
