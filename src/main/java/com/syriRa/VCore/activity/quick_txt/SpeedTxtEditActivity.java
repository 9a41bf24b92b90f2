/*
 * Screen for timing and editing the captions of a video against its music track, all read from and
 * written to the shared AVFileEditor project. A caller configures it through the serializable
 * Builder, which is passed in the launch intent and read back in initView. refreshTextBeans
 * rebuilds the caption list from the current AV and hands it to EditView. EditView callbacks
 * delete, insert, split or open captions by changing the AV and then refreshing. SoundPlayer2
 * plays the music, and a handler polls its position so the seek bar and the EditView cursor follow
 * playback. Each structural change is also posted on EventBus as a NotifyEvent.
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.anima.model.AV;
import com.android.anima.model.ShotImageTextStyle;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.PhotoTextActivity;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.edit_txt.TextSetParams;
import com.syriRa.VCore.activity.edit.music_effect.SearchSongWordActivity;
import com.syriRa.VCore.activity.edit.music_effect.SongKaDianActivity;
import com.syriRa.VCore.activity.edit.music_effect.SongKaDianLineActivity;
import com.syriRa.VCore.activity.topic.WebViewActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.WeakActivityHandler;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.media.SoundPlayer2;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.view.edit.EditTimeBean;
import com.syriRa.VCore.view.edit.EditView;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpeedTxtEditActivity extends BaseActivity implements MediaPlayer.OnCompletionListener {
    @BindView(R.id.sb_progress)
    SeekBar sbProgress;
    @BindView(R.id.iv_music_control)
    ImageView ivMusicControl;
    @BindView(R.id.tv_edit)
    TextView editText;
    @BindView(R.id.ll_edit_layout)
    FrameLayout editLayout;
    @BindView(R.id.tv_lry_guide)
    TextView tvLryGuide;
    @BindView(R.id.editView)
    EditView editView;
    @BindView(R.id.tv_add_lyric)
    TextView tvAddLyric;
    @BindView(R.id.layout_add_lyric)
    FrameLayout layoutAddLyric;

    /**
     * One bean per caption shot image, built by refreshTextBeans. Bean i maps to AV shot image i +
     * 1 because shot image 0 is skipped, so every selection from EditView is shifted by one before
     * it indexes the AV.
     */
    ArrayList<EditTimeBean> editTimeBeans;

    /**
     * Music file of the AV theme, read in refreshTextBeans. playMusic does nothing while it is
     * empty.
     */
    private String musicPath;
    /**
     * Track length in milliseconds from SoundPlayer2.loadDurationMs. While it is 0 or less, the
     * progress handler neither divides by it nor reschedules itself.
     */
    private int musicDuration = 0;

    /**
     * Static, so the one-second click guard in isFastClick is shared by every instance of this
     * screen.
     */
    private static long lastClickTime;

    /**
     * Launch options for the screen, carried through the intent as a Serializable under
     * KEY_SPEED_TXT_EDIT_BUILDER. Setters return the same instance for chaining, and start() sends
     * it. Fields left unset keep the defaults given here.
     */
    public static class Builder implements Serializable {
        /**
         * Filled in only by start(). The screen reads its own request codes separately and does
         * not consult this value.
         */
        int reqCode;
        boolean canBold = false;
        boolean hasBorderColor;
        boolean isSupportKaDian = true;
        boolean isSupportHorAlign = false;
        /**
         * When true, refreshTextBeans copies and normalises end times, and onDragTxt writes the
         * dragged end time back to the shot image. When false, onCreate shows the first-use guide.
         */
        boolean isNeedEditEndTime = false;
        boolean isSupportRichTxt = false;
        boolean isSupportSearchLyric = true;
        boolean isShowTxtSizeTip = false;
        String musicName;

        boolean isSupportTxtLetterSpace = true;
        boolean isSupportTxtLineSpace = true;
        /**
         * When false, refreshTextBeans writes a single space into every empty caption style and
         * saves it through AVFileEditor.
         */
        private boolean isTxtNullable = true;   //文字是否允许为空

        public static Builder create(){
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

        public Builder setSupportTxtLineSpace(boolean supportTxtLineSpace) {
            isSupportTxtLineSpace = supportTxtLineSpace;
            return this;
        }

        public Builder setTxtNullable(boolean txtNullable) {
            isTxtNullable = txtNullable;
            return this;
        }

        /**
         * Stores the request code, puts this builder into the intent and starts the screen for a
         * result. The result then arrives in the calling activity's onActivityResult under
         * requestCode.
         */
        public void start(Activity activity, int requestCode) {
            this.reqCode = requestCode;
            Intent intent = new Intent(activity, SpeedTxtEditActivity.class);
            intent.putExtra(KEY_SPEED_TXT_EDIT_BUILDER, this);
            activity.startActivityForResult(intent, requestCode);
        }

        /**
         * Private, so instances come only from create().
         */
        private Builder() {}
    }

    private static final String KEY_SPEED_TXT_EDIT_BUILDER = "params";
    private Builder builder ;
    /**
     * Lazily falls back to default options, so code that runs before initView or without an intent
     * extra still reads a non-null builder.
     */
    private Builder getBuilder(){
        if(null == builder){
            builder = Builder.create();
        }
        return builder;
    }

    /**
     * Returns true when less than 1000 ms have passed since the previous call. The timestamp is
     * updated on every call, including rejected ones. For example, taps at 0 ms, 600 ms and 1300
     * ms return false, true and true, because each gap is measured from the tap just before it.
     */
    private boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        lastClickTime = time;
        if (timeD < 1000) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isMusicPlaying() {
        return SoundPlayer2.getInstance().isPlaying();
    }


    /**
     * Besides pausing, this removes pending message 20 so the progress polling stops and the play
     * icon shows the paused state.
     */
    private void pauseMusic() {
        SoundPlayer2.getInstance().pause();
        ivMusicControl.setSelected(false);
        progressHandler.removeMessages(20);
    }

    /**
     * Tries to resume the current playback first. Only if resume reports false does it start the
     * file from musicPath. It then marks the icon as playing and starts polling after 100 ms.
     */
    private void playMusic() {
        if (!TextUtils.isEmpty(musicPath)) {
            boolean res = SoundPlayer2.getInstance().resume();
            if (!res) {
                SoundPlayer2.getInstance().play(musicPath);
            }
            ivMusicControl.setSelected(true);
            progressHandler.sendEmptyMessageDelayed(20, 100);
        }
    }




    /**
     * Rebuilds editTimeBeans from the current AV and pushes them to EditView, then reloads the
     * music and rewinds it to 0. It returns early with nothing changed when AVFileEditor has no
     * AV. Every edit path calls this afterwards, so the list always mirrors the AV.
     */
    private void refreshTextBeans() {
        AV av = AVFileEditor.getInstance().getAv();
        if (av == null) {
            return;
        }
        // Cleared in place because EditView receives this same list object.
        editTimeBeans.clear();
        float totalTime = av.getTotalTimeS();
        // Starts at 1, so shot image 0 never gets a bean, and the loop assumes the style list is
        // at least as long as the shot image list.
        for (int i = 1; i < av.getShotImages().size(); i++) {
            EditTimeBean editTimeBean = new EditTimeBean();
            editTimeBean.setStartTime(av.getShotImages().get(i).getStartTimeS());

            if (getBuilder().isNeedEditEndTime) {
                editTimeBean.setEndTime(av.getShotImages().get(i).getEndTimeS());
                editTimeBean.setIsNeedEditEndTime(getBuilder().isNeedEditEndTime);
            }
            // The placeholder is stored through updateCurrentStyle so the AV keeps it too, not
            // just the bean.
            if(!getBuilder().isTxtNullable && TextUtils.isEmpty(av.getShotImageTextStyleList().get(i).getPhotoDesc())){ //上一个页面不允许存在空文字
                ShotImageTextStyle shotImageTextStyle = av.getShotImageTextStyleList().get(i);
                shotImageTextStyle.setPhotoDesc(" ");
                AVFileEditor.getInstance().updateCurrentStyle(shotImageTextStyle);
            }
            editTimeBean.setShotImageTextStyle(av.getShotImageTextStyleList().get(i));
            // When the style has no text, the bean takes the shot image's own text and copies it
            // back into the style, so later reads of the style's text agree with the bean.
            if (TextUtils.isEmpty(editTimeBean.getShotImageTextStyle().getPhotoDesc())){
                editTimeBean.setText(av.getShotImages().get(i).getPhotoDesc());
                editTimeBean.getShotImageTextStyle().setPhotoDesc(editTimeBean.getText());
            }
            editTimeBeans.add(editTimeBean);
        }
        // Makes end times consistent. A missing end time, or one that runs past the next start,
        // becomes the next start, and the last bean ends at the track total. Example: starts 1, 3,
        // 6, ends 0, 7, 0 and total 10 give ends 3, 6 and 10.
        if (getBuilder().isNeedEditEndTime) {
            int size = editTimeBeans.size();

            for (int i = 0; i < size; i++) {
                EditTimeBean etb = editTimeBeans.get(i);
                if(i == size - 1){
                    if(etb.getEndTime() <= 0){
                        etb.setEndTime(totalTime);
                    }
                    continue;
                }
                EditTimeBean nextBean = editTimeBeans.get(i + 1);
                if(etb.getEndTime() <= 0 || etb.getEndTime() > nextBean.getStartTime()){
                    etb.setEndTime(nextBean.getStartTime());
                }
            }
        }

        // The style at index 1 belongs to the first caption. If it carries per-word parameters,
        // the whole list is treated as word-timed, and EditView receives that flag.
        boolean isKaDian = false;
        if(av.getShotImageTextStyleList().size() >= 2){
            ShotImageTextStyle secondStyle = av.getShotImageTextStyleList().get(1);
            if(secondStyle.getShotWordParams() != null && secondStyle.getShotWordParams().size() > 0){ //如果第一段字带有分字参数，则认为带有lrc
                isKaDian = true;
            }
        }
        editView.setTextBeans(editTimeBeans, totalTime, isKaDian);
        // Reloaded on every refresh. The seek to 0 rewinds the music after each edit, and
        // registering this activity routes playback completion to onCompletion.
        musicPath = av.getTheme().getMusicFilePath();
        musicDuration = SoundPlayer2.getInstance().loadDurationMs(musicPath);
        SoundPlayer2.getInstance().seekTo(0);
        SoundPlayer2.getInstance().setOnCompletionListener(this);
    }

    /**
     * Here progress is a time in seconds, converted to milliseconds for seekTo. For example, 2.7
     * becomes 2700. It then resumes, or starts the file if resume fails, and restarts the polling.
     */
    private void seekMusicAndPlay(float progress) {
        SoundPlayer2.getInstance().seekTo((int) (progress * 1000));
        boolean res = SoundPlayer2.getInstance().resume();
        if (!res) {
            SoundPlayer2.getInstance().play(musicPath);
        }else {
            SoundPlayer2.getInstance().resume();
        }
        ivMusicControl.setSelected(true);
        progressHandler.sendEmptyMessageDelayed(20, 100);
    }


    /**
     * Here progress is a fraction from 0 to 1 of the track. For example, 0.25 of a 120000 ms track
     * seeks to 30000 ms. Playback is paused first, so dragging the seek bar scrubs without
     * playing.
     */
    private void seekMusic(float progress) {
        if (isMusicPlaying()) {
            pauseMusic();
        }
        SoundPlayer2.getInstance().seekTo((int) (musicDuration * progress));
        editView.setMuiscProgress(progress);
    }

    /**
     * Polls playback every 100 ms while message 20 keeps being re-sent, and converts position over
     * duration into both the 0 to 100 seek bar and EditView's 0 to 1 progress. For example, 30000
     * ms of 120000 ms gives 0.25, so the bar shows 25. pauseMusic and onCompletion stop the chain
     * by removing message 20.
     */
    private final WeakActivityHandler progressHandler = new WeakActivityHandler(this) {
        @Override
        public void dispatchMessage2(Message msg) {
            super.dispatchMessage2(msg);
            switch (msg.what) {
                case 20:
                    if (musicDuration > 0) {
                        float progress = (float) SoundPlayer2.getInstance().getPosition() / (float) musicDuration;
                        sbProgress.setProgress((int) (progress * 100));
                        editView.setMuiscProgress(progress);
                        progressHandler.sendEmptyMessageDelayed(20, 100);
                    }
                    break;
            }
        }
    };


    /**
     * Reads the launch options, sets up the title bar, the edit toggle and the EditView and seek
     * bar listeners, and creates editTimeBeans. It must run before refreshTextBeans, which clears
     * that list.
     */
    private void initView() {
        if(getIntent().hasExtra(KEY_SPEED_TXT_EDIT_BUILDER)){
            builder = (Builder) getIntent().getSerializableExtra(KEY_SPEED_TXT_EDIT_BUILDER);
        }else {
            builder = Builder.create();
        }
        // The lyric button's label depends on whether lyric search is offered. Its container is
        // hidden entirely when word timing is not supported.
        tvAddLyric.setText(builder.isSupportSearchLyric ? "添加歌词（逐字卡点）" : "逐字卡点");
        layoutAddLyric.setVisibility(getBuilder().isSupportKaDian ? View.VISIBLE : View.GONE);
        setTitleText("音频文字编辑");
        // The confirm icon only finishes the screen without setting a result. Edits made here were
        // already written into AVFileEditor as they happened.
        setRightIcon(R.mipmap.icon_ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpeedTxtEditActivity.this.finish();
            }
        }, R.color.colorAccent);
        setLeftClickListener(null);

        tvLryGuide.setVisibility(getBuilder().isSupportKaDian ? View.VISIBLE : View.GONE);
        tvLryGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getApplicationContext(), "Click_Editing_Subtitles_Lyrics_Course");
                WebViewActivity.start(SpeedTxtEditActivity.this, "https://www.video-app.example/guide/zhuzikadian.html", "");
            }
        });
        // Toggles edit mode by comparing the button label with the text that setEditMode(false)
        // writes, so the two strings must stay identical.
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getApplicationContext(), "Click_Editing_Subtitles_Lyrics_Edit");
                AV av = AVFileEditor.getInstance().getAv();
                if ("编辑".equals(editText.getText().toString())) {
                    // When the AV holds exactly one caption and it is empty, the caption editor
                    // opens directly on shot image 1 instead of entering edit mode.
                    if (av != null && av.getShotImages().size() == 2 && TextUtils.isEmpty(av.getShotImages().get(1).getPhotoDesc())) {
                        openTextEdit(1);
                    } else {
                        setEditMode(true);
                    }
                    pauseMusic();
                } else {
                    setEditMode(false);
                }
            }
        });

        editTimeBeans = new ArrayList<>();
        // EditView reports actions by type code: 3 deletes, 4 inserts after, 1 opens the editor,
        // and every other code goes to the split branch. In all cases selection is a bean index.
        editView.setEventListener(new EditView.EventListener() {
            @Override
            public void onClick(int type, int selection, EditTimeBean bean) {
                if (type == 3) { // delete
                    // The first caption cannot be deleted.
                    if (selection == 0) {
                        ToastUtils2.showShort("第一条不能删除哦");
                        return;
                    }
                    final MaterialDialog.Builder builder = new MaterialDialog.Builder(SpeedTxtEditActivity.this);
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
                            // Removes the shot image at AV index selection + 1 before posting 326
                            // and rebuilding the beans, so the rebuilt list no longer contains it.
                            AVFileEditor.getInstance().removeImageAt(selection + 1);
                            EventBus.getDefault().post(new NotifyEvent(326).put("selection", selection));
                            SpeedTxtEditActivity.this.refreshTextBeans();
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else if (type == 4) { // insert new text after this one
                    // Inserting needs at least two minimum spans between this caption's start and
                    // the next start, or the track end for the last caption. For example, with a 1
                    // s minimum span, starts 4 s and 5.5 s leave 1.5 s, which is refused.
                    if (selection == editTimeBeans.size() - 1) {
                        float remainTime = editView.getParams().getTotalTime() - bean.getStartTime();
                        if (remainTime >= ((editView.getParams().getTxtMinSpanTime()) * 2)) {
                            showInsertTextDialog(selection);
                        } else {
                            ToastUtils2.showShort("请确保当前文字距离结束有足够的时间间隔哦");
                            return;
                        }
                    } else {
                        float remainTime = editTimeBeans.get(selection + 1).getStartTime() - bean.getStartTime();
                        if (remainTime >= ((editView.getParams().getTxtMinSpanTime()) * 2)) {
                            showInsertTextDialog(selection);
                        } else {
                            ToastUtils2.showShort("请确保上下两段文字之间有足够的时间间隔哦");
                            return;
                        }
                    }
                } else if (type == 1) { // open the text editor
                    // Guards against double taps opening the editor twice.
                    if (isFastClick()) {
                        return;
                    }
                    // Sets the current AV index to the shot image behind this bean. openTextEdit
                    // sets it again to the same value.
                    AVFileEditor.getInstance().setCurrentIndex(selection + 1);
                    openTextEdit(selection + 1);
                } else {
                    // Split branch. Type 5 pauses playback and only splits. Other codes fall back
                    // to opening the editor when there is not enough room to split.
                    MobclickAgent.onEvent(getApplicationContext(), "Click_Editing_Subtitles_Lyrics_LineFeed");
                    AV av = AVFileEditor.getInstance().getAv();
                    if (av != null) {
                        // 5: split the text into segments
                        if (type == 5) {
                            pauseMusic();
                        }
                        // Uses the same room check as insertion: the time to the next start, or to
                        // the track end for the last caption, must be at least two minimum spans.
                        if (selection == editTimeBeans.size() - 1) {
                            float remainTime = editView.getParams().getTotalTime() - bean.getStartTime();
                            if (remainTime >= ((editView.getParams().getTxtMinSpanTime()) * 2)) {
                                showSplitDialog(selection);
                            } else {
                                if (type == 5) {
                                    ToastUtils2.showShort("当前上下段文字间的时间间隔不足以分段哦");
                                    return;
                                } else {
                                    openTextEdit(selection + 1);
                                }
                            }
                        } else {
                            float remainTime = editTimeBeans.get(selection + 1).getStartTime() - bean.getStartTime();
                            if (remainTime >= ((editView.getParams().getTxtMinSpanTime()) * 2)) {
                                showSplitDialog(selection);
                            } else {
                                if (type == 5) {
                                    ToastUtils2.showShort("当前上下段文字间的时间间隔不足以分段哦");
                                    return;
                                } else {
                                    AVFileEditor.getInstance().setCurrentIndex(selection + 1);
                                    openTextEdit(selection + 1);
                                }
                            }
                        }
                    }

                }
            }

            @Override
            public void onDragCanvas() {
                if (isMusicPlaying()) {
                    pauseMusic();
                }
            }

            @Override
            public void onDragTxt(boolean dragBegin, int selection, EditTimeBean bean) {
                // When a drag is reported with dragBegin true, the bean's times are written into
                // the AV shot image and event 324 is posted. Playback then starts half a second
                // before the caption. For example, a start of 3.2 s plays from 2.7 s, while a
                // start of 0.3 s plays from 0.3 s. Otherwise playback is paused.
                if (dragBegin) {
                    AV av = AVFileEditor.getInstance().getAv();
                    if (av != null) {
                        if (getBuilder().isNeedEditEndTime) {
                            av.getShotImages().get(selection + 1).setEndTimeS(bean.getEndTime());
                        }
                        av.getShotImages().get(selection + 1).setStartTimeS(bean.getStartTime());
                        EventBus.getDefault().post(new NotifyEvent(324).put("selection", selection));
                    }
                    float mainTime = bean.getStartTime();
                    if(mainTime > 0.5f){
                        mainTime -= 0.5f;
                    }
                    seekMusicAndPlay(mainTime);
                } else {
                    if (isMusicPlaying()) {
                        pauseMusic();
                    }
                }
            }
        });

        // isTracking limits seeking to user drags. The handler's own setProgress calls arrive
        // while it is false, so they do not pause and re-seek the music.
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            boolean isTracking = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (isTracking) {
                    seekMusic(i / 100.0f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTracking = true;
                // Scrubbing always leaves edit mode first.
                if (editView.isEditMode()){
                    setEditMode(false);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTracking = false;
            }
        });
    }

    /**
     * Switches the toggle's background, its label and EditView's mode together. The label is what
     * the toggle's click handler reads back.
     */
    private void setEditMode(boolean isEdit) {
        if (isEdit) {
            editLayout.setBackgroundColor(Color.parseColor("#12161D"));
            editText.setText("编辑完成");
            editView.setEditMode(true);
        } else {
            editLayout.setBackgroundColor(Color.parseColor("#303D58"));
            editText.setText("编辑");
            editView.setEditMode(false);
        }
    }

    /**
     * Asks for new captions to add after bean selection, one per line, and spaces them evenly in
     * the gap after it. The AV is changed through addTextImages, then event 325 carries the same
     * arrays.
     */
    private void showInsertTextDialog(final int selection) {
        View inputView = LayoutInflater.from(this).inflate(R.layout.dialog_input_view, null);
        final EditText inputEdit = inputView.findViewById(R.id.et_input);
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.customView(inputView, false);
        builder.positiveText("添加");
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
                // Splits on every CR or LF and drops empty pieces. For example, "a\r\nb" yields
                // the pieces a, an empty string and b, of which only a and b are kept.
                String inputText = inputEdit.getText().toString().trim();
                if (TextUtils.isEmpty(inputText)) {
                    ToastUtils2.showShort("请输入需要新增的文字");
                    return;
                }
                String[] res = inputText.split("[\n\r]");
                ArrayList<String> list = new ArrayList<>();
                for (String str : res) {
                    if (!TextUtils.isEmpty(str)) {
                        list.add(str);
                    }
                }
                int addCount = list.size();
                String[] addStrs = new String[addCount];
                list.toArray(addStrs);
                int[] insertIndexArr = new int[addCount];
                float insertTime = 0.0f;
                // Capacity is the gap divided by the minimum span, minus one when a following
                // caption exists. For example, a 6 s gap with a 1 s span allows 5 insertions
                // between two captions, or 6 before the track end.
                if (selection == editTimeBeans.size() - 1) {
                    insertTime = editView.getParams().getTotalTime() - editTimeBeans.get(selection).getStartTime();
                    int canInsertCount = (int) (insertTime / (editView.getParams().getTxtMinSpanTime()));
                    if (canInsertCount < addCount) {
                        ToastUtils2.showShort("当前文字距离结束只能添加" + canInsertCount + "段文字哦，您当前输入的是" + addCount + "段文字");
                        return;
                    }
                } else {
                    insertTime = editTimeBeans.get(selection + 1).getStartTime() - editTimeBeans.get(selection).getStartTime();
                    int canInsertCount = (int) (insertTime / (editView.getParams().getTxtMinSpanTime())) - 1;
                    if (canInsertCount < addCount) {
                        ToastUtils2.showShort("当前上下两段文字之间只能添加" + canInsertCount + "段文字哦，您当前输入的是" + addCount + "段文字");
                        return;
                    }
                }

                float[] insertTimeArr = new float[addCount];
                for (int i = 0; i < addStrs.length; i++) {
                    // AV indices follow the selected shot image, which sits at AV index selection
                    // + 1, so new captions take selection + 2 onwards in input order.
                    insertIndexArr[i] = selection + i + 2;
                    // Spaces the new captions evenly in the gap. For example, a caption at 2 s, a
                    // 6 s gap and two new captions give start times of 2 + 6 × 1/3 = 4 s and 2 + 6
                    // × 2/3 = 6 s.
                    insertTimeArr[i] = editTimeBeans.get(selection).getStartTime() + insertTime * (i + 1) / (addCount + 1);
                }

                AVFileEditor.getInstance().addTextImages(insertIndexArr, addStrs, insertTimeArr);

                EventBus.getDefault().post(new NotifyEvent(325)
                        .put("insertIndexArr", insertIndexArr)
                        .put("insertStrArr", addStrs)
                        .put("insertStartTimeArr", insertTimeArr));

                // Leaves edit mode and rebuilds the beans so EditView shows the inserted captions.
                setEditMode(false);
                refreshTextBeans();
                dialog.dismiss();
            }
        });
        // With auto-dismiss off, the early returns on empty or too many lines keep the dialog
        // open. Each button therefore dismisses it itself.
        builder.autoDismiss(false);
        builder.show();
    }


    /**
     * Shows a subtitle input prefilled with every caption, one per line, and offers search, line
     * timing or word timing. Each path starts another screen with request code 30, which
     * onActivityResult answers by refreshing.
     */
    private void showKaDianDialog() {
        View inputView = LayoutInflater.from(this).inflate(R.layout.dialog_input_view_for_kafdian, null);
        final EditText inputEdit = inputView.findViewById(R.id.et_input);
        ViewGroup.LayoutParams layoutParams = inputEdit.getLayoutParams();
        layoutParams.height = DensityUtils.dp2px(280.0F);
        inputEdit.setLayoutParams(layoutParams);
        String initStr = "";
        // Joins the bean texts with newlines and no trailing newline, so the lines match the
        // captions one to one.
        for (int i = 0; i < editTimeBeans.size(); i++) {
            if (i == editTimeBeans.size() - 1) {
                initStr += editTimeBeans.get(i).getText();
            } else {
                initStr += editTimeBeans.get(i).getText() + "\n";
            }
        }
        if (!TextUtils.isEmpty(initStr)) {
            inputEdit.setText(initStr);
        }
        TextView tvTitle = inputView.findViewById(R.id.tv_title);
        tvTitle.setText("字幕输入");
        final TextView tvSearchLry = inputView.findViewById(R.id.tv_search_lry);
        final TextView tvKaDianLine = inputView.findViewById(R.id.tv_kadian_line);
        final TextView tvKaDianWord = inputView.findViewById(R.id.tv_kadian_word);
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.customView(inputView, false);
        // The dialog is built before the listeners are attached so each listener can dismiss it
        // after starting its screen.
        final MaterialDialog dialog = builder.build();

        tvKaDianWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputTxt = inputEdit.getText().toString();
                if (TextUtils.isEmpty(inputTxt) || TextUtils.isEmpty(inputTxt.trim())) {
                    ToastUtils2.showShort("请输入字幕内容");
                    return;
                }
                // Lines are trimmed and blank lines dropped. The list is checked again because
                // input made only of line breaks passes the first check but yields no lines.
                String[] res = inputTxt.split("[\n\r]");
                ArrayList<String> list = new ArrayList<>();
                for (String str : res) {
                    if (!TextUtils.isEmpty(str.trim())) {
                        list.add(str.trim());
                    }
                }
                if (list.size() == 0) {
                    ToastUtils2.showShort("请输入字幕内容");
                    return;
                }
                SongKaDianActivity.startForResult(SpeedTxtEditActivity.this, list, 30);
                dialog.dismiss();
            }
        });

        tvKaDianLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputTxt = inputEdit.getText().toString();
                if (TextUtils.isEmpty(inputTxt) || TextUtils.isEmpty(inputTxt.trim())) {
                    ToastUtils2.showShort("请输入字幕内容");
                    return;
                }
                String[] res = inputTxt.split("[\n\r]");
                ArrayList<String> list = new ArrayList<>();
                for (String str : res) {
                    if (!TextUtils.isEmpty(str.trim())) {
                        list.add(str.trim());
                    }
                }
                if (list.size() == 0) {
                    ToastUtils2.showShort("请输入字幕内容");
                    return;
                }
                SongKaDianLineActivity.launch(SpeedTxtEditActivity.this, list, 30);
                dialog.dismiss();
            }
        });

        tvSearchLry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchSongWordActivity.start(SpeedTxtEditActivity.this, SpeedTxtEditActivity.this.getBuilder().musicName, 30);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shows the current caption's text so the user can break it with line breaks. The negative
     * button splits, the positive button opens the full editor for the same shot image, and the
     * neutral button cancels.
     */
    private void showSplitDialog(final int selection) {
        View inputView = LayoutInflater.from(this).inflate(R.layout.dialog_input_view, null);
        final EditText inputEdit = inputView.findViewById(R.id.et_input);
        inputEdit.setText(editTimeBeans.get(selection).getText());
        TextView tvTitle = inputView.findViewById(R.id.tv_title);
        tvTitle.setText("您可以使用'回车键'对当前文本进行分段操作，切换成多段文字请确保有足够的时间");
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.customView(inputView, false);
        builder.positiveText("直接去编辑页面");
        builder.positiveColorRes(R.color.colorAccent);
        builder.negativeText("立即分段");
        builder.neutralText("取消");
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                String inputText = inputEdit.getText().toString().trim();
                if (TextUtils.isEmpty(inputText)) {
                    ToastUtils2.showShort("请输入需要新增的文字");
                    return;
                }
                // Same parsing as insertion: split on CR or LF, and drop empty pieces without
                // trimming them.
                String[] res = inputText.split("[\n\r]");
                ArrayList<String> list = new ArrayList<>();
                for (String str : res) {
                    if (!TextUtils.isEmpty(str)) {
                        list.add(str);
                    }
                }
                // Fewer than two lines means nothing to split, and the dialog stays open.
                if (list.size() <= 1) {
                    return;
                }
                int addCount = list.size();
                String[] addStrs = new String[addCount];
                list.toArray(addStrs);
                // The first line stays in the existing caption, so only addCount - 1 captions are
                // created.
                int[] insertIndexArr = new int[addCount - 1];
                float insertTime = 0.0f;
                if (selection == editTimeBeans.size() - 1) {
                    insertTime = editView.getParams().getTotalTime() - editTimeBeans.get(selection).getStartTime();
                    int canInsertCount = (int) (insertTime / (editView.getParams().getTxtMinSpanTime()));
                    // Same capacity rule as insertion, compared against the number of new captions
                    // rather than the total line count.
                    if (canInsertCount < addCount - 1) {
                        ToastUtils2.showShort("当前文字距离结束只能添加" + canInsertCount + "段文字哦，您当前输入的是" + addCount + "段文字");
                        return;
                    }
                } else {
                    insertTime = editTimeBeans.get(selection + 1).getStartTime() - editTimeBeans.get(selection).getStartTime();
                    int canInsertCount = (int) (insertTime / (editView.getParams().getTxtMinSpanTime())) - 1;
                    if (canInsertCount < addCount - 1) {
                        ToastUtils2.showShort("当前上下两段文字之间只能添加" + canInsertCount + "段文字哦，您当前输入的是" + addCount + "段文字");
                        return;
                    }
                }

                float[] insertTimeArr = new float[addCount - 1];
                String[] insertStrArr = new String[addCount - 1];
                AV av = AVFileEditor.getInstance().getAv();
                // The first line replaces the caption's text in both the shot image and its style,
                // and event 324 is posted for that selection before the new captions are added.
                av.getShotImages().get(selection + 1).setPhotoDesc(addStrs[0]);
                av.getShotImageTextStyleList().get(selection + 1).setPhotoDesc(addStrs[0]);
                EventBus.getDefault().post(new NotifyEvent(324).put("selection", selection));
                for (int i = 1; i < addStrs.length; i++) {
                    insertStrArr[i - 1] = addStrs[i];
                    insertIndexArr[i - 1] = selection + i + 1;
                    // Divides the gap by the total line count. For example, a caption at 2 s with
                    // a 6 s gap and 3 lines keeps the first line at 2 s and places the others at 2
                    // + 6 × 1/3 = 4 s and 2 + 6 × 2/3 = 6 s.
                    insertTimeArr[i - 1] = editTimeBeans.get(selection).getStartTime() + insertTime * i / addCount;
                }

                AVFileEditor.getInstance().addTextImages(insertIndexArr, insertStrArr, insertTimeArr);

                EventBus.getDefault().post(new NotifyEvent(325)
                        .put("insertIndexArr", insertIndexArr)
                        .put("insertStrArr", insertStrArr)
                        .put("insertStartTimeArr", insertTimeArr));

                setEditMode(false);
                refreshTextBeans();
                dialog.dismiss();
            }
        });
        // Auto-dismiss is off, so failed checks in the split button keep the dialog open.
        builder.autoDismiss(false);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                openTextEdit(selection + 1);
                dialog.dismiss();
            }
        });
        builder.onNeutral(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Shows a notice from a string resource and colours characters 15 to 27 red. The resource text
     * must be at least 27 characters long, since setSpan rejects an end past the text.
     */
    private void showFinishKaDianDialog() {
        SpannableString s = new SpannableString(getString(R.string.finish_kadian));
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF0000"));
        s.setSpan(foregroundColorSpan, 15, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.titleGravity(GravityEnum.CENTER);
        builder.contentColorRes(R.color.colorBlack3);
        builder.content(s);
        builder.positiveText("确定");
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Shows a one-page guide from a layout that can be closed only through its own button view,
     * because taps elsewhere do not cancel it.
     */
    private void showGuideLine() {
        com.app.hubert.guide.core.Builder guide = com.app.hubert.guide.NewbieGuide.with(this);
        guide.setLabel("guideLineKadian");
        com.app.hubert.guide.model.GuidePage page = com.app.hubert.guide.model.GuidePage.newInstance();
        page.setEverywhereCancelable(false);
        page.setBackgroundColor(Color.parseColor("#D9000000"));
        page.setLayoutRes(R.layout.layout_guide_line_kadian, R.id.tv_know);
        guide.addGuidePage(page);
        guide.show();
    }

    /**
     * Views are bound before initView because initView uses them. initView must run before
     * refreshTextBeans, which reads the builder and clears the list that initView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_txt_edit);
        ButterKnife.bind(this);
        initView();
        refreshTextBeans();
        // The first-use guide appears only when end times are not edited. The text size tip is
        // chained after it.
        if(!getBuilder().isNeedEditEndTime){
            com.app.hubert.guide.core.Builder guide = com.app.hubert.guide.NewbieGuide.with(this);
            guide.setLabel("guideSpeedTextEdit");
            com.app.hubert.guide.model.GuidePage page = com.app.hubert.guide.model.GuidePage.newInstance();
            page.setEverywhereCancelable(true);
            page.setLayoutRes(R.layout.layout_guide_6);
            page.setBackgroundColor(getResources().getColor(R.color.transparent));
            guide.addGuidePage(page);
            guide.setOnGuideChangedListener(new com.app.hubert.guide.listener.OnGuideChangedListener() {
                @Override
                public void onRemoved(com.app.hubert.guide.core.Controller controller) {
                    // When the guide is closed, the size tip follows if the session flag still
                    // allows it and the caller asked for it.
                    if(UserSession.shouldShowTxtSizeTip() && getBuilder().isShowTxtSizeTip){
                        showTxtSizeTip();
                    }
                }
                @Override
                public void onShowed(com.app.hubert.guide.core.Controller controller) {

                }
            });
            // If the guide does not show, the size tip is offered immediately instead.
            if(!guide.show().isShowing()){
                if(UserSession.shouldShowTxtSizeTip() && builder.isShowTxtSizeTip){
                    showTxtSizeTip();
                }
            }
        }

    }

    /**
     * Confirming and cancelling both clear the session flag, so the tip is not offered again after
     * either.
     */
    private void showTxtSizeTip() {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title("温馨提示");
        builder.titleGravity(GravityEnum.CENTER);
        builder.contentColorRes(R.color.colorBlack3);
        builder.content("1.文字个数越少，字体号越大；\n" +
                "2.点击文字就进行编辑；\n" +
                "3.文字可以修改颜色和字体");
        builder.positiveText("确定");
        builder.cancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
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

    /**
     * The current AV index is set first so the editor works on that shot image. Rich text options
     * go through TextSetParams. Otherwise PhotoTextActivity starts with request code 10, which
     * onActivityResult answers by refreshing.
     */
    private void openTextEdit(int currentIndex){
        AVFileEditor.getInstance().setCurrentIndex(currentIndex);
        if(getBuilder().isSupportRichTxt){
            TextSetParams.builder()
                    .setSupportTxtLstterSpace(getBuilder().isSupportTxtLetterSpace)
                    .setSupportTxtLineSpace(getBuilder().isSupportTxtLineSpace)
                    .setSupportGradient(true)
                    .setStyleFromAV(true)
                    .setSupportSetAll(true)
                    .setSupportHorAlign(getBuilder().isSupportHorAlign)
                    .setSupportVerAlign(false)
                    .start(SpeedTxtEditActivity.this);
        }else{
            Intent intent = new Intent(SpeedTxtEditActivity.this, PhotoTextActivity.class);
            intent.putExtra("IntentForm", 274);
            intent.putExtra("canBold", getBuilder().canBold);
            intent.putExtra("keyHasBorderColor", getBuilder().hasBorderColor);
            startActivityForResult(intent, 10);
        }
    }

    /**
     * Music never keeps playing or polling while the screen is in the background.
     */
    @Override
    protected void onPause() {
        pauseMusic();
        super.onPause();
    }

    /**
     * Goes straight to lyric search when supported. Otherwise it opens the subtitle input dialog,
     * which offers search and timing.
     */
    @OnClick(R.id.tv_add_lyric)
    public void clickHelp() {
        MobclickAgent.onEvent(getApplicationContext(), "Click_Editing_Subtitles_Lyrics_Add");
        if(getBuilder().isSupportSearchLyric){
            SearchSongWordActivity.start(SpeedTxtEditActivity.this, getBuilder().musicName, 30);
        }else{
            showKaDianDialog();
        }
    }

    /**
     * Flips the icon and then plays or pauses based on the new state. Playing also leaves
     * EditView's edit mode, though the toggle button's label and background keep their current
     * state.
     */
    @OnClick(R.id.iv_music_control)
    public void clickMusicBtn(View view) {
        ivMusicControl.setSelected(!ivMusicControl.isSelected());
        if (ivMusicControl.isSelected()) {
            if (editView.isEditMode()) {
                editView.setEditMode(false);
            }
            playMusic();
        } else {
            pauseMusic();
        }
    }

    /**
     * Handled on the main thread. Code 401 shows the line guide and 402 the finish notice. Code
     * 389 rebuilds the beans and posts 324 with the current AV index minus one, which converts it
     * to a bean index.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent notifyEvent){
        int eventCode = notifyEvent.getCode();
        switch (eventCode){
            case 401:
                showGuideLine();
                break;
            case 402:
                showFinishKaDianDialog();
                break;
            case 389:
                refreshTextBeans();
                int selection = AVFileEditor.getInstance().getCurrentIndex();
                EventBus.getDefault().post(new NotifyEvent(324).put("selection", selection - 1));
                break;
        }
    }

    /**
     * Only successful results count. Request 10 comes from the text editor and 30 from the lyric
     * screens, and both rebuild the beans from the AV and post 324 with the current index
     * converted to a bean index.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(Activity.RESULT_OK == resultCode){
            if (requestCode == 10){
                refreshTextBeans();
                int selection = AVFileEditor.getInstance().getCurrentIndex();
                EventBus.getDefault().post(new NotifyEvent(324).put("selection", selection - 1));
            }else if(requestCode == 30){//添加歌词回调
                refreshTextBeans();
                int selection = AVFileEditor.getInstance().getCurrentIndex();
                EventBus.getDefault().post(new NotifyEvent(324).put("selection", selection - 1));
            }
        }
    }

    /**
     * Stops all playback on the shared player before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        SoundPlayer2.getInstance().stopAll();
        super.onDestroy();
    }

    /**
     * At the end of the track the icon returns to paused and the progress polling stops.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        ivMusicControl.setSelected(false);
        progressHandler.removeMessages(20);
    }
}
