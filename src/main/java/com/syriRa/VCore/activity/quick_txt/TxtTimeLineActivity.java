/*
 * Shows the text lines of the project held by AVFileEditor on a timeline next to its music, and
 * lets the user play and seek the music and add, split, delete, reorder, rename the role of, and
 * restyle those lines. reloadData reads shot images and text styles from AVFileEditor, skipping
 * index 0, into txtBeans, which TimeEditView draws. Every edit changes the AV model directly,
 * posts a NotifyEvent through EventBus, and then calls reloadData so the view catches up. Playback
 * goes through the SoundPlayer2 singleton, and progressHandler polls its position while message 20
 * is queued. Options arrive as a serialized Builder under the "params" extra. onCreate must bind
 * views and run initView before reloadData, because initView creates txtBeans and the builder.
 */
package com.syriRa.VCore.activity.quick_txt;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.anima.model.AV;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.ShotRoleImageTextStyle;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.Music3DGuideActivity;
import com.syriRa.VCore.activity.edit.PhotoTextActivity;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.edit.edit_txt.TextSetParams;
import com.syriRa.VCore.activity.edit.music_effect.SearchSongWordActivity;
import com.syriRa.VCore.activity.edit.music_effect.SongKaDianActivity;
import com.syriRa.VCore.activity.edit.music_effect.SongKaDianLineActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.WeakActivityHandler;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.media.SoundPlayer2;
import com.syriRa.VCore.session.UserSession;
import com.syrira.common.utils.util.SpUtils;
import com.syrira.common.utils.util.TimeUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements MediaPlayer.OnCompletionListener so that reloadData can register the activity with
 * SoundPlayer2 and reset the play button when the track ends.
 */
public class TxtTimeLineActivity extends BaseActivity implements MediaPlayer.OnCompletionListener {

    @BindView(R.id.titlebar_iv_left)
    ImageView ivTitleLeft;

    @BindView(R.id.titlebar_iv_right)
    ImageView ivTitleRight;


    @BindView(R.id.tv_cur_time)
    TextView tv_cur_time;

    @BindView(R.id.tv_total_time)
    TextView tv_total_time;

    @BindView(R.id.sb_progress)
    SeekBar sbProgress;

    @BindView(R.id.editView)
    TimeEditView editView;
    /**
     * Mirror of the AV's text lines. Bean position p corresponds to shot image and text style p +
     * 1, because index 0 of those lists is skipped in reloadData. Created in initView and cleared
     * and refilled on every reloadData.
     */
    ArrayList<TimeTxtBean> txtBeans;

    @BindView(R.id.layout_opts)
    ConstraintLayout layout_opts;

    @BindView(R.id.layout_end_edit)
    FrameLayout layout_end_edit;

    @BindView(R.id.tv_add_text)
    TextView tv_add_text;

    @BindView(R.id.tv_add_lyric)
    TextView tv_add_lyric;


    @BindView(R.id.iv_music_control)
    ImageView ivMusicControl;

    @BindView(R.id.tv_kadian_word)
    TextView tv_kadian_word;


    @BindView(R.id.iv_lry_guide)
    ImageView ivLryGuide;

    @BindView(R.id.tv_edit_subtitle)
    TextView tv_edit_subtitle;

    /**
     * Activity options. Null until initView reads the intent extra, or until getBuilder creates
     * defaults.
     */
    private Builder builder;
    private String musicPath;

    /**
     * Music length in milliseconds, from loadDurationMs. While it is zero the progress loop does
     * not reschedule itself and seekToRatio seeks to 0.
     */
    private int musicDuration = 0;
    /**
     * Message 20 is the progress tick. Each tick reads the player position, updates the seek bar,
     * the time label and the timeline, then queues itself again 50 ms later. Removing message 20
     * is what stops the loop. Example: position 15000 ms of a 60000 ms track gives progress 0.25;
     * with a seek bar max of 100 the bar shows 25 and the label shows 15 seconds.
     */
    private final WeakActivityHandler progressHandler = new WeakActivityHandler(this) {
        @Override
        public void dispatchMessage2(Message msg) {
            super.dispatchMessage2(msg);
            if (msg.what == 20) {
                if (musicDuration > 0) {
                    // Multiplying by 1f forces float division; an int division would give 0 for
                    // any position short of the end.
                    float progress = SoundPlayer2.getInstance().getPosition() * 1f / musicDuration;
                    sbProgress.setProgress((int) (sbProgress.getMax() * progress));
                    tv_cur_time.setText(TimeUtils2.convertSecondsToTime((long) (musicDuration * progress / 1000f)));
                    editView.setMuiscProgress(progress);
                    progressHandler.sendEmptyMessageDelayed(20,50);
                }
            }
        }
    };

    /**
     * Falls back to a default Builder so callers never see null, even when a getter runs before
     * initView.
     */
    private Builder getBuilder() {
        if (builder == null) {
            builder = Builder.create();
        }
        return builder;
    }

