/*
 * Shows a dialog where the user picks a track (online list, local files, or audio taken from a
 * video), previews a looping window of it, drags two handles to choose a segment and sets several
 * volume sliders; on confirm it cuts the segment with FFmpeg into a cache file and reports the
 * result. The caller must pass SelectMusicParams through show(), because onViewCreated reads them
 * to build the views and queues showMusic for the initial track. Picker results come back through
 * onActivityResult, which starts either onMusicSelect or showMusic for the new track.
 * DialogTimerHandler polls the player every 100 ms to move the playback cursor. The current track,
 * the player, the total length, the isChangeMusic flag and the volume fields are shared by all
 * these paths.
 */
package com.syriRa.VCore.activity.edit.dlg;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.anima.api.MovieGeneratorProgressCallback;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.NewLocalMusicActivity;
import com.syriRa.VCore.activity.edit.SelectMusicActivity;
import com.syriRa.VCore.activity.edit.SelectVideosActivity;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.edit.select_music.SelectMusicNewActivity;
import com.syriRa.VCore.activity.edit.widget.CutMusicView;
import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.dialog.SafeHandler;
import com.syriRa.VCore.entity.Music;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.media.SoundPlayer2;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.view.indicatorseekbar.IndicatorSeekBar;
import com.syrira.common.view.indicatorseekbar.OnSeekChangeListener;
import com.syrira.common.view.indicatorseekbar.SeekParams;
import com.lansosdk.videoeditor.LanSongFileUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择音乐裁剪弹窗.
 */
public class NewSelectAndCutMusicDlg extends BaseDialogFragment {

    /**
     * Keys for the volume values put into the NotifyEvent(338) that the confirm button posts; each
     * value is a fraction where 1 means the slider is at 100.
     */
    public static final String KEY_MUSIC_VOLUME = "musicVolume";
    public static final String KEY_RECORDER_VOLUME = "recorderVolume";
    public static final String KEY_ORG_VOLUME_1 = "OrgVolume1";
    public static final String KEY_ORG_VOLUME_2 = "OrgVolume2";
    public static final String KEY_ORG_VOLUME_3 = "OrgVolume3";
    public static final String KEY_ORG_VOLUME_4 = "OrgVolume4";
    public static final String KEY_VIDEO_BG_VOLUME = "videoBgVolume";
    /**
     * What the message DialogTimerHandler reschedules for itself every 100 ms to move the cut
     * view's playback cursor.
     */
    private static final int MSG_AUTO_REFRESH_MUSIC_TIME = 20;
    @BindView(R.id.cut_layout)
    CutMusicView cutLayout;
    @BindView(R.id.tv_time_start)
    TextView tvTimeStart;
    @BindView(R.id.tv_time_end)
    TextView tvTimeEnd;
    @BindView(R.id.tv_time_cut_total)
    TextView tvTimeCutTotal;
    @BindView(R.id.iv_play_btn)
    ImageView ivPlayBtn;
    @BindView(R.id.view_undo)
    View viewUndo;
    @BindView(R.id.rl_music_layout)
    RelativeLayout rlMusicLayout;
    @BindView(R.id.layout_content)
    LinearLayout layout_content;
    @BindView(R.id.music_vol_adjust_layout)
    LinearLayout musicVolumeLayout;
    @BindView(R.id.recorder_vol_adjust_layout)
    LinearLayout recorderVolumeLayout;
    @BindView(R.id.video_bg_vol_adjust_layout)
    LinearLayout videoBgVolumeLayout;
    @BindView(R.id.original_vol_adjust_layout1)
    LinearLayout originalVolumeLayout1;
    @BindView(R.id.original_vol_adjust_layout2)
    LinearLayout originalVolumeLayout2;
    @BindView(R.id.original_vol_adjust_layout3)
    LinearLayout originalVolumeLayout3;
    @BindView(R.id.original_vol_adjust_layout4)
    LinearLayout originalVolumeLayout4;
    @BindView(R.id.sb_music_volume)
    IndicatorSeekBar sbMusicVolume;
    @BindView(R.id.sb_recorder_volume)
    IndicatorSeekBar sbRecorderVolume;
    @BindView(R.id.sb_original_volume1)
    IndicatorSeekBar sbOriginalVolume1;
    @BindView(R.id.sb_original_volume2)
    IndicatorSeekBar sbOriginalVolume2;
    @BindView(R.id.sb_original_volume3)
    IndicatorSeekBar sbOriginalVolume3;
    @BindView(R.id.sb_original_volume4)
    IndicatorSeekBar sbOriginalVolume4;
    @BindView(R.id.sb_video_bg_volume)
    IndicatorSeekBar sbVideoBgVolume;
    @BindView(R.id.ll_audio_menu)
    LinearLayout llAudioMenu;
    /**
     * Request codes for the pickers; onActivityResult uses them to choose how the returned extra
     * becomes a ShortMusic.
     */
    private final int REQUEST_SELECT_LOCAL_MUSIC = 103;
    private final int REQUEST_SELECT_VIDEO_MUSIC = 104;
    private final int REQUEST_SELECT_SHORT_MUSIC = 101;
    private final int REQUEST_SELECT_LONG_MUSIC = 102;
    private final int MUSIC_3D = 2;
    /**
     * Shortest window the cut view allows, 3 s; it is divided by the track length to give a
     * fraction, so a 60 s track gives a minimum of 0.05.
     */
    private final long minCutMills = 3 * 1000;
    private final long maxCutMills = 0;
    private final long defNeedCutMills = 0;
    // 用户选定的开始和结束时间占全长的占比
    private float startOffset = 0;
    private float endOffset = 1f;
    private final boolean highQuality = false;
    private MusicCutCallback callback;
    /**
     * Copied from the params in onViewCreated; selectMusic reads the params directly.
     */
    private boolean isSelectShortMusic = true;
    /**
     * Volumes as fractions in 0..1; the sliders show them times 100, and each onSeeking listener
     * divides progress by 100 to set them back.
     */
    private float orgVolume1 = 1, orgVolume2 = 1, orgVolume3 = 1, orgVolume4 = 1, musicVolume = 1, recorderVolume = 1, videoBgVolume = 0;
    private SoundPlayer2 musicPlayer;
    /**
     * Length of the loaded track in ms, 0 until a track loads; the handle offsets are multiplied
     * by it to get times, and the polling handler skips its update while it is 0.
     */
    private long musictTotalMills;
    /**
     * Confirm only runs FFmpeg when this is true. It is set by a new pick, by any handle movement,
     * or by isOnlyCutAudio; otherwise confirm just closes the dialog.
     */
    private boolean isChangeMusic = false;
    /**
     * Natural height of the content, measured at the end of onViewCreated and returned by
     * getHeight.
     */
    private int mHeight;
    /**
     * Runs the position polling and the delayed refresh runnables on the main thread; it holds the
     * dialog only weakly.
     */
    private final Handler mHandler = new DialogTimerHandler(this);
    private SelectMusicParams selectMusicParams;
    ShortMusic music;
    /**
     * Kept as a single instance so onDestroy can remove it if it is still pending.
     */
    private final Runnable refrshRunable = new Runnable() {
        @Override
        public void run() {
            showMusic();
        }
    };

