/*
 * Lets the user time each word of a list of lyric text blocks against a song. onCreate converts
 * the music to a mono MP3 with FFmpeg; a VideoPlayer then plays it, and holding and releasing
 * tvOptFun calls KaDianView.pressDown and pressUp with the playback position. Two fields drive the
 * flow: mode tracks the player and button state and changes only through setMode, while markStatus
 * tells whether a marking pass is armed or running, and most handlers check both. A
 * WeakActivityHandler polls every 30 ms to move the seek bar and feed the view the current time,
 * runs the 3-second countdown, and tracks a separate preview player. saveResult turns the marked
 * times into frame ranges at 60 per second, then either rewrites the shots of the AVFileEditor
 * project or posts a style list on EventBus, and finishes.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import com.android.anima.model.ShotWordParams;
import com.android.anima.model.TxtSpiltHelper.Line;
import com.android.anima.model.TxtSpiltHelper.OneWord;
import com.android.anima.model.TxtSpiltHelper.TxtInfo;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.WeakActivityHandler;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.entity.eventbus.NotifyInfo;
import com.syriRa.VCore.media.VideoPlayer;
import com.syriRa.VCore.view.KaDianView;
import com.syriRa.VCore.callback.VipPermissions;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.TimeUtils2;
import com.syrira.common.utils.util.ToastUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 逐字卡点
 */
public class SongKaDianActivity extends BaseActivity {


    @BindView(R.id.ka_dian_view)
    KaDianView editView;
    /**
     * One entry per text block shown in the view; saveResult replaces an entry with the partly
     * marked text it keeps, and the edit dialog replaces the edited entry.
     */
    private ArrayList<String> textList;

    /**
     * Handler message codes; codes 1 and 3 reschedule themselves through sendProgressMessage only
     * while their condition holds, so each polling loop ends on its own.
     */
    private static final int MSG_UPDATE_PLAY_PROGRESS = 1;
    private static final int MSG_UPDATE_COUNT_DOWN_TIME = 2;
    private static final int MSG_UPDATE_PREVIEW_PROGRESS = 3;
    /**
     * Values of mode: MODE_PRIVIEV_PLAYING starts the song from the beginning,
     * MODE_COUNTDOWN_PLAYING resumes it from where MODE_PRIVIEV_STOP paused it, and
     * MODE_COUNTDOWN_READY runs the countdown that ends in MODE_PRIVIEV_PLAYING.
     */
    private static final int MODE_IDLE = 0;
    private static final int MODE_COUNTDOWN_READY = 1;
    private static final int MODE_COUNTDOWN_PLAYING = 2;
    private static final int MODE_PRIVIEV_STOP = 3;
    private static final int MODE_PRIVIEV_PLAYING = 4;
    @BindView(R.id.iv_music_control)
    ImageView ivMusicControl;

    @BindView(R.id.iv_edit)
    ImageView iv_edit;
    /**
     * Current UI and player state, written only by setMode; isPlaying treats both playing values
     * as playing.
     */
    private int mode = MODE_IDLE;
    /**
     * Digits still to show in the countdown; setMode(MODE_COUNTDOWN_READY) resets it to 3 and the
     * handler lowers it once a second.
     */
    private int countdown = 3;
    private String musicPath;
    /**
     * Player for marking and listening; previewPlayer is a separate instance created lazily in
     * clickPreview, so preview and marking keep their own positions.
     */
    private VideoPlayer songPlayer;
    private VideoPlayer previewPlayer;

    @BindView(R.id.layout_top)
    ConstraintLayout layoutTop;

    @BindView(R.id.ll_kadian_guide)
    LinearLayout llKadianGuide;




    /**
     * Path of the converted mono MP3 in the cache; if the conversion fails it is set to musicPath,
     * and both players play whatever this holds.
     */
    private String mp3Path;
    /**
     * Length of mp3Path in milliseconds, 0 until the FFmpeg callback sets it; the progress update
     * skips its work while it is 0, and saveResult uses it to cap the last word.
     */
    private long totalDuration;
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

    /**
     * Speed applied each time playback starts from the beginning and whenever the speed popup
     * returns a value.
     */
    private float playSpeed = 1.0f;

    /**
     * The code compares this with 1 for the armed state and with MODE_COUNTDOWN_PLAYING, whose
     * value 2 is the marking state; the play button arms it, startMarking sets it to marking, and
     * resetPendingMark and pauseMarking drop an armed state back to 0.
     */
    private int markStatus=0;//0未标记1准备标记2标记中
    /**
     * Opens the page for a plain music file: fromAV false makes onCreate take musicPath from the
     * intent and makes saveResult post the style list instead of editing the shared project.
     */
    public static void startFromMusic(Context context,ArrayList<String> textList,String musicFilePath) {
        Intent intent = new Intent(context, SongKaDianActivity.class);


        intent.putStringArrayListExtra("dataList", textList);
        intent.putExtra("musicPath", musicFilePath);
        intent.putExtra("fromAV", false);
        context.startActivity(intent);
    }