    private boolean isMusicPlaying() {
        return SoundPlayer2.getInstance().isPlaying();
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onCloseClick(View v) {
        finish();
    }

    /**
     * Records an analytics event, then opens the guide activity with a title and type passed as
     * string extras.
     */
    private void onGuideClick(View v) {
        MobclickAgent.onEvent(getApplicationContext(), "Click_Editing_Subtitles_Lyrics_Course");

        Intent intent = new Intent(this, Music3DGuideActivity.class);
        intent.putExtra("tag_title", "字幕教程");
        intent.putExtra("tag_type", "2");
        startActivity(intent);
    }

    /**
     * Uses the serialized Builder from the launching intent when present, otherwise defaults. Its
     * flags decide which buttons are visible and whether the timeline shows role editing.
     */
    private void initView() {
        if (getIntent().hasExtra("params")) {
            builder = (Builder) getIntent().getSerializableExtra("params");
        } else {
            builder = Builder.create();
        }
        // The feature buttons are hidden instead of disabled, so their click handlers are only
        // reachable when the matching flag is on.
        tv_kadian_word.setVisibility(getBuilder().isSupportKaDian ? View.VISIBLE : View.GONE);
        tv_add_lyric.setVisibility(getBuilder().isSupportSearchLyric ? View.VISIBLE : View.GONE);

        ivTitleLeft.setOnClickListener(this::onBackClick);
        ivTitleRight.setOnClickListener(this::onCloseClick);

        ivLryGuide.setVisibility(getBuilder().isSupportKaDian ? View.VISIBLE: View.GONE);
        ivLryGuide.setOnClickListener(this::onGuideClick);

        txtBeans = new ArrayList<TimeTxtBean>();
        editView.setShowEditRole(getBuilder().isSupportTxtLineRole);
        // Timeline callbacks. They translate bean positions into shot-image indexes by adding 1
        // wherever the AV model is touched.
        editView.setEventListener(new TimeEditView.OnTimeEditListener() {
            @Override
            public void onItemTimeChanged(boolean begin, TimeTxtBean txtBean) {
                if (begin) {
                    // On drag start, playback begins half a second before the dragged line's start
                    // time. Starts of 0.5 s or less are used as is. Example: start 3.2 seeks to
                    // 2.7; start 0.4 seeks to 0.4.
                    seekMusic(txtBean.getStartTime() > 0.5f ? (txtBean.getStartTime() - 0.5f) : txtBean.getStartTime());
                } else {
                    // When a drag ends, the music is paused and the tick is cancelled, so the
                    // progress loop does not move the timeline under the user.
                    if (isMusicPlaying()) {
                        pauseMusic();
                    }
                    progressHandler.removeMessages(20);
                }
            }

            //滑动+缩放改变了进度
            @Override
            public void onScrollChanged(boolean zoom, float percent) {
                if (isMusicPlaying()) {
                    pauseMusic();
                }
                progressHandler.removeMessages(20);
                // A setProgress call from code reports fromUser as false to the seek bar listener,
                // so this update does not trigger a second seek; seekToRatio does the seek.
                sbProgress.setProgress((int) (sbProgress.getMax() * percent));
                seekToRatio(percent);
            }

            @Override
            public void onItemClicked(int type, int position, TimeTxtBean txtBean) {
                // Item action codes as handled here: 3 deletes, 5 splits, 7 edits the role, 4 adds
                // after, 1 and 2 open the text editor. Other codes are ignored.
                if (type == 3) {
                    //删除
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(TxtTimeLineActivity.this);
                    builder.title("提示");
                    builder.content("删除这条后将不能恢复");
                    builder.positiveText("删除");
                    builder.positiveColorRes(R.color.colorAccent);
                    builder.negativeText("取消");
                    builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                        }
                    });
                    builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // If the editor has no AV, the dialog just closes and nothing is
                            // deleted.
                            AV theAV = AVFileEditor.getInstance().getAv();
                            if (theAV == null) {
                                dialog.dismiss();
                                return;
                            }
                            // Bean position p lives at shot index p + 1, so that index is removed.
                            // Removing the shot image is left to AVFileEditor.removeImageAt; the
                            // style list is not touched in this block.
                            AVFileEditor.getInstance().removeImageAt(position  + 1);
                            // After the removal, shot index p holds the line that came before the
                            // deleted one. position >= 1 guarantees it is a text line and not
                            // entry 0. If it auto-updates its end, the end moves to the start of
                            // the line that now follows it, or to the total time when the deleted
                            // line was the last. Example: deleting bean 2 makes shot 2 end where
                            // the former shot 4, now shot 3, starts.
                            if (position >= 1) {
                                ShotImage prevImage = theAV.getShotImages().get(position);
                                if (prevImage.isAutoUpdateEndTime()) {
                                    if(theAV.getShotImages().size() > position + 1){
                                        prevImage.setEndTimeS(theAV.getShotImages().get(position + 1).getStartTimeS());
                                    }else {
                                        prevImage.setEndTimeS(theAV.getTotalTimeS());
                                    }
                                }
                            }
                            // Code 326 carries the deleted bean position and is posted before
                            // reloadData rebuilds txtBeans.
                            EventBus.getDefault().post(new NotifyEvent(326).put("selection", position));
                            reloadData(false);
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else if (type == 5) {
                    //断句dialog
                    MobclickAgent.onEvent(getApplicationContext(), "Click_Editing_Subtitles_Lyrics_LineFeed");
                    // The split dialog takes a bean position; the role dialog below takes a shot
                    // index.
                    showSplitDialog(position);
                } else if (type == 7) {
                    //修改角色
                    AVFileEditor.getInstance().setCurrentIndex(position + 1);
                    showRoleDialog(position + 1);
                } else if(type == 4){
                    //在后面添加
                    if( position == txtBeans.size() -1){
                        //最后一条
                        if(editView.getParams().getZoom() - txtBean.getStartTime() >= editView.getParams().getScale() * 2){
                            showAddTextDialog(position + 1, txtBean.getStartTime(), editView.getParams().getZoom(),false);
                        }else {
                            ToastUtils2.showShort("请确保当前文字距离结束有足够的时间间隔哦");
                        }
                    }else{
                        float nextStartTimes = txtBeans.get(position + 1).getStartTime();
                        if(nextStartTimes - txtBean.getStartTime() >= editView.getParams().getScale() * 2){
                            showAddTextDialog(position + 1, txtBean.getStartTime(), nextStartTimes,false);
                        }else {
                            ToastUtils2.showShort("请确保上下两段文字之间有足够的时间间隔哦");
                        }
                    }
                }else if(type == 1 || type == 2){
                    // A true result from the throttle check drops the tap, so repeated taps close
                    // together do not open the editor again.
                    if(TimeLogger.checkThrottle2s()){
                        return;
                    }
                    //单击打开花字编辑
                    AVFileEditor.getInstance().setCurrentIndex(position + 1);
                    openTextEditor(position + 1);

                }
            }

            @Override
            public void onItemMoved(int position, int targetPosition) {
                // Reordering moves the shot image and its text style together, so both lists stay
                // aligned by index. Both are removed by object, then inserted at targetPosition +
                // 1 in the shortened list. txtBeans is not rebuilt here.
                AV theAV = AVFileEditor.getInstance().getAv();
                if (theAV != null) {
                    List<ShotImage> shotImages = theAV.getShotImages();

                    ShotImage image0 = shotImages.get(position + 1);
                    ShotImageTextStyle style0 = theAV.getShotImageTextStyleList().get(position + 1);

                    theAV.getShotImages().remove(image0);
                    theAV.getShotImages().add(targetPosition + 1, image0);

                    theAV.getShotImageTextStyleList().remove(style0);
                    theAV.getShotImageTextStyleList().add(targetPosition + 1, style0);

                    // Code 577 carries bean positions, not shot indexes.
                    EventBus.getDefault().post(new NotifyEvent(577)
                            .put("oldIndex", position)
                            .put("newIndex", targetPosition));

                }
            }
        });

        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek. The programmatic setProgress calls from the tick
                // and from onScrollChanged come through with fromUser false.
                if (fromUser) {
                    seekToRatio(progress * 1.0f / sbProgress.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Cancelling message 20 as well as pausing keeps the loop from reading a position that no
     * longer moves.
     */
    private void pauseMusic() {
        SoundPlayer2.getInstance().pause();
        ivMusicControl.setSelected(false);
        progressHandler.removeMessages(20);
    }

    /**
     * Does nothing when no music path is known. resume returning false is taken to mean there is
     * nothing to resume, so the track is started from its path. The first tick runs after 100 ms,
     * and the loop then continues every 50 ms.
     */
    private void playMusic() {
        if (!TextUtils.isEmpty(musicPath)) {

            if (!SoundPlayer2.getInstance().resume()) {
                SoundPlayer2.getInstance().play(musicPath);
            }

            ivMusicControl.setSelected(true);
            progressHandler.sendEmptyMessageDelayed(20, 100);
        }
    }

    /**
     * Rebuilds txtBeans from the AV model and hands them to the timeline. The music duration and
     * player state are reloaded only when reloadMusic is true. With no AV, nothing changes.
     */
    private void reloadData(boolean reloadMusic) {

        AV theAV = AVFileEditor.getInstance().getAv();

        if (theAV != null) {

            txtBeans.clear();

            float totalTime = theAV.getTotalTimeS();
            // size counts entry 0, which the loop skips, so a project with no text lines yields an
            // empty txtBeans.
            int size = theAV.getShotImages().size();
            for (int i = 1; i < size; i++) {

                ShotImage shotImage = theAV.getShotImages().get(i);
                ShotImageTextStyle textStyle = theAV.getShotImageTextStyleList().get(i);

                TimeTxtBean txtBean = new TimeTxtBean();

                if (getBuilder().isNeedEditEndTime) {
                    txtBean.setIsNeedEditEndTime(getBuilder().isNeedEditEndTime);
                }

                txtBean.setShotImageTextStyle(textStyle, shotImage);

                // When the style has no text, the bean takes the shot image's text, and that text
                // is written back into the AV's style. Reloading therefore fills empty style text
                // in the model itself.
                if (TextUtils.isEmpty(txtBean.getShotImageTextStyle().getPhotoDesc())) {
                    txtBean.setText(shotImage.getPhotoDesc());
                    txtBean.getShotImageTextStyle().setPhotoDesc(txtBean.getText());
                }
                txtBeans.add(txtBean);
            }

            // Normalizes end times in order. The last line ends at the total time when its end is
            // unset. Any other line whose end is unset or later than the next start ends at the
            // next start. A line whose end comes before its own start gets start + 0.01. Example:
            // starts 1, 4, 7, ends 0, 9, 0, total 10 give ends 4, 7, 10.
            if (getBuilder().isNeedEditEndTime) {
                int txtSize = txtBeans.size();
                for (int i = 0; i < txtSize; i++) {
                    TimeTxtBean txtBean = txtBeans.get(i);
                    if (i == txtSize - 1) {
                        //设置默认结束时间为总时间
                        if (txtBean.getEndTime() <= 0) {
                            txtBean.setEndTime(totalTime);
                        }
                    } else {
                        TimeTxtBean nextTxtBean = txtBeans.get(i + 1);
                        if (txtBean.getEndTime() <= 0 || txtBean.getEndTime() > nextTxtBean.getStartTime()) {
                            //设置默认结束时间为下个开始时间
                            txtBean.setEndTime(nextTxtBean.getStartTime());
                        } else {
                            //结束时间早于开始时间
                            if (txtBean.getStartTime() > txtBean.getEndTime()) {
                                // Example: start 5.0 with end 3.0 becomes end 5.01, so each line
                                // keeps a positive length.
                                txtBean.setEndTime(txtBean.getStartTime() + 0.01f);
                            }
                        }
                    }
                }
            }
            editView.setTextBeans(txtBeans, totalTime, true);

            // The music path is refreshed on every reload, but the duration, the seek back to 0
            // and the listener only change when reloadMusic is true. A role edit, which passes
            // true, therefore also rewinds the player.
            musicPath = theAV.getTheme().getMusicFilePath();
            if (reloadMusic) {
                //默认添加音乐
                musicDuration = SoundPlayer2.getInstance().loadDurationMs(musicPath);
                // Integer division floors to whole seconds. Example: 61500 ms shows as 61 seconds.
                tv_total_time.setText(TimeUtils2.convertSecondsToTime(musicDuration / 1000));
                SoundPlayer2.getInstance().seekTo(0);
                SoundPlayer2.getInstance().setOnCompletionListener(this);
            }
        }
    }

    /**
     * seekTime is in seconds and is converted to milliseconds. Example: 2.7 s seeks to 2700 ms.
     * Playback then resumes, or starts from the path when nothing can be resumed, and the tick is
     * queued.
     */
    private void seekMusic(float seekTime) {
        SoundPlayer2.getInstance().seekTo((int) (seekTime * 1000));

        if (!SoundPlayer2.getInstance().resume()) {
            SoundPlayer2.getInstance().play(musicPath);
        } else {
            SoundPlayer2.getInstance().resume();
        }
        ivMusicControl.setSelected(true);
        progressHandler.sendEmptyMessageDelayed(20, 100);
    }


    /**
     * Pauses and cancels the tick, then seeks to the fraction of the duration. Because the loop is
     * stopped, the timeline and the time label are set here directly. Example: ratio 0.5 of 60000
     * ms seeks to 30000 ms, and the label shows 30 seconds after integer division.
     */
    private void seekToRatio(float ratio) {
        if (isMusicPlaying()) {
            pauseMusic();
        }
        progressHandler.removeMessages(20);
        SoundPlayer2.getInstance().seekTo((int) (musicDuration * ratio));
        editView.setMuiscProgress(ratio);
        tv_cur_time.setText(TimeUtils2.convertSecondsToTime((long) (musicDuration * ratio) / 1000L));
    }

    /**
     * Edit mode swaps the options panel for the finish-editing panel and puts the timeline into
     * edit mode; leaving edit mode reverses both.
     */
    private void setEditMode(boolean edit) {
        if (edit) {
            layout_opts.setVisibility(View.GONE);
            layout_end_edit.setVisibility(View.VISIBLE);
            editView.setEditMode(true);
        } else {
            layout_opts.setVisibility(View.VISIBLE);
            layout_end_edit.setVisibility(View.GONE);
            editView.setEditMode(false);
        }
    }


    /**
     * Toggles the selected state first, then acts on the new state. Selected means play, after
     * leaving edit mode; unselected means pause.
     */
    @OnClick(R.id.iv_music_control)
    public void clickMusicBtn(View v) {
        ivMusicControl.setSelected(!ivMusicControl.isSelected());
        if (ivMusicControl.isSelected()) {
            if (editView.isEditMode()) {
                editView.setEditMode(false);
            }
            setEditMode(false);
            playMusic();
        } else {
            pauseMusic();
        }
    }

    /**
     * Inserts a line at the timeline cursor. The loop keeps the last line starting before the
     * cursor as prevImage, with insertIndex as its shot index, and stops at the first line
     * starting after the cursor. A line starting exactly at the cursor is neither. Example: starts
     * 1, 4, 7 and cursor 5 give prevImage at shot 2, insertIndex 2, and nextImage starting at 7.
     */
    @OnClick(R.id.tv_add_text)
    public void clickAdd() {
        AV theAV = AVFileEditor.getInstance().getAv();
        if (theAV == null) {
            return;
        }
        float curOffsetTime = editView.getCurOffsetTime();
        if (curOffsetTime >= 0 || curOffsetTime <= musicDuration / 1000f) {

            int insertIndex = 0;

            int size = theAV.getShotImages().size();

            ShotImage prevImage = null;
            ShotImage nextImage = null;
            for (int i = 1; i < size; i++) {
                ShotImage shotImage = theAV.getShotImages().get(i);
                if (curOffsetTime > shotImage.getStartTimeS()) {
                    prevImage = shotImage;
                    insertIndex = i;
                } else if (curOffsetTime < shotImage.getStartTimeS()) {
                    nextImage = shotImage;
                    break;
                }
            }

            boolean add = true;

            //是否太接近前一个
            if (prevImage != null && curOffsetTime - prevImage.getStartTimeS() < 0.3f) {
                add = false;
            }

            //是否太接近后一个
            if (add && nextImage != null && nextImage.getStartTimeS() - curOffsetTime < 0.3f) {
                add = false;
            }

            if (add) {
                // insertIndex is the shot index to insert after; with no earlier line it is 0, so
                // the new line becomes shot 1. The end bound is the next line's start, or the zoom
                // value when no line follows.
                showAddTextDialog(insertIndex, curOffsetTime, nextImage != null ? nextImage.getStartTimeS() : editView.getParams().getZoom(), true);
            } else {
                ToastUtils2.showShort("当前时间点已有字幕 无法添加");
            }

        }
    }

    @OnClick(R.id.tv_add_lyric)
    public void clickAddLyric() {
        // Request code 30 brings the result back to onActivityResult, which reloads the data.
        SearchSongWordActivity.start(this, getBuilder().musicName, 30);
    }

    @OnClick(R.id.tv_edit_subtitle)
    public void clickEditSubtitle() {
        AV av = AVFileEditor.getInstance().getAv();
        if(av == null){
            return;
        }

        boolean isGuidelineEdit = SpUtils.getInstance().getBoolean("edit_guide_tag");
        // A style list of size 1 holds only entry 0, which means there are no text lines. In that
        // case the add dialog opens covering 0 to the zoom value, and edit mode is not entered.
        if (av.getShotImageTextStyleList().size() == 1) {
            ToastUtils2.showShort("您还没有字幕 请先添加字幕");
            showAddTextDialog(0, 0, editView.getParams().getZoom(), true);
        } else {
            // The guide dialog appears whenever the "edit_guide_tag" preference is false; this
            // method never sets that preference.
            if(!isGuidelineEdit){
                TxtTimeLineGuideDlg dialog = new TxtTimeLineGuideDlg();
                dialog.show(getSupportFragmentManager(), "TxtTimeLineGuideDlg");
            }
            setEditMode(true);
            MobclickAgent.onEvent(getApplicationContext(), "Click_Editing_Subtitles_Lyrics_Edit");
        }
        // The music is paused on both branches.
        pauseMusic();
    }

    @OnClick(R.id.layout_end_edit)
    public void clickEndEdit() {
        setEditMode(false);
    }

    /**
     * Opens a lyric dialog prefilled with every current line joined by newlines. Both icon buttons
     * turn the edited text into a list of trimmed, non-blank lines. The confirm icon passes the
     * list to SongKaDianActivity, and the cancel icon passes it to SongKaDianLineActivity. Both
     * use request code 30, so their results reach onActivityResult.
     */
    @OnClick(R.id.tv_kadian_word)
    public void clickKadian() {
        MobclickAgent.onEvent(getApplicationContext(), "Click_Editing_Subtitles_Lyrics_Add");
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_time_txt_lyric_edit, null);

        EditText input = dialogView.findViewById(R.id.et_input);
        String txt = "";
        // The newline goes between lines only, so three beans give "a\nb\nc" with no trailing
        // newline.
        for (int i = 0; i < txtBeans.size(); i++) {
            if (i == txtBeans.size() - 1) {
                txt += txtBeans.get(i).getText();
            } else {
                txt += txtBeans.get(i).getText() + "\n";
            }
        }

        // With no lines, the field is left untouched so its layout hint stays visible.
        if (!TextUtils.isEmpty(txt)) {
            input.setText(txt);
        }

        ImageView iv_cancel = dialogView.findViewById(R.id.iv_cancel);
        ImageView iv_confirm = dialogView.findViewById(R.id.iv_confirm);

        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this);
        dialogBuilder.customView(dialogView, false);
        // The dialog is built but not shown yet, so the click listeners below can capture it and
        // dismiss it; it is shown at the end.
        MaterialDialog dialog = dialogBuilder.build();

        iv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String str = input.getText().toString();
                if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str.trim())) {

                    // Splits on each \n or \r separately, so "\r\n" produces an empty piece
                    // between them; the trim check below drops it. Example: "a\r\n b" becomes [a,
                    // b].
                    String[] array = str.split("[\n\r]");

                    ArrayList<String> lists = new ArrayList<>();
                    for (int i = 0; i < array.length; i++) {

                        if (!TextUtils.isEmpty(array[i].trim())) {
                            lists.add(array[i].trim());
                        }
                    }

                    // Input made only of line breaks and spaces passes the first check but leaves
                    // the list empty, so it is caught here.
                    if (lists.size() == 0) {
                        ToastUtils2.showShort("请输入字幕内容");
                        return;
                    }

                    SongKaDianActivity.startForResult(TxtTimeLineActivity.this, lists, 30);
                    dialog.dismiss();
                } else {
                    ToastUtils2.showShort("请输入字幕内容");
                }
            }
        });

        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = input.getText().toString();
                // Same validation and splitting as the confirm button, but the list goes to
                // SongKaDianLineActivity.
                if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str.trim())) {

                    String[] array = str.split("[\n\r]");

                    ArrayList<String> lists = new ArrayList<>();
                    for (int i = 0; i < array.length; i++) {

                        if (!TextUtils.isEmpty(array[i].trim())) {
                            lists.add(array[i].trim());
                        }
                    }

                    if (lists.size() == 0) {
                        ToastUtils2.showShort("请输入字幕内容");
                        return;
                    }

                    SongKaDianLineActivity.launch(TxtTimeLineActivity.this, lists, 30);
                    dialog.dismiss();
                } else {
                    ToastUtils2.showShort("请输入字幕内容");
                }
            }
        });


        // Goes to the lyric search with request code 30 and closes this dialog.
        dialogView.findViewById(R.id.tv_search_lry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchSongWordActivity.start(TxtTimeLineActivity.this, getBuilder().musicName, 30);
                dialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK results are handled. Code 10 comes from PhotoTextActivity and code 30
        // from the lyric screens. Both reload data and music, then post 324 with currentIndex - 1,
        // which turns a shot index back into a bean position.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10) {
                reloadData(true);
                int index = AVFileEditor.getInstance().getCurrentIndex();
                EventBus.getDefault().post(new NotifyEvent(324)
                        .put("selection", index - 1));
            } else if (requestCode == 30) {
                reloadData(true);
                int index = AVFileEditor.getInstance().getCurrentIndex();
                EventBus.getDefault().post(new NotifyEvent(324)
                        .put("selection", index - 1));
            }
        }
    }

    /**
     * Called by the player at the end of the track. It resets the play button and stops the tick,
     * and leaves the player's position untouched.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        ivMusicControl.setSelected(false);
        progressHandler.removeMessages(20);
    }


    //新增文字弹窗
    private void showAddTextDialog(int position, float start, float end, boolean isAdd) {

        // position is the shot index after which the new lines go; start and end are bounds in
        // seconds. isAdd picks how the span is shared out. Each non-empty input line becomes one
        // new text image.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_time_txt_add_multi, null);

        EditText input = dialogView.findViewById(R.id.et_input);

        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this);
        dialogBuilder.customView(dialogView, false);
        // With autoDismiss off, the listeners close the dialog themselves, so a failed check
        // leaves it open with the input kept.
        dialogBuilder.autoDismiss(false);
        MaterialDialog dialog = dialogBuilder.show();

        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if ( id == R.id.iv_cancel || id == R.id.iv_close) {
                    dialog.dismiss();
                } else if (id == R.id.tv_search_lry) {
                    SearchSongWordActivity.start(TxtTimeLineActivity.this,getBuilder().musicName, 30 );
                    dialog.dismiss();
                }
            }
        };

        View.OnClickListener confirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The whole text is trimmed, but the individual lines are not; only empty pieces
                // from the split are dropped.
                String str = input.getText().toString().trim();

                if (TextUtils.isEmpty(str)) {
                    ToastUtils2.showShort("请输入需要新增的文字");
                    return;
                }
                String[] array = str.split("[\n\r]");

                ArrayList<String> lists = new ArrayList<>();
                for (int i = 0; i < array.length; i++) {

                    if (!TextUtils.isEmpty(array[i])) {
                        lists.add(array[i]);
                    }
                }
                int size = lists.size();
                String[] dest = new String[size];
                lists.toArray(dest);

                int[] insertIndex = new int[size];
                float[] startTime = new float[size];
                // Without isAdd, the span is cut into size + 1 slots and new lines start at slots
                // 1 through size, so the existing line keeps the first slot. Example: start 2, end
                // 8, two lines give slot 2 and starts 4 and 6.
                float txtTotalTime = (end - start) / (1.0f * (size + 1));

                if (isAdd) {
                    //时间加起来的平均值
                    txtTotalTime = (end - start) / (1.0f * size);
                    for (int i = 0; i < size; i++) {

                        // New lines take consecutive shot indexes right after position. Example:
                        // position 2 with two lines gives 3 and 4.
                        insertIndex[i] = position + i + 1;
                        startTime[i] = start + i * txtTotalTime;
                    }
                } else {
                    for (int i = 0; i < size; i++) {
                        insertIndex[i] = position + i + 1;
                        startTime[i] = start + (i + 1) * txtTotalTime;
                    }
                }

                // The model is changed first, then code 325 carries the same indexes, texts and
                // starts. reloadData then rebuilds txtBeans from the changed model.
                AVFileEditor.getInstance().addTextImages(insertIndex, dest, startTime);


                //添加分句
                EventBus.getDefault().post(new NotifyEvent(325)
                        .put("insertIndexArr", insertIndex)
                        .put("insertStrArr", dest)
                        .put("insertStartTimeArr", startTime)
                );

                setEditMode(false);

                reloadData(false);
                dialog.dismiss();

            }
        };

        dialogView.findViewById(R.id.iv_close).setOnClickListener(cancelListener);
        dialogView.findViewById(R.id.iv_cancel).setOnClickListener(cancelListener);
        dialogView.findViewById(R.id.tv_search_lry).setOnClickListener(cancelListener);
        dialogView.findViewById(R.id.iv_confirm).setOnClickListener(confirmListener);
    }

    private void showFinishKadianDialog() {

        // Colors characters 15 up to 27 of the string resource red. setSpan throws
        // IndexOutOfBoundsException if the string is shorter than 27 characters.
        SpannableString msp = new SpannableString(getString(R.string.finish_kadian));

        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 15, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.titleGravity(GravityEnum.CENTER);
        builder.contentColorRes(R.color.colorBlack3);
        builder.content(msp);
        builder.positiveText("确定");
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    //修改角色弹窗
    private void showRoleDialog(int position) {

        // position is a shot index, since the caller passes bean position + 1. The existing role
        // text, if any, is shown in the field.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_time_txt_role_multi, null);

        EditText input = dialogView.findViewById(R.id.et_input);

        // Reads the AV without a null check; the caller only reaches this from a timeline item.
        ShotImageTextStyle style = AVFileEditor.getInstance().getAv().getShotImageTextStyleList().get(position);

        if (style.getRoleImageTextStyle() != null && !TextUtils.isEmpty(style.getRoleImageTextStyle().getRoleDesc())) {
            input.setText(style.getRoleImageTextStyle().getRoleDesc());
        }

        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this);
        dialogBuilder.customView(dialogView, false);
        dialogBuilder.autoDismiss(false);
        MaterialDialog dialog = dialogBuilder.show();

        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.iv_cancel || id == R.id.iv_close) {
                    dialog.dismiss();
                }
            }
        };

        View.OnClickListener confirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String str = input.getText().toString().trim();

                // Role names longer than 3 characters after trimming are refused. Length counts
                // UTF-16 units. An empty name is accepted and stored as empty text.
                if (str.length() > 3) {
                    ToastUtils2.showShort("角色名称最多3个字");
                    return;
                }

                //修改角色
                if (style.getRoleImageTextStyle() != null) {
                    style.getRoleImageTextStyle().setRoleDesc(str);
                } else {
                    ShotRoleImageTextStyle roleImageTextStyle = new ShotRoleImageTextStyle();
                    roleImageTextStyle.setRoleDesc(str);
                    style.setRoleImageTextStyle(roleImageTextStyle);
                }
                // reloadData(true) also reloads the duration and seeks the player to 0. The 324
                // selection is currentIndex - 1, which the caller set to this shot index.
                reloadData(true);
                int index = AVFileEditor.getInstance().getCurrentIndex();
                EventBus.getDefault().post(new NotifyEvent(324)
                        .put("selection", index - 1));

                dialog.dismiss();
            }
        };

        dialogView.findViewById(R.id.iv_close).setOnClickListener(cancelListener);
        dialogView.findViewById(R.id.iv_cancel).setOnClickListener(cancelListener);
        dialogView.findViewById(R.id.iv_confirm).setOnClickListener(confirmListener);
    }

    //断句弹窗
    private void showSplitDialog(int position) {

        // position is a bean position; the dialog opens with that line's text. Entering one line
        // replaces the text. Entering several lines keeps the first on the existing line and
        // inserts the others after it, spread across the time up to the next line.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_time_txt_spilt, null);

        EditText input = dialogView.findViewById(R.id.et_input);


        TimeTxtBean timeTxtBean = txtBeans.get(position);
        input.setText(timeTxtBean.getText());

        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this);
        dialogBuilder.customView(dialogView, false);
        dialogBuilder.autoDismiss(false);
        MaterialDialog dialog = dialogBuilder.show();

        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };

        View.OnClickListener confirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String str = input.getText().toString().trim();

                if (TextUtils.isEmpty(str)) {
                    ToastUtils2.showShort("请输入需要新增的文字");
                    return;
                }
                String[] array = str.split("[\n\r]");

                ArrayList<String> lists = new ArrayList<>();
                for (int i = 0; i < array.length; i++) {

                    if (!TextUtils.isEmpty(array[i])) {
                        lists.add(array[i]);
                    }
                }


                // After trimming the whole text, the list cannot be empty here, but it is still
                // checked.
                if (lists.size() == 0) {
                    ToastUtils2.showShort("请输入需要新增的文字");
                    return;
                } else if (lists.size() == 1) {

                    // One line replaces the text in both the shot image and its style at shot
                    // index position + 1. No new images are added.
                    AVFileEditor.getInstance().getAv().getShotImages().get(position + 1).setPhotoDesc(lists.get(0));

                    ShotImageTextStyle textStyle = AVFileEditor.getInstance().getAv().getShotImageTextStyleList().get(position + 1);
                    textStyle.setPhotoDesc(lists.get(0));

                    reloadData(false);
                    dialog.dismiss();
                    return;
                }

                int size = lists.size();
                String[] dest = new String[size];
                lists.toArray(dest);

                float endTime = 0;
                float curTime = 0;
                // The span runs from this line's start to the next line's start, or to the zoom
                // value for the last line.
                if (position == txtBeans.size() - 1) {
                    endTime = editView.getParams().getZoom();
                    curTime = txtBeans.get(position).getStartTime();
                } else {
                    endTime = txtBeans.get(position + 1).getStartTime();
                    curTime = txtBeans.get(position).getStartTime();
                }
                float totalTime = endTime - curTime;

                int[] insertIndex = new int[size - 1];
                float[] startTime = new float[size - 1];
                String[] dest2 = new String[size - 1];

                ShotImage shotImage = AVFileEditor.getInstance().getAv().getShotImages().get(position + 1);
                shotImage.setPhotoDesc(dest[0]);
                // This branch needs at least two lines, so the flag is set to true. That lets the
                // delete handler recompute this line's end time later.
                shotImage.setAutoUpdateEndTime(size - 1 > 0);
                ShotImageTextStyle textStyle = AVFileEditor.getInstance().getAv().getShotImageTextStyleList().get(position + 1);
                textStyle.setPhotoDesc(dest[0]);
                //清除KPPARAMS信息
                textStyle.setShotWordParams(null);

                // Code 324 with this bean position is posted before the new lines are added.
                EventBus.getDefault().post(new NotifyEvent(324)
                        .put("selection", position));

                for (int i = 1; i < size; i++) {
                    dest2[i - 1] = dest[i];
                    insertIndex[i - 1] = position + i + 1;
                    // New lines start at even fractions of the span. Example: start 2, next start
                    // 8, three lines give total 6 and starts 4 and 6 at shot indexes position + 2
                    // and position + 3.
                    startTime[i - 1] = txtBeans.get(position).getStartTime() + i * totalTime / size;
                }

                // The first line was written in place above, so only the remaining size - 1 lines
                // are added. Code 325 then carries exactly those arrays.
                AVFileEditor.getInstance().addTextImages(insertIndex, dest2, startTime);


                //添加分句
                EventBus.getDefault().post(new NotifyEvent(325)
                        .put("insertIndexArr", insertIndex)
                        .put("insertStrArr", dest2)
                        .put("insertStartTimeArr", startTime)
                );

                setEditMode(false);

                reloadData(false);
                dialog.dismiss();

            }
        };

        dialogView.findViewById(R.id.iv_close).setOnClickListener(cancelListener);
        dialogView.findViewById(R.id.iv_cancel).setOnClickListener(cancelListener);
        dialogView.findViewById(R.id.iv_confirm).setOnClickListener(confirmListener);
    }

    private void showKadianGuide() {
        // Shows a one-page NewbieGuide overlay under its own label. Taps outside do not close it;
        // the layout's tv_know view does.
        com.app.hubert.guide.core.Builder guideController = com.app.hubert.guide.NewbieGuide.with(this);
        guideController.setLabel("guideLineKadian");

        com.app.hubert.guide.model.GuidePage builder = com.app.hubert.guide.model.GuidePage.newInstance();
        builder.setEverywhereCancelable(false);
        builder.setBackgroundColor(Color.parseColor("#D9000000"));
        builder.setLayoutRes(R.layout.layout_guide_line_kadian, R.id.tv_know);
        guideController.addGuidePage(builder);
        guideController.show();
    }

    /**
     * Both the positive button and cancelling set the UserSession flag to false, which is the flag
     * onCreate checks before showing this tip.
     */
    private void showTextSizeTip() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title("温馨提示");
        builder.titleGravity(GravityEnum.CENTER);
        builder.contentColorRes(R.color.colorBlack3);
        String text = TextUtils.concat(
                "1.文字个数越少，字体号越大；\n",
                "2.点击文字就进行编辑；\n",
                "3.文字可以修改颜色和字体"
        ).toString();
        builder.content(text);
        builder.positiveText("确定");
        builder.cancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                UserSession.setShowTxtSizeTip(false);
            }
        });
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                UserSession.setShowTxtSizeTip(false);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    //打开花字编辑
    private void openTextEditor(int index) {
        // index is a shot index. Rich text opens the TextSetParams screen with flags from the
        // builder. Otherwise PhotoTextActivity opens with request code 10, and its OK result
        // reloads the data in onActivityResult.
        AVFileEditor.getInstance().setCurrentIndex(index);
        if (getBuilder().isSupportRichTxt) {
            TextSetParams.builder()
                    .setSupportTxtLstterSpace(getBuilder().isSupportTxtLetterSpace)
                    .setSupportTxtLineSpace(getBuilder().isSupportTxtLineSpace)
                    .setSupportGradient(true)
                    .setStyleFromAV(true)
                    .setSupportSetAll(true)
                    .setSupportHorAlign(getBuilder().isSupportHorAlign)
                    .setSupportVerAlign(false)
                    .start(this);
        } else {
            Intent intent = new Intent(this, PhotoTextActivity.class);
            intent.putExtra("IntentForm", 274);
            intent.putExtra("canBold", getBuilder().canBold);
            intent.putExtra("keyHasBorderColor", getBuilder().hasBorderColor);
            startActivityForResult(intent, 10);
        }
    }

    /**
     * Runs on the main thread, per the annotation. Code 389 reloads the text data without music
     * and posts 324 with currentIndex - 1; code 402 shows the finish dialog; code 401 shows the
     * kadian guide. Other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getCode()) {
            case 389:
                reloadData(false);
                int index = AVFileEditor.getInstance().getCurrentIndex();
                EventBus.getDefault().post(new NotifyEvent(324)
                        .put("selection", index - 1));
                break;
            case 402:
                this.showFinishKadianDialog();
                break;
            case 401:
                showKadianGuide();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // SoundPlayer2 is a shared singleton, so it is stopped here to end playback when the
        // activity goes away.
        SoundPlayer2.getInstance().stop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_txt_time_line);
        // Views must be bound before initView touches them, and initView must come before
        // reloadData, which fills the txtBeans that initView creates.
        ButterKnife.bind(this);

        initView();

        reloadData(true);

        // The speed-edit guide is only offered when end times are not edited. The text-size tip
        // follows either when the guide is removed or straight away when show reports it is not
        // showing, and in both cases only if UserSession and the builder allow it.
        if (!getBuilder().isNeedEditEndTime) {
            com.app.hubert.guide.core.Builder guideController = com.app.hubert.guide.NewbieGuide.with(this);
            guideController.setLabel("guideSpeedTextEdit");

            com.app.hubert.guide.model.GuidePage builder = com.app.hubert.guide.model.GuidePage.newInstance();
            builder.setEverywhereCancelable(true);
            builder.setLayoutRes(R.layout.layout_guide_6);
            builder.setBackgroundColor(getResources().getColor(R.color.transparent));
            guideController.addGuidePage(builder);
            guideController.setOnGuideChangedListener(new com.app.hubert.guide.listener.OnGuideChangedListener() {
                @Override
                public void onShowed(com.app.hubert.guide.core.Controller guideLayer) {
                }

                @Override
                public void onRemoved(com.app.hubert.guide.core.Controller guideLayer) {
                    if (UserSession.shouldShowTxtSizeTip() && getBuilder().isShowTxtSizeTip) {
                        showTextSizeTip();
                    }
                }
            });
            boolean isShowing = guideController.show().isShowing();
            if (!isShowing && UserSession.shouldShowTxtSizeTip() && this.builder.isShowTxtSizeTip) {
                showTextSizeTip();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here also cancels the progress tick, so no updates run while the activity is in
        // the background.
        pauseMusic();
    }

    /**
     * Serializable so it can travel as the "params" extra. Its package-private fields are read
     * directly by the activity. The private constructor means instances come from create(), and
     * every setter returns this so calls can be chained.
     */
    public static class Builder implements Serializable {
        String musicName;
        int reqCode;
        boolean hasBorderColor;
        boolean canBold = false;
        /**
         * Defaults: kadian, lyric search, letter spacing and line spacing are on; bold, horizontal
         * align, end-time editing, rich text, the size tip and line roles are off.
         */
        boolean isSupportKaDian = true;
        boolean isSupportHorAlign = false;
        boolean isNeedEditEndTime = false;
        boolean isSupportRichTxt = false;
        boolean isSupportSearchLyric = true;
        boolean isShowTxtSizeTip = false;
        boolean isSupportTxtLetterSpace = true;
        boolean isSupportTxtLineSpace = true;
        boolean isSupportTxtLineRole = false;
        private boolean isTxtNullable = true;

        private Builder() {
        }

        public static Builder create() {
            return new Builder();
        }

        public Builder setCanBold(boolean canBold) {
            this.canBold = canBold;
            return this;
        }

        public Builder setHasBorderColor(boolean hasBorderColor) {
            this.hasBorderColor = hasBorderColor;
            return this;
        }

        public Builder setMusicName(String musicName) {
            this.musicName = musicName;
            return this;
        }

        public Builder setNeedEditEndTime(boolean needEditEndTime) {
            isNeedEditEndTime = needEditEndTime;
            return this;
        }

        public Builder setShowTxtSizeTip(boolean showTxtSizeTip) {
            isShowTxtSizeTip = showTxtSizeTip;
            return this;
        }

        public Builder setSupportHorAlign(boolean supportHorAlign) {
            isSupportHorAlign = supportHorAlign;
            return this;
        }

        public Builder setSupportKaDian(boolean supportKaDian) {
            isSupportKaDian = supportKaDian;
            return this;
        }

        public Builder setSupportRichTxt(boolean supportRichTxt) {
            isSupportRichTxt = supportRichTxt;
            return this;
        }

        public Builder setSupportSearchLyric(boolean supportSearchLyric) {
            isSupportSearchLyric = supportSearchLyric;
            return this;
        }

        public Builder setSupportTxtLetterSpace(boolean supportTxtLetterSpace) {
            isSupportTxtLetterSpace = supportTxtLetterSpace;
            return this;
        }

        public Builder setSupportTxtLineRole(boolean supportTxtLineRole) {
            isSupportTxtLineRole = supportTxtLineRole;
            return this;
        }

        public Builder setSupportTxtLineSpace(boolean supportTxtLineSpace) {
            isSupportTxtLineSpace = supportTxtLineSpace;
            return this;
        }

        public Builder setTxtNullable(boolean txtNullable) {
            isTxtNullable = txtNullable;
            return this;
        }

        /**
         * Stores the request code, attaches this builder as "params" and starts the activity for a
         * result, so the caller's onActivityResult receives it under reqCode.
         */
        public void start(Activity activity, int reqCode) {
            this.reqCode = reqCode;
            Intent intent = new Intent(activity, TxtTimeLineActivity.class);
            intent.putExtra("params", this);
            activity.startActivityForResult(intent, reqCode);
        }
    }
}