    /**
     * Formats as minutes:seconds:tenths. For 65,432 ms this gives second 65 % 60 = 5, minute 1 and
     * tenths 432 / 100 = 4, so "01:05:4". Zero or negative input returns "00:00:0". Minutes are
     * not wrapped into hours.
     */
    public static String convertMillsToTime(long mills) {
        if (mills <= 0)
            return "00:00:0";

        // Integer division drops the partial second before the modulo, so 59,999 ms gives 59
        // seconds.
        int second = (int) ((mills / 1000) % 60);
        int minute = (int) ((mills / 1000) / 60);
        int millsecond = (int) ((mills % 1000) / 100);

        StringBuilder time = new StringBuilder();

        time.append(unitFormat(minute));
        time.append(":");
        time.append(unitFormat(second));
        time.append(":");
        time.append(millsecond);
        return time.toString();
    }

    //播放音乐,并计算音乐时长.
    private void onMusicSelect() {
        // Both the track and the bound views are needed; if either is missing, nothing is loaded
        // and the dialog is left as it is.
        if (music == null || cutLayout == null) {
            return;
        }

        // The old player is stopped and replaced so the previous track stops before the new one
        // loads; the player is only recreated when one already exists.
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer = null;
            musicPlayer = new SoundPlayer2();
        }
        musictTotalMills = this.musicPlayer.loadDurationMs(music.getMusicLocal());

        // A zero or negative duration means the file could not be read, so a toast asks for
        // another track and the cut view is left unchanged.
        if (musictTotalMills <= 0) {
            ToastUtils2.showShort("请换首音乐");
            return;
        }

        viewUndo.setVisibility(View.GONE);

        if (selectMusicParams.isSupperMusicVol()) {
            musicVolumeLayout.setVisibility(View.VISIBLE);
        }
        // The limits are fractions of the track: with a 60 s track and a 15 s max cut, min =
        // 3000/60000 = 0.05 and max = 0.25.
        cutLayout.setMinMax((float) minCutMills / musictTotalMills, (float) selectMusicParams.getMaxCutMills() / musictTotalMills);
        // A fresh track starts at offset 0, and its end is set to the default cut length; 10 s of
        // a 60 s track puts the end at about 0.167 and the labels at "00:00:0" and "00:10:0".
        cutLayout.setEndOffset((float) selectMusicParams.getDefCutMills() / musictTotalMills);