    /**
     * 取消准备中的标记，停止播放
     */
    private void resetPendingMark() {
        // Only an armed pass that never started is cancelled; a running marking pass (2) is left
        // alone, which is why the dialogs can call this before acting.
        if (1==markStatus){
            markStatus=0;
            songPlayer.stop();
            setMode(MODE_IDLE);
        }
    }


    @SuppressLint("HandlerLeak")
    private final WeakActivityHandler progressHandler = new WeakActivityHandler(this) {

        @Override
        public void dispatchMessage2(Message msg) {
            super.dispatchMessage2(msg);
            obtainMessage();
            switch (msg.what) {
                case MSG_UPDATE_PREVIEW_PROGRESS:
                    // The preview loop runs only while the view stays in preview mode; once
                    // something turns that off, the next tick stops the player and restores the
                    // title button, ending the loop.
                    if (editView.isPreviewMode()) {
                        editView.setCurPlayTimeMills(previewPlayer.getPosition());
                        sendProgressMessage(MSG_UPDATE_PREVIEW_PROGRESS);
                    } else {
                        previewPlayer.stop();
                        if (titleBuilder != null) {
                            titleBuilder.setRightText("预览");
                        }
                    }
                    break;
                case MSG_UPDATE_COUNT_DOWN_TIME:
                    // With countdown at 3, the ticks show 3, 2 and 1 one second apart, and the
                    // fourth tick, with countdown at 0, starts playback from the beginning, so the
                    // song starts about three seconds after the countdown begins.
                    if (countdown <= 0) {
                        setMode(MODE_PRIVIEV_PLAYING);
                    } else {
                        tvOptFun.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
                        tvOptFun.setText(String.valueOf(countdown));
                        countdown--;
                        progressHandler.sendEmptyMessageDelayed(MSG_UPDATE_COUNT_DOWN_TIME, 1000);
                    }
                    break;
                case MSG_UPDATE_PLAY_PROGRESS:
                    // The loop stops once playback is paused or idle, and setMode restarts it when
                    // playback resumes.
                    if (isPlaying()&&totalDuration > 0) {
                        long curPlayPos = songPlayer.getPosition();
                        long songDuration = totalDuration;
                        // Percent of the song played: 45000 ms of 180000 ms gives 25; multiplying
                        // before dividing keeps the whole-number result from flooring to 0.
                        sbProgress.setProgress((int) (curPlayPos * 100 / songDuration));
                        tvMusicCurTime.setText(TimeUtils2.convertSecondsToTime(curPlayPos/1000));
                        // Only a running marking pass moves the view's timeline; plain listening
                        // updates just the seek bar and the time label.
                        if (MODE_COUNTDOWN_PLAYING == markStatus) {
                            editView.setCurPlayTimeMills(curPlayPos);
                        }
                        sendProgressMessage(MSG_UPDATE_PLAY_PROGRESS);
                    }
                    break;
            }
        }
    };


