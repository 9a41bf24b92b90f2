/*
 * Runs a recording screen whose controls follow recordState, with a looping background music track
 * and a horizontal list of music themes. onCreate requests camera and storage permission, builds
 * the theme list behind a head view that opens a video picker, and starts loading themes from the
 * network. Taps go through onViewClicked, which moves recordState and calls updateViewsForState; a
 * start tap runs a three-tick countdown on countdownHandler before the state advances. Chosen
 * music and volume changes arrive as EventBus NotifyEvents and are applied to SoundPlayer2 and
 * mediaPlayer, which are paused in onPause and stopped in onDestroy.
 */
package com.syriRa.VCore.activity.edit.crop_camera;

import android.Manifest;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.edit.dlg.SelectMusicParams;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.WeakActivityHandler;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.MusicPageThemeListBean;
import com.syriRa.VCore.entity.MusicTag;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.callback.VipPermissions.Callback2;
import com.syriRa.VCore.media.SoundPlayer2;
import com.syriRa.VCore.net.ApiException;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.view.CircleImageView;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.utils.util.FileUtils2;
import com.lansosdk.box.VideoLayer;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CameraCropActivity extends BaseActivity {
    /**
     * Music track volume and original-audio volume. Both start at 1, are replaced by NotifyEvent
     * code 338, and are handed to the music dialog as its starting values.
     */
    float musicVolume = 1;
    float originalVolume = 1;

    @BindView(R.id.progress_bar)
    CameraProgressBar mProgressBar;
    @BindView(R.id.tv_time_count)
    TextView tv_time_count;
    @BindView(R.id.tv_start_record)
    TextView tv_start_record;
    @BindView(R.id.tv_center_tip)
    TextView tv_center_tip;
    @BindView(R.id.iv_pause_record)
    ImageView iv_pause_record;
    @BindView(R.id.iv_resume_record)
    CircleImageView iv_resume_record;
    @BindView(R.id.iv_delete)
    ImageView iv_delete;
    @BindView(R.id.iv_confirm)
    ImageView iv_confirm;
    @BindView(R.id.rv_bg_move_ani)
    AutoLocateHorizontalView rvBgTheme;
    @BindView(R.id.iv_mic)
    ImageView iv_mic;

    /**
     * Screen state read by updateViewsForState. 0 shows the start button and theme list, 1 is the
     * countdown, 2 is entered when the countdown ends, and 3 is reached from 2 through the resume
     * button. Any other value leaves the views as they are.
     */
    int recordState = 0;
    /**
     * Countdown value. Each start tap resets it to 3 before the first tick is posted.
     */
    int countdown = 3;

    // 倒计时结束后进入录制状态
    WeakActivityHandler countdownHandler = new WeakActivityHandler(this) {
        @Override
        public void dispatchMessage2(Message msg) {
            super.dispatchMessage2(msg);
            // Each what==1 message is one tick, one second after the last. Starting from 3 with
            // "3" shown, the ticks show "2" and then "1". The third tick brings countdown to 0, so
            // state 2 begins about three seconds after the tap.
            if (msg.what == 1) {
                countdown--;
                if (countdown > 0) {
                    tv_center_tip.setText("" + countdown);
                    countdownHandler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    recordState = 2;
                    updateViewsForState();
                    // If the check fails, a toast is shown and the screen returns to state 0
                    // without starting any music.
                    if (!isRecordDataValid()) {
                        ToastUtils2.showShort("数据异常，请重试");
                        recordState = 0;
                        updateViewsForState();
                        return;
                    }
                    // Music plays only when a track was chosen and its cut file exists. The player
                    // position right after play() goes into musicStartMills, and mediaPlayer's
                    // position, if a player exists, goes into playPositionMills, so both record
                    // where each source stood when state 2 began.
                    if (music != null && FileUtils2.isFileExists(music.getCut_music())) {
                        playCutMusic();
                        musicStartMills = SoundPlayer2.getInstance().getPosition();
                    }
                    if (mediaPlayer != null) {
                        playPositionMills = mediaPlayer.getCurrentPosition();
                    }
                }
            }
        }
    };

    private boolean isRecordDataValid() {
        return false;
    }

    private boolean canResumeRecord() {
        return false;
    }

    private void updateViewsForState() {
        // Each case sets the visibility of the same eight views; iv_mic is left alone, so no state
        // carries over leftovers from the previous one. States 0 and 1 also reset the progress bar
        // to 0, and state 1 resets the timer text to 00:00 while hiding it.
        switch (recordState) {
            case 0:
                tv_center_tip.setVisibility(View.GONE);
                iv_resume_record.setVisibility(View.GONE);
                iv_pause_record.setVisibility(View.GONE);
                mProgressBar.setProgress(0);

                tv_start_record.setVisibility(View.VISIBLE);
                rvBgTheme.setVisibility(View.VISIBLE);
                tv_time_count.setVisibility(View.GONE);
                iv_confirm.setVisibility(View.GONE);
                iv_delete.setVisibility(View.GONE);
                break;
            case 1:
                tv_start_record.setVisibility(View.GONE);
                rvBgTheme.setVisibility(View.GONE);
                mProgressBar.setProgress(0);
                iv_pause_record.setVisibility(View.GONE);

                tv_center_tip.setVisibility(View.VISIBLE);
                iv_resume_record.setVisibility(View.VISIBLE);
                tv_time_count.setVisibility(View.GONE);
                tv_time_count.setText("00:00");

                iv_confirm.setVisibility(View.GONE);
                iv_delete.setVisibility(View.VISIBLE);
                break;
            case 2:
                tv_start_record.setVisibility(View.GONE);
                rvBgTheme.setVisibility(View.GONE);
                tv_center_tip.setVisibility(View.GONE);
                iv_pause_record.setVisibility(View.GONE);

                iv_resume_record.setVisibility(View.VISIBLE);
                tv_time_count.setVisibility(View.VISIBLE);
                iv_confirm.setVisibility(View.GONE);
                iv_delete.setVisibility(View.VISIBLE);
                break;
            case 3:
                tv_start_record.setVisibility(View.GONE);
                rvBgTheme.setVisibility(View.GONE);
                tv_center_tip.setVisibility(View.GONE);
                iv_resume_record.setVisibility(View.GONE);

                iv_pause_record.setVisibility(View.VISIBLE);
                tv_time_count.setVisibility(View.VISIBLE);
                iv_confirm.setVisibility(View.VISIBLE);
                iv_delete.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Adapter for the theme list. Index 0 holds an empty placeholder bean added in onCreate, and
     * network results are appended after it.
     */
    MusicThemeAdapter bgThemeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_camera);
        ButterKnife.bind(this);

        DirectoryManager.getFileCachePathFor(".mp4");


        // RxPermissions emits a single result for both permissions, and setup runs only when both
        // are granted. A refusal leaves onPermissionGranted uncalled.
        new RxPermissions(this)
                .request(Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            onPermissionGranted();
                        }
                    }
                });

        bgThemeAdapter = new MusicThemeAdapter();

        // The head view sits in rvBgTheme ahead of the adapter items, and tapping its image opens
        // the video picker.
        View headView = LayoutInflater.from(this).inflate(R.layout.item_crop_camera_head_add, null);
        headView.findViewById(R.id.iv_img).setOnClickListener(v -> pickVideo());
        rvBgTheme.setHeadView(headView);

        // An empty bean is added first, so position 0 exists for setInitPos(0) before any network
        // data arrives.
        bgThemeAdapter.addData(new MusicPageThemeListBean());
        bgThemeAdapter.setRecyclerView(rvBgTheme);
        rvBgTheme.setItemCount(5);
        rvBgTheme.setInitPos(0);
        rvBgTheme.setAdapter(bgThemeAdapter);
        // The selection callback splits on the path. A null or empty string (TextUtils.isEmpty)
        // goes to handleEmptyPath, and anything else goes to handleVideoPath.
        bgThemeAdapter.setSelectionCallback(new Callback2<String>() {
            @Override
            public void call(String s) {
                if (TextUtils.isEmpty(s)) {
                    handleEmptyPath();
                } else {
                    handleVideoPath(s);
                }
            }
        });
        bgThemeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 减去头部视图
                position--;
                // Adapter positions count the head view, so tapping the first theme gives 1, which
                // becomes 0 here. The list scrolls only when that index differs from the current
                // selection.
                if (position != bgThemeAdapter.getSelectedPosition()) {
                    rvBgTheme.moveToPosition(position);
                }
            }
        });
        // Sets the upper bound of the progress bar; states 0 and 1 reset progress to 0 within this
        // range.
        mProgressBar.setMaxProgress(60000);

        loadMusicThemes();
        ToastUtils2.showShort("内部体验功能，为保障您的流畅体验请使用高端手机");
    }

    private void pickVideo() {
        SelectMediaActivity.start(this, SelectMediaActivity.SelectMediaParams.builder()
                .setSupportPic(false)
                .setSupportVideo(true)
                .setMaxDurationS(120), new SelectMediaActivity.MediaSelectCallback() {
            @Override
            public void getDataList(Activity activity, List<String> lists) {
                // Only the first returned path is used. Observable.delay without a scheduler emits
                // on RxJava's computation scheduler, so handleVideoPath runs one second later and
                // off the main thread.
                Observable.just(lists.get(0))
                        .delay(1, TimeUnit.SECONDS).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        handleVideoPath(s);
                    }
                });
            }

            @Override
            public void selectNothingAndFinishActivity() {
            }
        });
    }

    /**
     * 处理选中的视频
     *
     * @param videoPath 视频路径
     */
    private void handleVideoPath(String videoPath) {

    }

    private void handleEmptyPath() {

    }

    /**
     * Player for the original audio. Event 338 sets its volume to originalVolume, and
     * releaseMediaPlayer stops and releases it.
     */
    MediaPlayer mediaPlayer;
    long playPositionMills;
    long musicStartMills;

    private void playCutMusic() {
        if (music != null && FileUtils2.isFileExists(music.getCut_music())) {
            SoundPlayer2.getInstance().play(music.getCut_music());
            // On completion the track seeks to 0 and resumes, so the cut music loops until
            // stopMusic or a pause. The volume is applied after playback starts.
            SoundPlayer2.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    SoundPlayer2.getInstance().seekTo(0);
                    SoundPlayer2.getInstance().resume();
                }
            });
            SoundPlayer2.getInstance().setVolume(musicVolume);
        }
    }

    private void stopMusic() {
        SoundPlayer2.getInstance().stop();
    }


    private void loadMusicThemes() {
        ApiClient.listLbTags()
                .flatMap(result -> {
                    // Two requests are chained: the tag list first, then the songs for the first
                    // tag's id. A null or empty tag list throws ApiException inside flatMap.
                    // RxJava delivers that to the observer as an error, so no song request is
                    // made.
                    if (result == null || result.getList() == null || result.getList().size() <= 0) {
                        throw new ApiException(1, "无数据");
                    }
                    return ApiClient.listLbSongs(result.getList().get(0).getId());
                }).subscribe(new ResultObserver2<ListResult<MusicPageThemeListBean>>() {
            @Override
            public void onResult(ListResult<MusicPageThemeListBean> musicPageThemeListBeanListResult) {
                super.onResult(musicPageThemeListBeanListResult);
                // Songs are appended after the placeholder entry, and the change is announced
                // through rvBgTheme's wrap adapter.
                if (musicPageThemeListBeanListResult.list != null) {
                    if (bgThemeAdapter != null) {
                        bgThemeAdapter.addData(musicPageThemeListBeanListResult.list);
                    }
                }
                if (rvBgTheme != null && rvBgTheme.getWrapAdapter() != null) {
                    rvBgTheme.getWrapAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared SoundPlayer2 and cancels the adapter's downloads when the screen goes
        // away.
        stopMusic();
        if (bgThemeAdapter != null) {
            bgThemeAdapter.cancelDownload();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        // Runs on the main thread. Code 327 stores the chosen ShortMusic, which playCutMusic uses
        // and the music dialog receives back. Code 338 reads both volumes and applies them at
        // once, with the original volume on both channels of mediaPlayer. Other codes are ignored.
        switch (event.getCode()) {
            case 327:   //从音乐界面返回
                music = (ShortMusic) event.getData().getSerializable("music");
                break;
            case 338:
                musicVolume = event.getData().getFloat("musicVolume");
                originalVolume = event.getData().getFloat("OrgVolume1");
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(originalVolume, originalVolume);
                }
                SoundPlayer2.getInstance().setVolume(musicVolume);
                break;
        }
    }

    VideoLayer videoLayer;


    @Override
    protected void onPause() {
        super.onPause();
        // The media player is stopped and released only if it is playing at this moment.
        // SoundPlayer2 is paused rather than stopped, so onResume can resume it.
        releaseMediaPlayer();
        SoundPlayer2.getInstance().pause();
    }

    private void releaseMediaPlayer() {
        if (videoLayer != null) {
            videoLayer = null;
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void initPreview() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        initPreview();
        SoundPlayer2.getInstance().resume();
    }

    private void onPermissionGranted() {

    }

    String originalPath;
    ShortMusic music;

    @OnClick({R.id.tv_music_select, R.id.iv_close,
            R.id.iv_pause_record, R.id.iv_delete, R.id.tv_start_record, R.id.iv_mic, R.id.iv_resume_record,
            R.id.iv_play, R.id.iv_confirm})
    public void onViewClicked(View view) {
        // When TimeLogger.checkThrottle1s returns true, the tap is dropped before any state
        // change.
        if (TimeLogger.checkThrottle1s()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_start_record:
                // Start is accepted only from state 0. It enters state 1, shows "3" and posts the
                // first tick one second out.
                if (recordState == 0) {
                    recordState = 1;
                    updateViewsForState();

                    countdown = 3;
                    tv_center_tip.setText("3");
                    countdownHandler.sendEmptyMessageDelayed(1, 1000);
                }
                break;
            case R.id.tv_music_select:
                // The maximum cut length is 3 * 60 * 1000 = 180000. The original-volume control is
                // offered only when originalPath names an existing file.
                SelectMusicParams.builder()
                        .setDefCutMills(0).setMaxCutMills( 3 * 60 * 1000)
                        .setHighQuality(false)
                        .setSelectShortMusic(true)
                        .setMusic(music)
                        .setSupperMusicVol(true)
                        .setSupperOriginalVol1(FileUtils2.isFileExists(originalPath))
                        .setSelectMusicAfterOrgVol(originalVolume)
                        .setOriginalVol1(originalVolume)
                        .setMusicVol(musicVolume)
                        .setFuncName(MakeType.VIDEO_CAMERA_GREEN.parma2_desc)
                        .start(getSupportFragmentManager());
                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_pause_record:
                // Pause works only in state 3. It goes to state 2 when the data check passes and
                // falls back to state 0 when it fails.
                if (recordState == 3) {
                    if (isRecordDataValid()) {
                        recordState = 2;
                    } else {
                        recordState = 0;
                    }
                    updateViewsForState();
                }
                break;
            case R.id.iv_resume_record:
                // Resume works only in state 2. When canResumeRecord refuses, the screen returns
                // to state 0.
                if (recordState == 2) {
                    if (canResumeRecord()) {
                        recordState = 3;
                    } else {
                        recordState = 0;
                    }
                    updateViewsForState();
                }
                break;
            case R.id.iv_play:
                break;
            case R.id.iv_confirm:
                break;
            case R.id.iv_mic:
                break;
            case R.id.iv_delete:
                // In state 1 the pending tick is removed, so the countdown cannot later push the
                // screen into state 2. In any other state the music stops and the preview is set
                // up again.
                if (recordState == 1) {
                    countdownHandler.removeMessages(1);
                    recordState = 0;
                    updateViewsForState();
                } else {
                    stopMusic();
                    recordState = 0;
                    updateViewsForState();

                    initPreview();
                }
                break;
        }
    }
}