        tvTimeStart.setText(convertMillsToTime((long) (musictTotalMills * cutLayout.getStartOffset())));
        tvTimeEnd.setText(convertMillsToTime((long) (musictTotalMills * cutLayout.getEndOffset())));
        tvTimeCutTotal.setText(convertMillsToTime((long) (musictTotalMills * (cutLayout.getEndOffset() - cutLayout.getStartOffset()))));

        // The loop bounds are given in seconds: 0 goes to setLoopEnd and the window end goes to
        // setLoopStart, the same pattern showMusic and the drag handler use.
        this.musicPlayer.setLoopEnd(0);
        this.musicPlayer.setLoopStart(musictTotalMills * cutLayout.getEndOffset() / 1000F);
        // A newly picked track takes the params' after-select volume rather than the slider's
        // current value, and the slider is moved to match.
        musicVolume = selectMusicParams.getSelectMusicAfterMusicVol();
        this.musicPlayer.setVolume(musicVolume);
        sbMusicVolume.setProgress(100 * selectMusicParams.getSelectMusicAfterMusicVol());
        this.musicPlayer.resume();
        // When playback reaches the end of the file, resume is called again so the preview keeps
        // playing.
        musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                musicPlayer.resume();
            }
        });
        ivPlayBtn.setSelected(true);
        // Starts the cursor polling loop in DialogTimerHandler.
        mHandler.sendEmptyMessageDelayed(MSG_AUTO_REFRESH_MUSIC_TIME, 100L);
        EventBus.getDefault().post(new NotifyEvent(328));
    }

    /**
     * The result comes back to onActivityResult under REQUEST_SELECT_LOCAL_MUSIC.
     */
    private void selectLocalMusic() {
        startActivityForResult(new Intent(getActivity(), NewLocalMusicActivity.class), REQUEST_SELECT_LOCAL_MUSIC);
    }

    private void selectVideoMusic() {
        // Asks for exactly one video, with time 3000 and the params' max cut as maxTime (0 when no
        // params are set); the extracted audio path comes back as video_music_path.
        Intent in = new Intent(getActivity(), SelectVideosActivity.class);
        in.putExtra("maxSelectable", 1);
        in.putExtra("minSelectable", 1);
        in.putExtra("time", 3000);
        in.putExtra("maxTime", selectMusicParams == null ? 0L : selectMusicParams.getMaxCutMills());
        in.putExtra("type", "finishForMusicResult");
        startActivityForResult(in, REQUEST_SELECT_VIDEO_MUSIC);
    }

    /**
     * Pads 0..9 to two digits: 7 gives "07". Values of 10 or more and negative values are printed
     * as they are, so 125 gives "125".
     */
    private static String unitFormat(int i) {
        String retStr;
        if (i >= 0 && i < 10)
            retStr = "0" + i;
        else
            retStr = "" + i;
        return retStr;
    }

    /**
     * Installed as the show listener only when a callback was set before onViewCreated ran.
     */
    private void onDialogShow(DialogInterface dialogInterface) {
        callback.onStartView();
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null bound view means the view was already destroyed, so the result is ignored.
        if (this.ivPlayBtn == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_SELECT_SHORT_MUSIC:
                    // The short-music picker returns a ShortMusic as is; the long and local
                    // pickers return a Music whose fields are copied across below.
                    music = (ShortMusic) data.getSerializableExtra("music");
                    break;
                case REQUEST_SELECT_LONG_MUSIC:
                    Music lmusic = (Music) data.getSerializableExtra("music");
                    // If the extra is missing, the previous track is kept and goes through the
                    // same handling below.
                    if (lmusic != null) {
                        music = new ShortMusic();
                        music.setUrl_music(lmusic.music_url);
                        music.setId(lmusic.id);
                        music.setTitle(lmusic.music_name);
                    }
                    break;
                case REQUEST_SELECT_LOCAL_MUSIC:
                    Music localMusic = (Music) data.getSerializableExtra("music");
                    if (localMusic != null) {
                        music = new ShortMusic();
                        music.setId(localMusic.id);
                        music.setTitle(localMusic.music_name);
                        music.setArtist_name(localMusic.music_author);
                        music.setUrl_music(localMusic.music_url);
                        music.setUrl_pic(localMusic.album_url);
                        music.setStyle(localMusic.music_mode);
                    }
                    break;
                case REQUEST_SELECT_VIDEO_MUSIC:
                    String path = data.getStringExtra("video_music_path");
                    // Video audio has no id; only the title, the artist and the extracted file
                    // path are set.
                    music = new ShortMusic();
                    music.setTitle("video");
                    music.setArtist_name("匿名");
                    music.setUrl_music(path);
                    break;
                default:
                    break;
            }
            if (music != null && selectMusicParams != null) {
                // In skip-cut mode the whole track is returned without cutting and the dialog
                // closes at once.
                if (selectMusicParams.isSkipCut()) {
                    callback.onMusicChosen(music);
                    dismissAllowingStateLoss();
                    return;
                }
                isChangeMusic = true;
                // Picking a new track resets the first original-audio volume to the params'
                // after-select value.
                orgVolume1 = selectMusicParams.getSelectMusicAfterOrgVol();
                sbOriginalVolume1.setProgress(100 * selectMusicParams.getSelectMusicAfterOrgVol());
                rlMusicLayout.setVisibility(View.VISIBLE);
                // A non-zero start means the track arrives with a saved window. Its end is reset
                // to start plus the default cut, or start plus the max cut when there is no
                // default (start 6000, default 10000 gives end 16000), and showMusic restores that
                // window. A track that starts at 0 goes through onMusicSelect instead.
                if (music.getStartMs() != 0) {
                    if (selectMusicParams.getDefCutMills() > 0) {
                        music.setEndMs(music.getStartMs() + selectMusicParams.getDefCutMills());
                    } else if (selectMusicParams.getMaxCutMills() > 0) {
                        music.setEndMs(music.getStartMs() + selectMusicParams.getMaxCutMills());
                    }
                    mHandler.postDelayed(refrshRunable, 200);
                } else {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onMusicSelect();
                        }
                    }, 200);
                }
            }
        } else if (music != null) {
            if (musicPlayer != null) {
                musicPlayer.resume();
            }
            if (ivPlayBtn != null) {
                ivPlayBtn.setSelected(true);
            }
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(MSG_AUTO_REFRESH_MUSIC_TIME, 100L);
            }
        } else {
            // With no track at all, a cancelled pick is reported to the callback as null.
            if (callback != null) {
                callback.onMusicChosen(null);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (musicPlayer != null) {
            musicPlayer.stop();
        }
        mHandler.removeMessages(MSG_AUTO_REFRESH_MUSIC_TIME);
        mHandler.removeCallbacks(refrshRunable);
        callback = null;

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (callback != null)
            callback.onDismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (musicPlayer != null) {
            musicPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (musicPlayer != null) {
            musicPlayer.resume();
            // Marks the play button as playing, since onResume resumes any existing player.
            if (ivPlayBtn != null) {
                ivPlayBtn.setSelected(true);
            }
        }
    }


    @OnClick({R.id.tv_web_music, R.id.btn_confirm, R.id.tv_video_music, R.id.tv_local_music, R.id.iv_play_btn})
    public void onViewClicked(View view) {
        if (cutLayout == null || selectMusicParams == null) {
            dismissAllowingStateLoss();
            return;
        }

        switch (view.getId()) {
            case R.id.tv_local_music:
                // Each source button pauses the preview before opening a picker; onActivityResult
                // resumes it or replaces the track.
                if (musicPlayer != null) {
                    musicPlayer.pause();
                }
                selectLocalMusic();
                break;
            case R.id.tv_web_music:
                if (musicPlayer != null) {
                    musicPlayer.pause();
                }
                selectMusic();
                break;
            case R.id.tv_video_music:
                if (musicPlayer != null) {
                    musicPlayer.pause();
                }
                selectVideoMusic();
                break;
            case R.id.btn_confirm: {
                // All seven volumes are posted whether or not a track is chosen or cut, so
                // listeners get them even when confirm returns early below.
                NotifyEvent event = new NotifyEvent(338);
                event.put(KEY_ORG_VOLUME_1, orgVolume1);
                event.put(KEY_ORG_VOLUME_2, orgVolume2);
                event.put(KEY_ORG_VOLUME_3, orgVolume3);
                event.put(KEY_ORG_VOLUME_4, orgVolume4);
                event.put(KEY_MUSIC_VOLUME, musicVolume);
                event.put(KEY_RECORDER_VOLUME, recorderVolume);
                event.put(KEY_VIDEO_BG_VOLUME, videoBgVolume);
                EventBus.getDefault().post(event);

                MobclickAgent.onEvent(getContext(), "Click_Music_Cut_Determine", selectMusicParams.getFuncName());

                // Only three of the volumes are also passed to the callback here.
                if (callback != null) {
                    callback.onVideoBgVolumeChange(videoBgVolume);
                    callback.onOrgVolume1Change(orgVolume1);
                    callback.onMusicVolumeChange(musicVolume);
                }

                // Confirming with no track reports null and closes the dialog.
                if (music == null) {
                    if (callback != null) {
                        callback.onMusicChosen(null);
                    }
                    dismissAllowingStateLoss();
                    return;
                }

                if (musicPlayer != null) {
                    this.musicPlayer.pause();
                }
                mHandler.removeMessages(MSG_AUTO_REFRESH_MUSIC_TIME);

                // If the track and its window have not changed, no new file is cut and
                // onMusicChosen is not called again.
                if (!isChangeMusic) {
                    dismissAllowingStateLoss();
                    return;
                }

                // The offsets are turned into ms on the full track. With a 60 s track and offsets
                // 0.1 and 0.35: start 6000, end 21000, -ss "6.0" and -t "15.0" seconds.
                startOffset = cutLayout.getStartOffset();
                endOffset = cutLayout.getEndOffset();
                // The output goes to the cache directory, as .mp3 or .wav depending on the params.
                String path = LanSongFileUtil.createFile(DirectoryManager.getInstance().getFileCacheDir(), selectMusicParams.isMusicTypeMp3() ? ".mp3" : ".wav");
                long start = (long) (startOffset * musictTotalMills);
                long end = (long) (endOffset * musictTotalMills);
                music.setStartMs(start);
                music.setEndMs(end);
                // High quality lets FFmpeg pick the codec from the file extension; otherwise the
                // audio is re-encoded as 16-bit PCM at 16 kHz mono. -y overwrites the new file.
                String[][] steps = {
                        selectMusicParams.isHighQuality() ? new String[]{
                                "-i", music.getMusicLocal(), "-ss", start / 1000f + "", "-t", (endOffset - startOffset) * musictTotalMills / 1000f + "", "-y", path
                        } : new String[]{
                                "-i", music.getMusicLocal(), "-ss", start / 1000f + "", "-t", (endOffset - startOffset) * musictTotalMills / 1000f + "", "-acodec", "pcm_s16le", "-ar", "16000", "-ac", "1", "-y", path
                        }
                };
                Float[] durationMill = {1f};

                // The segment length in seconds is passed so FFmpegUtil can report progress
                // against it; the callbacks below drive the progress dialog.
                FFmpegUtil.executeFfmpegSteps(getActivity(), (endOffset - startOffset) * musictTotalMills / 1000f
                        , steps, durationMill, new MovieGeneratorProgressCallback() {
                            @Override
                            public void onBegin() {
                                showProgressDialog("正在处理 0%");
                            }

                            @Override
                            public void onFail(int reason) {
                                // On failure the dialog stays open, so the user can change the
                                // window or confirm again.
                                ToastUtils2.showShort("裁剪失败");
                                dismissProgressDialog();
                            }

                            @Override
                            public void onFinish(File file, float progress) {
                                dismissProgressDialog();
                                // The cut file made by an earlier confirm is deleted before the
                                // new path replaces it.
                                if (FileUtils2.isFileExists(music.getCut_music())) {
                                    FileUtils2.delete(music.getCut_music());
                                }
                                if (!TextUtils.isEmpty(path)) {
                                    music.setCut_music(path);
                                    // The duration is stored in whole seconds, cut down by the
                                    // long cast: a 14,980 ms file gives 14. It is read through the
                                    // SoundPlayer2 singleton, not the preview player.
                                    music.setInterceptDuration((long) (SoundPlayer2.getInstance().loadDurationMs(path) / (float) 1000));
                                }
                                if (callback != null) {
                                    callback.onMusicChosen(music);
                                }
                                // Besides the callback, the cut track is posted as
                                // NotifyEvent(327) under the key "music".
                                EventBus.getDefault().post(new NotifyEvent(327).put("music", music));
                                dismissAllowingStateLoss();
                            }

                            @Override
                            public void onProgress(float progress) {
                                // Progress is capped at 1, so the text never goes past 100%; 0.437
                                // shows as "正在处理 43%".
                                if (progress > 1) progress = 1;
                                showProgressDialog("正在处理 " + (int) (progress * 100) + "%");
                            }
                        });

                break;
            }
            case R.id.iv_play_btn:
                // The button's selected state follows playback: selected while playing, cleared
                // when paused.
                if (musicPlayer != null) {
                    if (musicPlayer.isPlaying()) {
                        ivPlayBtn.setSelected(false);
                        musicPlayer.pause();
                    } else {
                        ivPlayBtn.setSelected(true);
                        musicPlayer.resume();
                    }
                }
                break;
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without params (for example when the dialog was shown by another path) setup stops here,
        // leaving the views unconfigured.
        if (this.selectMusicParams == null) {
            dismissProgressDialog();
            return;
        }

        // setSelectMusicCallbak must be called before the view is created for onStartView to be
        // delivered.
        if (callback != null) {
            getDialog().setOnShowListener(dialog -> onDialogShow(dialog));
        }

        // This is the only place where a player is created from nothing; showMusic and
        // onMusicSelect only replace an existing one.
        musicPlayer = new SoundPlayer2();
        music = selectMusicParams.getMusic();
        isSelectShortMusic = selectMusicParams.isSelectShortMusic();

        if (selectMusicParams.isSupperMusicVol()) {
            musicVolumeLayout.setVisibility(View.VISIBLE);
        } else {
            musicVolumeLayout.setVisibility(View.GONE);
        }
        if (selectMusicParams.isSupperRecorderVol()) {
            recorderVolumeLayout.setVisibility(View.VISIBLE);
        } else {
            recorderVolumeLayout.setVisibility(View.GONE);
        }
        if (selectMusicParams.isSupperVideoBgVol()) {
            videoBgVolumeLayout.setVisibility(View.VISIBLE);
        } else {
            videoBgVolumeLayout.setVisibility(View.GONE);
        }
        if (selectMusicParams.isSupperOriginalVol1()) {
            originalVolumeLayout1.setVisibility(View.VISIBLE);
        } else {
            originalVolumeLayout1.setVisibility(View.GONE);
        }
        if (selectMusicParams.isSupperOriginalVol2()) {
            originalVolumeLayout2.setVisibility(View.VISIBLE);
        } else {
            originalVolumeLayout2.setVisibility(View.GONE);
        }
        if (selectMusicParams.isSupperOriginalVol3()) {
            originalVolumeLayout3.setVisibility(View.VISIBLE);
        } else {
            originalVolumeLayout3.setVisibility(View.GONE);
        }
        if (selectMusicParams.isSupperOriginalVol4()) {
            originalVolumeLayout4.setVisibility(View.VISIBLE);
        } else {
            originalVolumeLayout4.setVisibility(View.GONE);
        }
        view.findViewById(R.id.tv_video_music).setVisibility(selectMusicParams.isSupportVideoExtract() ? View.VISIBLE : View.GONE);

        musicVolume = selectMusicParams.getMusicVol();
        sbMusicVolume.setProgress(100 * musicVolume);

        recorderVolume = selectMusicParams.getRecorderVol();
        sbRecorderVolume.setProgress(100 * recorderVolume);

        orgVolume1 = selectMusicParams.getOriginalVol1();
        sbOriginalVolume1.setProgress(100 * orgVolume1);

        orgVolume2 = selectMusicParams.getOriginalVol2();
        sbOriginalVolume2.setProgress(100 * orgVolume2);

        orgVolume3 = selectMusicParams.getOriginalVol3();
        sbOriginalVolume3.setProgress(100 * orgVolume3);

        orgVolume4 = selectMusicParams.getOriginalVol4();
        sbOriginalVolume4.setProgress(100 * orgVolume4);

        videoBgVolume = selectMusicParams.getVideoBgVol();
        sbVideoBgVolume.setProgress(100 * videoBgVolume);

        // The cut area is shown only while a track is present; onActivityResult shows it once a
        // track is picked.
        if (music != null) {
            rlMusicLayout.setVisibility(View.VISIBLE);
        } else {
            rlMusicLayout.setVisibility(View.GONE);
        }

        // In audio-only mode the source menu is hidden and isChangeMusic starts true, so confirm
        // always cuts, even if nothing was moved.
        if (selectMusicParams.isOnlyCutAudio()) {
            isChangeMusic = true;
            llAudioMenu.setVisibility(View.GONE);
        }

        cutLayout.setOnScrollBorderListener(new CutMusicView.ScrollBorderListener() {
            @Override
            public void OnScrollBorder(float curStartProgress, float curEndProgress) {
                isChangeMusic = true;
                tvTimeStart.setText(convertMillsToTime((long) (musictTotalMills * curStartProgress)));
                tvTimeEnd.setText(convertMillsToTime((long) (musictTotalMills * curEndProgress)));
                tvTimeCutTotal.setText(convertMillsToTime((long) (musictTotalMills * (curEndProgress - curStartProgress))));
            }

            @Override
            public void onDragStateChanged(boolean isStartDrag, boolean isStartOffset) {
                if (isStartDrag) { //开始拖动
                    // Stops the parent from taking the touch so its scrolling does not interrupt
                    // the handle drag.
                    cutLayout.getParent().requestDisallowInterceptTouchEvent(true);
                } else { //结束拖动
                    if (musicPlayer != null) {
                        isChangeMusic = true;
                        // Drops any pending tick before scheduling a new one, so only one polling
                        // loop runs after the drag.
                        mHandler.removeMessages(MSG_AUTO_REFRESH_MUSIC_TIME);
                        mHandler.sendEmptyMessageDelayed(MSG_AUTO_REFRESH_MUSIC_TIME, 100L);

                        float start = cutLayout.getStartOffset();
                        // Offsets become seconds: 0.1 of a 60 s track is 6.0.
                        start = musictTotalMills * start / 1000; //开头时长
                        float end = cutLayout.getEndOffset();
                        end = musictTotalMills * end / 1000; //结尾时长
                        // 按照可视范围只播放其中一段
                        musicPlayer.setLoopEnd(start);
                        musicPlayer.setLoopStart(end);
                        musicPlayer.resume();
                        // When isStartOffset is true, playback jumps to 3 s before the window end,
                        // but never before its start. Start 6 s, end 21 s seeks to 18000 ms; start
                        // 6 s, end 8 s seeks to 6000 ms.
                        if (isStartOffset) {
                            end -= 3;
                            end = Math.max(start, end);
                            musicPlayer.seekTo((int) (end * 1000));
                        }
                        cutLayout.getParent().requestDisallowInterceptTouchEvent(false);
                        ivPlayBtn.setSelected(true);
                    }
                }
            }
        });

        sbMusicVolume.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) { //进度改变中
                if (musicPlayer != null) {
                    // The music slider changes the preview volume live, but only once a player
                    // exists; the other sliders just store their value for confirm.
                    musicVolume = seekParams.progress / 100f;
                    musicPlayer.setVolume(musicVolume);
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) { //进度条滑动开始

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) { //进度条滑动结束

            }
        });

        sbRecorderVolume.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) { //进度改变中
                recorderVolume = seekParams.progress / 100f;
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) { //进度条滑动开始

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) { //进度条滑动结束

            }
        });

        sbOriginalVolume1.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) { //进度改变中
                orgVolume1 = seekParams.progress / 100f;
                // The first original-audio slider is also sent to the callback live on every
                // change.
                if (callback != null) callback.onOrgVolume1Change(orgVolume1);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) { //进度条滑动开始

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) { //进度条滑动结束

            }
        });
        sbOriginalVolume2.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) { //进度改变中
                orgVolume2 = seekParams.progress / 100f;
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) { //进度条滑动开始

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) { //进度条滑动结束

            }
        });
        sbOriginalVolume3.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) { //进度改变中
                orgVolume3 = seekParams.progress / 100f;
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) { //进度条滑动开始

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) { //进度条滑动结束

            }
        });
        sbOriginalVolume4.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) { //进度改变中
                orgVolume4 = seekParams.progress / 100f;
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) { //进度条滑动开始

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) { //进度条滑动结束

            }
        });
        sbVideoBgVolume.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) { //进度改变中
                videoBgVolume = seekParams.progress / 100f;
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) { //进度条滑动开始

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) { //进度条滑动结束

            }
        });

        // Loads and plays the initial track after 200 ms; showMusic does nothing when the params
        // carry no music.
        mHandler.postDelayed(refrshRunable, 200);
        // In direct-online mode the preview is paused and the online picker opens straight away.
        if (selectMusicParams.isOpenOnlineMusicDirect()) {
            if (musicPlayer != null) {
                musicPlayer.pause();
            }
            selectMusic();
        }

        // Measuring with UNSPECIFIED specs gives the content's natural height, which getHeight
        // exposes.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                , View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mHeight = view.getMeasuredHeight();
    }

    public void selectMusic() {
        // Short music opens the new picker, limited to the max cut length; music_3d is added only
        // when the params say it comes from 3D. Long music uses the older picker. Both return to
        // onActivityResult.
        if (selectMusicParams.isSelectShortMusic()) {
            Intent intent = new Intent(getActivity(), SelectMusicNewActivity.class);
            intent.putExtra("maxTimeMs", selectMusicParams.getMaxCutMills());
            intent.putExtra("supportVideoExtract", selectMusicParams.isSupportVideoExtract());
            if (selectMusicParams.getFrom3D()) {
                intent.putExtra("music_3d", MUSIC_3D);
            }
            startActivityForResult(intent, REQUEST_SELECT_SHORT_MUSIC);
        } else {
            SelectMusicActivity.startFromFragment(this, REQUEST_SELECT_LONG_MUSIC);
        }
    }

    /**
     * Must be set before show() for onStartView to fire.
     */
    public void setSelectMusicCallbak(MusicCutCallback callback) {
        this.callback = callback;
    }

    /**
     * The params have to be stored before the fragment is shown, because onViewCreated reads them.
     * The show call allows state loss, so it can run after the activity saved its state.
     */
    public void show(FragmentManager manager, String tag, SelectMusicParams selectMusicParams) {
        this.selectMusicParams = selectMusicParams;
        super.showAllowingStateLoss(manager, tag);
    }

    //展示
    public void showMusic() {
        if (music != null) {
            if (musicPlayer != null) {
                musicPlayer.stop();
                musicPlayer = null;
                musicPlayer = new SoundPlayer2();
            }

            if (!FileUtils2.isFileExists(music.getMusicLocal())) {
                ToastUtils2.showShort("音乐不存在,请换首音乐");
                return;
            }

            musictTotalMills = this.musicPlayer.loadDurationMs(music.getMusicLocal());

            if (musictTotalMills <= 0) {
                ToastUtils2.showShort("音乐已损坏，请换首音乐");
                return;
            }

            viewUndo.setVisibility(View.GONE);
            long start = music.getStartMs();
            long end = music.getEndMs();

            cutLayout.setMinMax((float) minCutMills / musictTotalMills, (float) selectMusicParams.getMaxCutMills() / musictTotalMills);
            // The saved ms bounds become fractions: start 6000 and end 21000 on a 60 s track give
            // 0.1 and 0.35.
            cutLayout.setStartOffsetAndEndOffset(start * 1.0f / musictTotalMills, end * 1.0f / musictTotalMills);
            tvTimeStart.setText(convertMillsToTime((long) (musictTotalMills * cutLayout.getStartOffset())));
            tvTimeEnd.setText(convertMillsToTime((long) (musictTotalMills * cutLayout.getEndOffset())));
            tvTimeCutTotal.setText(convertMillsToTime((long) (musictTotalMills * (cutLayout.getEndOffset() - cutLayout.getStartOffset()))));
            // Unlike onMusicSelect, the window start goes into setLoopEnd here, in seconds, and
            // the current musicVolume is kept.
            this.musicPlayer.setLoopEnd(musictTotalMills * cutLayout.getStartOffset() / 1000F);
            this.musicPlayer.setLoopStart(musictTotalMills * cutLayout.getEndOffset() / 1000F);
            this.musicPlayer.setVolume(musicVolume);
            this.musicPlayer.resume();
            musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    musicPlayer.resume();
                }
            });
            ivPlayBtn.setSelected(true);
            // Starts or restarts the cursor polling loop after the track loads.
            mHandler.sendEmptyMessageDelayed(MSG_AUTO_REFRESH_MUSIC_TIME, 100L);


        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.new_dlg_select_cut_music;
    }

    /**
     * Notifications from the dialog to its host. Only onMusicChosen and onDismiss must be
     * implemented. onMusicChosen gets null when the dialog ends without a track.
     */
    public interface MusicCutCallback {
        default void onStartView() {
        }

        void onMusicChosen(ShortMusic music);

        default void onVideoBgVolumeChange(float videoBgVolume) {
        }

        default void onOrgVolume1Change(float orgVolume1) {
        }

        default void onMusicVolumeChange(float musicVolume) {
        }

        /**
         * 对话框消失时回调.
         */
        void onDismiss();
    }

    /**
     * Polls the player position every 100 ms while the dialog is visible and showing. It holds the
     * dialog only through a WeakReference, so queued messages do not keep a destroyed dialog
     * alive.
     */
    private static class DialogTimerHandler extends SafeHandler {
        private final WeakReference<NewSelectAndCutMusicDlg> dlgRef;

        DialogTimerHandler(NewSelectAndCutMusicDlg dlg) {
            this.dlgRef = new WeakReference<>(dlg);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NewSelectAndCutMusicDlg dlg = dlgRef.get();
            // Once the dialog is hidden or gone, the loop stops without rescheduling; the paths
            // that resume playback restart it.
            if (dlg == null || !dlg.isVisible() || dlg.getDialog() == null
                    || !dlg.getDialog().isShowing()) {
                return;
            }
            switch (msg.what) {
                case MSG_AUTO_REFRESH_MUSIC_TIME:
                    // The cursor is position / total length: position 15000 on a 60,000 ms track
                    // gives 0.25. The loop only keeps going while the length is known and the view
                    // is bound.
                    if (dlg.musictTotalMills > 0 && dlg.cutLayout != null) {
                        float duration = (float) dlg.musicPlayer.getPosition() / dlg.musictTotalMills;
                        dlg.cutLayout.setCurProgress(duration);
                        dlg.mHandler.sendEmptyMessageDelayed(MSG_AUTO_REFRESH_MUSIC_TIME, 100L);
                    }
                    break;
                default:
                    // ignore
                    break;
            }
        }

    }

}