    /**
     * Preview needs at least one marked block, signalled by getCurTxtInfoIndex >= 0; each call
     * toggles between playing the song from the start on previewPlayer while the view replays the
     * marks, and pausing it.
     */
    private void clickPreview() {
        if (editView.getCurTxtInfoIndex()>=0){
            if (editView.isPreviewMode()) {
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
                // Pausing the marking player first keeps the two players from sounding together.
                if (mode != MODE_IDLE) setMode(MODE_PRIVIEV_STOP);
                if (previewPlayer == null) previewPlayer = new VideoPlayer();
                previewPlayer.play(mp3Path);
                previewPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(IMediaPlayer mp) {
                        previewPlayer.stop();
                        editView.setPreviewMode(false);
                        if (titleBuilder != null) {
                            titleBuilder.setRightText("预览");
                        }

                    }
                });
                // Starts the preview polling loop, which ends after the completion listener or a
                // second click calls setPreviewMode(false).
                sendProgressMessage(MSG_UPDATE_PREVIEW_PROGRESS);
            }
        }else{
            ToastUtils2.showShort("请先进行卡点操作后再预览");
        }


    }

    /**
     * Works in two passes over the view's blocks: first it lengthens the last word of each marked
     * block if that word lasted under 500 ms, then it converts the run of complete blocks, plus
     * any marked start of the next block, into ShotWordParams, notifies listeners and closes the
     * page.
     */
    private void saveResult() {

        List<TxtInfo> txtInfoList = editView.getTxtInfoList();

        int size=txtInfoList.size();

        // Stops at the first block that has no lines or words, or whose last word lacks a start or
        // end mark; later blocks are not adjusted.
        for (int i = 0; i<size; i++) {
            TxtInfo txtInfo = txtInfoList.get(i);
            if (txtInfo.mLineList.size()==0){
                break;
            }
            Line lastLine = txtInfo.mLineList.get(txtInfo.mLineList.size() - 1);
            if (lastLine.words.size()==0){
                break;
            }
            OneWord lastWord = lastLine.words.get(lastLine.words.size() - 1);
            if (lastWord.pointEndFrame<=0){
                break;
            }
            if (lastWord.pointStartFrame<=0){
                break;
            }
            int dur = lastWord.pointEndFrame - lastWord.pointStartFrame;
            // A last word held 500 ms or longer keeps its end as marked.
            if (dur>=500){
                continue;
            }
            // Example: start 5000 and end 5200, with the next block starting at 7000, gives an end
            // of 6000; with the next block at 5800, 6000 is too late and 5400 fits, so the end
            // becomes 5400; with the next block at 5300 the end becomes 5300, so the word never
            // runs into the next block.
            if (i<size-1){
                TxtInfo nexTxtInfo = txtInfoList.get(i + 1);
                int nextTxtWordStartFrame = nexTxtInfo.mLineList.get(0).words.get(0).pointStartFrame;
                if (nextTxtWordStartFrame>0){
                    if (lastWord.pointStartFrame+1000 < nextTxtWordStartFrame) {
                        lastWord.pointEndFrame = lastWord.pointStartFrame + 1000;
                    } else if (lastWord.pointStartFrame+400 < nextTxtWordStartFrame) {
                        lastWord.pointEndFrame = lastWord.pointStartFrame + 400;
                    } else {
                        lastWord.pointEndFrame = nextTxtWordStartFrame;
                    }
                }else{
                    // When the next block has no start mark yet, only ends under 150 ms are
                    // stretched, to start + 400.
                    if (lastWord.pointEndFrame-lastWord.pointStartFrame<150){
                        lastWord.pointEndFrame = lastWord.pointStartFrame + 400;
                    }
                }

            }else{
                // For the final block the song length is the limit instead: in a 180000 ms song,
                // start 178500 gives 178900 and start 179800 gives 180000.
                if (lastWord.pointStartFrame+1000 < totalDuration) {
                    lastWord.pointEndFrame = lastWord.pointStartFrame + 1000;
                } else if (lastWord.pointStartFrame+400 < totalDuration) {
                    lastWord.pointEndFrame = lastWord.pointStartFrame + 400;
                } else {
                    lastWord.pointEndFrame = (int) totalDuration;
                }
            }
        }


        AV av=null;
        ShotImage shotImage1=null;
        ShotImageTextStyle shotImageTextStyle1=null;
        ArrayList<ShotImageTextStyle> shotImageTextStyleList=null;
        // In project mode the shared AV is cut down to its first shot and a second shot, reusing
        // the existing second one or creating a new one, and the style list the same way; the
        // first saved block is then written into the second shot and later blocks are appended
        // after it.
        if (fromAV){
            av= AVFileEditor.getInstance().getAv();
            //保证av只有2张
            ShotImage shotImage0 = av.getShotImages().get(0);
            ShotImageTextStyle shotImageTextStyle0 = av.getShotImageTextStyleList().get(0);
            if (av.getShotImages().size() >= 2) {
                shotImage1 = av.getShotImages().get(1);
                shotImageTextStyle1 = av.getShotImageTextStyleList().get(1);
            } else {
                shotImage1 = new ShotImage();
                shotImageTextStyle1 = new ShotImageTextStyle();
            }
            av.getShotImages().clear();
            av.getShotImages().add(shotImage0);
            av.getShotImages().add(shotImage1);
            av.getShotImageTextStyleList().clear();
            av.getShotImageTextStyleList().add(shotImageTextStyle0);
            av.getShotImageTextStyleList().add(shotImageTextStyle1);
        }else{


            // Outside project mode only a list of text styles is built and posted.
            shotImageTextStyleList=new ArrayList<>();
        }








        //savedIndex：最后一段已全部卡点的文本下标
        int savedIndex = -1;
        // savedIndex grows only while blocks are complete in order, because a block counts only
        // when its index is at most savedIndex + 1.
        int textSize = txtInfoList.size();
        for (int i = 0; i < textSize; i++) {

            TxtInfo txtInfo = txtInfoList.get(i);
            OneWord lastWord = null;
            if (txtInfo.mLineList.size()!=0&&txtInfo.mLineList.get(txtInfo.mLineList.size() - 1).words.size()!=0){
                lastWord = txtInfo.mLineList.get(txtInfo.mLineList.size() - 1).words.get(txtInfo.mLineList.get(txtInfo.mLineList.size() - 1).words.size() - 1);
            }

            // A block whose last word has an end mark extends the complete run; a block with no
            // lines or words never does.
            if (lastWord != null && txtInfo.totalWordCount > 0 && i <= savedIndex + 1) {
                if (lastWord.pointEndFrame > 0) {
                    if (i != textSize - 1) {
                        long intervalMills = ((totalDuration - lastWord.pointEndFrame) / (textSize - i - 1));
                    }
                    savedIndex = i;
                } else if (i == 0) {
                    long intervalMills = (totalDuration / textSize);
                }
            }
            String pickTxt = "";
            List<ShotWordParams> params = null;
            float shotTimeS = -1;
            float shotTimeE = -1;
            if (savedIndex == i) {
                // Times are stored twice: the shot start and end in seconds, from the first word's
                // start and the last word's end, and each word as frames at 60 per second, so 2500
                // ms becomes 150 and 1010 ms becomes 60 after integer division.
                shotTimeS = txtInfo.mLineList.get(0).words.get(0).pointStartFrame / 1000.0f;
                shotTimeE = lastWord.pointEndFrame / 1000.0f;
                params = new ArrayList<>();
                for (Line line : txtInfo.mLineList) {
                    for (OneWord word : line.words) {
                        ShotWordParams imageTextStyle = new ShotWordParams();
                        imageTextStyle.setTxtStartIndex(word.charStartIndex);
                        imageTextStyle.setTxtEndIndex(word.charEndIndex);
                        imageTextStyle.setSectionTxt(word.txt);
                        imageTextStyle.setCharStartFrame(word.pointStartFrame * 60 / 1000);
                        imageTextStyle.setCharEndFrame(word.pointEndFrame * 60 / 1000);
                        params.add(imageTextStyle);
                    }
                }

            } else {
                // Only the block right after the complete run may be saved in part; every later
                // block is skipped, so at most one partial block is saved.
                if (i - 1 != savedIndex) continue;
                params = new ArrayList<>();
                StringBuffer stringBuffer = new StringBuffer();
                for (int j = 0; j < txtInfo.mLineList.size(); j++) {
                    Line line = txtInfo.mLineList.get(j);
                    //本行遇到未卡点的字时，后面的字不再保存
                    boolean hasEmpty = false;

                    for (OneWord word : line.words) {
                        // A word needs both a start and an end mark above 0 to be saved.
                        if (word.pointStartFrame <= 0 || word.pointEndFrame <= 0) {
                            hasEmpty = true;
                            break;
                        }
                        ShotWordParams imageTextStyle = new ShotWordParams();
                        imageTextStyle.setTxtStartIndex(word.charStartIndex);
                        imageTextStyle.setTxtEndIndex(word.charEndIndex);
                        imageTextStyle.setSectionTxt(word.txt);
                        imageTextStyle.setCharStartFrame(word.pointStartFrame * 60 / 1000);
                        imageTextStyle.setCharEndFrame(word.pointEndFrame * 60 / 1000);
                        params.add(imageTextStyle);
                        stringBuffer.append(word.txt);
                        // The shot start comes from a word whose wordIndex is 0 and the end from
                        // the last saved word, so the shot spans only the marked part.
                        if (word.wordIndex == 0) {
                            shotTimeS = word.pointStartFrame / 1000.0f;
                        }
                        shotTimeE = word.pointEndFrame / 1000.0f;

                    }

                    // Outside project mode, lines are joined with a newline, except after the last
                    // line and after a line cut short by an unmarked word.
                    if ((!fromAV)&&(!hasEmpty)&&line.lineIndex<txtInfo.mLineList.size()-1){
                        stringBuffer.append("\n");
                    }
                }
                // A following block with no marked word adds nothing.
                if (params.size() <= 0) {
                    continue;
                }
                pickTxt = stringBuffer.toString();
                // The block's entry in textList is replaced with only the marked text, so the
                // saved description matches the saved words.
                textList.remove(i);
                textList.add(i,pickTxt);
            }

            // Skips writing when textList is shorter than the view's block list.
            if (i <= textList.size() - 1) {
                if (fromAV){
                    // The first block goes into the second shot and clears that shot's English
                    // text and word styles, while shot 0 keeps its content; each later block gets
                    // a new shot and style appended.
                    if (i == 0) {
                        shotImage1.setPhotoDesc(textList.get(i));
                        shotImage1.setStartTimeS(shotTimeS);
                        shotImage1.setEndTimeS(shotTimeE);

                        shotImageTextStyle1.setShotWordParams(params);
                        shotImageTextStyle1.setPhotoDesc(textList.get(i));
                        shotImageTextStyle1.englishTxt = "";
                        shotImageTextStyle1.setEnglishWordStyles(null);
                        shotImageTextStyle1.setWordStyles(null);
                    } else {
                        ShotImage shotImageNew = new ShotImage();
                        shotImageNew.setPhotoDesc(textList.get(i));
                        shotImageNew.setStartTimeS(shotTimeS);
                        shotImageNew.setEndTimeS(shotTimeE);
                        av.getShotImages().add(shotImageNew);
                        ShotImageTextStyle styleNew = new ShotImageTextStyle();
                        styleNew.setShotWordParams(params);
                        styleNew.setPhotoDesc(textList.get(i));
                        av.getShotImageTextStyleList().add(styleNew);
                    }
                }else{
                    ShotImageTextStyle styleNew = new ShotImageTextStyle();
                    styleNew.setShotWordParams(params);
                    styleNew.setPhotoDesc(textList.get(i));
                    shotImageTextStyleList.add(styleNew);
                }

            }
        }


        // Project mode posts events 391 and 402 and returns RESULT_OK to the caller; the other
        // mode posts event 391 carrying the style list.
        if (fromAV){
            EventBus.getDefault().post(new NotifyEvent(391));
            EventBus.getDefault().post(new NotifyEvent(402));
            setResult(RESULT_OK);
        }else{
            EventBus.getDefault().post(new NotifyInfo<>(391).setModel(shotImageTextStyleList));
        }
















        finish();
    }

    /**
     * Enters the marking state; an armed pass is cancelled first through resetPendingMark, which
     * stops the player and returns to idle.
     */
    private void startMarking() {
        if (MODE_COUNTDOWN_PLAYING!=markStatus){
            resetPendingMark();
            markStatus=MODE_COUNTDOWN_PLAYING;
        }
    }

    private boolean isPlaying() {
        return mode == MODE_COUNTDOWN_PLAYING || mode == MODE_PRIVIEV_PLAYING;
    }

    /**
     * Disarms a pass that was armed but not started and pauses playback; a running pass keeps its
     * state.
     */
    private void pauseMarking() {
        if (1==markStatus){
            markStatus=0;
            setMode(MODE_PRIVIEV_STOP);
        }
    }

    /**
     * Builds a new Message on each call and delivers it 30 ms later, so each polling loop ticks
     * about 33 times a second.
     */
    private synchronized void sendProgressMessage(int what) {
        Message message = new Message();
        message.what = what;
        progressHandler.sendMessageDelayed(message, 30);
    }

    /**
     * Every mode change goes through here, updating the button text and background, the play icon
     * and the player; the text size goes back to 20 sp to undo the 50 sp used for the countdown
     * digits.
     */
    private void setMode(int mode) {
        tvOptFun.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // The guide row's visibility is read from the button text before this call changes it, so
        // it follows the previous mode's label.
        if (tvOptFun.getText().toString().equals("开始")){
            llKadianGuide.setVisibility(View.VISIBLE);
        }else{
            llKadianGuide.setVisibility(View.GONE);
        }
        this.mode = mode;
        if (mode == MODE_IDLE) {
            tvOptFun.setText("开始");
            tvOptFun.setBackgroundResource(R.drawable.kadian_opt_normal);
            ivMusicControl.setSelected(false);
        } else if (mode == MODE_COUNTDOWN_READY) {
            // Removing pending countdown messages before sending a new one keeps two countdowns
            // from running at once at double rate.
            countdown = 3;
            progressHandler.removeMessages(MSG_UPDATE_COUNT_DOWN_TIME);
            sendProgressMessage(MSG_UPDATE_COUNT_DOWN_TIME);
            tvOptFun.setBackgroundResource(R.drawable.kadian_opt_normal);
        } else if (mode == MODE_PRIVIEV_STOP) {
            // The label becomes "继续" only during a running marking pass; plain listening keeps its
            // label.
            if (MODE_COUNTDOWN_PLAYING==markStatus){
                tvOptFun.setText("继续");
                tvOptFun.setBackgroundResource(R.drawable.kadian_opt_normal);
            }
            ivMusicControl.setSelected(false);
            songPlayer.pause();
        } else if (mode == MODE_COUNTDOWN_PLAYING) {
            if (MODE_COUNTDOWN_PLAYING==markStatus) {
                editView.setPreviewMode(false);
                tvOptFun.setText("");
                tvOptFun.setBackgroundResource(R.drawable.btn_ka_dian_opt);
            }
            ivMusicControl.setSelected(true);
            songPlayer.resume();
            sendProgressMessage(MSG_UPDATE_PLAY_PROGRESS);
        } else if (mode == MODE_PRIVIEV_PLAYING) {
            // Starting a marking pass from the top reloads the texts and resets the view, clearing
            // earlier marks.
            if (MODE_COUNTDOWN_PLAYING==markStatus) {
                editView.setTexts(textList);
                editView.reset();
                editView.setPreviewMode(false);
                tvOptFun.setText("");
                tvOptFun.setBackgroundResource(R.drawable.btn_ka_dian_opt);
            }
            ivMusicControl.setSelected(true);


            // play restarts the file from the start, so the speed is applied again after it.
            songPlayer.play(mp3Path);
            songPlayer.setSpeed(playSpeed);

            songPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer mp) {
                    setMode(MODE_IDLE);
                    tv_scroll_tip.setVisibility(View.GONE);

                    // If the song ends while the button is still held, the held word is released
                    // first so it gets an end mark; then whether any block was marked decides
                    // which dialog opens.
                    if (MODE_COUNTDOWN_PLAYING==markStatus){
                        if (pressed){
                            tvOptFun.setSelected(false);
                            editView.pressUp();
                        }
                        if (editView.getCurTxtInfoIndex()>=0){
                            showFinishDialog();
                        }else{
                            showIncompleteDialog();
                        }
                    }


                }
            });
            sendProgressMessage(MSG_UPDATE_PLAY_PROGRESS);

        }

    }




    /**
     * Allows editing the block at the view's center only during an unfinished marking session
     * outside preview; it pauses playback and opens a dialog whose confirm button replaces that
     * block's text.
     */
    private void showEditDialog() {
        if (textList.size()==0){
            ToastUtils2.showShort("数据有误");
            return;
        }

        if (editView.isPreviewMode()) {
            ToastUtils2.showShort("预览模式下不支持修改");
            return;
        }
        if (editView.isEnd()) {
            ToastUtils2.showShort("卡点已完成，请重新卡点后修改");
            return;
        }
        if (mode == MODE_IDLE) {
            ToastUtils2.showShort("请开始卡点后再修改内容");
            return;
        }
        if (isPlaying() || mode == MODE_PRIVIEV_STOP) {
            setMode(MODE_PRIVIEV_STOP);
        }

        int completedTitleIndex = editView.getCenterTxtInfoIndex();
        // A center index of -1 falls back to the first block.
        if (completedTitleIndex == -1) completedTitleIndex = 0;
        final int index = completedTitleIndex;

        View viewContent = LayoutInflater.from(this).inflate(R.layout.dlg_song_ka_dian_eidt, null);
        final EditText text = viewContent.findViewById(R.id.et_input);
        Button cancelButton = viewContent.findViewById(R.id.cancelBt);
        Button sureButton = viewContent.findViewById(R.id.sureBt);


        text.setText(textList.get(index));
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.customView(viewContent, false);
        // autoDismiss false keeps the dialog open when the confirm button rejects empty input;
        // both buttons dismiss it themselves.
        builder.autoDismiss(false);
        final MaterialDialog dialog = builder.show();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TextUtils.isEmpty(text.getText().toString().trim())) {
                    ToastUtils2.showShort("内容不能为空");
                } else {
                    textList.remove(index);
                    textList.add(index,text.getText().toString());
                    // updateTxt returns the block's start time, and the player seeks there so
                    // playback continues at the edited block.
                    long startTimeMills = editView.updateTxt(text.getText().toString(), index);

                    if (songPlayer != null) {
                        songPlayer.seek((int)startTimeMills);
                    }
                    dialog.dismiss();
                }
            }
        });
    }


    /**
     * Opened when the view reports the end, or when the song ends with at least one block marked;
     * it cannot be cancelled, so one of the three choices must be taken.
     */
    private void showFinishDialog() {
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
                resetPendingMark();
                saveResult();
            }
        });

        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // Restarts the countdown while the marking state stays, so the new pass plays from
                // the top with marks cleared in setMode(MODE_PRIVIEV_PLAYING).
                resetPendingMark();
                setMode(SongKaDianActivity.MODE_COUNTDOWN_READY);
            }
        });
        builder.onNeutral(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                resetPendingMark();
                clickPreview();
            }
        });
        builder.cancelable(false);
        builder.show();

    }

    /**
     * Confirming enters marking and starts the countdown; the new pass clears the existing marks
     * when playback starts.
     */
    private void showRetryDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title("是否确认重新卡点？");
        builder.positiveText("是");
        builder.negativeText("否");

        builder.contentColorRes(R.color.color_black_6);
        builder.positiveColorRes(R.color.colorAccent);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                startMarking();
                setMode(MODE_COUNTDOWN_READY);
            }
        });
        builder.show();
    }

    /**
     * Saving here keeps only the complete blocks and the marked start of the next one, as
     * saveResult does.
     */
    private void showIncompleteDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content("您好，您还没完成全部卡点 点击完成只保存已完成的卡点歌词");
        builder.positiveText("完成");
        builder.negativeText("继续编辑");
        builder.contentColorRes(R.color.color_black_6);
        builder.positiveColorRes(R.color.colorAccent);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                resetPendingMark();
                saveResult();
            }
        });
        builder.show();






    }
    /**
     * Defaults to true; startForResult does not put the flag, so pages it opens run in project
     * mode.
     */
    private boolean fromAV=true;

    /**
     * Opens the page for the current AVFileEditor project; onCreate takes the music path from the
     * project theme.
     */
    public static void startForResult(Activity activity, ArrayList<String> textList,int requestCode) {
        Intent intent = new Intent(activity, SongKaDianActivity.class);
        intent.putStringArrayListExtra("dataList", textList);
        activity.startActivityForResult(intent,requestCode);
    }



    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_ka_dian);
        ButterKnife.bind(this);

        fromAV=getIntent().getBooleanExtra("fromAV",true);

        setLeftClickListener(null);
        setTitleText("逐字卡点");
        setRightText2("预览", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPreview();
            }
        }, R.color.colorAccent);

        textList = getIntent().getStringArrayListExtra("dataList");
        // The page needs a non-empty text list and, in project mode, a loaded AV; otherwise it
        // shows a toast and closes.
        if (((!fromAV) || AVFileEditor.getInstance().getAv() != null) && textList != null && textList.size() != 0) {


            if (fromAV){
                musicPath = AVFileEditor.getInstance().getAv().getTheme().getMusicFilePath();
            }else{
                musicPath=getIntent().getStringExtra("musicPath");
                editView.setFromAV(false);
                iv_edit.setVisibility(View.GONE);
            }

            showProgressCancelable(false);
            // FFmpeg re-encodes the music to a single-channel MP3 with libmp3lame, overwriting
            // this cache file, while a progress dialog that cannot be cancelled is shown.
            mp3Path = DirectoryManager.getFileCachePathFor(".mp3");
            FFmpegUtil.executeFfmpegSteps(this, FFmpegUtil.getDurationMillis(musicPath), new String[][]{
                    {"-i", musicPath, "-acodec", "libmp3lame", "-ac", "1", "-y", mp3Path}}, new Float[]{1f},
                new MovieGeneratorProgressCallback() {

                    @Override
                    public void onFinish(File file, float scale) {
                        dismissProgress();
                        totalDuration = FFmpegUtil.getDurationMillis(mp3Path);
                        // A converted file with no measurable length closes the page.
                        if (totalDuration > 0) {
                            tvMusicTotalTime.setText(TimeUtils2.convertSecondsToTime(totalDuration/1000));
                            LogUtils.e("卡点页面-》原wav音频长："+ FFmpegUtil.getDurationMillis( musicPath) +" 转换mp3后音频长："+ totalDuration);
                        } else {
                            ToastUtils2.showShort("音频异常");
                            finish();
                        }

                    }

                    @Override
                    public void onFail(int error) {
                        dismissProgress();
                        // On failure the original file is played and measured instead.
                        mp3Path = musicPath;
                        totalDuration = FFmpegUtil.getDurationMillis(mp3Path);
                        tvMusicTotalTime.setText(TimeUtils2.convertSecondsToTime(totalDuration/1000));
                        LogUtils.e("卡点页面-》音频转换失败");
                    }

                    @Override
                    public void onBegin() {
                    }

                    @Override
                    public void onProgress(float progress) {
                        // progress is a fraction, so 0.42 shows as 42.0%.
                        showProgressWithMessageCancelable(false,progress * 100 +"%");

                    }
                });

            songPlayer = new VideoPlayer();

            editView.setTexts(textList);
            // ACTION_DOWN always enters the marking state and, while playing, marks a word's start
            // at the player position; ACTION_UP acts by mode: in idle with nothing marked it
            // starts the countdown, while paused it applies any drag seek and resumes, and while
            // playing it closes the held word and checks for the end. Every event is consumed.
            tvOptFun.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startMarking();
                            // When nothing is playing, a press marks nothing, but the release is
                            // still handled.
                            if (!isPlaying()) return true;
                            if (MODE_COUNTDOWN_PLAYING==markStatus){
                                tvOptFun.setSelected(true);
                                editView.pressDown(songPlayer.getPosition());

                                pressed=true;
                            }



                            break;
                        case MotionEvent.ACTION_UP:


                            if (MODE_COUNTDOWN_PLAYING==markStatus) {
                                if (mode == MODE_IDLE) {
                                    if (editView.getCurTxtInfoIndex()<0){
                                        setMode(MODE_COUNTDOWN_READY);
                                    }
                                } else if (mode == MODE_COUNTDOWN_READY) {

                                } else if (mode == MODE_PRIVIEV_STOP) {
                                    long seekToMills = editView.getDragSeekToMills();
                                    // A value of -1 from getDragSeekToMills skips the seek.
                                    if (seekToMills != -1) {
                                        editView.seekTo(seekToMills);
                                        if (songPlayer != null) {
                                            songPlayer.seek((int) seekToMills);
                                        }
                                    }
                                    setMode(MODE_COUNTDOWN_PLAYING);
                                } else if (isPlaying())
                                {
                                    tvOptFun.setSelected(false);
                                    editView.pressUp();
                                    if (editView.isEnd()){
                                        setMode(MODE_PRIVIEV_STOP);
                                        showFinishDialog();
                                    }

                                }
                            }
                            // Cleared on every release, so the completion listener closes a word
                            // only while the finger is still down.
                            pressed=false;
                            break;

                    }
                    return true;
                }
            });
            sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags while paused cause a seek; progress is a percent, so 25 in a
                    // 180000 ms song moves both the view and the player to 45000 ms.
                    if (fromUser) {
                        if (mode == MODE_PRIVIEV_STOP) {
                            editView.seekTo(totalDuration * progress / 100);
                            if (songPlayer != null) {
                                songPlayer.seek((int) (totalDuration * progress / 100));
                            }
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Touching the bar pauses playback so the seek is applied in the paused state.
                    if (isPlaying() || mode == MODE_PRIVIEV_STOP) {
                        setMode(MODE_PRIVIEV_STOP);
                    }

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            editView.setCallBack(new KaDianView.IKadianListener() {
                @Override
                public void onCenterTxtIndexChange(int selectIndex) {
                    // The scroll tip shows only while playing or paused and when the center block
                    // index is above 0.
                    if (isPlaying()||mode == MODE_PRIVIEV_STOP){
                        if (selectIndex>0){
                            tv_scroll_tip.setVisibility(View.VISIBLE);
                        }else{
                            tv_scroll_tip.setVisibility(View.GONE);
                        }
                    }else{
                        tv_scroll_tip.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onDrag() {
                    // Dragging the lyric view pauses playback.
                    if (isPlaying()) {
                        setMode(MODE_PRIVIEV_STOP);
                    }

                }
            });
        } else {


            ToastUtils2.showShort("数据异常，请退出重试制作");
            finish();


        }
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (previewPlayer!=null)previewPlayer.release();

        if (songPlayer!=null)songPlayer.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the page pauses playback and removes countdown ticks; a countdown leaves mode at
        // MODE_COUNTDOWN_READY so onResume can start it again.
        if (isPlaying()) {
            setMode(MODE_PRIVIEV_STOP);
        }
        progressHandler.removeMessages(MSG_UPDATE_COUNT_DOWN_TIME);
        if (editView.isPreviewMode() && previewPlayer != null) {
            previewPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A countdown or preview interrupted by leaving the page continues here.
        if (mode == MODE_COUNTDOWN_READY) {
            // setMode resets countdown to 3, so the countdown starts over from 3 rather than from
            // the digit where it stopped.
            setMode(MODE_COUNTDOWN_READY);
        }
        if (editView.isPreviewMode() && previewPlayer != null) {
            previewPlayer.resume();
        }
    }

    @OnClick({R.id.tv_finish, R.id.tv_retry,R.id.iv_music_control,R.id.tv_speed_switch,R.id.ll_kadian_guide,R.id.iv_edit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_edit:
                showEditDialog();
                break;
            case R.id.tv_finish:
                // Finishing drops an armed pass first; a view at its end opens the completion
                // dialog, otherwise playback pauses and the partial-save dialog opens.
                pauseMarking();
                if (editView.isEnd()) {
                    showFinishDialog();
                } else {
                    if (isPlaying()) setMode(MODE_PRIVIEV_STOP);
                    showIncompleteDialog();
                }
                break;
            case R.id.tv_retry:
                pauseMarking();
                showRetryDialog();
                break;

            case R.id.iv_music_control:

                // The play button arms a pass unless one is running; in idle, a running pass with
                // marks asks to retry, a running pass without marks starts the countdown, and an
                // armed pass plays from the start for listening; otherwise it toggles pause and
                // resume.
                if (MODE_COUNTDOWN_PLAYING != markStatus) {
                    markStatus=MODE_COUNTDOWN_READY;
                }
                if (mode == MODE_IDLE) {
                    if (MODE_COUNTDOWN_PLAYING==markStatus){
                        if (editView.getCurTxtInfoIndex()>=0){
                            showRetryDialog();
                        }else{
                            setMode(MODE_COUNTDOWN_READY);
                        }
                    }else{
                        setMode(MODE_PRIVIEV_PLAYING);
                    }


                } else if (mode == MODE_COUNTDOWN_READY) {

                } else if (mode == MODE_PRIVIEV_STOP) {
                    setMode(MODE_COUNTDOWN_PLAYING);
                } else if (isPlaying()) {
                    setMode(MODE_PRIVIEV_STOP);
                }
                break;
            case R.id.tv_speed_switch:
                SongSpeedPopWin songSpeedPopWin=new SongSpeedPopWin(this);
                songSpeedPopWin.showWithSpeed(layoutTop, playSpeed, new VipPermissions.Callback2<Float>() {
                    @Override
                    public void call(Float speed) {
                        // The new speed applies at once to the song player, and
                        // setMode(MODE_PRIVIEV_PLAYING) applies it again on each restart.
                        playSpeed=speed;
                        if (songPlayer!=null)songPlayer.setSpeed(playSpeed);
                    }
                });
                break;
            case R.id.ll_kadian_guide:
                GuideVideoDialogFragment guideVideoDialogFragment = GuideVideoDialogFragment.newInstance("http://media.example/1108zhuzi.mp4");
                guideVideoDialogFragment.show(getSupportFragmentManager(), "");
                break;
            default:
                break;
        }
    }

    /**
     * True between a press and its release when the press started a word mark during a marking
     * pass.
     */
    boolean pressed=false;

}
